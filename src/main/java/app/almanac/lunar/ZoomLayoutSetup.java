/*
 * Moves the fragment's content layout into a pinch-zoom container and sets up that container's
 * gestures, once per fragment. The runnable reads the content's current pixel size and pins the
 * content to it. It then detaches the content and its wrapper from the binding's hierarchy, adds
 * the content to the binding's ZoomLayout, and sizes that layout to match before setting its zoom
 * range and gesture options. The fragment's isLoaded flag is the shared state that keeps the move
 * from running a second time.
 */
package app.almanac.lunar;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.velrobex.thailandcalendar.chinese.R;

/**
 * Holds only the fragment to act on and keeps no state of its own, so several instances posted for
 * the same fragment still perform the move only once.
 */
public final class ZoomLayoutSetup implements Runnable {
  public final LunarDisplayFragment owner;

  public ZoomLayoutSetup(LunarDisplayFragment owner) {
    this.owner = owner;
  }

  @Override public final void run() {
    LunarDisplayFragment fragment = owner;
    LunarDisplayFragment.Companion companion = LunarDisplayFragment.Companion;

    // The flag is set first. After one run the content sits inside the zoom layout and the wrapper
    // has left the container, so a second pass must not repeat the removals and the add.
    if (!fragment.isLoaded) {
      fragment.isLoaded = true;
      View view = fragment.binding.getRoot();
      View view1 = view.findViewById(R.id.linear_layout_content);
      LinearLayout linearLayout2 = (LinearLayout) view1;
      // These sizes come from the last layout pass. If this runs before the content is laid out,
      // both are 0, and the content and zoom layout would be pinned to 0 by 0 pixels.
      int width = linearLayout2.getWidth();
      int height = linearLayout2.getHeight();

      // Replacing the content's size rules with fixed pixels keeps it at its laid-out size inside
      // the zoom layout, instead of letting the new parent measure it again.
      ViewGroup.LayoutParams layoutParams0 = linearLayout2.getLayoutParams();
      layoutParams0.width = width;
      layoutParams0.height = height;
      linearLayout2.setLayoutParams(layoutParams0);

      // Move the content out of its container into the zoom layout.
      fragment.zoomLayout = fragment.binding.zoomLayout;
      // The content must leave its old parent first, because Android refuses to add a view that
      // still has a parent. The now-empty wrapper is then dropped from the container.
      fragment.binding.contentWrapper.removeView(linearLayout2);
      fragment.binding.container.removeView(fragment.binding.contentWrapper);
      ViewGroup zoomLayout = fragment.zoomLayout;
      if (zoomLayout != null) {
        zoomLayout.addView(linearLayout2);
      }
      View zoomLayout2 = fragment.zoomLayout;
      if (zoomLayout2 != null) {
        // The zoom layout takes exactly the content's pixel size, so a 1080 by 1500 content gives
        // a 1080 by 1500 zoom layout at zoom 1.0.
        zoomLayout2.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
      }

      com.otaliastudios.zoom.ZoomLayout zoomLayout3 = fragment.zoomLayout;
      if (zoomLayout3 != null) {
        zoomLayout3.setAlignment(49);
      }

      com.otaliastudios.zoom.ZoomLayout zoomLayout4 = fragment.zoomLayout;
      if (zoomLayout4 != null) {
        zoomLayout4.setTransformation(2);
      }

      com.otaliastudios.zoom.ZoomLayout zoomLayout5 = fragment.zoomLayout;
      if (zoomLayout5 != null) {
        // Zoom is bounded from 1.0 up to 2.8, and both bounds are set with the same second
        // argument.
        zoomLayout5.setMinZoom(1.0F, 1);
      }

      com.otaliastudios.zoom.ZoomLayout zoomLayout6 = fragment.zoomLayout;
      if (zoomLayout6 != null) {
        zoomLayout6.setMaxZoom(2.8F, 1);
      }

      com.otaliastudios.zoom.ZoomLayout zoomLayout7 = fragment.zoomLayout;
      if (zoomLayout7 != null) {
        zoomLayout7.setFlingEnabled(true);
      }

      com.otaliastudios.zoom.ZoomLayout zoomLayout8 = fragment.zoomLayout;
      if (zoomLayout8 != null) {
        zoomLayout8.setScrollEnabled(true);
      }

      com.otaliastudios.zoom.ZoomLayout zoomLayout9 = fragment.zoomLayout;
      if (zoomLayout9 != null) {
        zoomLayout9.setZoomEnabled(true);
      }

      com.otaliastudios.zoom.ZoomLayout zoomLayout10 = fragment.zoomLayout;
      if (zoomLayout10 != null) {
        // Pinch zoom is on. Panning uses one finger only, because two- and three-finger scrolling
        // are turned off below.
        zoomLayout10.setOverPinchable(true);
      }

      com.otaliastudios.zoom.ZoomLayout zoomLayout11 = fragment.zoomLayout;
      if (zoomLayout11 != null) {
        zoomLayout11.setOneFingerScrollEnabled(true);
      }

      com.otaliastudios.zoom.ZoomLayout zoomLayout12 = fragment.zoomLayout;
      if (zoomLayout12 != null) {
        zoomLayout12.setTwoFingersScrollEnabled(false);
      }

      com.otaliastudios.zoom.ZoomLayout zoomLayout13 = fragment.zoomLayout;
      if (zoomLayout13 != null) {
        zoomLayout13.setThreeFingersScrollEnabled(false);
      }

      com.otaliastudios.zoom.ZoomLayout zoomLayout14 = fragment.zoomLayout;
      if (zoomLayout14 != null) {
        // Clickable children let taps reach views inside the content while it stays zoomable.
        zoomLayout14.setHasClickableChildren(true);
      }

      com.otaliastudios.zoom.ZoomLayout zoomLayout15 =
          fragment.zoomLayout;
      if (zoomLayout15 != null) {
        zoomLayout15.setHorizontalPanEnabled(true);
      }

      com.otaliastudios.zoom.ZoomLayout zoomLayout16 =
          fragment.zoomLayout;
      if (zoomLayout16 != null) {
        zoomLayout16.setVerticalPanEnabled(true);
      }

      com.otaliastudios.zoom.ZoomLayout zoomLayout17 =
          fragment.zoomLayout;
      if (zoomLayout17 != null) {
        // Horizontal overscroll is off, while horizontal and vertical panning stay on.
        zoomLayout17.setOverScrollHorizontal(false);
      }
    }
  }
}
