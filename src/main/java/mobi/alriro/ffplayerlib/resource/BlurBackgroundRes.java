package mobi.alriro.ffplayerlib.resource;

import mobi.alriro.ffplayerlib.mementos.BackgroundMemento;
import mobi.alriro.ffplayerlib.mementos.ObjectMemento;

/**
 * The background that shows each clip blurred behind itself. It has no image; only its name is
 * saved.
 */
public class BlurBackgroundRes extends BackgroundRes {

    @Override
    public ObjectMemento createMemento() {
        Memento memento = new Memento();
        memento.setName(getName());
        return memento;
    }

    @Override
    public void restoreFromMemento(ObjectMemento memento) {
        if (memento instanceof Memento) {
            setName(((Memento) memento).getName());
        }
    }

    @Override
    public long getOriginatorMark() {
        return 0;
    }

    /**
     * The saved form of a blur background.
     */
    public static class Memento extends BackgroundMemento {

        private static final long serialVersionUID = 1L;

        @Override
        public BackgroundRes createBackgroundRes() {
            return new BlurBackgroundRes();
        }
    }
}
