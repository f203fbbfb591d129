/*
 * Handles clicks for two different dialogs, chosen by the type field. For type 0 it reads a name
 * from an EditText and, when the name is new, shows loading and launches a coroutine to update the
 * profile. For other types it applies a chosen solar-terms year, or opens a longer year picker.
 * The callback and argument fields hold different objects for each type, so the pair given must
 * match the type.
 */
package account.jobs;

import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.EditText;

import androidx.appcompat.app.ActionBar;

import com.velrobex.thailandcalendar.chinese.R;
import com.velrobex.yunocalendar.revamp.data.remote.model.UpdateUserProfile;
import com.velrobex.yunocalendar.revamp.ui.account.AccountActivity;
import com.velrobex.yunocalendar.revamp.ui.account.AccountViewModel;
import com.velrobex.yunocalendar.revamp.ui.solarterm.SolarTermsActivity;

import java.util.ArrayList;

import account.AccountView;
import app.ui.base.BaseView;
import dialog.PurchaseDialogHelper;
import kotlin.jvm.internal.Intrinsics;
import picker.YearClickListener;
import yearutil.YearUtils;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    /**
     * Selects the branch in onClick: 0 means the rename dialog, and every other value means the
     * year dialog.
     */
    public final int type;
    /**
     * Holds the EditText for type 0 and the SolarTermsActivity for other types; onClick casts it
     * to match, so a wrong pairing throws ClassCastException.
     */
    public final KeyEvent.Callback callback;
    /**
     * Holds the AccountActivity for type 0 and, for other types, the menu item whose title shows
     * the year.
     */
    public final Object argument;

    public DialogClickListener(KeyEvent.Callback callback, Object argument, int type) {
        this.type = type;
        this.callback = callback;
        this.argument = argument;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // 0 renames the account from the edit text; any other type picks the solar terms year
        switch (type) {
            case 0:
                {
                    EditText editText = (EditText) callback;
                    AccountActivity activity = (AccountActivity) argument;
                    AccountActivity.Companion companion = AccountActivity.Companion;
                    Intrinsics.checkNotNullParameter(editText, "$editText");
                    Intrinsics.checkNotNullParameter(activity, "this$0");
                    Editable text = editText.getText();
                    Intrinsics.checkNotNullExpressionValue(text, "editText.text");
                    AccountViewModel model = activity.getAccountViewModel();
                    String name = text.toString();
                    Intrinsics.checkNotNullParameter(name, "name");
                    // An empty name, or one equal to the model's current name, is ignored, so
                    // confirming an unchanged dialog sends no request.
                    if (!TextUtils.isEmpty(name) && !Intrinsics.areEqual(model.name.get(), name)) {
                        UpdateUserProfile profile = new UpdateUserProfile();
                        profile.setName(name);
                        BaseView view = (AccountView) model.getView();
                        if (view != null) {
                            view.showLoading();
                        }
                        // The coroutine runs in the view model's scope, so it is cancelled along
                        // with the view model; it receives the model, the profile, the name and
                        // the activity.
                        kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.ViewModelKt.getViewModelScope(model), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new SetUserNameCoroutine(model, profile, name, activity));
                    }
                    return;
                }
            default:
                {
                    SolarTermsActivity activity = (SolarTermsActivity) callback;
                    MenuItem item = (MenuItem) argument;
                    SolarTermsActivity.Companion companion = SolarTermsActivity.Companion;
                    Intrinsics.checkNotNullParameter(activity, "this$0");
                    Intrinsics.checkNotNullParameter(item, "$item");
                    ArrayList years = YearUtils.getYears();
                    // the entry after the listed years opens the full year list
                    if (which >= years.size()) {
                        activity.getSolarTermsViewModel().dataSource.onShowAllYears();
                        ArrayList yearList = new ArrayList<>();
                        // Builds the years 1920 through 2099 inclusive, 180 entries, and each is
                        // turned into a label below.
                        for (int year = 1920; year <= 2099; year++) {
                            yearList.add(Integer.valueOf(year));
                        }
                        ArrayList yearLabels = new ArrayList<>();
                        for (Integer year : (ArrayList<Integer>) yearList) {
                            yearLabels.add(YearUtils.getYearLabel(activity, year.intValue()));
                        }
                        // The follow-up picker reuses this activity and menu item through
                        // YearClickListener with type 2.
                        PurchaseDialogHelper.show(activity, yearLabels, new YearClickListener(activity, item, 2));
                    } else {
                        // The index which maps straight into YearUtils.getYears(), so which 0
                        // takes its first entry.
                        Object selected = years.get(which);
                        Intrinsics.checkNotNullExpressionValue(selected, "yearArrayList[which]");
                        // The chosen year is stored on the activity, then set as the menu item
                        // title and passed to the view model, so the title and the data match.
                        activity.year = ((Number) selected).intValue();
                        ActionBar actionBar = activity.getSupportActionBar();
                        // Throws if the activity has no support action bar.
                        Intrinsics.checkNotNull(actionBar);
                        actionBar.setTitle(activity.getString(R.string.solar_terms_title));
                        item.setTitle(String.valueOf(activity.year));
                        activity.getSolarTermsViewModel().setYear(activity.year);
                    }
                    return;
                }
        }
    }
}
