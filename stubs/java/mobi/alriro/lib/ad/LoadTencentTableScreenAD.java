// Stand-in for the Tencent interstitial ad module's entry (mobi.alriro.lib.ad.LoadTencentTableScreenAD),
// which is not served. RewardedHandler looks its implementation up by reflection; none exists here,
// so it falls back to the AdMob stand-in, which never fills.
package mobi.alriro.lib.ad;

import android.app.Activity;
import android.view.View;

public interface LoadTencentTableScreenAD {
    void onInit(Activity activity, View installAddApkDialog);
}
