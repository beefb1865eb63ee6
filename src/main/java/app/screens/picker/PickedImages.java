package app.screens.picker;

import java.util.ArrayList;

/**
 * The photos picked for the template, one slot each; "" marks an empty slot.
 */
public class PickedImages {
    public static ArrayList<String> paths = new ArrayList<>();
}
