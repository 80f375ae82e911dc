/*
 * Stand-in for NoHttp's com.yolanda.nohttp.error.NetworkError (the library is not served):
 * the network could not be reached or the connection failed.
 */
package com.yolanda.nohttp.error;

public class NetworkError extends Exception {

    public NetworkError(String message) {
        super(message);
    }
}
