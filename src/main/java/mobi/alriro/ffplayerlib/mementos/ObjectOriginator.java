package mobi.alriro.ffplayerlib.mementos;

/**
 * An object whose state can be saved to a memento and restored from one.
 *
 * @param <T> the originator type
 * @param <M> the memento type it creates
 */
public interface ObjectOriginator<T, M extends ObjectMemento> {

    M createMemento();

    void restoreFromMemento(ObjectMemento memento);

    long getOriginatorMark();
}
