/*
 * Stand-in for FacebookRequestError of Facebook's Android SDK (see Session): marks a failed request.
 */
package com.facebook;

public class FacebookRequestError {

    FacebookRequestError() {
    }
}
