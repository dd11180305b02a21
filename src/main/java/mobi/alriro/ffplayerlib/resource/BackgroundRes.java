package mobi.alriro.ffplayerlib.resource;

import mobi.alriro.ffplayerlib.mementos.ObjectOriginator;
import mobi.alriro.lib.resource.WBImageRes;

/**
 * A project background. Each kind saves itself to its own memento, which builds the kind back on
 * restore.
 */
public abstract class BackgroundRes extends WBImageRes implements ObjectOriginator {

    private boolean circle;

    /**
     * Whether the background list shows the icon in a circle.
     */
    public void setCircle(boolean circle) {
        this.circle = circle;
    }
}
