/*
 * Models one trimmed span of a video source on an editing timeline. It holds an inclusive frame
 * range, playback speed, crop and placement transforms, audio volume and fades, and a list of
 * non-media follower items tied to the part. Timeline times are turned into source times by
 * getSourceTime, and the seek methods pass the result to the ImageSource. Splitting clones the
 * part, divides the frame range and gives followers to whichever half holds their start time.
 * setEndTransition trims frames from the end and records how many, and setPlaySpeedMultiple counts
 * them back in when sizing followers; createMemento and restoreFromMemento snapshot the editable
 * state for undo and redo.
 */
package mobi.alriro.ffplayerlib.part;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import mobi.alriro.ffplayerlib.core.CloneableSplittable;
import mobi.alriro.ffplayerlib.core.DecodeFormat;
import mobi.alriro.ffplayerlib.core.ImageSource;
import mobi.alriro.ffplayerlib.mementos.ObjectMemento;
import mobi.alriro.ffplayerlib.mementos.VideoPartMemento;
import biz.renvania.videoeditor.maker.picslide.materials.videoanims.AnimBuilder;

public class VideoPart extends MediaPart{
	// 裁剪的开始帧（含此帧）
	protected int startFrameIndex;
	// 裁剪的结束帧（含此帧）
	protected int endFrameIndex;
	// 视频长度除以总帧数
	protected double frameWaitTime;
	protected float frameRate; // 正常播放速率的帧率
	// 播放速度倍数，大于一为加速，小于一为减速
	protected float playSpeedMultiple= 1;
	// 视频在进行滤镜时，是否需要单独一次播放
	protected boolean aloneFilter;
	// 视频旋转度数，0，90，180，270
	protected int rotate = 0;
	// 上下镜像
	protected boolean mirror;
	// 左右镜像
	protected boolean flip;

	// 裁剪区域的变换
	protected float scaleCrop = 1;
	protected float translateXCrop;                          //图片的裁剪的位置偏移　左右上下立体
	protected float translateYCrop;
	protected float rotateZCrop;
	protected float rotateXCrop;
	protected float rotateYCrop;
	// 视频默认位置
	protected float scaleVideo = 1;
	protected float translateXVideo;                      //区间全局的位置矩形变换的　左右上下缩放
	protected float translateYVideo;
	protected float rotateVideo;
	// 变速播放时跳帧的模数，-1表示不跳帧
	protected int speedFrameMom = -1;
	// 跟随片段
	protected List<CloneableSplittable> followList;
	// 底层的资源
	protected ImageSource videoSource;

	// 跟随编辑同步用的打标签
	protected long originatorMark;

	protected float audioVolume = 1;  //音频的音量，当前区间的音量
	protected float lastAudioVolume = 1;
	protected float audioSpeed = 1; //音频的播放速度和视频的播放速度的倍率一致
	protected float fadeInTime = 0;
	protected float fadeOutTime = 0;

	protected long minTime = 1000;
	public long getMinTime(){
		return minTime;
	}

	public float getMaxSpeedMultiple(){
		return 1;
	}


	/**
	 * Number of frames currently trimmed from endFrameIndex for the end transition.
	 * setEndTransition adds them back before recomputing, and setPlaySpeedMultiple counts them in
	 * the follower length.
	 */
	protected int endTransSeekFrameSum;

	protected VideoPartFilters videoPartFilters;

	protected AnimBuilder videoAnimBuilder;

	protected DecodeFormat headTransition;
	protected DecodeFormat endTransition;

