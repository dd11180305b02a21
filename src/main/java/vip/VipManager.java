package vip;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The stored VIP (ad-free) state. Only a confirmed purchase may write it; until then it is false.
 */
public class VipManager {
    private static VipManager instance;

    private final SharedPreferences prefs;

    private VipManager(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("vip_state", Context.MODE_PRIVATE);
    }

    public static synchronized VipManager getInstance(Context context) {
        if (instance == null) {
            instance = new VipManager(context);
        }
        return instance;
    }

    public boolean isVip() {
        return prefs.getBoolean("is_vip", false);
    }
}
