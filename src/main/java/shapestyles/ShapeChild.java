package shapestyles;

/**
 * A piece a shape style is made of.
 */
public class ShapeChild implements Cloneable {

    @Override
    public ShapeChild clone() {
        try {
            return (ShapeChild) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
