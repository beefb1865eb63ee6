/*
 * Home screen that asks for storage permission first and only then finds its views, wires the tap
 * handlers, fetches the status list over Retrofit into a two-column grid, and downloads the video
 * kit library in a blocking progress dialog if that file is absent. The same granted path starts a
 * chain of checks through stored preferences: an update check that may be snoozed, then a popup-ad
 * check with a show limit. Opening My Videos, opening a tapped status, or leaving via back may
 * first pass through an interstitial or a custom full-screen ad. The two tap paths share the
 * threshold counter AdsConstant.middleCounter. clickFor records which target was requested, so
 * manageNextScreen can open it after a native ad is closed or fails to load, or after the user
 * comes back from a click on it.
 */
package com.android.lovelystatus;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.device.cpu.CpuInfo;

import com.android.Ads.AppOpenManager;
import com.android.FullAdsCustom.FullCustomAdsDailog;
import app.adapters.JsonImageAdapter;
import app.ads.AdsConstant;
import app.ads.NativeAdManager;
import com.android.adhelper.InterstitialAdListener;
import com.android.adhelper.InterstitialAdManager;
import app.ads.NativeAdListener;
import app.common.ads.AdUtils;
import com.android.api.ApiResponse;
import com.android.api.ApiService;
import com.android.api.RetrofitClient;
import com.android.api.StatusItem;
import com.android.data.PopupAdData;
import app.utils.AppUtils;
import com.android.helper.CpuArch;
import app.utils.FileDownloadTask;
import app.utils.RecyclerItemClickListener;
import com.android.helper.permission.PermissionHelper;
import com.android.utility.CustomHorizontalProgresNoNum;
import com.github.ybq.android.spinkit.SpinKitView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * Implements DownloadListener so that the FileDownloadTask started in showMsgDialog reports back
 * to onDownloadComplete or onDownloadFailed.
 */
public class FirstActivity extends BaseActivity implements FileDownloadTask.DownloadListener {

    /**
     * Values stored in clickFor, naming which screen to open once a full-screen ad is done;
     * manageNextScreen switches on them and opens nothing for any other value, including the
     * initial -1.
     */
    public static final int CLICK_FOR_MYVIDEO = 1;
    public static final int CLICK_FOR_STATUS_VIDEO = 2;
    public static final int CLICK_FOR_EXIT = 3;

    public RecyclerView recycleVideosThumb;
    public ImageView mImgVideos;
    public FullCustomAdsDailog fullCustomAdsDailog;
    /**
     * Grid index of the last tapped status, set before any ad shows so that getNextActivity, which
     * may run later from an ad callback, still reads the right item.
     */
    public int Position;
    /**
     * Static, so it outlives this activity instance; -1 means nothing is selected yet, and
     * getNextActivity copies Position into it before refreshing the adapter.
     */
    public static int selectedVideoPos = -1;
    public JsonImageAdapter videoThumbAdapter;
    public Context mContext;
    public ApiService mApiService;
    /**
     * Set only by a successful getTemplates response, and the grid adapter is built over this same
     * list, so grid positions index it directly.
     */
    public ArrayList<StatusItem> loveStatusList;
    public String mDownloandFile;
    /**
     * Download progress dialog created in showMsgDialog; both download callbacks dismiss it.
     */
    public androidx.appcompat.app.AlertDialog alertDialog;
    /**
     * App-private files directory, set in showMsgDialog; it is the download target and the place
     * where onDownloadComplete looks for libvideokit.so and libvideokit.zip.
     */
    public String file_path;
    public SpinKitView progress;
    public int currentAppVersion;
    public PrefManagers prefManager;
    public int clickFor = -1;

    @Override
    public int getLayoutId() {
        return R.layout.activity_first;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Permission is requested before any view lookup; findViews, init and the network fetch
        // run only from the granted callback, so the view fields stay null until the user grants
        // it.
        AdUtils.showSmallBanner(this, findViewById(R.id.fl_adplaceholdersmall));
        prefManager = new PrefManagers(this);
        mContext = this;
        askMultiplePermission();
    }

