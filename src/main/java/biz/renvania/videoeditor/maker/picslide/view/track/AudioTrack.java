/*
 * Draws an audio material as a timeline track and keeps the track's drag limits tied to the
 * underlying source media. update() maps the part's start and end times to pixels, copies the
 * media's source start and end, and reads the play speed. From these it derives leftBorder and
 * rightBorder, so a thumb drag can't reach past the available source. A thumb drag moves location,
 * then onPostLRThumb turns the new width back into time and shifts the dragged side's source time.
 * changeStartTime and changeEndTime keep the media window as long as the material's duration,
 * anchored at the opposite end. drawWidgets picks one of four icons by the part's concrete type
 * and then draws the name, a fade icon, the select mask and keyframes.
 */
package biz.renvania.videoeditor.maker.picslide.view.track;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import audio.EffectAudioPart;
import audio.ExtractedAudioPart;
import audio.RecordedAudioPart;

import biz.renvania.ffplayerlibx.materials.base.MaterialPart;
import biz.renvania.ffplayerlibx.medias.base.MediaPart;
import biz.renvania.ffplayerlibx.medias.base.MediaSource;
import biz.renvania.materialtracks.TrackStyle;

import app.mask.PlaySpeedDecor;

import media.AudioMediaPart;

import util.DensityUtil;

public class AudioTrack extends MyTouchStreamer {
    int fadeLeftPadding = 0;
    int fadeBottomPadding = 0;
    int fadeHeight = 0;
    int fadeWidth = 0;
    int fadeWidth2 = 0;
    /**
     * Source-media start and end, copied from audioMediaPart in update() and moved by
     * onPostLRThumb during thumb drags.
     */
    private long startSourceTime;
    private long endSourceTime;
    /**
     * Play-speed multiple, read in update() only when the part is a PlaySpeedDecor; otherwise the
     * previous value, starting at 1, stays.
     */
    private float speed = 1f;

    private Paint fadePaint;

    protected AudioMediaPart audioMediaPart;

    protected Paint textPaint;
    /**
     * This field hides the inherited paint, so the base class's paint has to be reached through
     * super.
     */
    protected Paint paint;
    protected String musicName;
    private Drawable fadeIcon;

    protected Drawable musicIcon;
    protected Drawable recordedIcon;
    protected Drawable extractedIcon;
    protected Drawable effectIcon;

    enum TouchThumbType {
        NONE, LEFT, RIGHT
    }

    /**
     * Records which thumb moved last; onPostLRThumb reads it to decide which source time to
     * recompute.
     */
    protected TouchThumbType touchThumbType = TouchThumbType.NONE;
    private int alpha = 255;

    protected RectF clipRect;
    protected Rect iconRect;

    protected int iconWidth;
    protected int iconHeight;
    protected int iconRecordedWidth;
    protected int iconExtractedWidth;
    protected int iconEffectWidth;


    @SuppressLint("UseCompatLoadingForDrawables")
    public AudioTrack() {

        // Raises the inherited minimum track length to 1000, in the same units as the part's start
        // and end times.
        minTotalTime = 1000L;

        // super is needed because the paint field declared in this class hides the inherited one.
        super.paint.setColor(Color.parseColor("#3A3547"));

        paint = new Paint();
        paint.setColor(Color.parseColor("#8AA0FF"));

        paint.setAlpha(125);
        paint.setStyle(Paint.Style.FILL);
        smallPaint.setColor(Color.parseColor("#CCFFCF9D"));


        fadePaint = new Paint();
        fadePaint.setColor(0xffeeeeee);
        fadePaint.setStyle(Paint.Style.FILL);
        fadeLeftPadding = DensityUtil.dpToPx(context, 2);
        fadeBottomPadding = DensityUtil.dpToPx(context, 2);
        fadeHeight = DensityUtil.dpToPx(context, 10);
        fadeWidth = DensityUtil.dpToPx(context, 20);
        fadeWidth2 = DensityUtil.dpToPx(context, 17);

        textPaint = new Paint();
        textPaint.setColor(Color.parseColor("#FFFFFF"));
        textPaint.setTextSize(DensityUtil.dpToPx(context,10));
        textPaint.setTypeface(TrackStyle.boldTypeface);

        musicIcon = context.getResources().getDrawable(2131689913);
        recordedIcon = context.getResources().getDrawable(2131689915); // 录音icon
        extractedIcon = context.getResources().getDrawable(2131689916); // 提取音乐icon
        effectIcon = context.getResources().getDrawable(2131689914); // 音效icon

        clipRect = new RectF();
        iconRect = new Rect();

        iconWidth = DensityUtil.dpToPx(context,20);
        iconHeight = DensityUtil.dpToPx(context,20);

        iconRecordedWidth = DensityUtil.dpToPx(context,20); // 录音icon宽度
        iconExtractedWidth = DensityUtil.dpToPx(context,20); // 提取音乐icon宽度
        iconEffectWidth = DensityUtil.dpToPx(context,20); // 音效icon宽度


        fadeIcon = context.getResources().getDrawable(2131689592);

        trackHeight = context.getResources().getDimension(2131165955);
    }

