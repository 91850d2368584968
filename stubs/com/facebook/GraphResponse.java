package com.facebook;

/**
 * Plain stand-in for a Graph API response: only whether it failed.
 */
public class GraphResponse {
    private final String error;

    GraphResponse(String error) {
        this.error = error;
    }

    /**
     * Gives a String here. The SDK returns a FacebookRequestError.
     */
    public String getError() {
        return error;
    }
}
