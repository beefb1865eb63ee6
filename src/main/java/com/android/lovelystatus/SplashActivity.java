/*
 * Runs the launch screen. It copies ad unit ids, counters and a full-ad switch from Firebase
 * Remote Config into the static fields of AdsConstant, starts the ads SDK, and after 2000 ms
 * chooses which full-screen ad, if any, to show before opening FirstActivity. Config is read in
 * two ways: LoadConfig reads the active or default values at once and again after activate, and
 * setUpRemoteConfig, only when a network is available, fetches fresh values and saves some of them
 * in preferences. Every ad path ends in findNextActivity on dismissal or failure. The delayed step
 * is held in nextStep, which onStop cancels and onRestart posts again.
 */
package com.android.lovelystatus;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import app.ads.AdsConstant;
import app.ads.AdsInitListener;
import app.ads.NativeAdListener;
import app.ads.NativeAdManager;
import app.utils.AppUtils;

import com.android.FullAdsCustom.FullCustomAdsDailog;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.util.HashMap;

public class SplashActivity extends BaseActivity {
    /**
     * Defaults that setUpRemoteConfig gives Remote Config; it holds only "mydata" mapped to an
     * empty string.
     */
    public HashMap<String, Object> firebaseDefaultMap;
    public FullCustomAdsDailog fullCustomAdsDailog;
    public FirebaseRemoteConfig mFirebaseRemoteConfig;
    /**
     * The loaded splash interstitial. It is set back to null when the ad fails to load, fails to
     * show or is dismissed.
     */
    public InterstitialAd mSplashInterstitialAd;
    public Context mContext;
    public PrefManagers prefManager;
    /**
     * The last fetched "mydata" value. It is saved under "feKey" only when AppUtils.isEmpty
     * reports it as not empty.
     */
    public String fetchData;
    /**
     * Same literal that initView passes to getSharedPreferences.
     */
    public static final String MyPREFERENCES = "KeyPrefs";
    public SharedPreferences sharedpreferences;
    public Handler handler = new Handler();
    /**
     * The pending delayed step. It is non-null only until it runs, so onStop and onRestart can
     * tell whether a step is still waiting to be cancelled or posted again.
     */
    public Runnable nextStep;
    public SplashActivity() {
        // Sets the instance at construction so the field is ready before initView calls
        // setUpRemoteConfig.
        this.mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
    }

