// Stand-in for the EZVIZ camera cloud SDK (com.videogo; cameras and their cloud server, not rebuilt):
// an error the cloud answers with.
package com.videogo.exception;

public class BaseException extends Exception {
    private final int errorCode;

    public BaseException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
