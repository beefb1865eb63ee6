/*
 * Wraps one private SharedPreferences file named after the package. It holds string, boolean and
 * int settings plus a Gson-encoded list of clicked app identifiers. Every write goes through the
 * single editor made in the constructor and is committed at once. Missing values read back as ""
 * for strings, false for the first-launch flag and 0 for the counter.
 */
package com.android.lovelystatus;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class PrefManagers {


    public SharedPreferences pref;
    public static String KEY_CLICKED_APPS_FROM_STORE       = "clickedAppsFromStore";
    public static String KEY_CHECK_UPDATE_TIME = "checkUpdateTime";
    public static String KEY_APP_FIRST_LAUNCH_DONE = "appFirstLaunchDone";
    public static String KEY_LAST_POPUP_ADS_DATA = "lastPopupAdsData";
    public static String KEY_POPUP_ADS_DATA_FROM_API = "popupadsdata_LovelyVideoStatus";
    public static String KEY_POPUP_ADS_COUNTER = "popupAdsCounter";
    /**
     * One editor shared by all setters; each setter commits right after its put, so values are on
     * disk when it returns.
     */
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

        // An absent key gives "" rather than null, so callers can test emptiness without a null
        // check.
        return pref.getString(key, "");
    }
    public void setString(String key, String val) {

        editor.putString(key, val);
        // commit writes synchronously on the calling thread; its boolean result is ignored.
        editor.commit();

    }

    /**
     * Read-modify-write of the whole list: load it, append val only if it is not already present,
     * then store the full JSON again. For example, saving "x" twice leaves ["x"].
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

    public ArrayList<String> getClickedAppsHistory()
    {
        Gson gson = new Gson();
        ArrayList<String> productFromShared = new ArrayList<>();
        String json = pref.getString(KEY_CLICKED_APPS_FROM_STORE, "");

        Type type = new TypeToken<ArrayList<String>>() {
        }.getType();
        // Gson returns null for the empty string stored when the key is absent; the check below
        // turns that into an empty list, so callers never get null. Stored text ["a","b"] decodes
        // to a two-element list.
        productFromShared = gson.fromJson(json, type);

        if (productFromShared==null)
            productFromShared = new ArrayList<>();
        return productFromShared;
    }

    /** The time, in milliseconds as text, before which no update check runs; "" when none. */
    public String getCheckUpdateTime() {
        return getString(KEY_CHECK_UPDATE_TIME);
    }

    public void setCheckUpdateTime(String time) {
        setString(KEY_CHECK_UPDATE_TIME, time);
    }

    public Boolean getAppFirstLaunchDone() {
        return pref.getBoolean(KEY_APP_FIRST_LAUNCH_DONE, false);
    }

    public void setAppFirstLaunchDone(boolean done) {
        editor.putBoolean(KEY_APP_FIRST_LAUNCH_DONE, done);
        editor.commit();
    }

    /** The popup ad data shown last. */
    public String getLastPopupAdsData() {
        return getString(KEY_LAST_POPUP_ADS_DATA);
    }

    public void setLastPopupAdsData(String data) {
        setString(KEY_LAST_POPUP_ADS_DATA, data);
    }

    /** The popup ad data SplashActivity stored from the remote config. */
    public String getPopupAdsDataFromApiCall() {
        return getString(KEY_POPUP_ADS_DATA_FROM_API);
    }

    /** How many times the last popup ad data was shown. */
    public int getPopupAdsCounter() {
        return pref.getInt(KEY_POPUP_ADS_COUNTER, 0);
    }

    public void setPopupAdsCounter(int counter) {
        editor.putInt(KEY_POPUP_ADS_COUNTER, counter);
        editor.commit();
    }
}
