/*
 * Implements Kotlin's Lazy with a value fixed at construction, so isInitialized is always true;
 * toString prints the value, giving "null" for null.
 */
package core.model;

import java.io.Serializable;

import kotlin.Lazy;

public final class ValueHolder implements Lazy<Object>, Serializable {

    private final Object value;

    public ValueHolder(Object passedValue) {
        value = passedValue;
    }

    @Override
    public Object getValue() {
        return value;
    }

    @Override
    public boolean isInitialized() {
        return true;
    }

    @Override
    public String toString() {
        return String.valueOf(getValue());
    }
}