	@Override
	public VideoPart clone(){
		VideoPart copy = new VideoPart(null, startFrameIndex, endFrameIndex);
		copy.startTime = startTime;
		copy.endTime=endTime;
		copy.videoSource = videoSource;
		copy.frameWaitTime = frameWaitTime;
		copy.frameRate = frameRate;
		copy.lengthInTime = lengthInTime;
		copy.aloneFilter = aloneFilter;
		copy.setPlaySpeedMultiple(playSpeedMultiple);
		copy.setMirror(mirror);
		copy.setFlip(flip);
		copy.setRotate(rotate);
		copy.setVideoPartFilters(videoPartFilters.clone());

		copy.setScaleCrop(scaleCrop);
		copy.setTranslateXCrop(translateXCrop);
		copy.setTranslateYCrop(translateYCrop);
		copy.setRotateZCrop(rotateZCrop);
		copy.setRotateXCrop(rotateXCrop);
		copy.setRotateYCrop(rotateYCrop);

		copy.scaleVideo = scaleVideo;
		copy.translateXVideo = translateXVideo;
		copy.translateYVideo = translateYVideo;
		copy.rotateVideo = rotateVideo;

		copy.setAudioVolume(audioVolume);
		copy.setLastAudioVolume(lastAudioVolume);
		// Runs after setPlaySpeedMultiple, which also writes audioSpeed, so the copy keeps this
		// part's audio speed instead of its speed multiple.
		copy.setAudioSpeed(audioSpeed);
		copy.endTransSeekFrameSum = this.endTransSeekFrameSum;

		copy.setFadeInTime(fadeInTime);
		copy.setFadeOutTime(fadeOutTime);
		return copy;
	}

	public VideoPart(ImageSource videoSource) {
		// Covers the whole source, from frame 0 to its last frame index.
		this(videoSource, 0, videoSource.getMaxFrameIndex());
	}


	public VideoPart(ImageSource videoSrc, int startFrameIndex, int endFrameIndex){

	}

	/******************视频播放的基本动作操作 ***************************/

	public void setFrameRange(int startFrameIndex, int endFrameIndex) {
		this.startFrameIndex = startFrameIndex;
		this.endFrameIndex = endFrameIndex;
	}
	@Override
	public void move(long offset) {
		super.move(offset);
	}

	@Override
	public void setStartTime(long startTime) {

		// The delta must be taken before super.setStartTime replaces this.startTime; moving from
		// 2000 to 3500 shifts every follower by 1500.
		long move = startTime - this.startTime;
		
		super.setStartTime(startTime);

		// 附加片段随之跟随
		for(CloneableSplittable space : followList){
			space.move(move);
		}
	}
	
	@Override
	public void setEndTime(long endTime) {
		super.setEndTime(endTime);
	}

	/**
	 * 定位声音时间戳　在普通解码后的声音数据中偏移对应播放声音起始时间之后的位置
	 */
	public long getSourceTime(long timeMs){
		// Maps a part-relative time to a source time: frames per unit of part length, times
		// timeMs, truncated, offset by startFrameIndex and multiplied by frameWaitTime. With
		// frames 30..130, lengthInTime 4000 and frameWaitTime 40, timeMs 1000 gives seekFrame 25
		// and the method returns (30+25)*40 = 2200.
		double rate1 = getFrameLength() / lengthInTime;
		int seekFrame = (int)(timeMs*rate1);
		long absFrameTime = (long)((startFrameIndex + seekFrame) * frameWaitTime);

		return absFrameTime;
	}

	@Override
	public boolean seekFrameByTime(long timeMs){
		long absFrameTime = getSourceTime(timeMs);
		return videoSource.seekToTime(absFrameTime);
	}

	/**
	 * 用来检测是否可以跳转到该点,且如果可以跳转的话，就会触发跳转
	 */
	public boolean testSeekAudioByTime(long timesUs){
		// The argument is a timeline position, so startTime is subtracted first to make it
		// part-relative, unlike seekFrameByTime, which expects a part-relative time.
		long seekAudioTime = getSourceTime(timesUs - startTime);
		return videoSource.seekToAudioTime(seekAudioTime);
	}
	
	@Override
	public boolean seekAudioByTime(long timeUs){
		return testSeekAudioByTime(timeUs);
	}

