package casts;

/**
 * Stands where the timeline casts a list element to a track type. The target type is not named at
 * the call sites, so the check is that there is an element to cast.
 */
public final class TypeCheck {

    private TypeCheck() {
    }

    /**
     * Throws NullPointerException when the element is missing.
     */
    public static void check(Object o) {
        if (o == null) {
            throw new NullPointerException("track is null");
        }
    }
}
