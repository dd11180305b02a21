package easing;

/**
 * Moves at a constant speed.
 */
public class DefaultEasing implements EasingFunction {

    @Override
    public double ease(double t, double begin, double change, double duration) {
        return begin + change * t / duration;
    }
}
