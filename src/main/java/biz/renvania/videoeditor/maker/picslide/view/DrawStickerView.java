/*
 * Draws the stickers whose time range contains the current playback time and lets a touch select,
 * drag, rotate/scale or resize the topmost sticker under the finger. playTime sets nowTime, which
 * both onDraw and onTouchEvent use to decide which stickers are live. On ACTION_DOWN a hit on a
 * sticker that shows its border captures that sticker's show state at nowTime; each later
 * ACTION_MOVE edits that state's matrix according to the sticker's touch type. A hit on a sticker
 * without a border is only reported to the listener as a selection.
 */
package biz.renvania.videoeditor.maker.picslide.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import mobi.alriro.animtext.AnimTextSticker;
import mobi.alriro.ffplayerlib.resource.StickerShowState;
import mobi.alriro.ffplayerlib.resource.VideoSticker;
import mobi.alriro.lib.sticker.util.Vector2D;

public class DrawStickerView extends View {
	
	/**
	 * Drawn in list order, so later entries paint over earlier ones; hit-testing walks a reversed
	 * copy so the topmost visible sticker wins.
	 */
	private List<VideoSticker> videoStickerList;
	/**
	 * Finger position of the previous DOWN or MOVE event; each MOVE measures against it and then
	 * overwrites it, so transforms are applied in small steps.
	 */
	private PointF touchPoint;

	/**
	 * Playback position from playTime; a sticker is drawn and touchable only while start time <=
	 * nowTime <= end time, both ends inclusive.
	 */
	private long nowTime;

	private VideoSticker seletVideoSticker;

	/**缩放旋转原始中心点*/
	private PointF mCenter;
	/**缩放比例*/
	private float mScaleFactor = 1.0f;
	/**手指放下时的中心点*/
	private PointF sCenter;
	/**手势开始时贴纸四角坐标*/
	private float[] mLocation;

	/**
	 * Show state of the selected sticker at nowTime; MOVE events change its matrix in place.
	 */
	private StickerShowState  nowSL;

	private DrawStickerListener listener;


	public interface DrawStickerListener{
		void selectSticker(VideoSticker videoSticker);
		void onTouch();
		void changeLocation();
	}
	
	public DrawStickerView(Context context) {
		super(context);
		iniView();
	}

