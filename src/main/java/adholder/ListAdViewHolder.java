/*
 * A list row holding a banner ad: create builds a full-width, wrap-height FrameLayout in code, and
 * the first onBind asks the shared AdsManager to load the home banner into it. The loaded flag
 * makes later binds, reuse at other positions included, keep the banner already there.
 */
package adholder;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import ads.AdsManager;
import app.ui.base.BaseViewHolder;

/** A list row that holds a banner ad. */
public final class ListAdViewHolder extends BaseViewHolder<Object> {
    public final FrameLayout container;
    private boolean loaded;

    public ListAdViewHolder(FrameLayout container) {
        super(container);
        this.container = container;
    }

    public static ListAdViewHolder create(ViewGroup parent) {
        FrameLayout container = new FrameLayout(parent.getContext());
        container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ListAdViewHolder(container);
    }

    @Override
    public void onBind(int position, Object data) {
        if (loaded) return;
        Context context = container.getContext();
        AdsManager ads = AdsManager.getAdHelper();
        // false picks the banner as wide as the screen: a 1080 px screen at density 3 gives 360
        // dp.
        ads.loadBannerAd(context, container, ads.getBannerAdUnitId(context), false);
        loaded = true;
    }
}
