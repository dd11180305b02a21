package vipbilling;

/**
 * Callbacks of a billing manager: a purchase state change, and the prices it fetched.
 */
public interface PurchaseListener {

    /**
     * Called after a purchase, restore or consume changed the state; ask the provider for it.
     */
    void getPurchase(VipStatusProvider provider);

    /**
     * The one-time product's details as Play's JSON.
     */
    void getPrice(String json);

    void getYearPrice(String price);
}
