package network.convert;

import v7.b0_2;
import v7.c0_2;

public class StringResponseConverter implements ResponseConverter<String> {
    @Override
    public String convertResponse(b0_2 response) {
        c0_2 body = response.a();
        // A null body from a() gives a null result, not an exception.
        if (body == null) return null;
        return body.i();
    }
}
