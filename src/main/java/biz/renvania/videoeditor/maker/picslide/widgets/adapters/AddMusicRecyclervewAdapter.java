/*
 * A RecyclerView adapter that inflates the add-music control card for each row and binds no data
 * to it. Its size comes straight from the count field, not from any data list, and each row is a
 * plain ViewHolder around the inflated card.
 */
package biz.renvania.videoeditor.maker.picslide.widgets.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.fentalix.giphy.R;

public class AddMusicRecyclervewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private int count;

    @Override
    public int getItemCount() {
        return count;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The inflater comes from the stored context through the system service. With a null root
        // the attach flag has no effect, and the card's root layout parameters from the XML are
        // not applied.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View cardView = inflater.inflate(R.layout.item_add_music_main_contral, null, true);
        ViewHolder vh = new ViewHolder(cardView);
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View item) {
            super(item);
        }
    }
}