	private List<CloneableSplittable> clearFollowPart(){
		// Removes through the iterator so the list can change while it is walked; items whose
		// start time falls outside this part are returned so the other half can take them.
		Iterator<CloneableSplittable> followIt= followList.iterator();
		List<CloneableSplittable> delList = new ArrayList<CloneableSplittable>();
		while(followIt.hasNext()){
			CloneableSplittable follow = followIt.next();
			if(!this.contains(follow.getStartTime())){
				followIt.remove();
				delList.add(follow);
			}
		}
		return delList;
	}

	private void addFollowPartFromList(List<CloneableSplittable> mlist){
		for(CloneableSplittable follow : mlist){
			// Only items whose start lies inside this part are taken, and MediaPart items are
			// skipped as in addFollowPart.
			if(this.contains(follow.getStartTime()) && !(follow instanceof MediaPart)){
				this.addFollowPart(follow);
			}
		}
	}

	@Override
	public CloneableSplittable splitByTime(long splitTimeMs) {
		// Converts the part-relative split time to a whole number of frames; with frameWaitTime
		// 40, a split at 1000 gives 25 frames.
		int frameLength = (int)Math.round(splitTimeMs / frameWaitTime);
		// 因为spiltTimeMs表示离startTime的时间，所以，视频截取的时候必须要
		// 加上startFrame
		if(startFrameIndex + frameLength >= endFrameIndex){
			return null;
		}
		VideoPart videoCopy = this.clone();
		// The second half starts one frame after this half's new end, so with frames 30..130 and
		// 25 frames this part keeps 30..55 and the copy gets 56..130.
		videoCopy.setFrameRange(startFrameIndex + frameLength + 1, endFrameIndex);
		this.endFrameIndex = startFrameIndex + frameLength;

		// Lengths are recomputed from frame counts: 25*40 = 1000 for this part, and 74*40 = 2960
		// for the copy.
		lengthInTime = frameWaitTime * getFrameLength();
		// 两段的时间戳要连贯上
		endTime =  Math.round(startTime + lengthInTime);
		videoCopy.startTime = endTime;
		videoCopy.lengthInTime = frameWaitTime * videoCopy.getFrameLength();

		// Runs after this part's endTime has been shortened, so followers past the split are taken
		// from this part and given to the copy.
		videoCopy.addFollowPartFromList(clearFollowPart());
		return videoCopy;
	}

	public VideoPart split(long splitTimeMs) {
		// 因为spiltTimeMs表示离startTime的时间，所以，视频截取的时候必须要
		// 加上startFrame
		if(startFrameIndex + splitTimeMs >= endFrameIndex){
			return null;
		}
		VideoPart videoCopy = this.clone();
		videoCopy.setFrameRange((int)(startFrameIndex + splitTimeMs + 1), endFrameIndex);
		this.endFrameIndex = (int)(startFrameIndex + splitTimeMs);

		lengthInTime = frameWaitTime * getFrameLength();
		// 两段的时间戳要连贯上
		endTime =  Math.round(startTime + lengthInTime);

		videoCopy.startTime = endTime;
		videoCopy.lengthInTime = frameWaitTime * videoCopy.getFrameLength();
		videoCopy.addFollowPartFromList(clearFollowPart());
		return videoCopy;
	}

	public void cutting(int startPos, int endPos){
		// A -1 for either bound leaves the range unchanged.
		if(startPos != -1 && endPos != -1 ){
			startFrameIndex = startPos;
			endFrameIndex = endPos;
			setFrameRange(startFrameIndex, endFrameIndex);
		}
	}

	@Override
	public boolean containsByFrame(long frameIndex) {

		// Both ends are inclusive, matching the frame-range fields.
		if(startFrameIndex <= frameIndex && frameIndex <= endFrameIndex){
			return true;
		}
		else{
			return false;
		}
	}

	public void setAloneFilter(boolean aloneFilter) {
		this.aloneFilter = aloneFilter;
	}

	/******************视频跟随片段的操作（如果是音频则另作处理） ***************************/
	public void addFollowPart(CloneableSplittable follow){
		// MediaPart instances are ignored, so only non-media items follow the part.
		if (!(follow instanceof MediaPart)) {
			followList.add(follow);
		}
	}

