package network.convert;

import v7.b0_2;

/**
 * Turns a received response into a result of type T.
 */
public interface ResponseConverter<T> {
    T convertResponse(b0_2 response);
}
