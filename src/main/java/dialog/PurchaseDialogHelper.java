package dialog;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import java.util.List;

/** Shows a list of choices; the listener gets the index of the chosen one. */
public final class PurchaseDialogHelper {
    private PurchaseDialogHelper() {
    }

    public static void show(Activity activity, List<String> items, DialogInterface.OnClickListener listener) {
        if (activity.isFinishing()) return;
        new AlertDialog.Builder(activity)
                .setItems(items.toArray(new CharSequence[0]), listener)
                .show();
    }
}
