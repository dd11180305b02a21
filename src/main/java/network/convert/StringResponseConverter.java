package network.convert;

import okhttp3.Response;
import okhttp3.ResponseBody;

public class StringResponseConverter implements ResponseConverter<String> {
    @Override
    public String convertResponse(Response response) throws Throwable {
        ResponseBody body = response.body();
        // A null body from body() gives a null result, not an exception.
        if (body == null) return null;
        return body.string();
    }
}
