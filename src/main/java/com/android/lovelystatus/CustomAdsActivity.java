package com.android.lovelystatus;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.data.PopupAdData;

/**
 * Exit screen (FirstActivity opens it on back): the promoted app of the stored popup ad data,
 * a button that opens its store page and a button that closes the app.
 */
public class CustomAdsActivity extends BaseActivity {

    /** Opens the store page of pkg (the web page when no store app handles market:) and records the click. */
    public static void openThis(Activity activity, String pkg) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg));
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + pkg));
        }
        activity.startActivity(intent);
        new PrefManagers(activity).saveClickedApp(pkg);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_custom_ads;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        ImageView ivAppImage = findViewById(R.id.iv_app_image);
        TextView tvAppUrl = findViewById(R.id.tv_app_url);
        Button btnInstall = findViewById(R.id.btn_install);
        Button btnExit = findViewById(R.id.btn_exit);
        PopupAdData data = PopupAdData.stored(this);
        if (data != null) {
            final String pkg = data.app_url;
            data.show(ivAppImage, tvAppUrl);
            btnInstall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openThis(CustomAdsActivity.this, pkg);
                }
            });
        } else {
            btnInstall.setVisibility(View.GONE);
        }
        btnExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishAffinity();
            }
        });
    }
}
