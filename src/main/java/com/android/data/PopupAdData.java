package com.android.data;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.lovelystatus.PrefManagers;
import com.android.lovelystatus.R;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * The promoted app of the popup ad: its image and its package name.
 */
public class PopupAdData {
    public String img_url;
    public String app_url;

    /** The popup ad data SplashActivity stored, or null when there is none or it can't be read. */
    public static PopupAdData stored(Context context) {
        try {
            return new Gson().fromJson(new PrefManagers(context).getPopupAdsDataFromApiCall(), PopupAdData.class);
        } catch (JsonSyntaxException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /** Shows the promoted app: its image (the placeholder until it loads) and its package name. */
    public void show(ImageView image, TextView name) {
        Glide.with(image).load(img_url).placeholder(R.drawable.ic_def).into(image);
        name.setText(app_url);
    }
}
