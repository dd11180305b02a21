/*
 * Holds the outcome of one OkHttp call: a success flag, either parsed data or an error, plus the
 * Call and Response that produced it. Two static factories fill in one side each. Setters allow
 * later changes, and the getters expose everything except the flag.
 */
package app.net;

import okhttp3.Call;
import okhttp3.Response;

public final class CallResult {
    /**
     * Typed as Object, so readers must cast to the type the producer stored.
     */
    private Object data;
    private Throwable error;
    private boolean success;
    private Call request;
    private Response response;

    /**
     * Leaves data null; the caller chooses the success flag instead of it being fixed to false.
     */
    public static CallResult ofFailure(
            boolean success, Call request, Response response, Throwable error) {
        CallResult callResult = new CallResult();

        callResult.setSuccess(success);
        callResult.setRequest(request);
        callResult.setResponse(response);
        callResult.setError(error);

        return callResult;
    }

    /**
     * Leaves error null; success is likewise taken from the caller, not forced to true.
     */
    public static CallResult ofSuccess(
            boolean success, Object data, Call request, Response response) {
        CallResult callResult = new CallResult();

        callResult.setSuccess(success);
        callResult.setData(data);
        callResult.setRequest(request);
        callResult.setResponse(response);

        return callResult;
    }

    public Object getData() {
        return data;
    }

    public Throwable getError() {
        return error;
    }

    public Call getRequest() {
        return request;
    }

    public Response getResponse() {
        return response;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void setError(Throwable error) {
        this.error = error;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setRequest(Call request) {
        this.request = request;
    }

    public void setResponse(Response response) {
        this.response = response;
    }
}
