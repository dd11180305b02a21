package listener;

/**
 * Listener a panel view (BaseView) is given to report its binding. No panel calls it yet, so it
 * declares nothing.
 */
public interface BindListener {
}
