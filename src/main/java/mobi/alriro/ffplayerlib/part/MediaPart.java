package mobi.alriro.ffplayerlib.part;

import mobi.alriro.ffplayerlib.core.CloneableSplittable;
import mobi.alriro.ffplayerlib.mementos.ObjectMemento;
import mobi.alriro.ffplayerlib.mementos.ObjectOriginator;

/**
 * Base of the old engine's timeline parts (video and audio). startTime..endTime place the part
 * on the timeline in ms; lengthInTime is the part's length, which subclasses keep in step with
 * their frames or samples.
 */
public abstract class MediaPart implements CloneableSplittable, ObjectOriginator<MediaPart, ObjectMemento> {

	protected int id;
	protected long startTime;
	protected long endTime;
	protected double lengthInTime;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/** Shifts the part along the timeline; its length stays. */
	@Override
	public void move(long offset) {
		startTime += offset;
		endTime += offset;
	}

	@Override
	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	@Override
	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	@Override
	public long getDuration() {
		return endTime - startTime;
	}

	public double getLengthInTime() {
		return lengthInTime;
	}

	/** Closed interval: a time equal to the start or the end is inside. */
	@Override
	public boolean contains(long time) {
		return startTime <= time && time <= endTime;
	}

	public boolean containsByFrame(long time) {
		return contains(time);
	}

	public float getPlaySpeedMultiple() {
		return 1.0f;
	}

	public void setPlaySpeedMultiple(float playSpeedMultiple) {
	}

	/** Seeks the source to the frame shown at the time; true when it moved. */
	public abstract boolean seekFrameByTime(long time);

	/** Seeks the source's sound to the time; true when it moved. */
	public abstract boolean seekAudioByTime(long time);

	@Override
	public abstract CloneableSplittable splitByTime(long time);

	@Override
	public abstract MediaPart clone();

	@Override
	public abstract ObjectMemento createMemento();

	@Override
	public abstract void restoreFromMemento(ObjectMemento memento);

	@Override
	public abstract long getOriginatorMark();
}
