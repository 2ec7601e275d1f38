/*
 * Unchecked exception for parse failures with code PARSE_ERROR, optionally naming the source and
 * element that failed. The constructors taking only a message, or a message and a cause, leave
 * both fields null. The three- and four-argument forms read their first two strings as source,
 * then element.
 */
package com.welratec.exception;

public class ParseException extends SpiderException {

    private final String source;
    private final String element;

    public ParseException(String message) {
        super("PARSE_ERROR", message);
        this.source = null;
        this.element = null;
    }

    public ParseException(String message, Throwable cause) {
        super("PARSE_ERROR", message, cause);
        this.source = null;
        this.element = null;
    }

    public ParseException(String source, String element, String message) {
        super("PARSE_ERROR", message);
        this.source = source;
        this.element = element;
    }

    public ParseException(String source, String element, String message, Throwable cause) {
        super("PARSE_ERROR", message, cause);
        this.source = source;
        this.element = element;
    }

    public String getSource() {
        return source;
    }

    public String getElement() {
        return element;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("ParseException{");
        sb.append("errorCode='").append(getErrorCode()).append('\'');
        // Each of source and element is printed only when non-null, so with source s and a null
        // element the output is ParseException{errorCode='PARSE_ERROR', source='s',
        // message='...'}.
        if (source != null) {
            sb.append(", source='").append(source).append('\'');
        }
        if (element != null) {
            sb.append(", element='").append(element).append('\'');
        }
        sb.append(", message='").append(getMessage()).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
