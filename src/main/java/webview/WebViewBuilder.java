/*
 * Collects display options for a web-page screen and launches FinestWebViewActivity with this
 * builder serialized into the Intent under "builder". Options are public boxed fields, so any
 * option never set stays null. The setters return this for chaining, and show must come last
 * because it fixes url and requestId and starts the activity. Both constructors also store the
 * application context in AppContextHolder.context, and show starts the activity through
 * AppContextHolder.getContext().
 */
package webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.thefinestartist.finestwebview.FinestWebViewActivity;
import com.velrobex.thailandcalendar.chinese.R;

import java.io.Serializable;
import java.util.ArrayList;

import appcontext.AppContextHolder;
import notifier.WebViewNotifier;

public final class WebViewBuilder implements Serializable {
    public String title;
    /**
     * Cleared to null on every show call.
     */
    public String pendingTitle;
    public String url;

    // Flag
    public Boolean showToolbar;
    public Boolean showSwipeRefresh;
    public Boolean showZoomControls;
    public Boolean showSharing;
    public Boolean showMenuButton;

    // Colors
    public Integer primaryColor;
    public Integer primaryDarkColor;
    public Integer iconColor;
    public Integer titleColor;

    // Float
    public Float toolbarHeight;

    // Animation
    public Integer modalEnterAnim;
    public Integer modalExitAnim;

    // Notification
    public transient ArrayList notifications;

    /**
     * Assigned in show; it is not set before that call.
     */
    public Integer requestId;

    /**
     * Being transient, this field and notifications are skipped when the builder is serialized
     * into the Intent, so the deserialized copy holds null for both.
     */
    public final transient android.content.Context context;



    /**
     * This does the same work as the Context overload. The modal open enter/exit animations are
     * defaults and can be overwritten before show.
     */
    public WebViewBuilder(android.app.Activity context) {
        this.context = context;
        notifications = new ArrayList();
        modalEnterAnim = R.anim.modal_activity_open_enter;
        modalExitAnim = R.anim.modal_activity_open_exit;

        AppContextHolder.context = context.getApplicationContext();

    }

    public WebViewBuilder(android.content.Context context) {
        this.context = context;
        notifications = new ArrayList();
        modalEnterAnim = R.anim.modal_activity_open_enter;
        modalExitAnim = R.anim.modal_activity_open_exit;

        AppContextHolder.context = context.getApplicationContext();
    }




    // added for the start and account screens: the fluent setters the screens chain
    public WebViewBuilder setShowToolbar(boolean showToolbar) {
        // Each setter boxes its primitive argument into the matching wrapper field.
        this.showToolbar = showToolbar;
        return this;
    }

    public WebViewBuilder setPrimaryColor(int primaryColor) {
        this.primaryColor = primaryColor;
        return this;
    }

    public WebViewBuilder setPrimaryDarkColor(int primaryDarkColor) {
        this.primaryDarkColor = primaryDarkColor;
        return this;
    }

    public WebViewBuilder setIconColor(int iconColor) {
        this.iconColor = iconColor;
        return this;
    }

    public WebViewBuilder setTitleColor(int titleColor) {
        this.titleColor = titleColor;
        return this;
    }

    public WebViewBuilder setShowSwipeRefresh(boolean showSwipeRefresh) {
        this.showSwipeRefresh = showSwipeRefresh;
        return this;
    }

    public WebViewBuilder setShowZoomControls(boolean showZoomControls) {
        this.showZoomControls = showZoomControls;
        return this;
    }

    public WebViewBuilder setShowMenuButton(boolean showMenuButton) {
        this.showMenuButton = showMenuButton;
        return this;
    }

    public WebViewBuilder setToolbarHeight(float toolbarHeight) {
        this.toolbarHeight = toolbarHeight;
        return this;
    }

    public WebViewBuilder setShowSharing(boolean showSharing) {
        this.showSharing = showSharing;
        return this;
    }

    public final void show(String url) {
        this.url = url;
        pendingTitle = null;

        // Derived from this instance's identity hash code, and set before both the notifier and
        // the serialized copy use it.
        requestId = System.identityHashCode(this);

        if (!notifications.isEmpty()) {
            // A notifier is created only when the list is non-empty.
            new WebViewNotifier(context, requestId, notifications);
        }

        Intent intent = new Intent(context, FinestWebViewActivity.class);
        intent.putExtra("builder", (Serializable)this);
        // The start goes through AppContextHolder.getContext() instead of the builder's own
        // context. NEW_TASK lets startActivity work even when that context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContextHolder.getContext().startActivity(intent);

        // The modal transition is applied only when the builder was created with an Activity;
        // other contexts keep the default animation.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(modalEnterAnim, modalExitAnim);
        }
    }
}
