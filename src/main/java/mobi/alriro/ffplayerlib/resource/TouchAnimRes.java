package mobi.alriro.ffplayerlib.resource;

/**
 * An effect that follows the user's touch, played by the animation class it holds.
 */
public class TouchAnimRes extends OnlineRes {

    private Class aClass;

    public void setaClass(Class aClass) {
        this.aClass = aClass;
    }
}
