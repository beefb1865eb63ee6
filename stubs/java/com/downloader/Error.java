// Stand-in for PRDownloader's Error: why a download failed.
package com.downloader;

public class Error {

    /** HTTP status of a refused request, 0 when the connection or the file failed. */
    public final int responseCode;
    public final Exception cause;

    public Error(int responseCode, Exception cause) {
        this.responseCode = responseCode;
        this.cause = cause;
    }
}
