/*
 * Stand-in for the Facebook Android SDK (sign-in service), written for this project: the answer
 * to a Request, handed to its callback beside the parsed user.
 */
package com.facebook;

public class Response {

    Response() {
    }
}
