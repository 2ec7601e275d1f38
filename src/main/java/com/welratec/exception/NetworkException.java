/*
 * Unchecked exception for network failures; every constructor sets the code NETWORK_ERROR.
 */
package com.welratec.exception;

public class NetworkException extends SpiderException {

    public NetworkException(String message) {
        super("NETWORK_ERROR", message);
    }

    public NetworkException(String message, Throwable cause) {
        super("NETWORK_ERROR", message, cause);
    }

    public NetworkException(String url, String message, Throwable cause) {
        super("NETWORK_ERROR", "URL: " + url + ", " + message, cause);
    }

    /**
     * Constructors taking a URL prepend it to the message, so a URL u with status 404 yields a
     * message starting "URL: u, " and ending in 404.
     */
    public NetworkException(String url, int statusCode) {
        super("NETWORK_ERROR", "URL: " + url + ", HTTP状态码: " + statusCode);
    }

    public NetworkException(String url, String message) {
        super("NETWORK_ERROR", "URL: " + url + ", " + message);
    }
}
