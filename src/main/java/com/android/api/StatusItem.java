package com.android.api;

import java.io.Serializable;

/**
 * One template as the server lists it: its thumbnail, its folder and its zip, the paths relative
 * to AppUtils.getBasePath.
 */
public class StatusItem implements Serializable {
    public String thumbPath;
    public String folderName;
    public String zipPath;
}
