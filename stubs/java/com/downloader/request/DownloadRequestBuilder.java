// Stand-in for PRDownloader's request builder: what to fetch and where to save it.
package com.downloader.request;

public class DownloadRequestBuilder {

    public final String url;
    public final String dirPath;
    public final String fileName;

    public DownloadRequestBuilder(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    public DownloadRequest build() {
        return new DownloadRequest(this);
    }
}
