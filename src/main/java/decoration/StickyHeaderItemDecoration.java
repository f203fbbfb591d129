package decoration;

import android.view.View;

import stickyheader.StickyHeaderDecoration;

/** Sticky section header of a list whose adapter finds its headers with {@link StickyHeaderAdapter#findHeaderPosition}. */
public class StickyHeaderItemDecoration extends StickyHeaderDecoration {

    /** The list whose rows are grouped under headers. */
    public interface StickyHeaderAdapter {
        boolean isHeaderPosition(int position);

        /** The header position at or above {@code position}. */
        int findHeaderPosition(int position);

        int getHeaderLayoutId();

        void bindHeader(View header, int position);
    }

    public StickyHeaderItemDecoration(final StickyHeaderAdapter adapter) {
        super(new StickyHeaderDecoration.StickyHeaderAdapter() {
            @Override
            public boolean isHeaderPosition(int position) {
                return adapter.isHeaderPosition(position);
            }

            @Override
            public int getHeaderPosition(int position) {
                return adapter.findHeaderPosition(position);
            }

            @Override
            public int getHeaderLayoutId() {
                return adapter.getHeaderLayoutId();
            }

            @Override
            public void bindHeader(View header, int position) {
                adapter.bindHeader(header, position);
            }
        });
    }
}