	public DrawStickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		iniView();
	}

	private float distance(PointF p1, PointF p2) {
		return (float) Math.sqrt((p2.x - p1.x) * (p2.x - p1.x) + (p2.y - p1.y)
				* (p2.y - p1.y));
	}

	/**
	 * Foot of the perpendicular from p3 onto the line through p1 and p2, with c the projection
	 * factor along p1-p2; e.g. p1=(0,0), p2=(10,0), p3=(4,3) gives c=-0.4 and the foot (4,0).
	 */
	private PointF getFoot(PointF p1, PointF p2, PointF p3) {
		PointF retVal = new PointF();
		float a, b, c;
		a = p1.x - p2.x;
		b = p1.y - p2.y;
		c = ((p3.x - p1.x) * (p1.x - p2.x) + (p3.y - p1.y) * (p1.y - p2.y))
				/ ((p1.x - p2.x) * (p1.x - p2.x) + (p1.y - p2.y) * (p1.y - p2.y));
		retVal.x = p1.x + c * a;
		retVal.y = p1.y + c * b;
		return retVal;
	}

	/**
	 * Maps the sticker's local centre (width/2, height/2) through the show-state matrix into view
	 * coordinates; returns null without a selection or show state.
	 */
	private PointF getSpriteCenter(){
		if(nowSL!=null&&seletVideoSticker!=null){
			RectF rect=new RectF(0,0,seletVideoSticker.getWidth(),seletVideoSticker.getHeight());
			Matrix matrix=nowSL.matrix;
			float [] position={rect.centerX(),rect.centerY()};
			matrix.mapPoints(position);
			PointF pointFCenter = new PointF(position[0],position[1]);
			return pointFCenter;
		}
		return null;
	}


	/***
	 * 获取当前水印图的坐标
	 */
	private float[] getStickerLocation(){

		// Only AnimTextSticker gets corners: top-left, top-right, bottom-right, bottom-left,
		// pushed out by the offset and mapped by the matrix; e.g. w=100, h=50, offset=5 gives
		// (-5,-5),(105,-5),(105,55),(-5,55) before mapping.
		if(seletVideoSticker instanceof AnimTextSticker){
			AnimTextSticker sticker = (AnimTextSticker) seletVideoSticker;
			float[] floats = new float[8];
			float padding = sticker.getOffset();
			float w = sticker.getWidth();
			float h = sticker.getHeight();
			floats[0] = -padding;
			floats[1] = -padding;
			floats[2] = w + padding;
			floats[3] = -padding;
			floats[4] = w + padding;
			floats[5] = h + padding;
			floats[6] = -padding;
			floats[7] = h + padding;
			nowSL.matrix.mapPoints(floats);
			return floats;
		}
		return null;
	}


	private void iniView(){
		videoStickerList=new ArrayList<>();
		touchPoint=new PointF();
		sCenter=new PointF();
		mLocation=new float[8];
	}
	/**
	 * 增加一个贴纸
	 */
	public void addVideoSticker(VideoSticker videoSticker) {
		videoStickerList.add(videoSticker);
		seletVideoSticker=null;
		invalidate();
	}
	
	/**
	 * 从列表中移除一个贴纸
	 */
	public void delVideoSticker(VideoSticker videoSticker) {
		videoStickerList.remove(videoSticker);
		// The removed sticker is released here, so callers must not use it afterwards.
		videoSticker.release();
		seletVideoSticker = null;
		invalidate();
	}

	public List<VideoSticker> getVideoStickerList() {
		return videoStickerList;
	}

	/**
	 * Stickers outside [start, end] are skipped, so a sticker disappears exactly after its end
	 * time.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		for(VideoSticker sticker:videoStickerList){	
			if( sticker.getStartTime() <= nowTime && nowTime <= sticker.getEndTime()){
				sticker.draw(canvas,nowTime);
			}	
		}
	}


	/**
	 * Returns true for DOWN only when a bordered sticker is hit; a false DOWN means Android sends
	 * no MOVE events for that gesture.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(event.getAction()==MotionEvent.ACTION_DOWN){
			if(listener!=null){
				listener.onTouch();
			}
			// Copy before reversing so the drawing order of the real list is unchanged.
			List<VideoSticker> tvideoStickerList=new ArrayList<>(videoStickerList);
			Collections.reverse(tvideoStickerList);
			for(VideoSticker sticker:tvideoStickerList){
				if( sticker.getStartTime() <= nowTime && nowTime <= sticker.getEndTime()){
					if(sticker.contains(event.getX(), event.getY(),nowTime)){
						seletVideoSticker = sticker;
						// A bordered sticker enters manipulation mode; touchPoint is reset so the
						// first MOVE delta starts from this touch.
						if(seletVideoSticker.isShowBorder()){
							nowSL = seletVideoSticker.getPreviousStickerLocation(nowTime);
							seletVideoSticker.getLastStickerLocation();
							//重置位置信息
							touchPoint.x=event.getX();
							touchPoint.y=event.getY();
							if(seletVideoSticker.getTouchType()== VideoSticker.TouchType.ROTATE){
								// Rotation pivots on the sticker's mapped centre, captured at
								// touch down.
								mCenter=getSpriteCenter();
								if(mCenter!=null&&sCenter!=null){
									sCenter.set(mCenter);
								}
							}else if(seletVideoSticker.getTouchType()== VideoSticker.TouchType.EDIT){

							}else if(seletVideoSticker.getTouchType()== VideoSticker.TouchType.SIZE){
								// Corner snapshot from gesture start; SIZE moves measure against
								// these fixed corners, not the live matrix.
								mLocation = getStickerLocation();
							}else if(seletVideoSticker.getTouchType()== VideoSticker.TouchType.ANGLE){

							}
							return true;
						}else {
							//执行选中操作
							if(listener!=null){
								listener.selectSticker(seletVideoSticker);
								invalidate();
							}
							// Stops at the first hit, then falls through to return false.
							break;

						}
					}
				}
			}
		}else if(event.getAction()==MotionEvent.ACTION_MOVE){
			//执行拖动、旋转或缩放操作
			float offsetX = event.getX()-touchPoint.x;
			float offsetY = event.getY()-touchPoint.y;
			// Needs a selection and show state from an earlier DOWN; otherwise the move only
			// updates touchPoint and redraws.
			if(seletVideoSticker!=null&&nowSL!=null){
				mCenter=getSpriteCenter();
				if(seletVideoSticker.getTouchType()== VideoSticker.TouchType.ROTATE){
					//旋转操作
					float mre = distance(mCenter, touchPoint);
					// Scale is the ratio of current to previous finger distance from the centre;
					// e.g. centre (0,0), previous (10,0), now (0,20) gives 20/10 = 2.
					float mre1 = distance(mCenter,new PointF(event.getX(),event.getY()));
					mScaleFactor=mre1/mre;
					//向量  圆心到手按下点
					Vector2D vector2D=new Vector2D(mCenter.x,mCenter.y);
					Vector2D vector2D1=new Vector2D(touchPoint.x,touchPoint.y);
					vector2D1.subtract(vector2D);
					//向量 圆心到现在点
					Vector2D vector2D2=new Vector2D(event.getX(),event.getY());
					vector2D2.subtract(vector2D);
					float a = (float) Math.toDegrees(vector2D2.angleTo(vector2D1));
					// Scale and rotation are post-concatenated about the centre, so they act in
					// view space on top of the existing transform.
					nowSL.matrix.postScale(mScaleFactor, mScaleFactor,mCenter.x,mCenter.y);
					nowSL.matrix.postRotate(a,mCenter.x,mCenter.y);
				}else if(seletVideoSticker.getTouchType()== VideoSticker.TouchType.EDIT){
				}else if(seletVideoSticker.getTouchType()== VideoSticker.TouchType.SIZE){
					if(seletVideoSticker instanceof AnimTextSticker){
						AnimTextSticker animTextSticker = (AnimTextSticker) seletVideoSticker;
						//第k点
						//相对于线性矩阵是水平的点
						PointF pk=new PointF(mLocation[0],mLocation[1]);
						PointF pg=new PointF(mLocation[2],mLocation[3]);
						//相对于线性矩阵是垂直的点
						PointF dk=new PointF(mLocation[6],mLocation[7]);
						PointF xk=new PointF(event.getX(),event.getY());
						PointF mk=getFoot(pk, pg, xk);
						PointF nk=getFoot(pk, dk, xk);
						// Each new size is the finger's perpendicular distance to one of those two
						// edge lines, truncated to int.
						float width=distance(xk,mk);
						float height=distance(xk,nk);
						animTextSticker.setWidth((int)width);
						animTextSticker.setHeight((int)height);
					}
				}else if(seletVideoSticker.getTouchType()== VideoSticker.TouchType.ANGLE){
				}else {
					// Any other touch type drags the sticker by the finger's delta since the
					// previous event.
					nowSL.matrix.postTranslate(offsetX,offsetY);
				}
			}
			touchPoint.x=event.getX();
			touchPoint.y=event.getY();
			invalidate();
			return true;
		}
		return false;
	}
	
	
	public void playTime(long progress){
		nowTime=progress;
		for(VideoSticker sticker : videoStickerList){
		}
		invalidate();
	}

	public void setListener(DrawStickerListener listener) {
		this.listener = listener;
	}


	public void setVideoStickerList(List<VideoSticker> videoStickerList) {
		this.videoStickerList = videoStickerList;
	}

}
