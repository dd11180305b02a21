// Stand-in for the AppLovin MAX error passed to failure callbacks (not on Maven Central).
package com.applovin.mediation;

public class MaxError {
    private final int code;
    private final String message;

    public MaxError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "MaxError " + code + ": " + message;
    }
}