    /**
     * Draws nothing without an audio media part, for a non-positive duration, or when the track is
     * 50dp wide or less.
     */
    private void drawFade(Canvas canvas) {
        if (audioMediaPart == null) {
            return;
        }
        if (audioMediaPart.getDuration() <= 0 || location.width() <= DensityUtil.dpToPx(context, 50)) {
            return;
        }
        //左渐隐
        int offset = DensityUtil.dpToPx(context,10);
        int leftOffset = DensityUtil.dpToPx(context,10);
        // A 10dp square placed fadeLeftPadding in from the left edge, with its bottom
        // fadeBottomPadding above drawPartRect's bottom, because top = bottom - 2dp - 10dp and its
        // bottom is top + 10dp.
        Rect fadeLeftRect = new Rect((int) drawPartRect.left + fadeLeftPadding, (int) drawPartRect.bottom - fadeBottomPadding - fadeHeight,
                (int) drawPartRect.left + fadeLeftPadding + offset, (int) drawPartRect.bottom - fadeBottomPadding - fadeHeight + leftOffset);
        fadeIcon.setBounds(fadeLeftRect);
        fadeIcon.draw(canvas);

    }


    @Override
    public void changeEndTime(long time) {
        super.changeEndTime(time);
        MediaPart mp = part.getMediaPart();
        if (mp == null) {
            return;
        }
        // Keeps the media start fixed and stretches the media end to match the new duration; for
        // example, media start 2000 with duration 5000 gives end 7000.
        mp.setMediaTime(mp.getMediaStartTime(), mp.getMediaStartTime() + part.getMainMaterial().getDuration());
        updateSelectRect();
    }


    @Override
    public void changeStartTime(long time) {
        super.changeStartTime(time);
        MediaPart mp = part.getMediaPart();
        if (mp == null) {
            return;
        }
        // Keeps the media end fixed and moves the media start, so trimming the left edge drops
        // source from the front.
        mp.setMediaTime(mp.getMediaEndTime() -  part.getMainMaterial().getDuration(), mp.getMediaEndTime());
        updateSelectRect();
    }

    @Override
    protected void drawWidgets(Canvas canvas) {

        int saveCount = canvas.save();
        clipRect.set(location.left, location.top, location.right - DensityUtil.dpToPx(context,3),
                location.bottom);
        clipRect.set(drawPartRect);
        canvas.clipRect(clipRect);

        // The icon sits 7dp plus iconLeftMargin inside the left edge and is centered vertically on
        // the track's full height.
        float x = drawPartRect.left + DensityUtil.dpToPx(context,7) + iconLeftMargin;
        float y = drawPartRect.top + (location.height() - iconHeight) / 2;

        recordedIcon.setAlpha(alpha);
        extractedIcon.setAlpha(alpha);
        effectIcon.setAlpha(alpha);
        musicIcon.setAlpha(alpha);

        if (part instanceof RecordedAudioPart) { // 录音
            iconRect.set((int) x, (int) y, (int) x + iconRecordedWidth, (int) y + iconHeight);
            recordedIcon.setBounds(iconRect);
            recordedIcon.draw(canvas);
        } else if (part instanceof ExtractedAudioPart) { // 视频提取的音频
            iconRect.set((int) x, (int) y, (int) x + iconExtractedWidth, (int) y + iconHeight);
            extractedIcon.setBounds(iconRect);
            extractedIcon.draw(canvas);
        } else if (part instanceof EffectAudioPart) { // 音效
            // The effect icon is square, so its width value is also used as its height.
            iconRect.set((int) x, (int) y, (int) x + iconEffectWidth, (int) y + iconEffectWidth);
            effectIcon.setBounds(iconRect);
            effectIcon.draw(canvas);
        } else { // 音乐
            iconRect.set((int) x, (int) y, (int) x + iconWidth, (int) y + iconHeight);
            musicIcon.setBounds(iconRect);
            musicIcon.draw(canvas);
        }

        if (musicName != null) {

            Rect textBounds = new Rect();
            textPaint.getTextBounds(musicName, 0, musicName.length(), textBounds);
            // Puts the text 32dp plus iconLeftMargin past the left edge, which clears the 20dp
            // icon that starts at 7dp.
            float textX = drawPartRect.left  - textBounds.left + DensityUtil.dpToPx(context,32) + iconLeftMargin;
            float textY = drawPartRect.top + (location.height() - textBounds.height()) / 2 - textBounds.top + DensityUtil.dpToPx(context,2);


            canvas.drawText(musicName, textX, textY, textPaint);
        }

        // The clip is dropped before the fade icon, the select mask and the keyframes are drawn;
        // keyframes come last, so they appear on top.
        canvas.restoreToCount(saveCount);
        drawFade(canvas);
        canvas.drawRoundRect(drawPartRect, selectRound, selectRound, selectMaskPaint);

        if (keyframe != null) {
            keyframe.drawItems(canvas);
        }
    }

