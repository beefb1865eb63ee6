// Stand-in for PRDownloader's Progress: bytes received so far and in all (-1 when the server gives no length).
package c.f;

public class g_2 {

    public final long currentBytes;
    public final long totalBytes;

    public g_2(long currentBytes, long totalBytes) {
        this.currentBytes = currentBytes;
        this.totalBytes = totalBytes;
    }
}
