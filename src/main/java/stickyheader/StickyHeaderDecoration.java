/*
 * Keeps the current section's header pinned at the top of a RecyclerView by drawing a detached
 * header view over the rows. From the first visible row it gets that row's header position from
 * the adapter, then binds and measures one reused view. It shifts that view up while the next
 * section's header moves into its space.
 */
package stickyheader;

import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/** Draws the header of the section at the top of a list over the list, pushed up by the next section's header. */
public class StickyHeaderDecoration extends RecyclerView.ItemDecoration {

    /** The list whose rows are grouped under headers. */
    public interface StickyHeaderAdapter {
        boolean isHeaderPosition(int position);

        /** The header position at or above {@code position}. */
        int getHeaderPosition(int position);

        int getHeaderLayoutId();

        void bindHeader(View header, int position);
    }

    private final StickyHeaderAdapter adapter;
    private View header;

    public StickyHeaderDecoration(StickyHeaderAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onDrawOver(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDrawOver(canvas, parent, state);
        View topChild = parent.getChildAt(0);
        if (topChild == null) return;
        int topPosition = parent.getChildAdapterPosition(topChild);
        if (topPosition == RecyclerView.NO_POSITION) return;
        int headerPosition = adapter.getHeaderPosition(topPosition);
        // When the adapter answers with a position that is not a header, nothing is pinned.
        if (!adapter.isHeaderPosition(headerPosition)) return;

        // One header view is inflated on first need and then rebound every frame, so all sections
        // share the single layout id.
        if (header == null) {
            header = LayoutInflater.from(parent.getContext()).inflate(adapter.getHeaderLayoutId(), parent, false);
        }
        adapter.bindHeader(header, headerPosition);
        measure(parent, header);

        int offset = 0;
        // Finds the first visible header other than the pinned one whose top lies inside the
        // pinned header's height. With a 48 px header and the next header's top at 30, offset is
        // 30 − 48 = −18, so the pinned header is drawn 18 px higher.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position != RecyclerView.NO_POSITION && position != headerPosition && adapter.isHeaderPosition(position)
                    && child.getTop() > 0 && child.getTop() < header.getHeight()) {
                offset = child.getTop() - header.getHeight();
                break;
            }
        }
        canvas.save();
        canvas.translate(0, offset);
        header.draw(canvas);
        canvas.restore();
    }

    /**
     * The header is never added to the list, so it is measured and laid out by hand. Its width is
     * bounded by the list's width minus horizontal padding, its height is left free, and it is
     * placed at 0,0.
     */
    private static void measure(ViewGroup parent, View view) {
        int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);
        int childWidth = ViewGroup.getChildMeasureSpec(widthSpec, parent.getPaddingLeft() + parent.getPaddingRight(), view.getLayoutParams().width);
        int childHeight = ViewGroup.getChildMeasureSpec(heightSpec, parent.getPaddingTop() + parent.getPaddingBottom(), view.getLayoutParams().height);
        view.measure(childWidth, childHeight);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }
}
