/*
 * Shows a seek bar that sets the playback speed of one material. When the user lets go, the speed
 * is applied by updating or inserting a PlaySpeedDecor. Progress 200 means 1x: each 100 steps
 * above it adds 1x, and below it the divisor grows, as updateSpeedText computes and
 * speedToProgress inverts. Since the speed changes the material's length, the transitions at its
 * ends are removed first and re-added to fit, with the project's auto notify switched off
 * meanwhile. The constructor reads any existing decor to place the bar.
 */
package biz.renvania.videoeditor.maker.picslide.widgets;

import app.event.EventManager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.materials.VideoTransMaterial;
import biz.renvania.ffplayerlibx.materials.base.MaterialPart;
import biz.renvania.ffplayerlibx.materials.base.MaterialWrapper;
import biz.renvania.videoeditor.maker.picslide.activity.MyProjectX;
import biz.renvania.videoeditor.maker.picslide.application.PicSlideApplication;

import com.fentalix.onlinemusic.R;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import app.mask.MaskDecorPart;
import app.mask.PlaySpeedDecor;
import app.mask.ShapeDecor;
import app.sync.SyncAction;

public class SpeedView extends FrameLayout {

    private MaterialPart material;
    private MyProjectX project;
    private SpeedListener listener;
    private SeekBar seekBar;
    private TextView speedText;
    private float speed = 1;
    private SimpleDateFormat timeFormat;

    public SpeedView(Context context, MyProjectX project, MaterialPart material) {
        super(context);
        this.material = material;
        this.project = project;
        initView();
    }

    /**
     * ROUND_UP works on the shortest decimal form of the float, so a float that prints as a
     * two-decimal value keeps that value. For example, 1.1f shows as 1.10.
     */
    private float roundToTwoPlaces(float speed) {
        BigDecimal x = new BigDecimal(Float.toString(speed));
        return x.setScale(2, BigDecimal.ROUND_UP).floatValue();
    }

    private void initView() {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.layout_speed, this, true);
        this.setOnClickListener(this::onRootClick);
        findViewById(R.id.layout_content).setOnClickListener(SpeedView::onNoopClick);
        seekBar = findViewById(R.id.seek_bar);

        speedText = findViewById(R.id.tv_progress);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            DecimalFormat decimalFormat = new DecimalFormat("#.00");

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                updateSpeedText(seekBar.getProgress());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                float progress = seekBar.getProgress();
                // Snaps values from 181 to 219 back to exactly 1x; for example, 215 becomes 200.
                if (Math.abs(progress - 200) < 20) {
                    seekBar.setProgress(200);
                    progress = 200;
                }
                EventManager.getInstance().speedRatio = progress;
                // This must run before the decor code below, because setSpeedMultiple2 reads the
                // speed field set here, not progress.
                updateSpeedText(progress);
                MaterialPart parent = material.getParent();
                if (parent == null)
                    return;

                // Auto notify stays off until every removal and re-add is done, so a single
                // MATERIAL_CHANGE event follows. Both exit paths below switch it back on.
                project.disableAutoNotifyChange();
                //删除该素材相邻位置的转场
                VideoTransMaterial begin = null, end = null;
                // A transition is the start neighbour when it covers the point half its own length
                // past the material's start. It is the end neighbour when it covers the point half
                // its length before the end. If several match, the last one found wins.
                for (int i = 0; i < parent.getMaterialSize(); i++) {
                    MaterialPart child = parent.getMaterial(i);
                    if (child instanceof VideoTransMaterial) {
                        if (child.contains(material.getStartTime() + child.getDuration() / 2))
                            begin = (VideoTransMaterial) child;
                        if (child.contains(material.getEndTime() - child.getDuration() / 2))
                            end = (VideoTransMaterial) child;
                    }
                }
                if (begin != null)
                    parent.delMaterial(begin);
                if (end != null)
                    parent.delMaterial(end);

                // Three SyncAction lookups find an existing speed decor, a shape decor or a mask
                // decor on the material. The first non-null one, in that order, decides how the
                // speed is applied.
                PlaySpeedDecor decor = null;
                SyncAction action = new SyncAction(PlaySpeedDecor.class, material);
                material.acceptAction(action);
                decor = (PlaySpeedDecor) action.getResult();
                SyncAction actionShapeDecor = new SyncAction(ShapeDecor.class, material);
                material.acceptAction(actionShapeDecor);
                ShapeDecor shapeDecor = (ShapeDecor) actionShapeDecor.getResult();
                SyncAction actionMaskDecor = new SyncAction(MaskDecorPart.class, material);
                material.acceptAction(actionMaskDecor);
                MaskDecorPart maskPart = (MaskDecorPart) actionMaskDecor.getResult();

