/*
 * Wraps another media part so the wrapper has its own timeline and media ranges, while the source,
 * base part and child parts are read from the wrapped part. The constructor copies the wrapped
 * part's ranges once, and later changes to either part's ranges don't affect the other. Copy,
 * memento save and restore, and release also pass through to the wrapped part.
 */
package content;

import java.util.List;

import biz.renvania.ffplayerlibx.medias.base.MediaPart;
import biz.renvania.ffplayerlibx.medias.base.MediaSource;
import biz.renvania.ffplayerlibx.mementos.medias.MediaPartXMeo;

/**
 * A media part placed on the timeline by its own ranges while the file, its source and its child
 * parts stay those of the part it holds.
 */
public class MediaContent extends MediaPart {

    private final MediaPart content;

    public MediaContent(MediaPart content) {
        super(content.getMediaPath());
        this.content = content;
        setTimeRange(content.getStartTime(), content.getEndTime());
        setMediaTime(content.getMediaStartTime(), content.getMediaEndTime());
    }

    @Override
    public MediaSource getMediaSource() {
        return content.getMediaSource();
    }

    @Override
    public MediaPart getBasePart() {
        return content.getBasePart();
    }

    @Override
    public List<MediaPart> getMediaParts() {
        return content.getMediaParts();
    }

    @Override
    public MediaContent copy() {
        // The wrapped part is copied as well, and then this wrapper's own ranges replace the ones
        // the constructor took from that copy.
        MediaContent copy = new MediaContent(content.copy());
        copy.setTimeRange(getStartTime(), getEndTime());
        copy.setMediaTime(getMediaStartTime(), getMediaEndTime());
        return copy;
    }

    @Override
    protected void onCreateMemento(MediaPartXMeo meo) {
        super.onCreateMemento(meo);
        meo.setKind(MediaPartXMeo.Kind.CONTENT);
        meo.setContentMeo(content.createMemento());
    }

    @Override
    public void restoreFromMemento(MediaPartXMeo meo) {
        // The wrapped part is restored before the wrapper's own state, and a memento without a
        // content memento leaves the wrapped part as it is.
        if (meo.getContentMeo() != null) {
            content.restoreFromMemento(meo.getContentMeo());
        }
        super.restoreFromMemento(meo);
    }

    @Override
    public void release() {
        content.release();
    }
}