	public void delFollowPart(CloneableSplittable follow){
		if(followList.contains(follow)){
			followList.remove(follow);
		}
	}

	public CloneableSplittable getFollowPartByIndex(int index) {
		// An index outside the list returns null instead of throwing.
		if ((index >= 0) && (index < followList.size())) {
			return followList.get(index);
		}
		return null;
	}

	public int getFollowPartSize() {
		return followList.size();
	}

	/***************************************************************************/
	public double getFrameWaitTime(){

		return frameWaitTime;
	}
	
	
	/**
	 * 返回视频当前的宽度
	 */
	public int getVideoWidth(){
		float realWidth;
		// A 90 or 270 degree rotation swaps the source dimensions, so a 1920x1080 source rotated
		// 90 reports width 1080.
		if(rotate == 90 || rotate == 270){
			realWidth = videoSource.getVideoHeight();
		}else{
			realWidth = videoSource.getVideoWidth();
		}

		return (int)realWidth;
	}

	public int getVideoHeight() {
		float realHeight;
		if(rotate == 90 || rotate == 270){
			realHeight = videoSource.getVideoWidth();
		}else{
			realHeight = videoSource.getVideoHeight();
		}

		return (int)realHeight;
	}

	/**
	 * 返回当前视频内容按裁剪缩放后的有效宽度与高度的比例
	 */
	public float getValidWidthScale() {
		int w = getVideoWidth();
		int h = getVideoHeight();
		// nw works out to about w*scaleCrop. For 1920x1080 the result is 1920/1080 ≈ 1.78 at
		// scaleCrop 1, and 3840/1080 ≈ 3.56 at scaleCrop 2.
		int nw = (int) (h * scaleCrop * ((float)w / h));

		return (float) nw /(float) h;
	}

	public float getValidHeightScale() {
		int w = getVideoWidth();
		int h = getVideoHeight();
		int nw = (int) (h * scaleCrop * ((float)w / h));
		// nh works out to about h times scaleCrop squared, and the result is divided by w; for
		// 1920x1080 at scaleCrop 1, nh is 1080 and the result is 1080/1920 = 0.5625.
		int nh = (int) (nw * scaleCrop / ((float)w / h));

		return (float) nh /(float) w;
	}

	public VideoPartFilters getVideoPartFilters() {
		return videoPartFilters;
	}

	public void setVideoPartFilters(VideoPartFilters vF){
		videoPartFilters = vF;
	}

	/******************视频属性的操作***************************/
	public synchronized ImageSource getVideoSource() {
		return null;
	}

	public void replaceVideoSource(ImageSource src){
	}

	@Override
	public float getPlaySpeedMultiple() {
		return playSpeedMultiple;
	}
	
	@Override
	public void setPlaySpeedMultiple(float playSpeedMultiple) {
		this.playSpeedMultiple = playSpeedMultiple;
		// Audio speed is kept equal to the video speed multiple.
		setAudioSpeed(playSpeedMultiple);
		
		// Followers are set to the part's length at every speed, including 1.
			long dstAnimLengthTime = 0;
			long oldProTime = 0;
			
			// Frames trimmed for the end transition are counted back in, and a negative frame
			// total leaves the base length at 0.
			if(endFrameIndex - startFrameIndex + endTransSeekFrameSum >= 0){
				oldProTime = (long)((endFrameIndex - startFrameIndex + endTransSeekFrameSum)*frameWaitTime);
			}
			// Both branches divide the base length by the speed: 100 frames at 40 give 4000, so
			// speed 2 gives 2000 and speed 0.5 gives 8000.
			if(playSpeedMultiple<1){
				dstAnimLengthTime = (long)(oldProTime/playSpeedMultiple);
			}else{
				float procent = playSpeedMultiple;
	    		int time = (int) (oldProTime/procent);
				dstAnimLengthTime = time;
			}
			for(CloneableSplittable follow : followList){
				follow.setLengthInTime(dstAnimLengthTime);
			}
		
	}
	


	public boolean isAloneFilter() {
		return aloneFilter;
	}

