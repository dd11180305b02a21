package core.model;

import java.io.Serializable;

import core.model.g_2;

/**
 * Immutable wrapper for one value; toString gives "null" for a null value.
 */
public final class ValueHolder implements g_2, Serializable {

    private final Object value;

    public ValueHolder(Object passedValue) {
        value = passedValue;
    }

    @Override
    public Object getValue() {
        return value;
    }

    @Override
    public String toString() {
        return String.valueOf(getValue());
    }
}
