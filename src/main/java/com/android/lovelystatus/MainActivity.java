/*
 * Previews an animated status template and then hands off to photo selection. The intent's
 * StatusItem names a template folder; if that folder is missing, its zip is downloaded and
 * unzipped first. data.json is then loaded into the Lottie view, which draws images from the
 * folder's images directory and a font file from the folder, while music.mp3 plays in step and
 * restarts on each loop. Tapping the view or the play icon pauses and resumes both; this shares
 * isPlay and currentPos with the lifecycle callbacks. The make button parses data.json into static
 * lists and AppConfig counters and copies it to the working directory, then may show an ad before
 * opening ImagesSelectorActivity.
 */
package com.android.lovelystatus;

import android.animation.Animator;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.ads.AdsConstant;
import app.ads.NativeAdListener;
import app.ads.NativeAdManager;
import app.utils.AppConfig;
import app.utils.AppUtils;
import app.utils.FontsDownloadListener;
import app.utils.FontsProgressListener;
import com.downloader.Error;
import com.downloader.OnDownloadListener;
import com.downloader.OnProgressListener;
import com.downloader.Progress;
import com.downloader.request.DownloadRequest;
import com.airbnb.lottie.FontAssetDelegate;
import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieImageAsset;
import com.airbnb.lottie.LottieListener;
import com.airbnb.lottie.OnCompositionLoadedListener;
import com.android.adhelper.InterstitialAdListener;
import com.android.adhelper.InterstitialAdManager;
import com.android.api.StatusItem;
import com.downloader.PRDownloader;