	public boolean isSpeedPlaySkipFrame(int playedVideoFrame){
		// With speedFrameMom 3, frames 1, 4, 7 and so on are skipped; -1 turns skipping off.
		if(speedFrameMom != -1){
			if(playedVideoFrame%speedFrameMom == 1){
				return true;
			}
		}
		return false;
	}

	public boolean isUseAnimators() {
		return videoAnimBuilder != null;
	}

	public void setVideoAnimBuilder(AnimBuilder videoAnimBuilder) {
		this.videoAnimBuilder = videoAnimBuilder;
	}

	public AnimBuilder getVideoAnimBuilder() {
		return videoAnimBuilder;
	}

	public void setCurrentPlayTime(long currentTime) {
		if(videoAnimBuilder != null){
			videoAnimBuilder.setCurrentPlayTime(currentTime);
		}
	}

	public boolean isMirror() {
		return mirror;
	}

	public void setMirror(boolean mirror) {
		this.mirror = mirror;
	}

	public boolean isFlip() {
		return flip;
	}

	public void setFlip(boolean flip) {
		this.flip = flip;
	}

	public int getRotate() {
		return rotate;
	}

	public void setRotate(int rotation) {
		// One 360 step is added or removed, so inputs from -360 up to 719 land in 0..359; 450
		// becomes 90 and -90 becomes 270.
		if(rotation >= 360)
			rotation -= 360;
		if(rotation < 0)
			rotation += 360;
		rotate = rotation;


	}


	public void setTranslateXCrop(float transXRate){
		translateXCrop = transXRate;
	}
	public void postTranslateXCrop(float transXRate){
		translateXCrop+=transXRate;
	}
	public void setTranslateYCrop(float transYRate){
		translateYCrop = transYRate;
	}
	public void postTranslateYCrop(float transYRate){
		translateYCrop+=transYRate;
	}
	/**
	 * Unlike postScaleCrop, this stores the value without the lower bound of 1.
	 */
	public synchronized void setScaleCrop(float scale){
		scaleCrop = scale;
	}
	public void postScaleCrop(float scale){
		scaleCrop*=scale;
		// Keeps scaleCrop at 1 or more after each multiplication.
		if(scaleCrop < 1){
			scaleCrop = 1;
		}
	}

	public void setRotateZCrop(float rotate){
		rotateZCrop = rotate;
	}

	public void setRotateYCrop(float rotate){
		rotateYCrop = rotate;
	}

	public void setRotateXCrop(float rotate){
		rotateXCrop = rotate;
	}

	/**
	 *
	 * 只对视频进行的变换操作
	 */
	public void postTranslateXVideo(float transXRate){
		translateXVideo+=transXRate;
	}
	public void postTranslateYVideo(float transYRate){
		translateYVideo+=transYRate;
	}
	public void setScaleVideo(float scale){
		scaleVideo = scale;
	}
	public void postScaleVideo(float scale){
		scaleVideo*=scale;
	}
	public void postRotateVideo(float rotate){
		rotateVideo+=rotate;
	}

	// 设置音量
	public void setAudioVolume(float volume){
		audioVolume = volume;
	}

	public float getAudioVolume(){
		return audioVolume;
	}

	public float getLastAudioVolume() {
		return lastAudioVolume;
	}

	public void setLastAudioVolume(float volume) {
		lastAudioVolume = volume;
	}

	public float getAudioSpeed() {	return audioSpeed;}