    /**
     * Must run after findViews, since both listeners attach to views that findViews looks up.
     */
    private void init() {

        mImgVideos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns early when AppUtils.isDoubleClick reports a repeat tap, so one tap
                // cannot start two ad or navigation flows.
                if (AppUtils.isDoubleClick()) return;
                // Recorded before any ad so that manageNextScreen opens MyVideosActivity if a
                // native ad takes over the flow.
                clickFor = CLICK_FOR_MYVIDEO;
                if (AdsConstant.canShowAds(FirstActivity.this)) {
                    // An ad shows on every (middleCounter1 + 1)th tap: the shared counter climbs
                    // by one per tap below the threshold and is reset to 0 when an ad is shown.
                    // For example, with middleCounter1 = 2, the first tap sees 0 and the second
                    // sees 1, and both navigate at once; the third sees 2 and shows an ad, and the
                    // next tap starts again at 0.
                    if (AdsConstant.middleCounter == AdsConstant.middleCounter1) {
                        if (AdsConstant.showAdmobFullAds) {
                            // Navigation waits until the interstitial closes; if it cannot load,
                            // the full native ad path takes over and clickFor decides where to go.
                            InterstitialAdManager.getInstance().show(FirstActivity.this, new InterstitialAdListener() {
                                @Override
                                public void onAdClosed() {
                                    getNextActivityMyVideo();
                                }

                                @Override
                                public void onAdFailedToLoad() {
                                    showFullNativeAd();
                                }
                            });
                        } else {
                            // Custom full-screen ad dialog; it is made non-cancelable below, so
                            // its delete callback is the only way forward to the next screen.
                            fullCustomAdsDailog = new FullCustomAdsDailog(new FullCustomAdsDailog.OnClickListener() {
                                @Override
                                public void delete() {
                                    fullCustomAdsDailog.dismiss();
                                    getNextActivityMyVideo();
                                }
                            });
                            fullCustomAdsDailog.setCancelable(false);
                            fullCustomAdsDailog.show(getSupportFragmentManager(), "");
                        }
                        // Reset and return so that the direct navigation at the end of the handler
                        // does not also run; the ad callbacks navigate instead.
                        AdsConstant.middleCounter = 0;
                        return;
                    } else
                        AdsConstant.middleCounter++;
                }
                // Reached when ads may not be shown or the counter is still below the threshold.
                getNextActivityMyVideo();
            }
        });

        // Touch-level item listener on the RecyclerView; onItemClick receives the grid position,
        // which getNextActivity later uses to index loveStatusList.
        recycleVideosThumb.addOnItemTouchListener(new RecyclerItemClickListener(mContext, recycleVideosThumb, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                if (AppUtils.isDoubleClick()) return;
                Position = position;
                clickFor = CLICK_FOR_STATUS_VIDEO;
                if (AdsConstant.canShowAds(FirstActivity.this)) {
                    // Same counter as the My Videos button, so taps on either one count toward the
                    // next ad.
                    if (AdsConstant.middleCounter == AdsConstant.middleCounter1) {
                        if (AdsConstant.showAdmobFullAds) {
                            InterstitialAdManager.getInstance().show(FirstActivity.this, new InterstitialAdListener() {
                                @Override
                                public void onAdClosed() {
                                    getNextActivity();
                                }

                                @Override
                                public void onAdFailedToLoad() {
                                    showFullNativeAd();
                                }
                            });
                        } else {
                            fullCustomAdsDailog = new FullCustomAdsDailog(new FullCustomAdsDailog.OnClickListener() {
                                @Override
                                public void delete() {
                                    fullCustomAdsDailog.dismiss();
                                    getNextActivity();
                                }
                            });
                            fullCustomAdsDailog.setCancelable(false);
                            fullCustomAdsDailog.show(getSupportFragmentManager(), "");
                        }
                        AdsConstant.middleCounter = 0;
                        return;
                    } else
                        AdsConstant.middleCounter++;
                }
                // Reached without any ad, as in the My Videos handler.
                getNextActivity();
            }

            @Override
            public void onLongItemClick(View view, int position) {
            }
        }));
    }

    /**
     * Re-entered from the Yes button of the denied dialog, so the request repeats until the
     * permission is granted, refused for good, or the user picks No, which finishes the activity.
     */
    private void askMultiplePermission() {
        String STORAGE_PERMISSION[] = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        askCompactPermissions(STORAGE_PERMISSION, new PermissionHelper.PermissionListener() {
            @Override
            public void permissionGranted() {
                // Views must be found before init attaches listeners to them; findViews also
                // starts the update and popup-ad checks.
                findViews();
                init();
                if (AppUtils.isNetworkAvailable(mContext)) {
                    getTemplates();
                } else {
                    AppUtils.showNoInternetDialog(FirstActivity.this, false);
                }

                // Checked apart from the status fetch: when the video kit library file is missing
                // it is downloaded now if the network is up, otherwise a dialog appears whose ok
                // button finishes the activity.
                File mInstalledFile = AppUtils.getVideoKitLibFile(mContext);
                if (!mInstalledFile.exists()) {
                    if (AppUtils.isNetworkAvailable(mContext))
                        showMsgDialog(mContext);
                    else
                        new AlertDialog.Builder(mContext)
                                .setMessage("No Internet Connection ! Please Turn On Internet")
                                .setPositiveButton("", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {

                                    }
                                }).setNegativeButton("ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                finish();
                                dialogInterface.dismiss();
                            }
                        }).show();
                }
            }

            @Override
            public void permissionDenied() {
                // Plain denial: Yes asks again, No closes the screen.
                new AlertDialog.Builder(mContext, R.style.MyDialogStyle)
                        .setMessage("Please Allow Storage Permission ?")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                askMultiplePermission();
                            }
                        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        finish();
                        dialogInterface.dismiss();
                    }
                }).show();
            }

            @Override
            public void permissionForeverDenied() {
                showPermissionDialog();
            }
        });
    }

    private void findViews() {
        recycleVideosThumb = findViewById(R.id.RecycleVideos);
        mImgVideos = findViewById(R.id.mImgVideos);
        progress = findViewById(R.id.progress);
        // Starts the chain needToCheckForUpdate, then checkForAppUpdate or needToCheckForPopupAds;
        // being called from here, it runs only after permission is granted.
        needToCheckForUpdate();
    }

    /**
     * Fetches the status list asynchronously; on success the spinner is hidden and the grid is
     * filled, while a missing body or a failed call hides the spinner and shows a toast.
     */
    private void getTemplates() {
        final Context mContext = this.mContext;
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        // Two-minute read and connect timeouts on this client.
        httpClient.readTimeout(2, TimeUnit.MINUTES);
        httpClient.connectTimeout(2, TimeUnit.MINUTES);
        OkHttpClient client = httpClient.build();

        // the shared Retrofit instance is built once and reused
        if (RetrofitClient.retrofit == null) {
            // Because of the null check, the client and timeouts built above take effect only when
            // this method is the one creating the shared instance.
            RetrofitClient.retrofit = new Retrofit.Builder()
                    .baseUrl(AppUtils.getBaseUrl(mContext))
                    .addConverterFactory(GsonConverterFactory.create(new Gson()))
                    .client(client)
                    .build();
        }
        Retrofit retrofit = RetrofitClient.retrofit;
        mApiService = retrofit.create(ApiService.class);
        // The request is queued and its callbacks run later, so the grid is built inside
        // onResponse and not after this line.
        mApiService.getStatuses(AppUtils.decodeString("[115,118,125,108,122,123,104,123,124,122,53,119,111,119]"), "").enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {

                // A missing body is handed to onFailure with a null Throwable, so both cases end
                // in the same toast.
                if (response != null && response.body() != null) {
                    ApiResponse apiResponse = response.body();
                    ArrayList VideoStatuses = apiResponse.getArrayList();
                    VideoStatuses.size();
                    // The raw list from the response becomes the status list; the grid and
                    // getNextActivity both read this one instance.
                    loveStatusList = VideoStatuses;
                    setImageThumbAdapter(loveStatusList);
                } else {
                    onFailure(call, null);
                }
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                progress.setVisibility(View.GONE);
                Toast.makeText(mContext, "Something went wrong please try again", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Called by FileDownloadTask when the download finishes: it closes the progress dialog, sets
     * libvideokit.so in file_path to mode 700 (owner read, write and execute), and waits for chmod
     * to exit before deleting the leftover libvideokit.zip.
     */
    @Override
    public void onDownloadComplete() {
        alertDialog.dismiss();
        try {
            Runtime.getRuntime().exec(new String[]{"chmod", "700", file_path + "/libvideokit.so"}).waitFor();
            File outputFile = new File(file_path, "libvideokit.zip");
            if (outputFile.exists()) {
                outputFile.delete();
            }
        } catch (IOException | InterruptedException e) {
            // A failing exec or an interruption is only logged; since delete comes after waitFor,
            // the zip stays on disk in that case.
            e.printStackTrace();
        }

    }

    /**
     * Only closes the dialog; the library stays missing, so the check in the granted callback
     * offers the download again on the next pass.
     */
    @Override
    public void onDownloadFailed() {
        alertDialog.dismiss();
    }


    /**
     * Builds a non-cancelable download dialog, picks the library archive for the device ABI,
     * starts the download in the background with the dialog's progress bar and label, then shows
     * the dialog; the download callbacks close it.
     */
    private void showMsgDialog(Context context) {
        androidx.appcompat.app.AlertDialog.Builder dialog = new androidx.appcompat.app.AlertDialog.Builder(this, R.style.MyDialogStyle);
        dialog.setCancelable(false);
        LayoutInflater li = getLayoutInflater();
        View mDialogView = li.inflate(R.layout.dialog_download, null);
        TextView tv_title = mDialogView.findViewById(R.id.tv_title);
        TextView tv_msg = mDialogView.findViewById(R.id.tv_msg);
        TextView tv_progress = mDialogView.findViewById(R.id.tv_progress);
        // This local progress bar shadows the SpinKitView field of the same name; the download
        // task is given this one.
        CustomHorizontalProgresNoNum progress = mDialogView.findViewById(R.id.progress);

        tv_title.setText("Donwload Setup File");
        tv_msg.setText("\nApplication needs to download this file before you can use it. This is only one time installation setup. ");
        tv_progress.setVisibility(View.VISIBLE);
        progress.setVisibility(View.VISIBLE);
        // Only the x86 and ARM values of CpuArch are given a folder name here.
        CpuArch arch = CpuInfo.getArch();
        String CPU_ABI = null;
        switch (arch) {
            case x86:
                CPU_ABI = "x86";
                break;
            case ARM:
                CPU_ABI = "armeabi-v7a";
                break;
        }
        file_path = getFilesDir().toString();

        // x86 devices get the x86 archive; for the rest, arm64-v8a is chosen whenever the system
        // lists any 64-bit ABI, else the mapped 32-bit folder. For example, a 64-bit ARM phone
        // gets the decoded prefix followed by ffmpeg/arm64-v8a/libvideokit.zip.
        if (CPU_ABI.equals("x86")) {
            mDownloandFile = AppUtils.decodeString("[111,123,123,119,65,54,54,123,117,127,119,121,118,53,106,118,116,54,72,115,115,87,111,118,123,118,76,107,112,123,118,121,54]") +
                    "ffmpeg/" + CPU_ABI + "/libvideokit.zip";
        } else {
            mDownloandFile = AppUtils.decodeString("[111,123,123,119,65,54,54,123,117,127,119,121,118,53,106,118,116,54,72,115,115,87,111,118,123,118,76,107,112,123,118,121,54]") +
                    "ffmpeg/" + (Build.SUPPORTED_64_BIT_ABIS.length > 0 ? "arm64-v8a" : CPU_ABI) + "/libvideokit.zip";
        }
        File mInstalledFile = AppUtils.getVideoKitLibFile(mContext);
        if (!mInstalledFile.exists()) {
            FileDownloadTask fileDownload = new FileDownloadTask(progress, tv_progress, "", file_path, mContext, this);
            // THREAD_POOL_EXECUTOR lets the task run in parallel with other AsyncTasks instead of
            // queuing on the default serial executor; the arguments are the archive URL and the
            // target directory.
            fileDownload.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mDownloandFile, file_path);
        }
        dialog.setView(mDialogView);
        alertDialog = dialog.create();
        // Transparent window background, so only the inflated layout's own shape is visible.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Non-cancelable on both the builder and the dialog, so the user cannot leave it by back
        // or by tapping outside.
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    /**
     * Back always ends in getNextExitActivity, either directly or after an interstitial or custom
     * full-screen ad when ads may be shown; middleCounter is not used here, so each back press
     * with ads allowed tries to show an ad.
     */
    @Override
    public void onBackPressed() {
        clickFor = CLICK_FOR_EXIT;
        if (AdsConstant.canShowAds(this)) {
            if (AdsConstant.showAdmobFullAds) {
                InterstitialAdManager adManager = InterstitialAdManager.getInstance();
                // Set on the shared manager instead of being passed per call, so it stays in place
                // while the load below is pending.
                adManager.adListener = new InterstitialAdListener() {
                    @Override
                    public void onAdClosed() {
                        getNextExitActivity();
                    }

                    @Override
                    public void onAdFailedToLoad() {
                        showFullNativeAd();
                    }
                };
                adManager.showAfterLoad = true;
                if (AdsConstant.canShowAds(this)) {
                    InterstitialAd interstitialAd = adManager.interstitialAd;
                    if (interstitialAd == null) {
                        // no ad ready yet: load one, the listener stays attached
                        InterstitialAdManager.initialize(this);
                        adManager.loadAd(this);
                        // The return leaves navigation to the listener; back does nothing more
                        // until the listener fires.
                        return;
                    }
                    interstitialAd.show(this);
                } else if (adManager.adListener != null) {
                    adManager.adListener.onAdFailedToLoad();
                }
            } else {
                fullCustomAdsDailog = new FullCustomAdsDailog(new FullCustomAdsDailog.OnClickListener() {
                    @Override
                    public void delete() {
                        fullCustomAdsDailog.dismiss();
                        getNextExitActivity();
                    }
                });
                fullCustomAdsDailog.setCancelable(false);
                fullCustomAdsDailog.show(getSupportFragmentManager(), "");
            }
        } else
            getNextExitActivity();
    }


    /**
     * Hides the spinner, shows the grid and installs a new two-column adapter over the given list
     * on each call.
     */
    private void setImageThumbAdapter(ArrayList<StatusItem> VideoStatuses) {
        progress.setVisibility(View.GONE);
        recycleVideosThumb.setVisibility(View.VISIBLE);
        int size = VideoStatuses.size();
        recycleVideosThumb.setLayoutManager(new GridLayoutManager(this, 2));
        recycleVideosThumb.setHasFixedSize(true);
        videoThumbAdapter = new JsonImageAdapter(mContext, VideoStatuses);
        recycleVideosThumb.setAdapter(videoThumbAdapter);
        videoThumbAdapter.notifyDataSetChanged();

    }

    /**
     * Copies Position into the static selectedVideoPos and refreshes the grid, then opens
     * MainActivity with the tapped StatusItem as the statusData extra. It needs videoThumbAdapter
     * and loveStatusList, both set only by a successful fetch; putExtra accepts the item only
     * because StatusItem is Serializable or Parcelable.
     */
    private void getNextActivity() {
        selectedVideoPos = Position;
        videoThumbAdapter.notifyDataSetChanged();

        Intent intent = new Intent(mContext, MainActivity.class);
        intent.putExtra("statusData", loveStatusList.get(Position));
        openIntent(intent);
    }

    private void getNextActivityMyVideo() {
        openActivity(MyVideosActivity.class);
    }

    /**
     * NEW_TASK with CLEAR_TASK clears this task and starts CustomAdsActivity as its only activity,
     * and finish ends this one, so back from there does not return here.
     */
    private void getNextExitActivity() {
        Intent intent = new Intent(this, CustomAdsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Coming back after a click on a native ad: showFullNativeAd set the flag, so the target
     * pending in clickFor opens now, and the flag is cleared so a later restart does not repeat
     * it.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        if (NativeAdManager.adClicked) {
            NativeAdManager.adClicked = false;
            manageNextScreen();
        }
    }

    /**
     * Single resume point for the native-ad outcomes; it clears adClicked again because it is also
     * reached from onAdClosed and onAdFailedToLoad.
     */
    private void manageNextScreen() {
        NativeAdManager.adClicked = false;
        switch (clickFor) {
            case CLICK_FOR_MYVIDEO:
                getNextActivityMyVideo();
                break;

            case CLICK_FOR_STATUS_VIDEO:
                getNextActivity();
                break;

            case CLICK_FOR_EXIT:
                getNextExitActivity();
                break;
        }
    }
    /**
     * Fallback when an interstitial fails to load: a click only sets the flag and leaves
     * navigation to onRestart, while close or failure navigate at once.
     */
    private void showFullNativeAd() {
        NativeAdManager.showFullNativeAd(this, new NativeAdListener() {
            @Override
            public void onAdClicked() {
                NativeAdManager.adClicked = true;
            }

            @Override
            public void onAdClosed() {
                manageNextScreen();
            }

            @Override
            public void onAdFailedToLoad() {
                manageNextScreen();
            }
        });
    }

    /**
     * The stored value is epoch milliseconds written by the update sheet's cancel button. While
     * the current time is before it, only the popup-ad check runs; an empty or missing value, or a
     * time already past, leads to checkForAppUpdate. For example, cancel pressed on Monday at
     * 15:00 stores Wednesday 00:00, so launches until then skip the update check. Any exception,
     * such as a non-numeric value, is logged and both checks are skipped.
     */
    private void needToCheckForUpdate() {
        try {
            String lastTime = prefManager.getCheckUpdateTime();
            if (lastTime != null && !lastTime.trim().isEmpty()) {
                //pre was saved
                Calendar calendar = Calendar.getInstance();
                // One Calendar gives both dates: getTime returns a new Date for the current
                // instant before setTimeInMillis moves the calendar.
                Date dateCurrent = calendar.getTime();
                calendar.setTimeInMillis(Long.parseLong(lastTime));
                Date datePrev = calendar.getTime();
                if (dateCurrent.before(datePrev)) {
                    needToCheckForPopupAds();
                    return;
                }
            }
            checkForAppUpdate();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads versionCode into currentAppVersion; any failure is only logged and leaves the field at
     * its previous value, 0 on first use.
     */
    private void getCurrentVersion() {
        try {
            PackageManager pm = this.getPackageManager();
            PackageInfo pInfo = null;
            try {
                pInfo = pm.getPackageInfo(this.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e1) {
                e1.printStackTrace();
            }
            currentAppVersion = pInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Compares the stored appVersion (default -1) with the installed version code and shows the
     * update sheet only when the stored number is higher. For example, stored 12 against installed
     * 10 shows it, while stored -1 or 10 goes straight to the popup-ad check.
     */
    private void checkForAppUpdate() {
        try {
            getCurrentVersion();
            SharedPreferences prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            int savedVersion = prefs.getInt("appVersion", -1);
            if (savedVersion == currentAppVersion || savedVersion <= currentAppVersion) {
                needToCheckForPopupAds();
                return;
            }
            // No fragment is shown on an activity that is already finishing.
            if (!isFinishing())
                showUpdateDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * On the first run it only records that the first launch happened. After that it compares the
     * last shown popup data with the latest copy from the API: when they match, the same popup is
     * shown at most twice in all (counter 0 and 1 pass, 2 stops); when they differ, the counter is
     * reset to 0 and the new popup is shown.
     */
    private void needToCheckForPopupAds() {
        try {
            String currentAppData = "{\n  \"img_url\": \"https://firebasestorage.googleapis.com/v0/b/your-project-id.appspot.com/o/Group%205.png?alt=media&token=YOUR_STORAGE_TOKEN\",\n  \"app_url\": \"photography.hdphotogallery.albummakerr\"\n}";
            Boolean isAppFirstLaunchDone = prefManager.getAppFirstLaunchDone();
            if (isAppFirstLaunchDone) {
                String storedPopAdsData = prefManager.getLastPopupAdsData();
                String popupadsfromapicallData = prefManager.getPopupAdsDataFromApiCall();
                if (storedPopAdsData.equals(popupadsfromapicallData)) {
                    int popupcounter = prefManager.getPopupAdsCounter();
                    if (popupcounter >= 2) {
                        return;
                    }
                } else {
                    prefManager.setPopupAdsCounter(0);
                }
                showPopUpAdsDialog(popupadsfromapicallData);
            } else {
                prefManager.setAppFirstLaunchDone(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Parses the JSON into PopupAdData, fills the image and label views, wires the open and close
     * buttons and shows a plain Dialog. Only after it is shown are the JSON stored and the counter
     * raised, which is the counter that needToCheckForPopupAds limits; malformed JSON is logged
     * and is neither stored nor counted.
     */
    private void showPopUpAdsDialog(String currentAppId) {
        try {
            PopupAdData data = new Gson().fromJson(currentAppId, PopupAdData.class);
            Dialog dialog = new Dialog(this);
            dialog.setContentView(R.layout.dialog_popup_ads);
            data.show((ImageView) dialog.findViewById(R.id.iv_popup_img), (TextView) dialog.findViewById(R.id.tv_popup_app));
            // Open hands the parsed app_url to OpenAppClickListener, and close only dismisses the
            // dialog.
            dialog.findViewById(R.id.tv_popup_open).setOnClickListener(new OpenAppClickListener(this, dialog, data.app_url));
            dialog.findViewById(R.id.tv_popup_close).setOnClickListener(new DismissDialogClickListener(this, dialog));
            dialog.show();
            prefManager.setLastPopupAdsData(currentAppId);
            prefManager.setPopupAdsCounter(prefManager.getPopupAdsCounter() + 1);
        } catch (JsonSyntaxException ex) {
            ex.printStackTrace();
        }

    }



    private void showUpdateDialog() {

        try {
            UpdateBottomDlgFrag dialog = new UpdateBottomDlgFrag();
            dialog.show(getSupportFragmentManager(), dialog.getTag());

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Bottom sheet that reuses the delete-dialog layout, with its delete button relabelled as
     * Update. Cancel snoozes the update check until midnight two days ahead, and Update clears the
     * snooze and opens the store page. It is a static nested class, so the framework can recreate
     * it without an enclosing activity instance.
     */
    public static class UpdateBottomDlgFrag extends BottomSheetDialogFragment {
        public TextView tv_update, tv_cancel, tv_title, tv_msg;
        public LayoutInflater inflater1;
        public PrefManagers prefmanager;
        public boolean isUpdateClicked = false;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The style must be set before the dialog is created, which is why this is in
            // onCreate.
            setStyle(STYLE_NORMAL, R.style.AppBottomSheetDialogTheme2);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.bs_dialog_delete, container, false);
            try {
                Context context = getContext();
                inflater1 = ((Activity) context).getLayoutInflater();
                prefmanager = new PrefManagers(getContext());
                tv_title = view.findViewById(R.id.tv_title);
                tv_msg = view.findViewById(R.id.tv_msg);
                tv_update = view.findViewById(R.id.tv_delete);
                tv_cancel = view.findViewById(R.id.tv_cancel);
                // SRC_ATOP tints the button background green while keeping the drawable's own
                // shape.
                tv_update.getBackground().setColorFilter(getResources().getColor(R.color.colorGreen), PorterDuff.Mode.SRC_ATOP);
                tv_msg.setText("New Update is available, Update app to get new features.");
                tv_update.setText("Update");
                tv_title.setText("Update App");
                tv_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Builds the snooze time that needToCheckForUpdate reads: today plus two
                        // days, at hour, minute and second zero, stored as epoch milliseconds in
                        // text form.
                        Calendar datePrevUpdate = Calendar.getInstance();
                        datePrevUpdate.add(Calendar.DAY_OF_YEAR, 2);
                        datePrevUpdate.set(Calendar.SECOND, 0);
                        datePrevUpdate.set(Calendar.MINUTE, 0);
                        datePrevUpdate.set(Calendar.HOUR_OF_DAY, 0);
                        datePrevUpdate.setTime(datePrevUpdate.getTime());
                        prefmanager.setCheckUpdateTime("" + datePrevUpdate.getTimeInMillis());
                        dismiss();
                    }
                });
                tv_update.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        isUpdateClicked = true;
                        // An empty value makes needToCheckForUpdate run the version check again on
                        // the next launch.
                        prefmanager.setCheckUpdateTime("");
                        dismiss();
                        try {
                            // The market link opens this app's own store listing; without an app
                            // to handle it, startActivity throws, the catch logs it, and the
                            // app-open ad skip flag is left unset.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getContext().getPackageName())));
                            AppOpenManager.skipAppOpenAd = true;
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
            return view;
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);
        }

        @Override
        public void onPause() {
            super.onPause();
        }

        @Override
        public void onResume() {
            super.onResume();
        }
    }
}
