package com.base.http.error;

/**
 * A failed request: its kind and, for an answer other than 200, the HTTP status.
 */
public class AppException extends Exception {
    public final ErrorType type;
    public final int statusCode;

    public AppException(ErrorType type, String message) {
        super(message);
        this.type = type;
        // A statusCode of 0 means no HTTP status is known.
        this.statusCode = 0;
    }

    public AppException(int statusCode, String message) {
        super(message);
        // A status code always means the SERVER type.
        this.type = ErrorType.SERVER;
        this.statusCode = statusCode;
    }

    public enum ErrorType {
        /**
         * CANCEL is the only type that stops RequestTask from trying again.
         */
        CANCEL, SERVER, IO, JSON
    }
}
