/*
 * The dialog is built with a listener and uses the FullAdDialog style with no title. Its view is
 * inflated from the ad layout and filled from PopupAdData.stored when that returns data. A tap on
 * the close button is handed to the listener. The dialog never dismisses itself, so the listener
 * is the only way out.
 */
package com.android.FullAdsCustom;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.android.data.PopupAdData;
import com.android.lovelystatus.R;

/**
 * The app's own full-screen ad: the promoted app of the popup ad data SplashActivity stored
 * (popupadsdata_LovelyVideoStatus). The close button calls
 * listener.delete(), where the caller dismisses it and moves on.
 */
public class FullCustomAdsDailog extends DialogFragment {
    /**
     * Called on every close tap; it must not be null by the time the button is pressed.
     */
    public OnClickListener listener;

    public interface OnClickListener {
        void delete();
    }

    public FullCustomAdsDailog(OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set in onCreate, before the dialog and its view are built.
        setStyle(STYLE_NO_TITLE, R.style.FullAdDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_full_custom_ads, container, false);
        ImageView ivAdImage = view.findViewById(R.id.iv_ad_image);
        TextView tvAppUrl = view.findViewById(R.id.tv_ad_app_url);
        Button btnClose = view.findViewById(R.id.btn_ad_close);
        PopupAdData data = PopupAdData.stored(getContext());
        // Null means no stored data or unreadable JSON; the image and text then keep their layout
        // defaults.
        if (data != null) {
            data.show(ivAdImage, tvAppUrl);
        }
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only forwards the tap; dismissing the dialog is left to the listener.
                listener.delete();
            }
        });
        return view;
    }
}