	/******************memento for undo and redo***********************************/
	protected VideoPartMemento createMementoObject(){
		return new VideoPartMemento();
	}
	@Override
	public VideoPartMemento createMemento() {

		// createMementoObject is a factory hook, so a subclass can supply its own memento type and
		// still have these fields filled in.
		VideoPartMemento m = createMementoObject();

		m.setOriginatorMark(originatorMark);
		m.setFrameWaitTime(frameWaitTime);
		m.setFrameRate(frameRate);
		m.setPlaySpeedMultiple(playSpeedMultiple);
		m.setAloneFilter(aloneFilter);
		m.setRotate(rotate);
		m.setMirror(mirror);
		m.setFlip(flip);
		m.setStartFrameIndex(startFrameIndex);
		m.setEndFrameIndex(endFrameIndex);
		m.setSpeedFrameMom(speedFrameMom);
		m.setScaleCrop(scaleCrop);
		m.setTranslateXCrop(translateXCrop);
		m.setTranslateYCrop(translateYCrop);
		m.setRotateZCrop(rotateZCrop);
		m.setRotateXCrop(rotateXCrop);
		m.setRotateYCrop(rotateYCrop);

		m.setScaleVideo(scaleVideo);
		m.setTranslateXVideo(translateXVideo);
		m.setTranslateYVideo(translateYVideo);
		m.setRotateVideo(rotateVideo);

		// A muted part is stored as -1, because restore reads 0 as an unset volume.
		m.setAudioVolume(audioVolume == 0 ? -1 : audioVolume);
		m.setLastAudioVolume(lastAudioVolume);
		m.setAudioSpeed(audioSpeed);
		m.setFadeInTime(fadeInTime);
		m.setFadeOutTime(fadeOutTime);
		return m;
	}

	@Override
	public void restoreFromMemento(ObjectMemento memento) {
		// Any other memento type is ignored and leaves the part unchanged.
		if(memento instanceof VideoPartMemento)
		{
			VideoPartMemento m = (VideoPartMemento)memento;
			frameWaitTime = m.getFrameWaitTime();
			frameRate = m.getFrameRate();
			playSpeedMultiple = m.getPlaySpeedMultiple();
			aloneFilter = m.isAloneFilter();

			rotate = m.getRotate();
			mirror = m.isMirror();
			flip = m.isFlip();


			startFrameIndex = m.getStartFrameIndex();
			endFrameIndex = m.getEndFrameIndex();

			speedFrameMom = m.getSpeedFrameMom();
			originatorMark = m.getOriginatorMark();

			scaleCrop = m.getScaleCrop();
			translateXCrop = m.getTranslateXCrop();
			translateYCrop = m.getTranslateYCrop();
			rotateZCrop = m.getRotateZCrop();
			rotateXCrop = m.getRotateXCrop();
			rotateYCrop = m.getRotateYCrop();

			translateXVideo = m.getTranslateXVideo();
			translateYVideo = m.getTranslateYVideo();
			scaleVideo = m.getScaleVideo();
			rotateVideo = m.getRotateVideo();

			// A stored scale of 0 is read as unset and replaced by the neutral scale of 1.
			if(scaleCrop == 0)
				scaleCrop = 1;
			if(scaleVideo == 0)
				scaleVideo = 1;

			setAudioVolume(m.getAudioVolume());
			setLastAudioVolume(m.getLastAudioVolume());
			setAudioSpeed(m.getAudioSpeed());
			// Decodes the volume encoding of createMemento: 0 means unset and becomes full volume
			// 1, and -1 means muted and becomes 0.
			if(this.audioVolume == 0)
				this.audioVolume = 1;
			else if(this.audioVolume == -1)
				this.audioVolume = 0;

			// An unset audio speed of 0 falls back to the restored speed multiple, and -1 is
			// turned into 0.
			if(this.audioSpeed == 0)
				this.audioSpeed = this.playSpeedMultiple;
			else if(this.audioSpeed == -1)
				this.audioSpeed = 0;

			fadeInTime = m.getFadeInTime();
			fadeOutTime = m.getFadeOutTime();

			// The restored frame range is taken as final, so no trimmed transition frames are
			// pending; otherwise the next setEndTransition would add back a stale count.
			endTransSeekFrameSum = 0;
		}
	}

	public boolean checkAudioStatusChanges(){
		// Pulls the volume from the animation builder, when one is set, and reports whether it
		// differed from the stored volume.
		boolean isChanged = false;
		if(videoAnimBuilder!=null){
			float volume = videoAnimBuilder.getAudioVolume();
			if(volume != audioVolume){
				isChanged = true;
				setAudioVolume(volume);
			}
		}

		return isChanged;
	}