import com.airbnb.lottie.LottieAnimationView;
import com.android.FullAdsCustom.FullCustomAdsDailog;
import com.android.model.JSONAssert;
import com.android.model.JSONFontData;
import com.github.ybq.android.spinkit.SpinKitView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity {

    public Context mContext;
    public RelativeLayout mRelMakeBtn;
    public ImageView mImgPlay;
    public SpinKitView progress;
    public LottieAnimationView mLottieView;
    public MediaPlayer mediaPlayer;
    /**
     * Both are set by mSetJsonMethod from the template folder; the make button reads JSON_FILE.
     */
    public File JSON_FILE, musicPath;
    /**
     * True while the preview runs. The touch listener, the play icon and onResume all read it, so
     * they agree on whether the preview is paused.
     */
    public boolean  isPlay = true;
    public StatusItem statusData;
    /**
     * Both lists are static, so they outlive this activity instance; mReadJsonFile replaces them
     * on each make-button click.
     */
    public static ArrayList<JSONFontData> textDataList;
    public static ArrayList<JSONAssert> assertHWList;
    /**
     * Passed to the selector as its initial selected list.
     */
    public ArrayList<String> mResults = new ArrayList<>();
    /**
     * Playback position in milliseconds, as MediaPlayer.getCurrentPosition returns it; it is saved
     * on each pause and used to seek on resume.
     */
    public int currentPos;
    /**
     * The app directory set in init; mSetJsonMethod builds the images path from it, so init must
     * run before the template loads.
     */
    public File directory;
    /**
     * The template's images folder; the image asset delegate decodes every asset file relative to
     * it.
     */
    public String absolutePath;
    public FullCustomAdsDailog  fullCustomAdsDailog;

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mContext = this;

        // The order matters: init sets directory and the view listeners, and getIntentData may
        // load the template at once, which needs both.
        findViews();
        init();
        getIntentData();
    }

    private void findViews() {

        mLottieView =  findViewById(R.id.mLottieView);
        // Safe mode stays off, so Lottie does not catch and hide errors during rendering.
        mLottieView.setSafeMode(false);
        mRelMakeBtn = findViewById(R.id.mRelMakeBtn);
        progress = findViewById(R.id.progress);
        mImgPlay = findViewById(R.id.mImgPlay);
    }

    /**
     * Fonts.zip is fetched into the app files directory only when the folder from AppUtils.getFontsDir does not
     * exist yet; otherwise nothing happens.
     */
    private void getFontsZipData() {
        File mFontsDir;

        mFontsDir = AppUtils.getFontsDir(mContext);

        if (! mFontsDir.exists()) {

            // The URL is the base path plus "Fonts.zip", and the file is saved straight into the
            // app's files directory. The download runs asynchronously; completion is handled by
            // FontsDownloadListener, which gets the same folder and file name.
            String sUrl = AppUtils.getBasePath(mContext)+"Fonts.zip";
            String folderName =mContext.getFilesDir().getAbsolutePath();
            String fileNmae = "Fonts.zip";

            DownloadRequest downloader = PRDownloader.download(sUrl, folderName, fileNmae).build();

            downloader.onProgressListener = new FontsProgressListener();
            downloader.start(new FontsDownloadListener(folderName, fileNmae, mContext));

        }
    }

    private void init() {

        // Only a hint to the runtime to collect garbage; nothing depends on it running.
        System.gc();

        // The font download is checked before anything else and does not depend on the app
        // directory.
        getFontsZipData();

        directory = AppUtils.getAppDir(mContext);


        // The listeners below are attached only when the app directory already exists.
        if (!directory.exists()) {

        } else {

            // A touch going down toggles pause and play; the rest of the gesture is consumed without
            // toggling. Pausing records currentPos so that resuming seeks the music
            // back to where it stopped. Returns true to consume the touch; when AppUtils.isDoubleClick() is true,
            // nothing toggles and the touch is not consumed.
            mLottieView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() != MotionEvent.ACTION_DOWN)
                        return true;
                    if (AppUtils.isDoubleClick())
                        return false;
                    if (isPlay) {
                        mImgPlay.setVisibility(View.VISIBLE);
                        mLottieView.pauseAnimation();

                        // The music is paused only if it is playing; otherwise currentPos keeps
                        // the value from the last pause.
                        if ((mediaPlayer != null) && mediaPlayer.isPlaying()) {
                            mediaPlayer.pause();
                            currentPos = mediaPlayer.getCurrentPosition();

                        }
                        isPlay = false;
                    } else {
                        mImgPlay.setVisibility(View.GONE);
                        mLottieView.resumeAnimation();
                        if (mediaPlayer != null) {
                            mediaPlayer.seekTo(currentPos);
                            String mSikkTo = String.valueOf(currentPos);
                            mediaPlayer.start();
                        }
                        isPlay = true;
                    }

                    return true;
                }
            });

            // Each image asset is decoded from the template's images folder (absolutePath, set in
            // mSetJsonMethod) using the asset's file name. It is resized by AppUtils.resizeBitmap to the asset's
            // width and height and pushed into the view through updateBitmap(). Decode errors are caught and
            // logged, and the method always returns null.
            mLottieView.setImageAssetDelegate(new ImageAssetDelegate() {
                @Override
                public Bitmap fetchBitmap(LottieImageAsset lottieImageAsset) {

                    String id = lottieImageAsset.getId();
                    int width = lottieImageAsset.getWidth();
                    int height = lottieImageAsset.getHeight();
                    Bitmap newBitmap = null;

                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    opts.inScaled = true;
                    try {
                        // For example, absolutePath ".../Tmpl/images" and file name "img_0.png"
                        // give ".../Tmpl/images/img_0.png". The bitmap is resized to the size the
                        // composition declares for that asset.
                        newBitmap = AppUtils.resizeBitmap(BitmapFactory.decodeFile(absolutePath + File.separator + lottieImageAsset.getFileName(), opts), width, height);

                        mLottieView.updateBitmap(id, newBitmap);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;

                }
            });

            mLottieView.addAnimatorListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                // On each loop of the animation the music is stopped and a new player is built, so
                // the audio starts again from the beginning together with the animation.
                @Override
                public void onAnimationRepeat(Animator animation) {

                    if (mediaPlayer != null) {
                        if (mLottieView != null) {
                            mediaPlayer.stop();
                            mManageAnimWithMusic();
                        }
                    }
                }
            });
            mRelMakeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AppUtils.isDoubleClick())
                        return;
                    // The music is paused before leaving, and its position is saved.
                    if ((mediaPlayer != null) && mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                        currentPos = mediaPlayer.getCurrentPosition();

                    }
                    String mJsonData = String.valueOf(JSON_FILE.getAbsoluteFile());
                    // Parsing must come before getNextActivity, because it sets
                    // AppConfig.imageCount, which becomes the selector's maximum.
                    mReadJsonFile(JSON_FILE.getAbsolutePath());

                    // Only the direct entries of the working directory are deleted. Then
                    // dataJsonFileBackup puts a fresh copy of data.json there.
                    File mBackupDistation = AppUtils.getWorkingDir(mContext);
                    if (mBackupDistation.isDirectory()) {

                        String[] children = mBackupDistation.list();
                        String mLength = String.valueOf(children.length);
                        for (int i = 0; i < children.length; i++) {
                            new File(mBackupDistation, children[i]).delete();
                        }

                    }

                    dataJsonFileBackup();


 // middleCounter counts the clicks between ads. For example, with middleCounter1 equal to 2: the
 // first click moves it from 0 to 1, the second from 1 to 2, and both go straight on. The third
 // click finds 2, shows an ad and resets it to 0. So one click in three shows an ad.
 if (AdsConstant.canShowAds(MainActivity.this)) {

                        if (AdsConstant.middleCounter == AdsConstant.middleCounter1) {

                            if (AdsConstant.showAdmobFullAds) {
                                // If the interstitial fails, the full native ad is tried next, and
                                // that path moves on by itself. Closing the interstitial moves on
                                // to the selector.
                                InterstitialAdManager.getInstance().show(MainActivity.this, new InterstitialAdListener() {

                                    @Override
                                    public void onAdFailedToLoad() {
                                        showFullNativeAd();
                                    }

                                    @Override
                                    public void onAdClosed() {

                                        getNextActivity();
                                    }
                                });

                            } else {

                                // The dialog cannot be cancelled, so only its delete callback
                                // dismisses it and continues to the selector.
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
// The counter is reset as soon as the ad is started, not when the ad closes.
AdsConstant.middleCounter = 0;

                        } else {

                           AdsConstant.middleCounter = AdsConstant.middleCounter + 1;
                            getNextActivity();
                        }
                    } else {
                        getNextActivity();
                    }


                }
            });

            // This is the same pause and resume toggle as the touch listener, run on a click of
            // the play icon.
            mImgPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (AppUtils.isDoubleClick())
                        return;
                    if (isPlay) {
                        mImgPlay.setVisibility(View.VISIBLE);
                        mLottieView.pauseAnimation();
                        if ((mediaPlayer != null) && mediaPlayer.isPlaying()) {
                            mediaPlayer.pause();
                            currentPos = mediaPlayer.getCurrentPosition();
                        }
                        isPlay = false;
                    } else {
                        mImgPlay.setVisibility(View.GONE);
                        mLottieView.resumeAnimation();
                        if (mediaPlayer != null) {
                            mediaPlayer.seekTo(currentPos);
                            String mSikkTo = String.valueOf(currentPos);

                            mediaPlayer.start();
                        }
                        isPlay = true;
                    }
                }
            });


        }


    }

    private void getIntentData() {
        if (getIntent() != null) {

            if (getIntent().hasExtra("statusData")) {
                // Without the "statusData" extra, nothing loads and the preview stays empty.
                statusData = (StatusItem) getIntent().getSerializableExtra("statusData");

                mUnZipAndSetJson(statusData);
            }
        }

    }

    /**
     * AppConfig.templateFolder holds the template folder name statically; every later path (images, data.json,
     * music.mp3, backup source) is built from it. An already extracted folder is loaded directly;
     * otherwise the zip is downloaded first.
     */
    private void mUnZipAndSetJson(StatusItem statusData) {

        AppConfig.templateFolder = statusData.folderName;

        File custFile = new File(AppUtils.getAppDir(mContext), AppConfig.templateFolder);

        if (!custFile.exists()) {
            // zipPath is relative to the server base path from AppUtils.getBasePath.
            String URL = AppUtils.getBasePath(mContext) + statusData.zipPath;
            mUpZipData(URL);
        } else
            mSetJsonMethod();


    }

    private void mUpZipData(String sURL) {

        if (AppUtils.isNetworkAvailable(mContext)) {

            String sURLLL = sURL;
            // The file name is the text after the last '/'. For example, ".../t/love.zip" gives
            // "love.zip"; a URL with no '/' gives lastIndexOf -1, so the whole string is used.
            String fileNmae = sURL.substring(sURL.lastIndexOf('/') + 1, sURL.length());
            String folderName = String.valueOf(AppUtils.getAppDir(mContext));
            sDownloadZip(mContext, sURLLL, folderName, fileNmae);

        } else {
            AppUtils.showNoInternetDialog(MainActivity.this, false);
        }

    }

    public void sDownloadZip(Context context, String sURL, String folderName, String fileNmae) {
        final ProgressDialog progressDialog;
        // A dialog that cannot be cancelled blocks the screen while the download runs; both the
        // complete and the error callbacks dismiss it.
        progressDialog = new ProgressDialog(context, R.style.MyDialogStyle);
        progressDialog.setMessage("Loading Preview...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        DownloadRequest downloader = PRDownloader.download(sURL, folderName, fileNmae).build();

        downloader.onProgressListener = new OnProgressListener() {
            @Override
            public void onProgress(Progress downloadProgress) {

            }


        };
        downloader.start(new OnDownloadListener() {
            @Override
            public void onDownloadComplete() {

                if (progressDialog.isShowing())
                    progressDialog.dismiss();

                // The spinner shows while the zip is unzipped; mSetJsonMethod hides it again once
                // the composition has loaded.
                progress.setVisibility(View.VISIBLE);

                String zipPath = folderName + File.separator + fileNmae;
                AppUtils.unzip(context, zipPath);

                mSetJsonMethod();
            }

            @Override
            public void onError(Error error) {

                // On error the dialog closes and nothing else happens; the template is not loaded.
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
            }
        });
    }


    private void mSetJsonMethod() {
        progress.setVisibility(View.VISIBLE);

        // This uses the directory field set in init.
        File filesJson = new File(directory, AppConfig.templateFolder + "/images");
         absolutePath = String.valueOf(filesJson);


        JSON_FILE = new File(AppUtils.getAppDir(mContext) + File.separator + AppConfig.templateFolder + File.separator + "data.json");


        String vvv = filesJson + "  " + JSON_FILE;

        FileInputStream fis = null;


        // fis stays null when data.json does not exist.
        if (JSON_FILE.exists()) {
            try {
                fis = new FileInputStream(JSON_FILE);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        musicPath = new File(AppUtils.getAppDir(mContext) + File.separator + AppConfig.templateFolder + "/music.mp3");

        OnCompositionLoadedListener compositionListener = new OnCompositionLoadedListener() {
            @Override
            public void onCompositionLoaded(LottieComposition composition) {

                // The music is started before the composition is set, so the sound and the
                // animation begin together.
                mManageAnimWithMusic();
                mLottieView.setComposition(composition);
                mLottieView.playAnimation();
                mLottieView.setVisibility(View.VISIBLE);
                progress.setVisibility(View.GONE);
                mRelMakeBtn.setVisibility(View.VISIBLE);


            }
        };

        // Adapts the older callback interface to the LottieListener that the composition task
        // takes.
        LottieListener<LottieComposition> loaderListener = compositionListener::onCompositionLoaded;

        // A null cache key means Lottie does not cache this composition, so a template that was
        // just unzipped is always read from disk.
        LottieCompositionFactory.fromJsonInputStream(fis, null).addListener(loaderListener);


        // This local directory hides the field: it is the template folder itself, not the app
        // directory.
        File directory = new File(AppUtils.getAppDir(mContext) + File.separator + AppConfig.templateFolder);
        File[] files = new File(String.valueOf(directory)).listFiles();
        for (int i = 0; i < files.length; i++) {
            final int finalI = i;
            // The test is a substring match on the whole absolute path. Each match installs a new
            // delegate, so the last matching file in listFiles order is used. fetchFont ignores
            // fontFamily, so every font in the composition comes from that one file.
            if (files[i].getAbsolutePath().contains("font")) {
                String fontPath = files[i].getAbsolutePath();
                mLottieView.setFontAssetDelegate(new FontAssetDelegate() {
                    @Override
                    public Typeface fetchFont(String fontFamily) {

                        String fontLog = fontFamily + " fontPath " + directory;
                        return Typeface.createFromFile(files[finalI].getAbsolutePath());
                    }
                });
            }


        }
    }

    /**
     * Any previous player is stopped and released before a new one is made, so only one player
     * holds the audio at a time. prepare() runs synchronously on this thread. If music.mp3 cannot
     * be opened, the IOException is logged and no audio plays.
     */
    private void mManageAnimWithMusic() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }

        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(getApplicationContext(), Uri.fromFile(musicPath));
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Rebuilds the static textDataList and assertHWList from data.json and updates the counters in
     * AppConfig. The lists are replaced with new ones rather than appended to, so repeated clicks do not
     * accumulate entries.
     */
    public void mReadJsonFile(String jsonFile) {

        JSONObject reader = null;
        String content = null;


        try {
            try {
                reader = new JSONObject(AppUtils.readFile(jsonFile));
            } catch (IOException e) {
                content = "" + e;
            }


            int i = 0;

            assertHWList = new ArrayList<JSONAssert>();
            assertHWList.clear();
            // The counter is reset before parsing. If a JSONException stops parsing before the
            // count is set below, it stays 0.
            AppConfig.textCount = 0;

            textDataList=new ArrayList<>();
            textDataList.clear();

            JSONArray layerArray = reader.getJSONArray("layers");


            for (i = 0; i < layerArray.length(); i++) {

                JSONObject Path = layerArray.getJSONObject(i);
                int vv = Path.length();


                String obj = "" + layerArray.getJSONObject(i);

                String ddd = Path.getString("nm");


                // The match is case sensitive on the two spellings shown: "Text 1" and "my text"
                // match, but "TEXT" does not.
                if (Path.getString("nm").contains("text") || Path.getString("nm").contains("Text")) {

                    // Follows the Lottie text layer path t.d.k[0].s. The first keyframe's text
                    // document gives the string ("t") and the font name ("f").
                    JSONObject jsonData = Path.getJSONObject("t");

                    JSONObject jsonKArray = jsonData.getJSONObject("d");
                    JSONArray jsonK = jsonKArray.getJSONArray("k");

                    String abbbb = jsonK.toString();

                    JSONObject jsonKObject = jsonK.getJSONObject(0);

                    JSONObject textStyle = jsonKObject.getJSONObject("s");
                    String text = textStyle.getString("t");
                    String fontName = textStyle.getString("f");

                    String layerName = Path.getString("nm");
                    JSONFontData jsonFontData = new JSONFontData();
                    jsonFontData.setTextId(layerName);
                    jsonFontData.setTextValue(text);
                    jsonFontData.setFontName(fontName);

                    textDataList.add(jsonFontData);


                }

            }
            AppConfig.textCount = textDataList.size();

            for (int j = 0; j < textDataList.size(); j++) {
                String textdata = textDataList.get(j).getTextId();
                String textdataValu = textDataList.get(j).getTextValue();


            }

            // Assets are checked independently of the layers, and one asset can match both the
            // "user" and the "year" tests.
            JSONArray assetsA = reader.getJSONArray("assets");

            for (i = 0; i < assetsA.length(); i++) {

                JSONObject jObject = assetsA.getJSONObject(i);
                // Assets whose path contains "user" are the replaceable images. Their count in
                // AppConfig.imageCount becomes the maximum number of photos the selector allows.
                if (jObject.getString("p").contains("user")) {
                    int w = jObject.getInt("w");
                    int h = jObject.getInt("h");
                    String id = jObject.getString("id");
                    String p = jObject.getString("p");

                    JSONAssert jsonAssert = new JSONAssert();
                    jsonAssert.setId(id);
                    jsonAssert.setHeight(h);
                    jsonAssert.setWidth(w);
                    jsonAssert.setImageName(p);
                    assertHWList.add(jsonAssert);
                    // This is set only when a "user" asset is found. With none, imageCount keeps
                    // whatever value it had before.
                    AppConfig.imageCount = assertHWList.size();
                    int vv = assertHWList.size();

                }

                if (jObject.getString("p").contains("year")) {
                    String id = jObject.getString("id");
                    int w = jObject.getInt("w");
                    int h = jObject.getInt("h");
                    String p = jObject.getString("p");
                    // When several assets contain "year", the last one wins for both yearImagePath
                    // and yearDigit.
                    AppConfig.yearImagePath = p;

                    // Splits on '_' or '.'; AppConfig.yearDigit is set only when there are exactly three parts.
                    // For example, "a_7.png" gives ["a", "7", "png"], so AppConfig.yearDigit = "7".
                    String[] parts = p.split("_|\\.");
                    int pppp = parts.length;
                    if (parts.length == 3)
                        AppConfig.yearDigit = parts[1];

                }

            }
            for (i = 0; i < assertHWList.size(); i++) {
                JSONAssert jsonAssert = assertHWList.get(i);
                String id = jsonAssert.getId();
                String imgname = jsonAssert.getImageName();

            }


        } catch (JSONException e) {
            // A JSONException stops parsing at that point; entries added before it stay in the
            // lists.
            e.printStackTrace();
        }


    }

    /**
     * Copies the template's data.json into the folder from AppUtils.getWorkingDir; nothing is copied when the
     * source does not exist.
     */
    private void dataJsonFileBackup() {

        // This is the same path as JSON_FILE in mSetJsonMethod.
        File backupJson = new File(AppUtils.getAppDir(mContext) + File.separator + AppConfig.templateFolder + File.separator + "data.json");

        // The copy keeps the name data.json inside the working directory that the make button has
        // just emptied.
        File sdCardDirectory = new File(AppUtils.getWorkingDir(mContext) + File.separator + "data.json");
        try {
            if (backupJson.exists()) {
                AppUtils.copyFile(backupJson, sdCardDirectory);

            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }


    /**
     * The selector gets AppConfig.imageCount as its maximum number of photos, a minimum image size
     * of 10000, no camera, and multi-pick mode.
     */
    private void getNextActivity() {

        Intent intent = new Intent(mContext, ImagesSelectorActivity.class);
        intent.putExtra("selector_max_image_number", AppConfig.imageCount);
        intent.putExtra("selector_min_image_size", 10000);
        intent.putExtra("selector_show_camera", false);
        intent.putExtra("pick", "Multi");
        intent.putStringArrayListExtra("selector_initial_selected_list", mResults);
        startActivity(intent);
        // Finishing removes the preview from the back stack, so Back from the selector does not
        // return here.
        finish();
    }



    /**
     * Resumes from the position saved in onPause, unless the user paused the preview.
     */
    @Override
    public void onResume() {

        if ((mediaPlayer != null) && isPlay) {
            mediaPlayer.seekTo(currentPos);
            String mSikkTo = String.valueOf(currentPos);

            mediaPlayer.start();
        }

        super.onResume();
    }


    @Override
    public void onPause() {

        // Saves the position so that onResume can seek back to it; if the music is not playing,
        // the earlier position is kept.
        if ((mediaPlayer != null) && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            currentPos = mediaPlayer.getCurrentPosition();
        }
        super.onPause();
    }


    @Override
    public void onBackPressed() {

        // Closes the preview directly, without any ad or the selector.
        finish();
    }

    @Override
    public void onStop() {

        // Stops the music only if it is still playing at this point; onPause normally pauses it
        // first.
        if ((mediaPlayer != null) && mediaPlayer.isPlaying())
            mediaPlayer.stop();
        super.onStop();
    }

    /**
     * NativeAdManager.adClicked is set when the native ad is clicked. Returning from it continues to the selector
     * once, and the flag is cleared first so this fires only once.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        if (NativeAdManager.adClicked) {
            NativeAdManager.adClicked = false;
            getNextActivity();
        }
    }

    @Override
    public void onDestroy() {

        // The player is released and the field cleared, so no callback can touch a released
        // player.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying())
                mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        System.gc();
        super.onDestroy();
    }

    /**
     * Shows a full-screen native ad. Closing it or failing to load goes straight to the selector.
     * A click only sets NativeAdManager.adClicked, and onRestart moves on to the selector when the
     * user comes back.
     */
    private void showFullNativeAd() {

        NativeAdManager.showFullNativeAd(this, new NativeAdListener() {


            @Override
            public void onAdClicked() {

                NativeAdManager.adClicked = true;
            }

            @Override
            public void onAdClosed() {

                getNextActivity();
            }


            @Override
            public void onAdFailedToLoad() {
                getNextActivity();
            }
        });
    }
}
