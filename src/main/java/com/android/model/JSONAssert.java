/*
 * Holds one replaceable image asset: its id, pixel width and height, and image file name. The
 * fields are public and each has a plain getter and setter, so nothing is checked or derived when
 * a value is set.
 */
package com.android.model;

/**
 * A replaceable ("user") image asset of the template's data.json.
 */
public class JSONAssert {
    public String id;
    public int width;
    public int height;
    public String imageName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }
}