	public void configureAudioFilters(){

	}

	public float getRotateVideo(){
		return rotateVideo;
	}

	public float getScaleVideo(){
		return scaleVideo;
	}

	public float getScaleCrop(){
		return scaleCrop;
	}
	public float getTranslateXVideo() {
		return translateXVideo;
	}

	public float getTranslateYVideo() {
		return translateYVideo;
	}

	public float getTranslateXCrop() {
		return translateXCrop;
	}

	public float getTranslateYCrop() {
		return translateYCrop;
	}

	public float getRotateZCrop() {
		return rotateZCrop;
	}

	public float getRotateXCrop() {
		return rotateXCrop;
	}

	public float getRotateYCrop() {
		return rotateYCrop;
	}

	@Override
	public long getOriginatorMark() {
		return originatorMark;
	}

	public float getFrameRate() {
		return frameRate;
	}

	public int getStartFrameIndex() {
		return startFrameIndex;
	}

	public int getEndFrameIndex() {
		return endFrameIndex;
	}

	public void setStartFrameIndex(int startFrameIndex) {
		this.startFrameIndex = startFrameIndex;
	}

	public void setEndFrameIndex(int endFrameIndex) {
		this.endFrameIndex = endFrameIndex;
	}

	public void setAudioSpeed(float speed){
		audioSpeed = speed;
	}

	public void syncAudioSpeed(){
	}

	/**
	 * Same update as checkAudioStatusChanges, without reporting a change.
	 */
	public void syncAudioVolume(){
		if(videoAnimBuilder != null){
			float volume = videoAnimBuilder.getAudioVolume();
			if(volume!=getAudioVolume()){
				setAudioVolume(volume);
			}
		}
	}

	public int getFrameLength(){
		// Difference of the inclusive bounds, so frames 30..130 give 100.
		return endFrameIndex - startFrameIndex;
	}

	public float getFadeInTime() {
		return fadeInTime;
	}

	public void setFadeInTime(float fadeInTime) {
		this.fadeInTime = fadeInTime;
	}

	public float getFadeOutTime() {
		return fadeOutTime;
	}

	public void setFadeOutTime(float fadeOutTime) {
		this.fadeOutTime = fadeOutTime;
	}

	public void syncFadeTime(){
		// Copies the builder's fade-in and fade-out times when a builder is set; without one the
		// stored times stay.
		if(videoAnimBuilder!=null){
			float fadeTime = videoAnimBuilder.getAudioFadeInTime();
			if(fadeTime != fadeInTime){
				setFadeInTime(fadeTime);
			}
			fadeTime = videoAnimBuilder.getAudioFadeOutTime();
			if(fadeTime!=fadeOutTime){
				setFadeOutTime(fadeTime);
			}
		}
	}

	@Override
	public String toString(){
		return " id "+id+" startTime "+startTime+" "+"endTime "+endTime;
	}

	@Override
	public double getLengthInTime() {
		return lengthInTime;
	}

	public void setHeadTransition(DecodeFormat headTrans) {
		headTransition = headTrans;
	}

	public void setEndTransition(DecodeFormat endTrans,boolean isSeek){
		endTransition = endTrans;
		// Frames trimmed by the previous call are added back first, so repeated calls do not trim
		// twice.
		endFrameIndex+=endTransSeekFrameSum;
		if(isSeek){
			if(endTransition != null){
				// Trimmed frames are the transition duration divided by frameWaitTime, truncated;
				// a duration of 500 at 40 gives 12, turning an end frame of 130 into 118.
				endTransSeekFrameSum = (int)(endTrans.getDuration()/(double)getFrameWaitTime());
			}else {
				endTransSeekFrameSum = 0;
			}
		}else{
			endTransSeekFrameSum = 0;
		}
		setFrameRange(startFrameIndex, endFrameIndex-endTransSeekFrameSum);
	}

	public DecodeFormat getEndTransition(){
		return endTransition;
	}

	public DecodeFormat getHeadTransition() {
		return headTransition;
	}
}
