/*
 * Stand-in for SessionState of Facebook's Android SDK (see Session): the states this stand-in uses.
 */
package com.facebook;

public enum SessionState {
    CREATED, OPENED, CLOSED_LOGIN_FAILED, CLOSED
}
