package background;

/**
 * Listener a canvas panel is given for background changes (VideoCanvasView.setBgListener). The
 * panel keeps no listener and calls nothing on it, so it declares no methods.
 */
public interface BgListener {
}
