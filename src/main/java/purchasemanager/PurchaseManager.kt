package purchasemanager

/** Pairs a purchase helper with the billing config it was created from. */
class PurchaseManager<H : Any, C : Any>(val purchaseHelper: H, val config: C)