    /**
     * Returns null when the current part has no audio media.
     */
    public String getPath() {
        if (audioMediaPart == null) {
            return null;
        }
        return audioMediaPart.getMediaPath().getPath();
    }


    public MediaSource getSource() {

        if (audioMediaPart == null) {
            return null;
        }

        return audioMediaPart.getMediaSource();
    }

    @Override
    protected void preDrawSelect(Canvas canvas) {
    }

    /**
     * The pixel width is turned back into totalTime. When the track is wider than the drawn part,
     * only the dragged side's source time moves, and the source span is totalTime * speed. For
     * example, totalTime 4000 at speed 2 on a left drag gives start = end - 8000.
     */
    protected void onPostLRThumb(){
        trackWidth = location.width();
        totalTime = pix2time(trackWidth);
        if (trackWidth > drawPartRect.width()) {
            if (touchThumbType == TouchThumbType.LEFT) {
                // For a left drag the end stays fixed and the start moves back by the new duration
                // scaled by speed.
                startSourceTime = (long) (endSourceTime - totalTime * speed);
            } else if (touchThumbType == TouchThumbType.RIGHT) {
                endSourceTime = (long) (startSourceTime + totalTime * speed);
            }
        }else{
            // When the track is no wider than its drawn part, the selection simply follows
            // location.
            selectRect.set(location);
        }
        updateDrawData();
        updateSelectRect();
    }

    @Override
    public void postLeftThumb(float x) {
        // Applies the drag only when the new left edge stays at or after leftBorder and before the
        // right edge; otherwise the drag is ignored and the listener is not notified.
        if(leftBorder<=location.left+x && location.left+x<location.right){
            location.left += x;
            touchThumbType = TouchThumbType.LEFT;
            onPostLRThumb();
            if(postThumbListener!=null){
                postThumbListener.onPostThumb(this);
            }
        }
    }


    @Override
    public void postRightThumb(float x) {
        // Applies the drag only when the new right edge stays at or before rightBorder and after
        // the left edge.
        if(rightBorder>=location.right+x && location.right+x>location.left){
            location.right += x;
            touchThumbType = TouchThumbType.RIGHT;
            onPostLRThumb();
            if(postThumbListener!=null){
                postThumbListener.onPostThumb(this);
            }
        }
    }

    @Override
    public void setAlpha(int value) {
        super.setAlpha(value);
        fadePaint.setAlpha(value);
        textPaint.setAlpha(value);
        alpha = value;
    }


    @Override
    public void setPart(MaterialPart materialPart) {
        super.setPart(materialPart);
        // For a media part that is not an AudioMediaPart, audioMediaPart and musicName keep their
        // previous values.
        if(materialPart.getMediaPart() instanceof AudioMediaPart){
            audioMediaPart = (AudioMediaPart) materialPart.getMediaPart();
            musicName = audioMediaPart.getMusicName();
        }
    }

    @Override
    public void update() {
        if (part != null) {
            float x1 = (float) time2pix(part.getStartTime());
            float x2 = (float) time2pix(part.getEndTime());
            location.left = x1;
            location.right = x2;

            // totalTime and trackWidth are reset from the part, so any earlier drag result is
            // replaced.
            totalTime = part.getEndTime() - part.getStartTime();
            trackWidth = location.width();
        }
        if (audioMediaPart != null) {
            startSourceTime = audioMediaPart.getMediaStartTime();
            endSourceTime = audioMediaPart.getMediaEndTime();
        }
        if(part instanceof PlaySpeedDecor){
            speed = ((PlaySpeedDecor)part).getSpeedMultiple();
        }

        if (audioMediaPart != null) {
            // The left limit is the part start minus the source before the media start, scaled by
            // speed. For example, start 10000, source start 4000 and speed 2 give 8000.
            leftBorder = (float) time2pix(Math.round(part.getStartTime() - startSourceTime / speed));
            long remain = audioMediaPart.getMediaSource().getDuration() - endSourceTime;
            // The right limit is the part end plus the unused source after endSourceTime, scaled
            // by speed. For example, source 30000, end 20000 and speed 2 add 5000.
            rightBorder = (float) time2pix(Math.round(part.getEndTime() + remain / speed));
        }
        updateDrawData();
    }

}
