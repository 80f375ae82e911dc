/*
 * Stand-in for NoHttp's com.yolanda.nohttp.RequestMethod (the library is not served): the HTTP
 * methods the app's request classes use, each naming itself as HttpURLConnection wants it.
 */
package com.yolanda.nohttp;

public enum RequestMethod {

    GET("GET"),

    POST("POST"),

    DELETE("DELETE");

    private final String value;

    RequestMethod(String value) {
        this.value = value;
    }

    /**
     * Whether a request of this method may carry a body.
     */
    public boolean allowRequestBody() {
        return this == POST || this == DELETE;
    }

    @Override
    public String toString() {
        return value;
    }
}
