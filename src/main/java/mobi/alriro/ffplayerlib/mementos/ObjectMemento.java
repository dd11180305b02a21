package mobi.alriro.ffplayerlib.mementos;

import java.io.Serializable;

/**
 * A saved state of an {@link ObjectOriginator}. Drafts write mementos with ObjectOutputStream,
 * so every memento and everything it holds is Serializable.
 */
public abstract class ObjectMemento implements Serializable {

    private static final long serialVersionUID = 1L;

    private long originatorMark;

    /** The mark of the originator this memento was taken from. */
    public long getOriginatorMark() {
        return originatorMark;
    }

    public void setOriginatorMark(long originatorMark) {
        this.originatorMark = originatorMark;
    }
}
