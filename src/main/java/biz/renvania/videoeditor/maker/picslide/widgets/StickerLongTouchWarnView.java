/*
 * Inflates sticker_long_touch_warn and shows a hint image decoded from the app's assets. The image
 * is decoded with a sample factor on low and medium tier devices and at full size otherwise. The
 * owner calls release when done, to hand the image back through AssetBitmapUtil.
 */
package biz.renvania.videoeditor.maker.picslide.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import biz.renvania.videoeditor.maker.picslide.application.PicSlideApplication;

import com.fentalix.giphy.R;

import bitmap.AssetBitmapUtil;

/**
 * 长按到拖动
 */
public class StickerLongTouchWarnView extends FrameLayout {
    private ImageView imageView;

    public StickerLongTouchWarnView(@NonNull Context context) {
        super(context);
        initView();
    }

    private void initView() {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.sticker_long_touch_warn, this, true);
        imageView = findViewById(R.id.image);
        // isLowPhone is checked first, so it wins over isMediumPhone; the sample factor passed is
        // 4 for low tier and 2 for medium tier.
        Bitmap bitmap;
        //按设备档次缩小加载的图片
        if (PicSlideApplication.isLowPhone)
            bitmap = AssetBitmapUtil.getSampledAssetBitmap(getResources(), "home/long_touch.webp", 4);
        else if (PicSlideApplication.isMediumPhone)
            bitmap = AssetBitmapUtil.getSampledAssetBitmap(getResources(), "home/long_touch.webp", 2);
        else
            bitmap = AssetBitmapUtil.getAssetBitmap(getResources(), "home/long_touch.webp");

        imageView.setImageBitmap(bitmap);
    }

    /**
     * Counterpart of the loading in initView: the ImageView holding that bitmap goes to
     * AssetBitmapUtil.recycleImageView.
     */
    public void release() {
        AssetBitmapUtil.recycleImageView(imageView);
    }
}
