package mobi.alriro.ffplayerlib.mementos;

import java.io.Serializable;

/**
 * A saved state of an {@link ObjectOriginator}. Drafts write mementos with ObjectOutputStream,
 * so every memento and everything it holds is Serializable.
 */
public interface ObjectMemento extends Serializable {

    /** The mark of the originator this memento was taken from. */
    long getOriginatorMark();

    void setOriginatorMark(long originatorMark);
}
