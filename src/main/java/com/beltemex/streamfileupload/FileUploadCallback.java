/*
 * Reports an upload's outcome: response code and message, plus a throwable on failure.
 */
package com.beltemex.streamfileupload;

public interface FileUploadCallback {
    void onSuccess(int responseCode, String message);
    void onFailure(int responseCode, String message,
                   Throwable errorThrowable);
}
