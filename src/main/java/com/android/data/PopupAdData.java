package com.android.data;

/**
 * The promoted app of the popup ad: its image and its package name.
 */
public class PopupAdData {
    public String img_url;
    public String app_url;
}
