// Stand-in for PRDownloader's OnDownloadListener.
package c.f;

public interface b_2 {
    void onDownloadComplete();

    void onError(a_2 error);
}
