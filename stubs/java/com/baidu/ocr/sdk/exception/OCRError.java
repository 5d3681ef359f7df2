// Stand-in for Baidu's OCR SDK (not served): a failed call, with its error code.
package com.baidu.ocr.sdk.exception;

public class OCRError extends RuntimeException {
    private final int errorCode;

    public OCRError(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
