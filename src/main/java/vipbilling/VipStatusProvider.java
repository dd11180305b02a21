package vipbilling;

/**
 * What a billing manager tells its listeners: the monthly price it fetched and whether the user is
 * VIP.
 */
public interface VipStatusProvider {

    String getMonthlyPrice();

    boolean isVipUser();
}
