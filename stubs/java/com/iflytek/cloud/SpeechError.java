// Stand-in for the iFlytek MSC SDK's SpeechError (com.iflytek.cloud): an error code and its description.
package com.iflytek.cloud;

public class SpeechError {

    private final int errorCode;
    private final String description;

    public SpeechError(int errorCode, String description) {
        this.errorCode = errorCode;
        this.description = description;
    }

    public String getPlainDescription(boolean withCode) {
        return withCode ? toString() : description;
    }

    @Override
    public String toString() {
        return description + " (error code " + errorCode + ")";
    }
}
