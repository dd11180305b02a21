/*
 * Builds frame overlay objects from frame resources and draws them over a View at a given playback
 * time. createFramePart chooses a FramePart subclass by matching substrings of the resource path,
 * and passes the screen width from PicSlideApplication together with the view's current size.
 * playTime stores the time and invalidates, and onDraw then draws each FramePart in framePartList
 * for which contains reports that time. Both constructors create the empty list before anything
 * can draw.
 */
package biz.renvania.videoeditor.maker.picslide.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import biz.renvania.videoeditor.maker.picslide.application.PicSlideApplication;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.ffplayerlib.core.CloneableSplittable;
import mobi.alriro.ffplayerlib.core.VideoProject;
import mobi.alriro.ffplayerlib.frame.AntMoveHWMaskFramePart;
import mobi.alriro.ffplayerlib.frame.BatHWMaskFramePart;
import mobi.alriro.ffplayerlib.frame.Close2ScreenFramePart;
import mobi.alriro.ffplayerlib.frame.CloseScreenFramePart;
import mobi.alriro.ffplayerlib.frame.DropGifFramePart;
import mobi.alriro.ffplayerlib.frame.Easter02FramePart;
import mobi.alriro.ffplayerlib.frame.Easter03FramePart;
import mobi.alriro.ffplayerlib.frame.Easter05FramePart;
import mobi.alriro.ffplayerlib.frame.FilmScreenFramePart;
import mobi.alriro.ffplayerlib.frame.FramePart;
import mobi.alriro.ffplayerlib.frame.GhostHWMaskFramePart;
import mobi.alriro.ffplayerlib.frame.GifFramePart;
import mobi.alriro.ffplayerlib.frame.HWMaskFramePart;
import mobi.alriro.ffplayerlib.frame.LoveFramePart;
import mobi.alriro.ffplayerlib.frame.MonochGifFramePart;
import mobi.alriro.ffplayerlib.frame.Open2ScreenFramePart;
import mobi.alriro.ffplayerlib.frame.OpenScreenFramePart;
import mobi.alriro.ffplayerlib.frame.SkullHWMaskFramePart;
import mobi.alriro.ffplayerlib.frame.SpiderHWMaskFramePart;
import mobi.alriro.ffplayerlib.frame.SpiderMoveHWMaskFramePart;
import mobi.alriro.ffplayerlib.resource.FrameRes;

/**
 * 需要绘制边框的类
 */

public class DrawFrameView extends View {
    private VideoProject videoProject;
    /**
     * The time last passed to playTime; onDraw uses it both to choose which parts to draw and as
     * the time each one is drawn at.
     */
    private long nowTime;

    public DrawFrameView(Context context) {
        super(context);

        iniView();

    }

    /**
     * Holds CloneableSplittable items, but onDraw draws only those that are FrameParts.
     */
    private List<CloneableSplittable> framePartList;

    private void iniView() {
        framePartList = new ArrayList<>();
    }

    public void setVideoProject(VideoProject videoProject) {
        throw new NullPointerException();
    }

    public void release() {
    }

