package app.net;

import v7.b0_2;
import v7.e_2;

/**
 * Outcome of one call with its request and response; only one of data or error is filled by each
 * factory.
 */
public final class CallResult {
    private Object data;
    private Throwable error;
    private boolean success;
    private e_2 request;
    private b0_2 response;

    /**
     * success comes from the caller as given; data stays null.
     */
    public static CallResult ofFailure(
            boolean success, e_2 request, b0_2 response, Throwable error) {
        CallResult callResult = new CallResult();

        callResult.setSuccess(success);
        callResult.setRequest(request);
        callResult.setResponse(response);
        callResult.setError(error);

        return callResult;
    }

    /**
     * success comes from the caller as given; error stays null.
     */
    public static CallResult ofSuccess(
            boolean success, Object data, e_2 request, b0_2 response) {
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

    public e_2 getRequest() {
        return request;
    }

    public b0_2 getResponse() {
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

    public void setRequest(e_2 request) {
        this.request = request;
    }

    public void setResponse(b0_2 response) {
        this.response = response;
    }
}
