// Stand-in for ffmpeg4android's command validation exception (thrown by LoadJNI.b for an empty command).
package c.l.a;

public class a_2 extends Exception {

    public a_2(String message) {
        super(message);
    }
}
