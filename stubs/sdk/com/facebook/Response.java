/*
 * Stand-in for Response of Facebook's Android SDK (see Session): only whether the request failed.
 */
package com.facebook;

public class Response {

    private final FacebookRequestError error;

    Response(FacebookRequestError error) {
        this.error = error;
    }

    public FacebookRequestError getError() {
        return error;
    }
}