    /**
     * Copies Remote Config values into AdsConstant in two passes. The first runs at once on the
     * values already active or the XML defaults, and overwrites a field only when its string is
     * non-empty. The second runs after activate completes and assigns every field without that
     * check.
     */
    private void LoadConfig() {
        this.mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings.Builder builder = new FirebaseRemoteConfigSettings.Builder();
        // Fetch timeout of 5 seconds and minimum fetch interval of 1 second. These are applied
        // through async tasks that this method does not wait on.
        builder.setFetchTimeoutInSeconds(5L);
        builder.setMinimumFetchIntervalInSeconds(1L);
        FirebaseRemoteConfigSettings config = builder.build();
        this.mFirebaseRemoteConfig.setConfigSettingsAsync(config);
        // The defaults come from the XML resource, so the reads below return them when no value
        // has been activated.
        this.mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
        if (!this.mFirebaseRemoteConfig.getString("Admob_Appid_LovelyVideoStatus").isEmpty()) {
            this.mFirebaseRemoteConfig.getString("Admob_Appid_LovelyVideoStatus");
        }
        if (!this.mFirebaseRemoteConfig.getString("Admob_Native_LovelyVideoStatus").isEmpty()) {
            AdsConstant.nativeId = this.mFirebaseRemoteConfig.getString("Admob_Native_LovelyVideoStatus");
        }
        if (!this.mFirebaseRemoteConfig.getString("Admob_Banner_LovelyVideoStatus").isEmpty()) {
            AdsConstant.bannerId = this.mFirebaseRemoteConfig.getString("Admob_Banner_LovelyVideoStatus");
        }
        if (!this.mFirebaseRemoteConfig.getString("Admob_Interstitial_Splash_LovelyVideoStatus").isEmpty()) {
            AdsConstant.splashInterstitialId = this.mFirebaseRemoteConfig.getString("Admob_Interstitial_Splash_LovelyVideoStatus");
        }
        if (!this.mFirebaseRemoteConfig.getString("Admob_Interstitial_Middle_LovelyVideoStatus").isEmpty()) {
            AdsConstant.middleInterstitialId = this.mFirebaseRemoteConfig.getString("Admob_Interstitial_Middle_LovelyVideoStatus");
        }
        if (!this.mFirebaseRemoteConfig.getString("Admob_App_Open_Ads_LovelyVideoStatus").isEmpty()) {
            AdsConstant.appOpenId = this.mFirebaseRemoteConfig.getString("Admob_App_Open_Ads_LovelyVideoStatus");
        }
        // A counter that is not a whole number leaves both counters as they were.
        try {
            // Both counters read the same key, so whenever the parse succeeds they get the same
            // number.
            if (!this.mFirebaseRemoteConfig.getString("Admob_Interstitial_Middle_Counter_LovelyVideoStatus").isEmpty()) {
                AdsConstant.middleCounter = Integer.parseInt(this.mFirebaseRemoteConfig.getString("Admob_Interstitial_Middle_Counter_LovelyVideoStatus"));
            }
            if (!this.mFirebaseRemoteConfig.getString("Admob_Interstitial_Middle_Counter_LovelyVideoStatus").isEmpty()) {
                AdsConstant.middleCounter1 = Integer.parseInt(this.mFirebaseRemoteConfig.getString("Admob_Interstitial_Middle_Counter_LovelyVideoStatus"));
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // An empty string form leaves showAdmobFullAds at its current value, instead of taking the
        // boolean read from an unset key.
        if (!this.mFirebaseRemoteConfig.getString("FullAdsTF_LovelyVideoStatus").isEmpty()) {
            AdsConstant.showAdmobFullAds = this.mFirebaseRemoteConfig.getBoolean("FullAdsTF_LovelyVideoStatus");
        }
        // Logs each raw string at error level. A blank log line means the key had no value.
        Log.e("id_appid", this.mFirebaseRemoteConfig.getString("Admob_Appid_LovelyVideoStatus"));
        Log.e("id_native", this.mFirebaseRemoteConfig.getString("Admob_Native_LovelyVideoStatus"));
        Log.e("id_banner", this.mFirebaseRemoteConfig.getString("Admob_Banner_LovelyVideoStatus"));
        Log.e("id_splash", this.mFirebaseRemoteConfig.getString("Admob_Interstitial_Splash_LovelyVideoStatus"));
        Log.e("id_middle", this.mFirebaseRemoteConfig.getString("Admob_Interstitial_Middle_LovelyVideoStatus"));
        Log.e("id_open", this.mFirebaseRemoteConfig.getString("Admob_App_Open_Ads_LovelyVideoStatus"));
        Log.e("id_counter", this.mFirebaseRemoteConfig.getString("Admob_Interstitial_Middle_Counter_LovelyVideoStatus"));
        Log.e("id_counter1", this.mFirebaseRemoteConfig.getString("Admob_Interstitial_Middle_Counter_LovelyVideoStatus"));
        Log.e("id_tf", this.mFirebaseRemoteConfig.getString("FullAdsTF_LovelyVideoStatus"));
        // The listener is tied to this activity, so the Tasks API drops it if the activity stops
        // before activate completes.
        this.mFirebaseRemoteConfig.activate().addOnCompleteListener(this, new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(Task<Boolean> task) {
                SplashActivity.this.mFirebaseRemoteConfig.activate();
                // Here each field is assigned without an empty check. If a counter does not parse,
                // the NumberFormatException skips the remaining counter and all the logs, but the
                // ids and the switch assigned above are kept.
                try {
                    SplashActivity.this.mFirebaseRemoteConfig.getString("Admob_Appid_LovelyVideoStatus");
                    AdsConstant.nativeId = SplashActivity.this.mFirebaseRemoteConfig.getString("Admob_Native_LovelyVideoStatus");
                    AdsConstant.bannerId = SplashActivity.this.mFirebaseRemoteConfig.getString("Admob_Banner_LovelyVideoStatus");
                    AdsConstant.splashInterstitialId = SplashActivity.this.mFirebaseRemoteConfig.getString("Admob_Interstitial_Splash_LovelyVideoStatus");
                    AdsConstant.middleInterstitialId = SplashActivity.this.mFirebaseRemoteConfig.getString("Admob_Interstitial_Middle_LovelyVideoStatus");
                    AdsConstant.appOpenId = SplashActivity.this.mFirebaseRemoteConfig.getString("Admob_App_Open_Ads_LovelyVideoStatus");
                    AdsConstant.showAdmobFullAds = SplashActivity.this.mFirebaseRemoteConfig.getBoolean("FullAdsTF_LovelyVideoStatus");
                    AdsConstant.middleCounter = Integer.parseInt(SplashActivity.this.mFirebaseRemoteConfig.getString("Admob_Interstitial_Middle_Counter_LovelyVideoStatus"));
                    AdsConstant.middleCounter1 = Integer.parseInt(SplashActivity.this.mFirebaseRemoteConfig.getString("Admob_Interstitial_Middle_Counter_LovelyVideoStatus"));
                    Log.e("id_appid", SplashActivity.this.mFirebaseRemoteConfig.getString("Admob_Appid_LovelyVideoStatus"));
                    Log.e("id_native", SplashActivity.this.mFirebaseRemoteConfig.getString("Admob_Native_LovelyVideoStatus"));
                    Log.e("id_banner", SplashActivity.this.mFirebaseRemoteConfig.getString("Admob_Banner_LovelyVideoStatus"));
                    Log.e("id_splash", SplashActivity.this.mFirebaseRemoteConfig.getString("Admob_Interstitial_Splash_LovelyVideoStatus"));
                    Log.e("id_middle", SplashActivity.this.mFirebaseRemoteConfig.getString("Admob_Interstitial_Middle_LovelyVideoStatus"));
                    Log.e("id_open", SplashActivity.this.mFirebaseRemoteConfig.getString("Admob_App_Open_Ads_LovelyVideoStatus"));
                    Log.e("id_counter", SplashActivity.this.mFirebaseRemoteConfig.getString("Admob_Interstitial_Middle_Counter_LovelyVideoStatus"));
                    Log.e("id_counter1", SplashActivity.this.mFirebaseRemoteConfig.getString("Admob_Interstitial_Middle_Counter_LovelyVideoStatus"));
                    Log.e("id_tf", SplashActivity.this.mFirebaseRemoteConfig.getString("FullAdsTF_LovelyVideoStatus"));
                } catch (Exception exp) {
                    exp.printStackTrace();
                }
            }
        });
    }

    /**
     * Fetches fresh Remote Config values; initView calls this only when a network is available. On
     * success it activates them and saves "mydata". In both outcomes it saves the popup data
     * string and, when valid, the app version through prefManager.
     */
    private void setUpRemoteConfig() {
        this.firebaseDefaultMap = new HashMap<>();
        // An empty default makes getString("mydata") return an empty string when the key is unset.
        this.firebaseDefaultMap.put("mydata", "");
        this.mFirebaseRemoteConfig.setDefaultsAsync(this.firebaseDefaultMap);
        this.mFirebaseRemoteConfig.setConfigSettingsAsync(new FirebaseRemoteConfigSettings.Builder().build());
        // The listener runs on the main thread and is not bound to the activity, so it can run
        // after the activity has stopped.
        this.mFirebaseRemoteConfig.fetch().addOnCompleteListener(TaskExecutors.MAIN_THREAD, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                if (task.isSuccessful()) {
                    // activate returns a task that is not awaited here, so the read below sees
                    // whichever values are active at that moment.
                    SplashActivity.this.mFirebaseRemoteConfig.activate();
                    SplashActivity.this.fetchData = SplashActivity.this.mFirebaseRemoteConfig.getString("mydata");
                    if (!AppUtils.isEmpty(SplashActivity.this.fetchData)) {
                        String fe=SplashActivity.this.fetchData;
                        SharedPreferences.Editor editor =SplashActivity.this.sharedpreferences.edit();
                        editor.putString("feKey", fe);
                        // commit writes synchronously on the main thread.
                        editor.commit();
                    }
                String test =SplashActivity.this.fetchData;
                } else {
                    // On failure a toast is shown, and the reads below still run against the
                    // values already active.
                    Toast.makeText(SplashActivity.this.mContext, "Something went wrong please try again", Toast.LENGTH_SHORT).show();
                }
                // Read after both outcomes, success or failure.
                String app_version_update=SplashActivity.this.mFirebaseRemoteConfig.getString("app_version_update_LovelyVideoStatus");
                String popupadsdata=SplashActivity.this.mFirebaseRemoteConfig.getString("popupadsdata_LovelyVideoStatus");
                String json =popupadsdata;
                PrefManagers manager =SplashActivity.this.prefManager;
                // Written through the editor that PrefManagers exposes. It is saved even when
                // empty, which replaces any earlier stored value.
                manager.editor.putString("popupadsdata_LovelyVideoStatus", json);
                manager.editor.commit();

                // The literal text "null", blank values and values that are not a whole number leave
                // the stored appVersion as it was.
                if (!app_version_update.equalsIgnoreCase("null") && !app_version_update.trim().isEmpty()) {
                    try {
                        // For example "12" stores 12 under appVersion. "12.1" or "v12" throws, and
                        // the stored value stays as it was.
                        int newVersion = Integer.parseInt(app_version_update);
                        PrefManagers versionManager = SplashActivity.this.prefManager;
                        if (versionManager != null) {
                            versionManager.editor.putInt("appVersion", newVersion);
                            versionManager.editor.commit();
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Shows the splash interstitial when AdsConstant.canShowAds allows it, and otherwise goes
     * straight to findNextActivity. Loading is asynchronous. A load failure or a show failure
     * falls back to showFullNativeAd, and dismissal opens the next screen.
     */
    public void SplashloadAds() {
        if (AdsConstant.canShowAds(getApplicationContext())) {
            AdRequest adRequest = new AdRequest.Builder().build();
            InterstitialAd.load(this, AdsConstant.splashInterstitialId, adRequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    SplashActivity.this.mSplashInterstitialAd = null;
                    SplashActivity.this.showFullNativeAd();
                }

                @Override
                public void onAdLoaded(InterstitialAd interstitialAd) {
                    SplashActivity.this.mSplashInterstitialAd = interstitialAd;
                    if (SplashActivity.this.mSplashInterstitialAd != null) {
                        // The ad is shown as soon as it loads, with no extra wait.
                        SplashActivity.this.mSplashInterstitialAd.show(SplashActivity.this);
                        SplashActivity.this.mSplashInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                SplashActivity.this.mSplashInterstitialAd = null;
                                SplashActivity.this.findNextActivity();
                                Log.d("TAG", "The ad was dismissed.");
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                SplashActivity.this.mSplashInterstitialAd = null;
                                SplashActivity.this.showFullNativeAd();
                                Log.d("TAG", "The ad failed to show.");
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                Log.d("TAG", "The ad was shown.");
                            }
                        });
                        // Leaves before the fallback below, which runs only if the loaded ad is
                        // null.
                        return;
                    }
                    SplashActivity.this.findNextActivity();
                }
            });
            // Returns so the next screen is not opened while the ad is still loading; a callback
            // moves on later.
            return;
        }
        SplashActivity.this.findNextActivity();
    }

    @Override // com.android.lovelystatus.BaseActivity
    public void initView(Bundle savedInstanceState) {
        this.prefManager = new PrefManagers(this);
        this.mContext =this;



        this.sharedpreferences = getSharedPreferences("KeyPrefs", Context.MODE_PRIVATE);

        // Offline, only LoadConfig runs, using the values already active and the XML defaults.
        if (AppUtils.isNetworkAvailable(SplashActivity.this.mContext)) {
            this.setUpRemoteConfig();
        }


       LoadConfig();




        if (AdsConstant.canShowAds(SplashActivity.this)) {
            // The shared NativeAdManager is created only once and reused on later launches.
            if (NativeAdManager.instance == null) {
                NativeAdManager.instance = new NativeAdManager();
            }
            // A failure while starting the ads SDK is printed and the splash goes on.
            try {
                AppUtils.initializeAds(this, new AdsInitListener(SplashActivity.this));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // After 2000 ms the branch reads showAdmobFullAds as it stands then; remote values that
        // arrive later don't affect this launch. While the screen is stopped the step waits, and it
        // is posted again when the screen comes back.
        this.nextStep = new Runnable() {
            @Override
            public void run() {
                // Cleared first so onRestart does not post again a step that has already run.
                SplashActivity.this.nextStep = null;
                if (AdsConstant.canShowAds(SplashActivity.this)) {
                    // True loads the AdMob interstitial. False shows the custom full-screen
                    // dialog, whose delete callback dismisses it and moves on.
                    if (AdsConstant.showAdmobFullAds) {
                        SplashActivity.this.SplashloadAds();
                    } else {
                        SplashActivity.this.fullCustomAdsDailog = new FullCustomAdsDailog(new FullCustomAdsDailog.OnClickListener() {
                            @Override
                            public void delete() {
                                SplashActivity.this.fullCustomAdsDailog.dismiss();
                                SplashActivity.this.findNextActivity();
                            }
                        });
                        // Not cancelable, so the back press and outside touches do not dismiss the
                        // dialog without the callback.
                        SplashActivity.this.fullCustomAdsDailog.setCancelable(false);
                        SplashActivity.this.fullCustomAdsDailog.show(SplashActivity.this.getSupportFragmentManager(), "");
                    }
                } else {
                    SplashActivity.this.findNextActivity();
                }
            }
        };
        // The first post. onRestart posts the same step again with a new 2000 ms delay, not the
        // time that was left.
        this.handler.postDelayed(this.nextStep, 2000);
    }

    /**
     * Fallback after the interstitial fails. It marks the full native ad as requested and asks
     * NativeAdManager to show it. Closing or a failed load moves on at once. A click only sets
     * adClicked, which onRestart reads when the user returns.
     */
    private void showFullNativeAd() {
        NativeAdManager.fullNativeRequested = true;
        try {
            NativeAdManager.showFullNativeAd(this, new NativeAdListener() {
                @Override
                public void onAdClicked() {
                    NativeAdManager.adClicked = true;
                }

                @Override
                public void onAdClosed() {
                    SplashActivity.this.findNextActivity();
                }

                @Override
                public void onAdFailedToLoad() {
                    SplashActivity.this.findNextActivity();
                }
            });
        } catch (Exception e) {
            // An exception from the show call moves on directly, so the splash is not left
            // waiting.
            e.printStackTrace();
            findNextActivity();
        }
    }

    public  void findNextActivity() {
                // Opens FirstActivity through BaseActivity.openActivity.
                openActivity(FirstActivity.class);

    }

    @Override
    public int getLayoutId() {
        // These window calls sit in the layout getter; requestWindowFeature takes effect only if
        // called before the content view is set.
        requestWindowFeature(1);
        getWindow().setFlags(1024, 1024);
        return R.layout.activity_splash;
    }


    @Override
    public void onRestart() {
        // Moves on when the user comes back after clicking the native ad. It also posts the step
        // again if onStop cancelled it before it ran.
        super.onRestart();
        if (NativeAdManager.adClicked) {
            NativeAdManager.adClicked = false;
            findNextActivity();
        }
        if (this.nextStep != null) {
            this.handler.postDelayed(this.nextStep, 2000);
        }
    }

    @Override
    public void onStop() {
        // Cancels a pending step so no ad or navigation starts while the screen is hidden;
        // nextStep stays set so onRestart can post it again.
        if (this.nextStep != null) {
            this.handler.removeCallbacks(this.nextStep);
        }
        super.onStop();
    }
}
