package mobi.alriro.lib.instatextview.textview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;

import mobi.alriro.lib.instatextview.resource.TextureRes;
import mobi.alriro.lib.instatextview.resource.manager.TextTextureManager;
import mobi.alriro.lib.sysbackground.widget.colorgallery.PointerGalleryView;

/**
 * A row of the text fill textures, drawn by its adapter; the texture under the pointer goes to
 * the listener with its position.
 */
public class TextureGalleryView extends PointerGalleryView {

    public interface OnChangedListener {
        void onChanged(TextureRes res, int currPosition);
    }

    private BaseAdapter adapter;
    private OnChangedListener listener;

    public TextureGalleryView(Context context) {
        super(context);
    }

    public TextureGalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(BaseAdapter adapter) {
        this.adapter = adapter;
        rebuild();
    }

    @Override
    protected int getItemCount() {
        return adapter == null ? 0 : adapter.getCount();
    }

    @Override
    protected View createItem(int position) {
        return adapter.getView(position, null, this);
    }

    @Override
    protected void onPointed(int position) {
        if (listener != null) {
            TextureRes res = (TextureRes) TextTextureManager.getInstance(getContext()).getRes(position);
            listener.onChanged(res, position);
        }
    }

    /**
     * The new listener is told the pointed texture at once.
     */
    public void setOnChangedListener(OnChangedListener listener) {
        this.listener = listener;
        reportPointed();
    }
}
