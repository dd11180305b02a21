// Stand-in for the Giphy SDK's search dialog (com.giphy.sdk is not on Maven Central).
// Instead of Giphy's search service it lists what the stand-in server offers at
// baseUrl + "giphy/search.json" ({"data":[{"id","width","gif"}]}, "gif" relative to baseUrl), one
// row per GIF; tapping a row hands that Media to onGifSelected. A failed listing shows no rows.
package com.giphy.sdk.ui.views;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.giphy.sdk.core.models.Image;
import com.giphy.sdk.core.models.Images;
import com.giphy.sdk.core.models.Media;
import com.giphy.sdk.ui.GPHContentType;
import com.giphy.sdk.ui.GPHSettings;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Starts the listing in onCreateDialog on a new thread, then posts the parsed Media to the main
 * looper, where showResults appends them to results and adds rows. Each row shows only the GIF's
 * id as text. The settings from newInstance are stored but never read, so theme and rendition have
 * no effect; selection always passes a null search term and the gif type, and didSearchTerm is
 * never called.
 */
public class GiphyDialogFragment extends DialogFragment {

    /** Where the search listing is read; tests point it at the stand-in server. */
    public static String baseUrl = "https://api.giphy.example/";

    public static final Companion Companion = new Companion();

    public static final class Companion {
        public GiphyDialogFragment newInstance(GPHSettings settings) {
            GiphyDialogFragment fragment = new GiphyDialogFragment();
            fragment.settings = settings;
            return fragment;
        }
    }

    public interface GifSelectionListener {
        void onGifSelected(@NonNull Media media, @Nullable String searchTerm, @NonNull GPHContentType selectedContentType);

        void onDismissed(@NonNull GPHContentType selectedContentType);

        void didSearchTerm(String term);
    }

    private GPHSettings settings;
    private GifSelectionListener listener;
    private LinearLayout list;
    private final List<Media> results = new ArrayList<>();

    public void setGifSelectionListener(GifSelectionListener listener) {
        this.listener = listener;
    }

    /** The GIFs listed so far. */
    public List<Media> getResults() {
        return results;
    }

    /** The rows' container, one TextView per GIF. */
    public LinearLayout getListView() {
        return list;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireContext());
        list = new LinearLayout(requireContext());
        list.setOrientation(LinearLayout.VERTICAL);
        dialog.setContentView(list);
        search();
        return dialog;
    }

    private void search() {
        Handler handler = new Handler(Looper.getMainLooper());
        String base = baseUrl;
        new Thread(() -> {
            List<Media> found = new ArrayList<>();
            try (Response response = new OkHttpClient().newCall(new Request.Builder().url(base + "giphy/search.json").build()).execute()) {
                if (response.isSuccessful()) {
                    JSONArray data = new JSONObject(response.body().string()).getJSONArray("data");
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject item = data.getJSONObject(i);
                        String gif = item.optString("gif", null);
                        found.add(new Media(item.getString("id"), new Images(new Image(item.optInt("width"),
                                gif == null ? null : base + gif))));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            handler.post(() -> showResults(found));
        }).start();
    }

    private void showResults(List<Media> found) {
        results.addAll(found);
        if (list == null) {
            return;
        }
        for (Media media : found) {
            TextView row = new TextView(list.getContext());
            row.setText(media.getId());
            row.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onGifSelected(media, null, GPHContentType.gif);
                }
            });
            list.addView(row);
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (listener != null) {
            listener.onDismissed(GPHContentType.gif);
        }
    }
}
