// Stand-in for the User Messaging Platform form error (UMP is not on Maven Central). The update
// always succeeds and no form is ever needed, so none is ever reported.
package com.google.android.ump;

public class FormError {
    private final int errorCode;
    private final String message;

    public FormError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
