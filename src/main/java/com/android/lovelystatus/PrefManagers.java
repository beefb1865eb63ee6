package com.android.lovelystatus;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Wraps the preferences file named after the package, opened with mode 0 (private). Every write
 * commits synchronously.
 */
public class PrefManagers {


    public SharedPreferences pref;
    public static String KEY_CLICKED_APPS_FROM_STORE       = "clickedAppsFromStore";
    public SharedPreferences.Editor editor;
    public Context context;

    public PrefManagers(Context context) {

        this.context = context;
        if (pref == null) {
            pref = context.getSharedPreferences(
                    context.getPackageName(), 0);
        }
        editor = pref.edit();
    }
    public String getString(String key) {

        return pref.getString(key, "");
    }
    public void setString(String key, String val) {

        editor.putString(key, val);
        editor.commit();

    }

    /**
     * Adds val only if it is not already stored, so the saved JSON list holds no duplicates. The
     * whole list is re-serialized on each call.
     */
    public void saveClickedApp(String val) {
        ArrayList<String> productList = getClickedAppsHistory();
        if (productList!=null) {
            if (!productList.contains(val))
                productList.add(val);
        }
        Gson gson = new Gson();
        String json = gson.toJson(productList);
        editor.putString(KEY_CLICKED_APPS_FROM_STORE, json);
        editor.commit();
    }

    /**
     * A missing key yields "", for which Gson returns null. A new empty list is returned then, so
     * callers never get null.
     */
    public ArrayList<String> getClickedAppsHistory()
    {
        Gson gson = new Gson();
        ArrayList<String> productFromShared = new ArrayList<>();
        String json = pref.getString(KEY_CLICKED_APPS_FROM_STORE, "");

        Type type = new TypeToken<ArrayList<String>>() {
        }.getType();
        productFromShared = gson.fromJson(json, type);

        if (productFromShared==null)
            productFromShared = new ArrayList<>();
        return productFromShared;
    }
}
