package app.utils;

/**
 * The template being made: read from its data.json by MainActivity, used by the editor.
 */
public class AppConfig {
    /** Folder name of the template under AppUtils.getAppDir. */
    public static String templateFolder;
    /** Number of "user" image assets: the photos the user picks. */
    public static int imageCount;
    /** Number of editable text layers. */
    public static int textCount;
    /** The digit in the "year" asset's name, e.g. "7" for "year_7.png". */
    public static String yearDigit;
    /** The "year" asset's path. */
    public static String yearImagePath;
    /** The template's own music, offered first by the audio picker. */
    public static String defaultMusicPath = "";
}
