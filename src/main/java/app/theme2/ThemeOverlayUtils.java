package app.theme2;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.velrobex.thailandcalendar.chinese.R;

import androidx.appcompat.view.ContextThemeWrapper;

public final class ThemeOverlayUtils {
    /**
     * Index 0 is the platform theme attribute and index 1 the library one. When both are set, the
     * platform one wins.
     */
    public static final int[] themeAttrs = new int[] {android.R.attr.theme, R.attr.theme};
    public static final int[] overlayAttrs = new int[] {com.velrobex.thailandcalendar.chinese.R.attr.materialThemeOverlay};

    /**
     * Wraps the context in the overlay theme if the attributes define one.
     */
    public static Context createThemedContext(
            Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray overlayArray =
                context.obtainStyledAttributes(attrs, overlayAttrs, defStyleAttr, defStyleRes);
        // A result of 0 means no overlay is set, and the original context is returned.
        int themeOverlay = overlayArray.getResourceId(0, 0);
        overlayArray.recycle();
        // This check stops the same overlay from being wrapped again around a context that already
        // carries it.
        boolean alreadyThemed =
                (context instanceof ContextThemeWrapper) && (((ContextThemeWrapper) context).getThemeResId() == themeOverlay);
        // If the context already carries the same overlay, don't overlay again.
        if (themeOverlay != 0 && !alreadyThemed) {
            ContextThemeWrapper ca = new ContextThemeWrapper(context, themeOverlay);
            // Retrieve the Android theme attribute, falling back to the second theme attribute.
            TypedArray themeArray = context.obtainStyledAttributes(attrs, themeAttrs);
            int theme = themeArray.getResourceId(0, 0);
            int androidXTheme = themeArray.getResourceId(1, 0);
            themeArray.recycle();
            if (theme == 0) {
                theme = androidXTheme;
            }
            if (theme != 0) {
                // The view's own theme is applied on top of the overlay with force, so its values
                // replace the overlay's.
                ca.getTheme().applyStyle(theme, /* force= */ true);
            }
            return ca;
        }
        return context;
    }
}
