// Stand-in for PRDownloader's OnProgressListener.
package c.f;

public interface d_2 {
    void onProgress(g_2 progress);
}
