/*
 * Base unchecked exception for the crawler that pairs a message with a string error code;
 * subclasses pass their own fixed codes through the errorCode constructors.
 */
package com.welratec.exception;

public class SpiderException extends RuntimeException {

    private final String errorCode;

    /**
     * Message-only constructors default the code to SPIDER_ERROR.
     */
    public SpiderException(String message) {
        super(message);
        this.errorCode = "SPIDER_ERROR";
    }

    public SpiderException(String message, Throwable cause) {
        super(message, cause);
        this.errorCode = "SPIDER_ERROR";
    }

    /**
     * With two strings the first is the code and the second the message; a one-string call always
     * sets the message.
     */
    public SpiderException(String errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public SpiderException(String errorCode, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    public String getErrorCode() {
        return errorCode;
    }

    @Override
    public String toString() {
        // DataException and ParseException override this to add their optional fields.
        return "SpiderException{" +
                "errorCode='" + errorCode + '\'' +
                ", message='" + getMessage() + '\'' +
                '}';
    }
}
