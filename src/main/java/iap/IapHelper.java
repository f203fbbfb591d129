package iap;

import android.content.Context;

import androidx.activity.ComponentActivity;

import com.velrobex.yunocalendar.revamp.ui.main.MainPurchaseListener;

import java.util.Map;

import app.billing.BillingConfig;
import iap.google.GoogleIapHelper;
import kotlinx.coroutines.flow.StateFlow;

/** Process-wide entry to in-app purchases: one initialized purchase helper shared by all screens. */
public final class IapHelper {
  private static IapHelper instance;

  private final PurchaseHelper purchaseHelper;
  private final BillingConfig config;
  private final boolean autoRestorePurchases;

  private IapHelper(PurchaseHelper purchaseHelper, BillingConfig config, boolean autoRestorePurchases) {
    this.purchaseHelper = purchaseHelper;
    this.config = config;
    this.autoRestorePurchases = autoRestorePurchases;
  }

  /** Null until init has run. */
  public static IapHelper getInstance() {
    return instance;
  }

  /** Creates the purchase helper from the config's products and key and makes it the shared one. */
  public static synchronized IapHelper init(Context context, BillingConfig config, boolean autoRestorePurchases) {
    GoogleIapHelper helper = config.createPurchaseFlow();
    helper.initialize(context, config.getRemoveAdsSkus(context), config.getEmptySkuList(context),
        config.getMerchantId(context), config.getBase64PublicKey(context));
    instance = new IapHelper(helper, config, autoRestorePurchases);
    return instance;
  }

  public PurchaseHelper getPurchaseHelper() {
    return purchaseHelper;
  }

  public BillingConfig getConfig() {
    return config;
  }

  public boolean isAutoRestorePurchases() {
    return autoRestorePurchases;
  }

  public void register(ComponentActivity activity) {
    purchaseHelper.setActivity(activity);
  }

  public void resume(ComponentActivity activity, boolean refresh) {
    purchaseHelper.onResume(activity, refresh);
  }

  public void onDestroy() {
    purchaseHelper.onDestroy();
  }

  /** Play Billing reports purchases through its listener, so an activity result carries nothing for it. */
  public void handleActivityResult() {
  }

  public void purchase(ComponentActivity activity, String productId, MainPurchaseListener listener) {
    purchaseHelper.launchPurchase(activity, productId, listener);
  }

  /** Reports whether productId is owned; with refresh, the purchases are queried again first. */
  public void restorePurchases(ComponentActivity activity, String productId, PurchaseCallback callback, boolean refresh) {
    if (refresh) {
      purchaseHelper.onResume(activity, true);
    }
    purchaseHelper.launchPurchaseWithoutConsume(activity, productId, callback);
  }

  /** Checks productId for the activity bases and reports it through their callback. */
  public void checkPurchase(ComponentActivity activity, final String productId,
      final purchasehelper.PurchaseCallback callback) {
    purchaseHelper.launchPurchaseWithoutConsume(activity, productId, new PurchaseCallback() {
      @Override
      public void onPurchaseStatus(String orderId, boolean purchased) {
        callback.onPurchaseRetrieved(productId, orderId, purchased);
      }

      @Override
      public void onPurchaseRecord(String orderId, String purchaseJson, boolean purchased) {
        callback.onPurchaseRecordRetrieved(orderId, purchased);
      }

      @Override
      public void onError(Throwable throwable) {
        callback.onPurchaseRecordCheckFailed(throwable);
      }
    });
  }

  public void consume(ComponentActivity activity, String productId, ConsumeCallback callback) {
    purchaseHelper.consumePurchase(activity, productId, callback);
  }

  /** Product id to ownership, null until known. */
  public StateFlow<Map<String, Boolean>> purchaseFlow() {
    return purchaseHelper.getPurchasesMapStateFlow();
  }
}
