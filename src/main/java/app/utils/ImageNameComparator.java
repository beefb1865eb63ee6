package app.utils;

import java.io.File;
import java.util.Comparator;

/**
 * Orders image paths by their file names.
 */
public class ImageNameComparator implements Comparator<String> {
    @Override
    public int compare(String first, String second) {
        return new File(first).getName().compareTo(new File(second).getName());
    }
}
