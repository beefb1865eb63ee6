// Stand-in for PRDownloader's Error: why a download failed.
package c.f;

public class a_2 {

    /** HTTP status of a refused request, 0 when the connection or the file failed. */
    public final int responseCode;
    public final Exception cause;

    public a_2(int responseCode, Exception cause) {
        this.responseCode = responseCode;
        this.cause = cause;
    }
}
