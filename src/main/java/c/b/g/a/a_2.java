package c.b.g.a;

/**
 * String building for log lines and paths.
 */
public class a_2 {
    public static StringBuilder l(String text) {
        return new StringBuilder(text);
    }

    public static String h(StringBuilder builder, Object first, Object second) {
        builder.append(first);
        builder.append(second);
        return builder.toString();
    }
}
