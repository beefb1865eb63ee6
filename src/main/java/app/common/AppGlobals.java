package app.common;

public class AppGlobals {
    /** Set while a screen waits to act after an ad or another screen; opening the viewer clears it. */
    public static boolean actionPending;
}
