package easing;

/**
 * How a value moves over time: the value at time t of a move that starts at begin, changes by
 * change and lasts duration.
 */
public interface EasingFunction {

    double ease(double t, double begin, double change, double duration);
}
