/*
 * Handles clicks for three different dialogs, choosing its behavior from the action code given to
 * the constructor. callback and argument are cast to types that depend on action, so callers must
 * pair them as each branch expects, or the cast throws ClassCastException. Action 0 checks an
 * email typed in a dialog and starts a password reset; action 1 applies a region picked from a
 * list; any other value sets the year shown on the solar terms screen. In the last two branches
 * the dialog's item index i selects the list entry.
 */
package app.ui.dialogs;

import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.EditText;

import androidx.appcompat.app.ActionBar;

import com.velrobex.thailandcalendar.chinese.R;
import com.velrobex.yunocalendar.model.Region;
import com.velrobex.yunocalendar.revamp.ui.loginemail.LoginEmailActivity;
import com.velrobex.yunocalendar.revamp.ui.loginemail.LoginEmailViewModel;
import com.velrobex.yunocalendar.revamp.ui.main.Main2Activity;
import com.velrobex.yunocalendar.revamp.ui.main.Main2ViewModel;
import com.velrobex.yunocalendar.revamp.ui.main.ChangeRegionCoroutine;
import com.velrobex.yunocalendar.revamp.ui.main.Main2Navigator;
import com.velrobex.yunocalendar.revamp.ui.solarterm.SolarTermsActivity;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

import app.ui.base.Navigator;
import app.ui.base.AccountView;
import login.LoginEmailNavigator;

import androidx.lifecycle.ViewModelKt;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    /**
     * 0 is the email reset, 1 the region choice, and every other value the year choice.
     */
    public final int action;
    /**
     * Typed as KeyEvent.Callback so it can hold either the EditText of branch 0 or the activity of
     * the other branches, since views and activities both implement it.
     */
    public final KeyEvent.Callback callback;
    /**
     * A LoginEmailActivity, a Region or a MenuItem, depending on action.
     */
    public final Object argument;

    public DialogClickListener(KeyEvent.Callback callback, Object obj, int i) {
        this.action = i;
        this.callback = callback;
        this.argument = obj;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.action) {
            case 0:
                EditText editText = (EditText) this.callback;
                LoginEmailActivity loginEmailActivity = (LoginEmailActivity) this.argument;
                LoginEmailActivity.Companion companion = LoginEmailActivity.Companion;
                // These checks fail fast if the captured values are null, before any work is done.
                Intrinsics.checkNotNullParameter(editText, "$editText");
                Intrinsics.checkNotNullParameter(loginEmailActivity, "this$0");
                Editable text = editText.getText();
                Intrinsics.checkNotNullExpressionValue(text, "editText.text");
                LoginEmailViewModel loginEmailViewModel = loginEmailActivity.getLoginEmailViewModel();
                String email = text.toString();
                Intrinsics.checkNotNullParameter(email, "email");
                // The email is accepted only if it is non-empty and matches
                // Patterns.EMAIL_ADDRESS; "abc" fails and shows the invalid-email dialog without
                // starting any request, and with a null navigator the failure is silent.
                if (!(!TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches())) {
                    AccountView accountView = (LoginEmailNavigator) loginEmailViewModel.navigator;
                    if (accountView != null) {
                        accountView.showMessageDialog(loginEmailViewModel.getString(R.string.auth_reset_password_invalid_email_title), loginEmailViewModel.getString(R.string.auth_reset_password_invalid_email_description), null);
                        return;
                    }
                    return;
                }
                AccountView accountView2 = (LoginEmailNavigator) loginEmailViewModel.navigator;
                if (accountView2 != null) {
                    // Loading is shown before the coroutine starts so progress is visible while
                    // the request runs.
                    accountView2.showLoading();
                }
                // Runs in the view model's scope, so the request is cancelled when that view model
                // is cleared.
                BuildersKt.launch(ViewModelKt.getViewModelScope(loginEmailViewModel), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ResetPasswordCoroutine(loginEmailViewModel, email, null));
                return;
            case 1:
                Main2Activity main2Activity = (Main2Activity) this.callback;
                Region region = (Region) this.argument;
                int defaultZero = Main2Activity.DEFAULT_ZERO;
                Intrinsics.checkNotNullParameter(main2Activity, "this$0");
                Intrinsics.checkNotNullParameter(region, "$currentRegionToShow");
                // The clicked index is used directly in array_regions_id_include_all, so the
                // dialog items must be listed in the same order as that array.
                String[] stringArray = main2Activity.getResources().getStringArray(R.array.array_regions_id_include_all);
                Intrinsics.checkNotNullExpressionValue(stringArray, "resources.getStringArray\u2026y_regions_id_include_all)");
                Region region2 = Region.regionStringKeyToRegion(stringArray[i]);
                // Picking the region that is already shown does nothing: no cache clear, no event
                // log and no toast.
                if (region.getId() != region2.getId()) {
                    Main2ViewModel viewModel = main2Activity.getViewModel();
                    // Cached data is cleared before the region change is launched, so later reads
                    // don't return data cached for the old region.
                    viewModel.dataManager.clearCachedData();
                    BuildersKt.launch(ViewModelKt.getViewModelScope(viewModel), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ChangeRegionCoroutine(viewModel, region2, null));
                    Navigator navigator = (Main2Navigator) viewModel.navigator;
                    if (navigator != null) {
                        // The logged name is in the language currently set in the data manager.
                        navigator.logEvent("Changed Region (Main Activity)", "Changed to " + region2.getName(viewModel.dataManager.getLanguage()));
                    }
                    Navigator navigator2 = (Main2Navigator) viewModel.navigator;
                    if (navigator2 != null) {
                        // The toast appears as soon as the change is launched, not after the
                        // coroutine finishes.
                        navigator2.showToast(R.string.calendar_updated);
                        return;
                    }
                    return;
                }
                return;
            default:
                SolarTermsActivity solarTermsActivity = (SolarTermsActivity) this.callback;
                MenuItem menuItem = (MenuItem) this.argument;
                SolarTermsActivity.Companion companion2 = SolarTermsActivity.Companion;
                Intrinsics.checkNotNullParameter(solarTermsActivity, "this$0");
                Intrinsics.checkNotNullParameter(menuItem, "$item");
                // Builds the years 1920 through 2099 inclusive, 180 entries, so index i maps to
                // 1920 + i; for example i = 80 gives 2000, and an index of 180 or more throws
                // IndexOutOfBoundsException.
                ArrayList arrayList = new ArrayList();
                int yearValue = 1920;
                while (yearValue <= 2099) {
                    arrayList.add(Integer.valueOf(yearValue));
                    yearValue++;
                }
                Object selectedYear = arrayList.get(i);
                Intrinsics.checkNotNullExpressionValue(selectedYear, "yearArrayList[which]");
                // The year is stored on the activity first because the menu title and the reload
                // below both read it from there.
                solarTermsActivity.year = ((Number) selectedYear).intValue();
                ActionBar actionBar = solarTermsActivity.getSupportActionBar();
                // Throws if the activity has no support action bar.
                Intrinsics.checkNotNull(actionBar);
                actionBar.setTitle(solarTermsActivity.getString(R.string.solar_terms_title));
                menuItem.setTitle(String.valueOf(solarTermsActivity.year));
                // Reloads the solar terms for the newly chosen year.
                solarTermsActivity.getSolarTermsViewModel().loadSolarTerms(solarTermsActivity.year);
                return;
        }
    }
}
