// Stand-in for the Giphy SDK's entry object (com.giphy.sdk is not on Maven Central; the app names
// it by its shortened name): b(context, apiKey, verbose) configures the SDK. It only keeps the key.
package m2;

import android.content.Context;

public class k_2 {

    public static final k_2 a = new k_2();

    public String apiKey;

    public void b(Context context, String apiKey, boolean verbose) {
        this.apiKey = apiKey;
    }
}
