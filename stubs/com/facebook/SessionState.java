/*
 * Stand-in for the Facebook Android SDK (sign-in service), written for this project: the states
 * a Session passes through.
 */
package com.facebook;

public enum SessionState {
    OPENING,
    OPENED,
    CLOSED_LOGIN_FAILED
}
