/*
 * Converts an OkHttp Response into a T and may throw any Throwable.
 */
package network.convert;

import okhttp3.Response;

public interface ResponseConverter<T> {
    T convertResponse(Response response) throws Throwable;
}
