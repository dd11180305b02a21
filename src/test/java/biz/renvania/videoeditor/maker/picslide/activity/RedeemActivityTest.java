/*
 * Drives the redeem screen against a local loopback server that answers every validation request
 * with a 403, and presses OK three times: with empty input, with a filled code, and with the
 * network gone. The server route counts its hits in an AtomicInteger, so each step can show
 * whether the activity reached the network at all. The static redeemUrl is pointed at the server
 * before the activity is built and put back after the test.
 */
package biz.renvania.videoeditor.maker.picslide.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import biz.renvania.videoeditor.maker.picslide.R;

import java.util.concurrent.atomic.AtomicInteger;

import stubs.server.LoopbackServer;

/**
 * Nothing in the app starts RedeemActivity; it is started here as its manifest entry allows.
 */
@RunWith(RobolectricTestRunner.class)
public class RedeemActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Captured when the test instance is made, before the test rewrites the static redeemUrl, so
     * stop can restore it for later tests.
     */
    private final String address = RedeemActivity.redeemUrl;
    private LoopbackServer server;

    @After
    public void stop() {
        RedeemActivity.redeemUrl = address;
        // server stays null if the test fails before starting it, so only a started server is
        // stopped.
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Returns the tip text only while the view is visible and an empty string otherwise, so text
     * left in a hidden view cannot satisfy an assertion.
     */
    private static String tip(RedeemActivity activity) {
        TextView tips = activity.findViewById(R.id.redeem_tips);
        return tips.getVisibility() == View.VISIBLE ? tips.getText().toString() : "";
    }

    @Test
    public void emptyCodesAreRefusedAtOnceOthersByTheServerAndOfflineSaysSo() throws Exception {
        AtomicInteger asked = new AtomicInteger();
        server = LoopbackServer.start(folder.getRoot());
        server.route("/api/redeemCode/validate/", exchange -> {
            asked.incrementAndGet();
            LoopbackServer.answer(exchange, 403, "{\"code\":403}".getBytes());
        });
        RedeemActivity.redeemUrl = server.baseUrl() + "api/redeemCode/validate/";
        RedeemActivity activity = Robolectric.buildActivity(RedeemActivity.class).setup().get();
        String refused = activity.getString(R.string.redeem_not_right);

        activity.findViewById(R.id.redeem_ok).performClick();
        assertEquals(refused, tip(activity));
        // No hit on the server shows the empty input was refused locally.
        assertEquals(0, asked.get());

        ((EditText) activity.findViewById(R.id.cdkey_input)).setText("PICSLIDE2024");
        activity.findViewById(R.id.redeem_ok).performClick();
        // The answer arrives asynchronously; the loop waits up to 300 rounds of a 10 ms sleep plus
        // a main-looper drain, about 3 seconds, and stops as soon as the progress bar is no longer
        // visible.
        for (int i = 0; i < 300 && activity.findViewById(R.id.progressBar_Redeem).getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, asked.get());
        assertEquals(refused, tip(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar_Redeem).getVisibility());

        ConnectivityManager network = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the next press must show the no-connection tip without a request,
        // which the unchanged count of 1 confirms.
        shadowOf(network).setActiveNetworkInfo(null);
        activity.findViewById(R.id.redeem_ok).performClick();
        assertEquals(activity.getString(R.string.no_connection), tip(activity));
        assertEquals(1, asked.get());
    }
}
