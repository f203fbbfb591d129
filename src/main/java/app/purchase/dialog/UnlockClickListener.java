/*
 * Handles the click on an unlock-code dialog. It reads the typed code, and on a match consumes the
 * activity's current product through the billing manager; otherwise it shows an error message. The
 * host passed in supplies the activity and the consume callback.
 */
package app.purchase.dialog;

import android.content.DialogInterface;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import com.velrobex.thailandcalendar.chinese.R;
import com.velrobex.yunocalendar.revamp.ui.main.Main2Activity;

import billing.BillingManager;

import iap.ConsumeCallback;

import iap.IapHelper;

import logging.AppLogger;

import main.UnlockCodeListener;

public final class UnlockClickListener implements DialogInterface.OnClickListener {

  /**
   * Typed as the dialog's listener interface, but always built from an UnlockCodeListener, which
   * onClick casts back to.
   */
  public final CodeInputDialog.OnCodeEnteredListener host;
  public final View anchorView;

  public UnlockClickListener(UnlockCodeListener host, View anchorView) {
    this.host = host;
    this.anchorView = anchorView;
  }

  @Override public final void onClick(DialogInterface dialog, int which) {
    // anchorView must contain an EditText with the id edit_text.
    Editable editable = ((EditText) anchorView.findViewById(R.id.edit_text)).getText();
    UnlockCodeListener buyThisClickListener = (UnlockCodeListener) host;
    // The host's activity and callback must be a Main2Activity and a ConsumeCallback, or these
    // casts throw ClassCastException.
    Main2Activity main2Activity = (Main2Activity) buyThisClickListener.activity;
    ConsumeCallback priceModel = (ConsumeCallback) buyThisClickListener.callback;
    int DEFAULT_ZERO = Main2Activity.DEFAULT_ZERO;

    // Only an exact match with the fixed code goes on. Empty or any other input shows the error.
    if (editable.toString().equals("1919")) {
      String list = main2Activity.productId;
      // Without a product id, a matching code does nothing.
      if (list != null) {
        BillingManager billingManager = BillingManager.getInstance();
        billingManager.consume(main2Activity, list,
            priceModel);
        // This check runs after the consume call and only logs.
        if (IapHelper.getInstance() == null) {
          AppLogger.log("IapHelper is NULL");
        }
      }
    } else {
      main2Activity.showMessage("error");
    }
  }
}
