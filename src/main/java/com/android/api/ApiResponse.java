/*
 * Gson fills arrayList from the "data" array; it stays null when the key is absent.
 */
package com.android.api;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ApiResponse {
    @SerializedName("data")
    public ArrayList<StatusItem> arrayList;

    public ArrayList<StatusItem> getArrayList() {
        return arrayList;
    }
}
