/*
 * Stand-in for NoHttp's com.yolanda.nohttp.error.ServerError (the library is not served):
 * the server answered with an error status.
 */
package com.yolanda.nohttp.error;

public class ServerError extends Exception {

    public ServerError(String message) {
        super(message);
    }
}
