/*
 * Unchecked exception for data errors whose error code is DATA_ERROR in every constructor,
 * optionally tagged with the kind of data involved. The one-string and message-plus-cause
 * constructors leave dataType null. The two-string form reads its first argument as the data type,
 * not the message.
 */
package com.welratec.exception;

public class DataException extends SpiderException {

    private final String dataType;

    public DataException(String message) {
        super("DATA_ERROR", message);
        this.dataType = null;
    }

    public DataException(String message, Throwable cause) {
        super("DATA_ERROR", message, cause);
        this.dataType = null;
    }

    public DataException(String dataType, String message) {
        super("DATA_ERROR", message);
        this.dataType = dataType;
    }

    public DataException(String dataType, String message, Throwable cause) {
        super("DATA_ERROR", message, cause);
        this.dataType = dataType;
    }

    public String getDataType() {
        return dataType;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("DataException{");
        sb.append("errorCode='").append(getErrorCode()).append('\'');
        // The dataType part is left out entirely when null, so DataException("x") prints only the
        // error code and message.
        if (dataType != null) {
            sb.append(", dataType='").append(dataType).append('\'');
        }
        sb.append(", message='").append(getMessage()).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