    public FramePart createFramePart(FrameRes frameRes, long start, long end) {
        FramePart framePart = null;
        String path = frameRes.getFramePath();
        // Matching is by substring and in this order, so the numbered .webp names must be tested
        // before the general ".webp" test that they also pass; e.g. a path ending in "15.webp"
        // would otherwise become a plain GifFramePart. Any path containing ".webp" is settled by
        // the first four branches, before the screen and mask names are checked.
        if (path.contains("15.webp")) {

            // Width and height are read when this is called, so calling it before the view has
            // been laid out passes 0 for both.
            framePart = new LoveFramePart(PicSlideApplication.PhoneWidth(), getContext(), frameRes.getFramePath(), start, end, getWidth(), getHeight());
        } else if (path.contains("11.webp")) {

            framePart = new MonochGifFramePart(PicSlideApplication.PhoneWidth(), getContext(), frameRes.getFramePath(), start, end, getWidth(), getHeight());
        } else if (path.contains("12.webp") || path.contains("13.webp")) {

            framePart = new DropGifFramePart(PicSlideApplication.PhoneWidth(), getContext(), frameRes.getFramePath(), start, end, getWidth(), getHeight());
        } else if (path.contains(".webp")) {

            framePart = new GifFramePart(PicSlideApplication.PhoneWidth(), getContext(), frameRes.getFramePath(), start, end, getWidth(), getHeight());
        } else if (path.contains("close_screen")) {

            framePart = new CloseScreenFramePart(PicSlideApplication.PhoneWidth(), start, end, getWidth(), getHeight());
        } else if (path.contains("film_screen")) {

            framePart = new FilmScreenFramePart(PicSlideApplication.PhoneWidth(), start, end, getWidth(), getHeight());
        } else if (path.contains("close2_screen")) {

            // "close_screen" does not occur inside "close2_screen", nor "open_screen" inside
            // "open2_screen", so neither pair can shadow the other despite this order.
            framePart = new Close2ScreenFramePart(PicSlideApplication.PhoneWidth(), start, end, getWidth(), getHeight());
        } else if (path.contains("open_screen")) {

            framePart = new OpenScreenFramePart(PicSlideApplication.PhoneWidth(), start, end, getWidth(), getHeight());
        } else if (path.contains("open2_screen")) {

            framePart = new Open2ScreenFramePart(PicSlideApplication.PhoneWidth(), start, end, getWidth(), getHeight());

        } else if (path.contains("hw_01")) {

            framePart = new HWMaskFramePart(PicSlideApplication.PhoneWidth(), start, end, getWidth(), getHeight());
        } else if (path.contains("hw_02")) {

            framePart = new BatHWMaskFramePart(PicSlideApplication.PhoneWidth(), start, end, getWidth(), getHeight());
        } else if (path.contains("hw_03")) {

            framePart = new SkullHWMaskFramePart(PicSlideApplication.PhoneWidth(), start, end, getWidth(), getHeight());
        } else if (path.contains("hw_04")) {

            framePart = new SpiderHWMaskFramePart(PicSlideApplication.PhoneWidth(), start, end, getWidth(), getHeight());
        } else if (path.contains("hw_07")) {

            framePart = new SpiderMoveHWMaskFramePart(PicSlideApplication.PhoneWidth(), start, end, getWidth(), getHeight());
        } else if (path.contains("hw_08")) {

            framePart = new AntMoveHWMaskFramePart(PicSlideApplication.PhoneWidth(), start, end, getWidth(), getHeight());
        } else if (path.contains("hw_10")) {

            framePart = new GhostHWMaskFramePart(PicSlideApplication.PhoneWidth(), start, end, getWidth(), getHeight());
        } else if (path.contains("easter02")) {

            framePart = new Easter02FramePart(PicSlideApplication.PhoneWidth(), start, end, getWidth(), getHeight());
        } else if (path.contains("easter03")) {

            framePart = new Easter03FramePart(PicSlideApplication.PhoneWidth(), start, end, getWidth(), getHeight());
        } else if (path.contains("easter05")) {

            framePart = new Easter05FramePart(PicSlideApplication.PhoneWidth(), start, end, getWidth(), getHeight());
        }

        // Whichever part was built records the full resource path it was chosen from.
        framePart.setPath(path);

        return framePart;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Parts are drawn in list order, so later entries paint over earlier ones.
        for (CloneableSplittable framePart : framePartList) {
            if (framePart instanceof FramePart) {
                if (framePart.contains(nowTime)) {
                    ((FramePart) framePart).draw(canvas, nowTime);
                }
            }
        }

    }

    public void playTime(long time) {
        // Storing the time does not redraw anything by itself; invalidate schedules onDraw, which
        // then reads the new value.
        nowTime = time;
        invalidate();
    }

    public DrawFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Both constructors initialise framePartList, so onDraw always has a list, even if it is
        // empty.
        iniView();
    }
}
