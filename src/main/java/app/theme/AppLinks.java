/*
 * Opens the app's store listing and its legal pages. openPlayStoreListing builds a store URI that
 * carries a share referrer, and falls back to the web store page if no activity handles the market
 * scheme. The two legal-page methods set up a WebViewBuilder the same way and differ only in their
 * title and URL string resources. Constructing the WebViewBuilder assigns AppContextHolder.context
 * before these methods read AppContextHolder.getContext().
 */
package app.theme;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.velrobex.thailandcalendar.chinese.R;

import appcontext.AppContextHolder;
import colors.ColorUtils;
import display.DisplayUtils;
import webview.WebViewBuilder;

/**
 * Utility class for opening standard app-related links:
 * Play Store listing, Privacy Policy, and Terms of Use.
 */
public final class AppLinks {

    /** Opens the Google Play Store listing for the given package. */
    public static void openPlayStoreListing(Context context, String packageName) {
        String myPackageName = context.getPackageName();
        // The referrer is a single percent-encoded query parameter, because %3D and %26 decode to
        // = and &. It carries utm_source set to this app's own package, utm_medium=share and
        // utm_campaign=null without splitting the outer query string. The listed packageName can
        // differ from the caller's own package.
        String referrerQuery = "referrer=utm_source%3D" + myPackageName
                + "%26utm_medium%3Dshare%26utm_campaign%3Dnull";

        // Try Play Store app first
        String playStoreUrl = "market://details?id=" + packageName + "&" + referrerQuery;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(playStoreUrl));
        // NO_HISTORY keeps the store screen off the back stack, and NEW_DOCUMENT with
        // MULTIPLE_TASK opens it in a task separate from this app.
        intent.addFlags(
                Intent.FLAG_ACTIVITY_NO_HISTORY
                        | Intent.FLAG_ACTIVITY_NEW_DOCUMENT
                        | Intent.FLAG_ACTIVITY_MULTIPLE_TASK
        );

        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
            // Fall back to web
            String webUrl = "https://play.google.com/store/apps/details?id=" + packageName
                    + "&" + referrerQuery;
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl)));
        }
    }

    /** Opens the app's Privacy Policy in an in-app web view. */
    public static void openPrivacyPolicy(Context context) {
        // The constructor stores the application context in AppContextHolder.context, so the
        // AppContextHolder reads below run after that assignment.
        WebViewBuilder builder = new WebViewBuilder(context);
        builder.showToolbar = Boolean.TRUE;
        builder.primaryColor = ColorUtils.getColor(AppContextHolder.getContext(), R.color.colorPrimary);
        builder.primaryDarkColor = ColorUtils.getColor(AppContextHolder.getContext(), R.color.colorPrimaryDark);
        builder.titleColor = ColorUtils.getColor(AppContextHolder.getContext(), android.R.color.white);
        builder.iconColor = -1;
        Boolean disabled = Boolean.FALSE;
        builder.showSwipeRefresh = disabled;
        builder.showZoomControls = disabled;
        builder.showMenuButton = disabled;
        builder.toolbarHeight = (float) DisplayUtils.getToolbarHeight(context);
        builder.showSharing = disabled;
        builder.title = AppContextHolder.getContext().getResources()
                .getString(com.velrobex.thailandcalendar.chinese.R.string.privacy_policy);
        // The URL is the privacy-policy prefix string followed directly by the app-name string,
        // with no separator, and both are read from the passed context.
        builder.show(
                context.getString(com.velrobex.thailandcalendar.chinese.R.string.privacy_policy_url_prefix)
                        + context.getString(com.velrobex.thailandcalendar.chinese.R.string.toolbar_app_name)
        );
    }

    /** Opens the app's Terms of Use in an in-app web view. */
    public static void openTermsOfUse(Context context) {
        // Same configuration as openPrivacyPolicy; only the title and URL-prefix resources differ.
        WebViewBuilder builder = new WebViewBuilder(context);
        builder.showToolbar = Boolean.TRUE;
        builder.primaryColor = ColorUtils.getColor(AppContextHolder.getContext(), R.color.colorPrimary);
        builder.primaryDarkColor = ColorUtils.getColor(AppContextHolder.getContext(), R.color.colorPrimaryDark);
        builder.titleColor = ColorUtils.getColor(AppContextHolder.getContext(), android.R.color.white);
        builder.iconColor = -1;
        Boolean disabled = Boolean.FALSE;
        builder.showSwipeRefresh = disabled;
        builder.showZoomControls = disabled;
        builder.showMenuButton = disabled;
        builder.toolbarHeight = (float) DisplayUtils.getToolbarHeight(context);
        builder.showSharing = disabled;
        builder.title = AppContextHolder.getContext().getResources()
                .getString(com.velrobex.thailandcalendar.chinese.R.string.terms_of_use);
        builder.show(
                context.getString(com.velrobex.thailandcalendar.chinese.R.string.terms_of_use_url_prefix)
                        + context.getString(com.velrobex.thailandcalendar.chinese.R.string.toolbar_app_name)
        );
    }
}