                if (decor != null) {
                    decor.setSpeedMultiple2(speed);
                } else if (shapeDecor != null) {
                    decor = new PlaySpeedDecor(shapeDecor.getContent());
                    decor.setSpeedMultiple2(speed);
                    shapeDecor.setContent(decor);
                    if (listener != null)
                        listener.onMaterialUpdated(material);
                    project.getVideoLayer().notifyUpdateChildCount();
                } else if (maskPart != null) {
                    decor = new PlaySpeedDecor(maskPart.getContent());
                    decor.setSpeedMultiple2(speed);
                    maskPart.setContent(decor);
                    if (listener != null)
                        listener.onMaterialUpdated(material);
                    project.getVideoLayer().notifyUpdateChildCount();

                } else if (material instanceof MaterialWrapper) {
                    decor = new PlaySpeedDecor(((MaterialWrapper) material).getContent());
                    decor.setSpeedMultiple2(speed);
                    ((MaterialWrapper) material).setContent(decor);
                    project.getVideoLayer().notifyUpdateChildCount();
                }
                // When no speed decor could be found or created, the transitions go back
                // unchanged and auto notify is switched on again.
                if (decor == null) {
                    if (begin != null)
                        parent.addMaterial(begin);
                    if (end != null)
                        parent.addMaterial(end);
                    project.enableAutoNotifyChange();
                    return;
                }

                // Transitions may span at most half the new decor length minus 100. Example: a
                // 2000 decor gives gapTime 900, so a 1000 transition is cut to 900 while an 800
                // one keeps its length, ending where the decor starts.
                long gapTime = decor.getDuration() / 2 - 100;
                //增加转场特效
                if (begin != null) {
                    if (gapTime < begin.getDuration()) {
                        // A cut transition is re-added only if more than 300 remains, otherwise it
                        // stays deleted. With a 700 decor, gapTime is 250, so any transition
                        // longer than 250 is dropped.
                        if (gapTime > 300) {
                            begin.setStartTime(decor.getStartTime() - gapTime);
                            begin.setEndTime(decor.getStartTime());
                            parent.addMaterial(begin);
                        }
                    } else {
                        begin.setStartTime(decor.getStartTime() - begin.getDuration());
                        begin.setEndTime(decor.getStartTime());
                        parent.addMaterial(begin);
                    }
                }

                if (end != null) {
                    if (gapTime < end.getDuration()) {
                        if (gapTime > 300) {
                            // The end transition mirrors the start one, ending exactly at the
                            // decor's end.
                            end.setStartTime(decor.getEndTime() - gapTime);
                            end.setEndTime(decor.getEndTime());
                            parent.addMaterial(end);
                        }
                    } else {
                        end.setStartTime(decor.getEndTime() - end.getDuration());
                        end.setEndTime(decor.getEndTime());
                        parent.addMaterial(end);
                    }
                }

                project.enableAutoNotifyChange();
                project.notifyProjectEvent(ProjectX.ProjectEvent.MATERIAL_CHANGE);
                // Seeking to the decor's start lets the preview show the changed segment from its
                // beginning.
                if (listener != null)
                    listener.seekTime(decor.getStartTime());

            }
        });
        timeFormat = new SimpleDateFormat("mm:ss.SS", Locale.US);
        timeFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));

        TextView tvName = findViewById(R.id.tv_name);
        tvName.setText(com.fentalix.giphy.R.string.speed);
        tvName.setTypeface(PicSlideApplication.TextFont);

        // An existing decor positions the seek bar, and setProgress fires onProgressChanged when
        // the value changes, which sets the label and speed. Without a decor, the bar keeps the
        // progress it was inflated with and speed stays 1.
        SyncAction action = new SyncAction(PlaySpeedDecor.class, material);
        material.acceptAction(action);
        PlaySpeedDecor decor = (PlaySpeedDecor) action.getResult();
        if (decor != null) {
            int speedMultiple = speedToProgress(decor.getSpeedMultiple());
            seekBar.setProgress(speedMultiple);
        }
    }


    private void onRootClick(View view) {
        // A tap on this view outside the content acts as a tap on the close button. The empty
        // listener on layout_content consumes taps inside it, so they do not reach here.
        findViewById(R.id.iv_close).performClick();
    }

    private static void onNoopClick(View view) {

    }

    private void updateSpeedText(float progress) {
        if (progress < 200) {
            // Below 200, downSpeed = (300 − progress) / 100 and speed is its inverse. Progress 100
            // gives downSpeed 2, speed 0.5 and the label 1/2.00X; progress 0 gives 1/3.00X.
            float downSpeed = (200 - progress + 100) / 100;
            speed = 1 / downSpeed;
            speedText.setText("1/" + String.format(Locale.US, "%.2f", roundToTwoPlaces(downSpeed)) + "X");
        } else {
            // From 200 up, speed = (progress − 100) / 100, so 200 gives 1.00X and 300 gives 2.00X.
            speed = (progress - 200 + 100) / 100;
            speedText.setText(String.format(Locale.US, "%.2f", roundToTwoPlaces(speed)) + "X");
        }
    }

    private int speedToProgress(float speed) {
        // Inverse of updateSpeedText: speed 2 gives 300. Below 1x the formula reduces to (3 −
        // 1/speed) × 100, so 0.5 gives 100.
        if (speed >= 1)
            return Math.round((speed - 1) * 100) + 200;
        else {
            float downSpeed = 1 / speed;
            return Math.round(((2 - (downSpeed - 1)) / 2) * 200);
        }
    }

    /**
     * seekTime receives the decor start after a change, and onMaterialUpdated receives the
     * material whose content was rewrapped.
     */
    public interface SpeedListener {
        void seekTime(long time);

        void onMaterialUpdated(MaterialPart material);
    }

    public void setListener(SpeedListener listener) {
        this.listener = listener;
    }
}
