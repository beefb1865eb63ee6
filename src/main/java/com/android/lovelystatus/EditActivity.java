/*
 * Lets the user customise and export an animated template. On start it writes the user's picked
 * images into the template's working folder, adds a radio button per text layer and font and
 * colour lists, then loads the folder's data.json into the Lottie view while a MediaPlayer
 * restarts the music on every loop. Edits change the view's text delegate, colour callbacks or
 * bitmaps, or rewrite files in the working folder and reload. Save draws each frame into a
 * VideoRecorder surface on a worker thread, then runs an ffmpeg command that adds a watermark and
 * the chosen music. ffmpeg progress is polled from its log, and a Handler opens the share screen
 * through an ad. State is shared through public fields, static fields of MainActivity and
 * AppConfig, and the static activity reference.
 */
package com.android.lovelystatus;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.core.content.ContextCompat;

import com.airbnb.lottie.FontAssetDelegate;
import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieListener;
import com.airbnb.lottie.TextDelegate;
import com.airbnb.lottie.value.SimpleLottieValueCallback;
import com.airbnb.lottie.model.KeyPath;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.value.LottieFrameInfo;
import com.airbnb.lottie.LottieImageAsset;
import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.OnCompositionLoadedListener;
import com.airbnb.lottie.RenderMode;
import com.android.adhelper.InterstitialAdListener;
import app.ads.AdsConstant;
import app.ads.AdListenerAdapter;
import com.android.adhelper.InterstitialAdManager;
import app.ads.NativeAdManager;
import app.ads.NativeAdListener;
import app.ads.NativeAdLoader;
import app.adapters.FontAdapter;
import app.utils.FileDownloadTask;
import app.utils.AppUtils;
import app.utils.RecyclerItemClickListener;
import app.screens.picker.PickedImages;
import app.shared.helpers.SharedHelpers;
import app.video.recorder.FrameCreator;
import app.video.recorder.NextFrameTask;
import app.video.recorder.VideoRecorder;
import app.util.device.cpu.CpuInfo;
import com.android.helper.CpuArch;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import com.airbnb.lottie.LottieAnimationView;
import com.android.FullAdsCustom.FullCustomAdsDailog;
import com.android.model.JSONAssert;
import com.android.model.JSONFontData;
import com.android.model.JSONTextColor;
import com.android.utility.CustomHorizontalProgresNoNum;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.PresetClickListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.flask.colorpicker.builder.PositiveButtonClickListener;
import com.flask.colorpicker.renderer.ColorWheelRenderer;
import com.flask.colorpicker.slider.AlphaSlider;
import com.flask.colorpicker.slider.LightnessSlider;
import com.daasuu.bl.ArrowDirection;
import com.daasuu.bl.BubbleLayout;
import com.netcompss.ffmpeg4android.CommandValidationException;
import com.netcompss.ffmpeg4android.LicenseCheckJNI;
import com.netcompss.ffmpeg4android.ProgressCalculator;
import com.netcompss.loader.LoadJNI;

import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.adapters.ColorPickerAdapter;
import app.adapters.CustomImageAdapter;
import app.utils.ImageNameComparator;
import app.utils.AppConfig;

/**
 * Editor screen for one template. It is also the download listener for the native video library
 * that export needs, so onDownloadComplete and onDownloadFailed close the dialog opened by
 * showMsgDialog.
 */
public class EditActivity extends BaseActivity implements View.OnClickListener, FileDownloadTask.DownloadListener {
    /*Controls*/
    public Context mContext;
    public ImageView mImgback, mIvText, mImgPlay, mImgVolume, mImgEdit, mImgColor, mImgFont, mPickImg, mPickMusic, mPickText;
    public TextView mTxtMusicnm, mTxtPer;
    public EditText mEditText;
    public RelativeLayout mMainLL, mTxtApplyBtn, mRelImg, mRelMusic, mRelText, mRelVolume, mRelSaveBtn;
    public RelativeLayout mRelChangeBtn;
    public View mViewSound, mViewText, mViewImage, mViewMusic, mViewEdit, mViewColor, mViewFont;
    public LinearLayout mLLImgRecyl, mRelAddMusic, mRelEditText, mLLEdit, mLLColor, mLLFont, mLLEditV, mLLColorV, mLLFontV;
    public RadioGroup mRadioGrop;
    public RecyclerView mRecycleImage, mRecycleFont, mRecycleColor;
    public LottieAnimationView mLottieView;
    public Button mBtnClose;

    /**
     * Hex colour strings for the swatch list. The list has an extra "custom" cell at position 0,
     * so list position p reads entry p-1.
     */
    public String[] strResourceArray;
    /**
     * Index of the image thumbnail last tapped. The replace and crop results use it as the index
     * into MainActivity.assertHWList when they overwrite a file and push a new bitmap.
     */
    public int selectedPos;
    public ColorPickerAdapter colorPickerAdapter;
    public CustomImageAdapter customImageAdapter;
    public FontAdapter fontAdapter;
    /**
     * True while the preview runs. The play button, the touch listener on the Lottie view and
     * onResume read it to decide whether to pause or resume the animation and the music together.
     */
    public boolean isPlay = true;
    public boolean isMute = false;
    public File dirImages;
    public ArrayList<Bitmap> bitmapArray;
    public ArrayList<String> mResults;
    public boolean isTextmode = false;
    /**
     * Layer id of the checked text radio. It is the key path that setLottieTextColor targets, and
     * it is matched against textColors entries.
     */
    public String rBId = "";
    public TextDelegate text;
    public CardView mCardView;
    /**
     * Index of the checked text radio. Radio ids are set to their list index, so this is also the
     * index into MainActivity.textDataList and the child index in mRadioGrop.
     */
    public int checkedIndex;
    public String rBText;
    public Toolbar toolbar;
    public static EditActivity activity;
    /**
     * startTime is passed to ffmpeg as the -ss offset for the music input. It starts at zero and
     * is replaced by the audio picker's result.
     */
    public String audioPath, startTime = "00:00:00", endTime;
    /**
     * startSec comes from the audio picker's "startPos" extra. It is passed unchanged to
     * MediaPlayer.seekTo whenever the music restarts after a custom track has been picked.
     */
    public int startSec, endSec;
    public long progressDur;
    public File musicPath;
    /**
     * Becomes true once a track has been picked, so each loop restart of the music seeks to
     * startSec instead of 0.
     */
    public boolean isSeekto = false;
    public MediaPlayer mediaPlayer;
    /**
     * These are static, so they outlive this activity instance. The font list compares
     * selectedFontPos to ignore a tap on the font already chosen. The discard button resets both
     * positions to -1.
     */
    public static int selectedColorPos = -1, selectedFontPos = -1, currentBackgroundColor = Color.WHITE;
    public int currentPos;
    public ArrayList<String> mImagePath;
    public ArrayList<String> fontsPath;
    public ArrayList<JSONTextColor> textColors;
    /**
     * isFontFamily switches the font delegate to the copied font.ttf once the user has picked a
     * font. isColor is set when a colour callback first runs, and tells the font reload to re-add
     * the stored colours.
     */
    public boolean isFontFamily = false, isColor = false;
    public AlertDialog alertDialog;
    public File JSON_FILE;
    public ProgressDialog progressDialog;

    /**
     * Records which flow (CLICK_FOR_SAVE or CLICK_FOR_AUDIO) manageNextScreen continues after a
     * full-screen native ad closes or fails.
     */
    public int clickFor = -1;
    public int pro = 0;

    /**
     * Builds the editor after the views are bound. LoadAnimation runs its UI callbacks on the main
     * thread, so its onPostExecute and the composition load cannot run before this method returns.
     * By then absolutePath and the image delegate below are set. When the working folder is
     * missing, the method returns early and neither is set.
     */
    private void init() {
        System.gc();

        AppUtils.setImageTint(mContext, mImgEdit, getResources().getColor(R.color.white));
        AppUtils.setImageTint(mContext, mPickImg, getResources().getColor(R.color.white));

        // Templates with no text layers hide the whole text tab.
        if (AppConfig.textCount == 0) {
            findViewById(R.id.mLLText).setVisibility(View.GONE);
        }

        // Fills width and height before anything uses them.
        mGetDeviceHW();
        new LoadAnimation().execute();
        mSetTextRadio();
        mSetFontAdapter();
        mSetColorAdapter();

        File page1Dir = AppUtils.getWorkingDir(this);
        if (!page1Dir.exists()) {
            return;
        }
        absolutePath = page1Dir.getAbsolutePath();
        mLottieView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            // Each loop of the animation stops the current track and prepares a new player. This
            // brings the music back to its start, or to startSec after a track was picked, in step
            // with the animation.
            @Override
            public void onAnimationRepeat(Animator animator) {
                if (mediaPlayer != null && mLottieView != null) {
                    mediaPlayer.stop();
                    if (isSeekto)
                        mManageVideoMusic(musicPath, startSec);
                    else
                        mManageVideoMusic(musicPath, 0);
                }
            }
        });

        // Supplies template images from the working folder. Each asset's file is decoded, resized
        // to the size the asset declares, and handed to the view through updateBitmap. The method
        // itself returns null. Any exception is printed and that layer gets no bitmap from this
        // call.
        mLottieView.setImageAssetDelegate(new ImageAssetDelegate() {

            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                String id = asset.getId(); // String identifier
                Bitmap bitmap = null;
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inScaled = true;
                try {
                    bitmap = BitmapFactory.decodeFile(absolutePath + File.separator + asset.getFileName(), options);
                    bitmap = AppUtils.resizeBitmap(bitmap, asset.getWidth(), asset.getHeight());
                    // inform it that you have regenerated a new bitmap
                    mLottieView.updateBitmap(id, bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_edit;
    }


    /**
     * Sets up the screen in a fixed order. The banner goes first; its try block swallows any ad
     * failure so setup continues. findViews must come before init, which uses the views.
     * placeRemainImages must come before init, whose background task writes the user's images over
     * same-named template files. testFFMPEG then prepares the encoder license.
     */
    @Override
    public void initView(Bundle savedInstanceState) {
        FrameLayout adFrame = findViewById(R.id.adBar);

        try {

            SharedHelpers.bannerAdView = new AdView(EditActivity.this);
            SharedHelpers.bannerAdView.setAdUnitId(AdsConstant.bannerId);
            SharedHelpers.bannerAdView.setAdSize(AdSize.BANNER);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER_HORIZONTAL);
            adFrame.addView(SharedHelpers.bannerAdView, params);
            SharedHelpers.bannerAdView.setAdListener(new AdListenerAdapter());
            SharedHelpers.bannerAdView.loadAd(new AdRequest.Builder().build());

            // Whether the banner is still loading
            boolean isLoading = SharedHelpers.bannerAdView.isLoading();
            Log.e("Admob--banner", String.valueOf(isLoading));
        } catch (Exception e) {
        }

        // Static reference read by getInstance. The recording thread uses it to report progress,
        // and onDestroy clears it.
        activity = this;
        mContext = EditActivity.this;

        // Folder of images bundled with the template, inside the app directory.
        dirImages = new File(AppUtils.getAppDir(mContext), AppConfig.templateFolder + "/images");
        findViews();
        placeRemainImages();
        init();
        testFFMPEG();
    }

    /**
     * Copies every bundled template image into the working folder, so layers the user did not fill
     * still have a file. It does nothing when the template has no images folder. A copy failure is
     * only printed.
     */
    private void placeRemainImages() {
        File newFile = AppUtils.getWorkingDir(mContext);
        if (dirImages.exists()) {
            try {
                AppUtils.copyDirectory(dirImages, newFile);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Working folder path that the image delegate prefixes to each asset file name. It is set in
     * init only when the folder exists.
     */
    public String absolutePath;

    /**
     * Opens the working folder's data.json and parses it asynchronously through
     * LottieCompositionFactory. It also points musicPath at the template's bundled music.mp3.
     * Playback and the music start only when the listener fires.
     */
    private void mSetAnimationLottie(boolean isgif) {
        JSON_FILE = new File(AppUtils.getWorkingDir(this) + File.separator + "data.json");
        FileInputStream fis = null;

        if (JSON_FILE.exists()) {
            try {
                fis = new FileInputStream(JSON_FILE);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }

        musicPath = new File(AppUtils.getAppDir(mContext) + File.separator + AppConfig.templateFolder + "/music.mp3");
        // Stored so the audio result can tell whether the user picked the template's own track
        // again, and show the default label.
        AppConfig.defaultMusicPath = musicPath.getAbsolutePath();


        // On load: show the composition, start it, start the music from 0, reveal the save button
        // (findViews hides it) and dismiss the loading dialog opened in
        // LoadAnimation.onPreExecute.
        OnCompositionLoadedListener listener = new OnCompositionLoadedListener() {
            @SuppressLint("RestrictedApi")
            @Override
            public void onCompositionLoaded(LottieComposition composition) {
                mLottieView.setComposition(composition);
                mLottieView.playAnimation();

                mManageVideoMusic(musicPath, 0);

                mRelSaveBtn.setVisibility(View.VISIBLE);
                progressDialog.dismiss();
            }
        };

        // Adapts the listener to the LottieListener type that addListener expects.
        LottieListener<LottieComposition> loadedListener = listener::onCompositionLoaded;
        LottieCompositionFactory.fromJsonInputStream(fis, null).addListener(loadedListener);
    }

    /**
     * Builds the horizontal colour list. Position 0 opens the colour wheel; any other position
     * applies the matching preset to the checked text layer.
     */
    private void mSetColorAdapter() {
        mRecycleColor.setHasFixedSize(true);
        strResourceArray = getResources().getStringArray(R.array.colors);
        mRecycleColor.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));

        colorPickerAdapter = new ColorPickerAdapter(mContext, strResourceArray);
        mRecycleColor.setAdapter(colorPickerAdapter);

        mRecycleColor.addOnItemTouchListener(new RecyclerItemClickListener(mContext, mRecycleColor, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                // Stored statically before the refresh, so the selection outlives the activity
                // until the discard button resets it.
                selectedColorPos = position;

                colorPickerAdapter.notifyDataSetChanged();
                if (position == 0) {
                    OpenColorBox(mContext);
                } else {
                    // The list is shifted by the custom cell. For example, tapping position 3
                    // parses strResourceArray[2].
                    int color = Color.parseColor(strResourceArray[position - 1]);
                    setLottieTextColor(color);
                }
            }

            @Override
            public void onLongItemClick(View view, int position) {

            }
        }));
    }

    /**
     * Lists every file in the app's fonts folder into fontsPath and shows them horizontally. The
     * adapter is created only when the folder has at least one file. A tap copies the chosen font
     * to font.ttf in the working folder, rewrites data.json so every font entry names it, reloads
     * the animation and restarts the music.
     */
    private void mSetFontAdapter() {
        mLottieView.setRenderMode(RenderMode.SOFTWARE);

        String filePathStr = String.valueOf(AppUtils.getFontsDir(mContext));
        File file = new File(filePathStr);
        if (file.exists()) {
            File[] fileChildArray = file.listFiles();
            if (fileChildArray != null && fileChildArray.length > 0) {
                fontsPath = new ArrayList<>();
                for (int i = 0; i < fileChildArray.length; i++) {
                    fontsPath.add(fileChildArray[i].getAbsolutePath());

                    String setName = fileChildArray[i].getName();
                }

                fontAdapter = new FontAdapter(mContext, fontsPath);
                mRecycleFont.setHasFixedSize(true);
                mRecycleFont.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
                mRecycleFont.setAdapter(fontAdapter);
            }

        }
        mRecycleFont.addOnItemTouchListener(new RecyclerItemClickListener(mContext, mRecycleFont, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                if (AppUtils.isDoubleClick())
                    return;

                // A repeated tap on the current font returns before any files are rewritten.
                if (selectedFontPos == position)
                    return;

                isFontFamily = true;
                // Hides the play button because the animation is about to be reloaded and played.
                mImgPlay.setVisibility(View.GONE);
                selectedFontPos = position;
                fontAdapter.notifyDataSetChanged();
                String fontName = fontsPath.get(position);
                // The family name is the file's base name. For example, "/x/fonts/Roboto-Bold.ttf"
                // becomes "Roboto-Bold.ttf", then "Roboto-Bold". A name with no dot after the
                // first character, such as "Plain" or ".cfg", is kept whole.
                fontName = fontName.substring(fontName.lastIndexOf("/") + 1);
                fontName = (fontName.indexOf(".") > 0) ? fontName.substring(0, fontName.lastIndexOf(".")) : fontName;

                File in = new File(fontsPath.get(position));
                File out = new File(AppUtils.getWorkingDir(EditActivity.this) + File.separator + "font.ttf");
                // The old font.ttf is removed first. If the source font is missing, no font.ttf
                // remains, and the font delegate then returns null.
                if (out.exists())
                    out.delete();
                try {
                    if (in.exists())
                        AppUtils.copyFile(in, out);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                try {
                    // Writes the rewritten JSON back over data.json. The font delegate returns
                    // font.ttf for any family once isFontFamily is set, so the name mainly has to
                    // match between the text layers and the fonts list.
                    mEditJsonForFonts(mContext, String.valueOf(JSON_FILE), mReadJsonFile(JSON_FILE.getAbsolutePath(), fontName));
                } catch (Exception e) {
                    String sda = "" + e;
                    e.printStackTrace();
                }

                try {
                    File myFile = new File(String.valueOf(JSON_FILE));
                    FileInputStream fis = new FileInputStream(myFile);

                    // Reloads the animation from the rewritten file and plays it. Stored colours
                    // are then added back as value callbacks.
                    mLottieView.setAnimation(fis, null);
                    mLottieView.playAnimation();

                    if (mediaPlayer != null && mLottieView != null) {
                        mediaPlayer.stop();
                        if (isSeekto)
                            mManageVideoMusic(musicPath, startSec);
                        else
                            mManageVideoMusic(musicPath, 0);
                    }

                    // Only after a colour callback has run. Each layer whose stored value is not
                    // the "0" placeholder gets its colour back from the decimal string, for
                    // example "-65536" gives opaque red.
                    if (isColor) {
                        if (textColors != null) {
                            for (int i = 0; i < textColors.size(); i++) {
                                JSONTextColor textColor = textColors.get(i);
                                if (!textColor.getTextValue().equals("0")) {
                                    mLottieView.addValueCallback(new KeyPath(textColor.getTextId(), "**"), LottieProperty.COLOR, new SimpleLottieValueCallback<Integer>() {
                                        @Override
                                        public Integer getValue(LottieFrameInfo<Integer> frameInfo) {
                                            return Integer.parseInt(textColor.getTextValue());
                                        }
                                    });
                                }
                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    e.toString();
                    Log.v("FontException", e.toString());
                }
            }

            @Override
            public void onLongItemClick(View view, int position) {

            }
        }));
    }

    /**
     * Fills the image list from files in the working folder whose path contains one of the
     * template's asset image names. The list is sorted with ImageNameComparator. Tapping a
     * thumbnail opens a bubble popup with Replace and Crop actions.
     */
    private void mSetUserImgAdapter() {
        File reviewedImgFldr = AppUtils.getWorkingDir(mContext);

        mImagePath = new ArrayList<>();
        if (MainActivity.assertHWList != null) {
            File[] fileChildArray = reviewedImgFldr.listFiles();
            for (int i = 0; i < fileChildArray.length; i++) {
                for (int j = 0; j < MainActivity.assertHWList.size(); j++) {
                    JSONAssert assertsList = MainActivity.assertHWList.get(j);

                    if (fileChildArray[i].getAbsolutePath().contains(assertsList.getImageName())) {
                        mImagePath.add(fileChildArray[i].getAbsolutePath());
                        String setName = fileChildArray[i].getName();
                    }
                }
            }
        }
        Collections.sort(mImagePath, new ImageNameComparator());

        for (int i = 0; i < mImagePath.size(); i++) {
            String path = mImagePath.get(i);
        }
        customImageAdapter = new CustomImageAdapter(mContext, mImagePath);
        mRecycleImage.setHasFixedSize(true);
        mRecycleImage.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        mRecycleImage.setAdapter(customImageAdapter);
        customImageAdapter.notifyDataSetChanged();

        mRecycleImage.addOnItemTouchListener(new RecyclerItemClickListener(mContext, mRecycleImage, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(final View view, final int position) {
                selectedPos = position;
                // Mirrors the selection into the adapter's static field before the popup opens.
                CustomImageAdapter.selectedPosition = position;
                int currentSelection = selectedPos;
                mRecycleImage.scrollToPosition(position);

                final View mViewLayout = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.bubble_image_edit, null);
                final Context context = mContext;
                final PopupWindow popupWindow = new PopupWindow(context);
                //set view for Popup Window
                popupWindow.setContentView(mViewLayout);
                popupWindow.setOutsideTouchable(true);
                popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
                popupWindow.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.popup_window_transparent));

                //Manage click event of Button inside Popup
                LinearLayout llReplace = mViewLayout.findViewById(R.id.mLLReplace);
                LinearLayout llCrop = mViewLayout.findViewById(R.id.mLLCrop);
                //Event on button click
                llReplace.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String position1 = String.valueOf(position);
                        Intent intent = new Intent(mContext, ImagesSelectorActivity.class);
                        // The selector is limited to one image of at least the given minimum size,
                        // in single-pick mode.
                        intent.putExtra("selector_max_image_number", 1);
                        intent.putExtra("selector_min_image_size", 10000);
                        intent.putExtra("pick", "Single");

                        // onActivityResult recognises this flow by result code 732, not by request
                        // code, so the selector has to return that code.
                        startActivityForResult(intent, 732);
                        popupWindow.dismiss();
                    }
                });
                llCrop.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int currentSelection = selectedPos;
                        // selectedPos indexes MainActivity.assertHWList directly. Crop gets that
                        // asset's declared size and its file in the working folder.
                        JSONAssert selectedAssert = MainActivity.assertHWList.get(selectedPos);

                        File imageFile = new File(AppUtils.getWorkingDir(EditActivity.this), selectedAssert.getImageName());

                        Intent cropIntent = new Intent(EditActivity.this, CropActivity.class);
                        cropIntent.putExtra("height", selectedAssert.getHeight());
                        cropIntent.putExtra("width", selectedAssert.getWidth());
                        cropIntent.putExtra("path", imageFile.toString());
                        // onActivityResult matches the crop flow by request code 101.
                        startActivityForResult(cropIntent, 101);
                        popupWindow.dismiss();
                    }
                });

                int location[] = new int[2];

                // Get the x, y location and store it in the location[] array
                // location[0] = x, location[1] = y.
                view.getLocationInWindow(location);
                ArrowDirection mArrowPos = ArrowDirection.BOTTOM;
                BubbleLayout mBubbleLayout = (BubbleLayout) mViewLayout;
                int bl = mBubbleLayout.getPaddingLeft(), br = mBubbleLayout.getPaddingRight(),
                        bt = mBubbleLayout.getPaddingTop(), bb = mBubbleLayout.getPaddingBottom();

                // Remove the padding reserved for the current arrow
                switch (mBubbleLayout.arrowDirection) {
                    case LEFT:
                    case LEFT_CENTER:
                        bl -= mBubbleLayout.arrowWidth;
                        break;
                    case RIGHT:
                    case RIGHT_CENTER:
                        br -= mBubbleLayout.arrowWidth;
                        break;
                    case TOP:
                    case TOP_CENTER:
                        bt -= mBubbleLayout.arrowHeight;
                        break;
                    case BOTTOM:
                    case BOTTOM_CENTER:
                        bb -= mBubbleLayout.arrowHeight;
                        break;
                    default:
                        break;
                }

                // Stroke padding is removed the same way, so it is not doubled when initPadding
                // runs.
                if (mBubbleLayout.strokeWidth > 0) {
                    bl -= mBubbleLayout.strokeWidth;
                    br -= mBubbleLayout.strokeWidth;
                    bt -= mBubbleLayout.strokeWidth;
                    bb -= mBubbleLayout.strokeWidth;
                }

                mBubbleLayout.setPadding(bl, bt, br, bb);

                mBubbleLayout.arrowDirection = mArrowPos;
                mBubbleLayout.initPadding();

                // Places the popup at the item's x, raised by the item's height and then lowered
                // 100 px. For example, an item at y 1500 that is 200 tall gives y 1400.
                popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, location[0], location[1] - view.getHeight() + 100);

            }

            @Override
            public void onLongItemClick(View view, int position) {

            }

        }));
    }

    /**
     * Runs on LoadAnimation's worker thread. It decodes each path from the "selector_results"
     * extra. If fewer images than AppConfig.imageCount were picked, it pads the list by cycling
     * through the picks again at half size. For example, 2 picks and imageCount 5 give: pick0,
     * pick1, half0, half1, half0. Extra picks beyond the count are not trimmed here.
     */
    private void mGetUserImages() {
        mResults = getIntent().getStringArrayListExtra("selector_results");
        int assrtsCnt = mResults.size();

        bitmapArray = new ArrayList<>();
        bitmapArray.clear();
        for (int i = 0; i < mResults.size(); i++) {
            Uri bmUri = Uri.fromFile(new File(mResults.get(i)));
            Bitmap bmp = SharedHelpers.decodeBitmap(mContext, bmUri);
            int bHeight = bmp.getHeight();
            int bWidth = bmp.getWidth();
            bitmapArray.add(bmp);
        }
        if (mResults.size() != AppConfig.imageCount) {
            int diff = AppConfig.imageCount - mResults.size();

            for (int i = 0; i < diff; i++) {
                for (int j = 0; j < mResults.size(); j++) {
                    // The first decode only reads dimensions, and its result is not used. The
                    // second decodes with inSampleSize 2, which halves width and height.
                    BitmapFactory.Options opt = new BitmapFactory.Options();
                    opt.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(mResults.get(j), opt);

                    opt.inSampleSize = 2;
                    opt.inJustDecodeBounds = false;
                    Bitmap bm = BitmapFactory.decodeFile(mResults.get(j), opt);

                    if (bitmapArray.size() < AppConfig.imageCount)
                        bitmapArray.add(bm);
                    else
                        break;
                }
            }


        }
        // Writes the collected bitmaps over the template's image files before the composition is
        // loaded.
        saveImageToInternalStorage();
    }

    /**
     * Saves bitmap i as a quality-100 JPEG under the i-th asset's image name. The i-th picked
     * image therefore fills the i-th image layer. Any exception ends the loop without notice, so
     * later images stay as the template copies.
     */
    private void saveImageToInternalStorage() {
        File imagePath = AppUtils.getWorkingDir(this);
        try {

            for (int i = 0; i < bitmapArray.size(); i++) {
                String imagename = MainActivity.assertHWList.get(i).getImageName();

                File mypath = new File(imagePath, imagename);

                FileOutputStream fos = new FileOutputStream(mypath);
                bitmapArray.get(i).compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                fos.close();
                MediaScannerConnection.scanFile(this, new String[]{mypath.getAbsolutePath()}, new String[]{"image/png"}, null);
            }
        } catch (Exception e) {
        }

    }

    /**
     * Stores the screen size rounded down to even numbers, for example 1081 becomes 1080.
     */
    private void mGetDeviceHW() {
        DisplayMetrics metrics = this.getResources().getDisplayMetrics();
        width = metrics.widthPixels / 2 * 2;
        height = metrics.heightPixels / 2 * 2;

        int w = mLottieView.getWidth(), h = mLottieView.getHeight();
    }

    /**
     * Adds one radio button per template text layer, using the list index as its id, and a
     * textColors entry per layer with "0" meaning no colour chosen yet. Initial selection state is
     * set here. The check listener clears the input and retargets rBId, rBText and checkedIndex. A
     * text watcher shows the apply button only while the input is non-empty.
     */
    private void mSetTextRadio() {
        if (MainActivity.textDataList != null) {

            textColors = new ArrayList<>();
            for (int i = 0; i < MainActivity.textDataList.size(); i++) {
                RadioButton rbn = new RadioButton(this);
                JSONFontData textData = MainActivity.textDataList.get(i);

                rbn.setId(i);

                rbn.setPadding(20, 10, 20, 10);
                rbn.setText(textData.getTextValue());
                // The first button is checked before the group listener is attached, so this does
                // not trigger the listener. rBId and rBText are therefore set by hand below.
                if (i == 0)
                    rbn.setChecked(true); // add at 1st pos because not any item select from radio button
                else
                    rbn.setChecked(false);

                rbn.setButtonTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorAccent)));
                rbn.setTextColor(getResources().getColor(R.color.white));
                mRadioGrop.addView(rbn);

                String textLayerId = textData.getTextId();
                String text = textData.getTextValue();

                JSONTextColor jsonTextColor = new JSONTextColor();
                jsonTextColor.setTextId(textData.getTextId());
                jsonTextColor.setTextValue("0");
                textColors.add(jsonTextColor);
            }
            if (MainActivity.textDataList.size() > 0) {

                RadioButton rb = (RadioButton) mRadioGrop.getChildAt(0);
                checkedIndex = 0;
                JSONFontData textData = MainActivity.textDataList.get(0);
                rBId = textData.getTextId();
                rBText = textData.getTextValue();
            }

        }
        mRadioGrop.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGrop, int checkedId) {
                RadioButton checkedRadioButton = radioGrop.findViewById(checkedId);
                boolean isChecked = checkedRadioButton.isChecked();
                if (isChecked) {
                    mEditText.setVisibility(View.VISIBLE);
                    mEditText.setText("");
                    mEditText.setSelection(mEditText.getText().length());

                    // Relies on ids equalling indexes. For example, the third button has id 2 and
                    // reads textDataList.get(2).
                    JSONFontData textData = MainActivity.textDataList.get(checkedId);
                    checkedIndex = checkedId;
                    rBId = textData.getTextId();
                    rBText = textData.getTextValue();
                }
            }
        });

        // One TextDelegate collects every replacement. Each replacement is keyed by the layer's
        // original text from textDataList, so editing the same layer again overwrites its earlier
        // replacement.
        text = new TextDelegate(mLottieView);

        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0)
                    mTxtApplyBtn.setVisibility(View.VISIBLE);
                else
                    mTxtApplyBtn.setVisibility(View.GONE);

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Dispatches every click registered in findViews. Tab clicks show one panel and hide the
     * others, then tint the chosen icon after clearing the rest.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {


            case R.id.mImgback:
                onBackPressed();
                break;

            case R.id.mRelSaveBtn:
                // Export needs the downloaded video library. Without it, the download dialog opens
                // if there is a network, or the no-internet dialog if not. The user must tap save
                // again after the download finishes.
                if (!AppUtils.getVideoKitLibFile(mContext).exists()) {
                    if (AppUtils.isNetworkAvailable(mContext))
                        showMsgDialog(this);
                    else
                        AppUtils.showNoInternetDialog(this, false);

                } else {
                    mMainLL.setVisibility(View.GONE);
                    toolbar.setVisibility(View.GONE);

                    mLottieView.setScaleType(ImageView.ScaleType.FIT_XY);
                    mLottieView.setVisibility(View.INVISIBLE);
                    mCardView.setVisibility(View.INVISIBLE);
                    // Forces the view to 1080x1920 with FIT_XY, invisible, so every frame is
                    // rendered at that size.
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(1080, 1920);
                    mLottieView.setLayoutParams(params);

                    mLottieView.requestFocus();
                    // Waits for the next layout pass so getWidth and getHeight return the new
                    // size. The listener removes itself, so recording starts only once.
                    mLottieView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            mLottieView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            mRecordAsVideo(mLottieView.getWidth(), mLottieView.getHeight());
                        }
                    });
                }
                break;

            case R.id.mRelChangeBtn:
                // clickFor is set before the double-click check, so a full-screen native ad knows
                // to continue to the audio picker.
                clickFor = CLICK_FOR_AUDIO;

                if (AppUtils.isDoubleClick())
                    return;
                if (AdsConstant.canShowAds(this)) {
                    // Interstitial pacing. When the counter reaches AdsConstant.middleCounter1, an
                    // ad is shown, the counter resets to 0, and the picker opens from the ad's
                    // callbacks. Otherwise the counter grows and the picker opens at once. For
                    // example, if middleCounter1 is 2 and the counter starts at 0, taps one and
                    // two open directly and tap three shows the ad.
                    if (AdsConstant.middleCounter == AdsConstant.middleCounter1) {
                        if (AdsConstant.showAdmobFullAds) {
                            InterstitialAdManager.getInstance().show(this, new InterstitialAdListener() {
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
                        break;
                    }
                    AdsConstant.middleCounter++;
                }
                getNextActivity();
                break;

            case R.id.mRelImg:
                clearColorOfMainViews();
                AppUtils.setImageTint(mContext, mPickImg, getResources().getColor(R.color.white));
                mLLImgRecyl.setVisibility(View.VISIBLE);
                mRelAddMusic.setVisibility(View.GONE);
                mRelEditText.setVisibility(View.GONE);
                mViewText.setVisibility(View.GONE);
                mViewImage.setVisibility(View.VISIBLE);
                mViewMusic.setVisibility(View.GONE);
                break;
            case R.id.mRelMusic:
                clearColorOfMainViews();
                AppUtils.setImageTint(mContext, mPickMusic, getResources().getColor(R.color.white));
                mRelAddMusic.setVisibility(View.VISIBLE);
                mLLImgRecyl.setVisibility(View.GONE);
                mRelEditText.setVisibility(View.GONE);
                mViewText.setVisibility(View.GONE);
                mViewImage.setVisibility(View.GONE);
                mViewMusic.setVisibility(View.VISIBLE);
                break;

            // Text mode hides save and shows the done icon. isTextmode makes back, or the done
            // icon, return to the image tab instead of asking to discard.
            case R.id.mRelText:
                clearColorOfMainViews();
                AppUtils.setImageTint(mContext, mPickText, getResources().getColor(R.color.white));
                mViewText.setVisibility(View.VISIBLE);
                mViewImage.setVisibility(View.GONE);
                mViewMusic.setVisibility(View.GONE);
                mLLImgRecyl.setVisibility(View.GONE);
                mRelAddMusic.setVisibility(View.GONE);
                mRelEditText.setVisibility(View.VISIBLE);
                mRelSaveBtn.setVisibility(View.GONE);
                mIvText.setVisibility(View.VISIBLE);

                isTextmode = true;

                break;

            case R.id.mIvText:
                mLLImgRecyl.setVisibility(View.VISIBLE);
                mRelAddMusic.setVisibility(View.GONE);
                mRelEditText.setVisibility(View.GONE);
                mIvText.setVisibility(View.GONE);
                mRelSaveBtn.setVisibility(View.VISIBLE);
                clearColorOfMainViews();
                AppUtils.setImageTint(mContext, mPickImg, getResources().getColor(R.color.white));
                mViewMusic.setVisibility(View.GONE);
                mViewImage.setVisibility(View.VISIBLE);
                mViewText.setVisibility(View.GONE);
                isTextmode = false;
                break;
            case R.id.mRelVolume:

                // isMute is also read when a new player is prepared, so the mute choice carries
                // over to later restarts and picked tracks.
                if (!isMute) {
                    mImgVolume.setImageResource(R.drawable.ic_sound_off);
                    mediaPlayer.setVolume(0, 0);
                    isMute = true;
                } else {
                    mImgVolume.setImageResource(R.drawable.ic_sound_on);
                    mediaPlayer.setVolume(1, 1);
                    isMute = false;
                }
                break;
            case R.id.mImgPlay:

                if (AppUtils.isDoubleClick())
                    return;
                // Pauses or resumes the animation and the music together. On pause, the music
                // position in milliseconds is saved so resume can seek back to it. The touch
                // listener on the Lottie view repeats this logic.
                if (isPlay) {
                    mImgPlay.setVisibility(View.VISIBLE);
                    mLottieView.pauseAnimation();
                    if (mediaPlayer != null) {
                        if (mediaPlayer.isPlaying()) {
                            mediaPlayer.pause();
                            currentPos = mediaPlayer.getCurrentPosition(); //in millisecond
                        }
                    }
                    isPlay = false;

                } else {
                    mImgPlay.setVisibility(View.GONE);
                    mLottieView.resumeAnimation();
                    if (mediaPlayer != null) {
                        mediaPlayer.seekTo(currentPos);
                        String duration = String.valueOf(currentPos);
                        mediaPlayer.start();
                    }
                    isPlay = true;
                }
                break;

            case R.id.mTxtApplyBtn:

                if (AppUtils.isDoubleClick())
                    return;

                String txt = mEditText.getText().toString();
                if (!AppUtils.isEmpty(txt)) {
                    //hide keyboar after click on done button

                    InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    // hideSoftInputFromWindow needs a window token. A new unattached View is used
                    // when nothing has focus.
                    View view = this.getCurrentFocus();
                    if (view == null) {
                        view = new View(this);
                    }
                    inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);

                    // Replaces the layer's original text with the input. The checked radio's label
                    // is updated to the new text, and the delegate is set again so the view
                    // redraws.
                    text.setText(this.rBText, txt);
                    RadioButton rb = (RadioButton) mRadioGrop.getChildAt(checkedIndex);
                    rb.setText(txt);

                    mLottieView.setTextDelegate(text);

                    mTxtApplyBtn.setVisibility(View.GONE);
                } else
                    Toast.makeText(mContext, "Please..Enter Text", Toast.LENGTH_SHORT).show();
                break;

            case R.id.mLLEdit:
                clearColorOfTextViews();
                AppUtils.setImageTint(mContext, mImgEdit, getResources().getColor(R.color.white));
                mRadioGrop.setVisibility(View.VISIBLE);
                mLLFontV.setVisibility(View.GONE);
                mLLColorV.setVisibility(View.GONE);
                mLLEditV.setVisibility(View.VISIBLE);
                mViewColor.setVisibility(View.INVISIBLE);
                mViewFont.setVisibility(View.INVISIBLE);
                mViewEdit.setVisibility(View.VISIBLE);
                break;
            case R.id.mLLColor:
                clearColorOfTextViews();
                AppUtils.setImageTint(mContext, mImgColor, getResources().getColor(R.color.white));
                mRadioGrop.setVisibility(View.VISIBLE);
                mLLFontV.setVisibility(View.GONE);
                mLLColorV.setVisibility(View.VISIBLE);
                mLLEditV.setVisibility(View.GONE);
                mViewColor.setVisibility(View.VISIBLE);
                mViewFont.setVisibility(View.INVISIBLE);
                mViewEdit.setVisibility(View.INVISIBLE);
                break;
            case R.id.mLLFont:
                clearColorOfTextViews();
                AppUtils.setImageTint(mContext, mImgFont, getResources().getColor(R.color.white));
                // The font view hides the layer radios because a font choice rewrites every font
                // entry, not one layer.
                mRadioGrop.setVisibility(View.GONE);
                mLLFontV.setVisibility(View.VISIBLE);
                mLLColorV.setVisibility(View.GONE);
                mLLEditV.setVisibility(View.GONE);
                mViewColor.setVisibility(View.INVISIBLE);
                mViewFont.setVisibility(View.VISIBLE);
                mViewEdit.setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * Adds a colour callback on every element under the checked layer's key path. The chosen
     * colour is stored in that layer's textColors entry, as a decimal string, and isColor is set.
     * Both happen inside getValue, when Lottie first reads the value while drawing, not at the
     * moment of selection.
     */
    private void setLottieTextColor(final int color) {

        if (textColors != null) {
            for (int i = 0; i < textColors.size(); i++) {
                final JSONTextColor textColor = textColors.get(i);

                if (textColor.getTextId().equals(rBId)) {
                    textColor.getTextId();
                    mLottieView.addValueCallback(new KeyPath(rBId, "**"), LottieProperty.COLOR, new SimpleLottieValueCallback<Integer>() {

                        @Override
                        public Integer getValue(LottieFrameInfo<Integer> frameInfo) {

                            textColor.setTextValue(color + "");
                            isColor = true;
                            return color;
                        }
                    });
                }
            }

        }
    }

    /**
     * Assembles the colour wheel dialog from the builder's public fields. It uses a flower wheel,
     * no alpha slider, and starts from currentBackgroundColor. OK applies the last selected colour
     * to the checked text layer. Cancel does nothing.
     */
    public void OpenColorBox(Context mContext) {
        final ColorPickerDialogBuilder dialog1 = new ColorPickerDialogBuilder(mContext, R.style.MyDialogStyle);
        dialog1.builder.setTitle("Choose color");

        int initialColor = currentBackgroundColor;
        dialog1.initialColor[0] = initialColor;
        dialog1.isAlphaSliderEnabled = false;

        ColorWheelRenderer renderer = AppUtils.getColorRenderer(ColorPickerView.WHEEL_TYPE.FLOWER);
        dialog1.colorPickerView.setRenderer(renderer);

        dialog1.colorPickerView.setDensity(12);

        OnColorSelectedListener listener1 = new OnColorSelectedListener() {
            @Override
            public void onColorSelected(int color) {

            }
        };
        dialog1.colorPickerView.addOnColorSelectedListener(listener1);

        ColorPickerClickListener okListener = new ColorPickerClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int lastSelectedColor, Integer[] allColors) {
                setLottieTextColor(lastSelectedColor);
            }
        };

        PositiveButtonClickListener okClickListener = new PositiveButtonClickListener(dialog1, okListener);

        // Positive button
        dialog1.builder.setPositiveButton("ok", okClickListener);

        DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        };
        // Negative button
        dialog1.builder.setNegativeButton("cancel", cancelListener);

        Context dialogContext = dialog1.builder.getContext();

        // Set or restore selected color.
        ColorPickerView colorPickerView = dialog1.colorPickerView;

        // The initial colour array serves as the preset list. getStartOffset picks the starting
        // index, and a null entry falls back to white.
        Integer[] presetColors = dialog1.initialColor;
        // Validate last selected color.
        int lastSelectedIndex = dialog1.getStartOffset(presetColors);

        // Set presets and current color.
        colorPickerView.initialColors = presetColors;
        colorPickerView.colorSelection = lastSelectedIndex;

        Integer lastSelectedColor = presetColors[lastSelectedIndex];
        colorPickerView.setColor(lastSelectedColor == null ? Color.WHITE : lastSelectedColor, true);

        // Set border flag.
        dialog1.colorPickerView.setShowBorder(dialog1.isBorderEnabled);

        // Toggle lightness slider.
        if (dialog1.isLightnessSliderEnabled) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ColorPickerDialogBuilder.getDimensionAsPx(dialogContext, R.dimen.default_slider_height));

            dialog1.lightnessSlider = new LightnessSlider(dialogContext);
            dialog1.lightnessSlider.setLayoutParams(params);
            dialog1.pickerContainer.addView(dialog1.lightnessSlider);
            dialog1.colorPickerView.setLightnessSlider(dialog1.lightnessSlider);
            dialog1.lightnessSlider.setColor(dialog1.getStartColor(dialog1.initialColor));
            dialog1.lightnessSlider.setShowBorder(dialog1.isBorderEnabled);
        }

        if (dialog1.isAlphaSliderEnabled) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ColorPickerDialogBuilder.getDimensionAsPx(dialogContext, R.dimen.default_slider_height));

            dialog1.alphaSlider = new AlphaSlider(dialogContext);
            dialog1.alphaSlider.setLayoutParams(params);
            dialog1.pickerContainer.addView(dialog1.alphaSlider);
            dialog1.colorPickerView.setAlphaSlider(dialog1.alphaSlider);
            dialog1.alphaSlider.setColor(dialog1.getStartColor(dialog1.initialColor));
            dialog1.alphaSlider.setShowBorder(dialog1.isBorderEnabled);
        }

        // The hex field's length is "#" plus 8 digits with alpha, or 6 without, which gives 9 or
        // 7.
        if (dialog1.isColorEditEnabled) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            dialog1.colorEdit = (EditText) View.inflate(dialogContext, R.layout.color_edit, null);
            dialog1.colorEdit.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
            dialog1.colorEdit.setSingleLine();
            dialog1.colorEdit.setVisibility(View.GONE);

            int maxLength = dialog1.isAlphaSliderEnabled ? 9 : 7;
            dialog1.colorEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
            dialog1.pickerContainer.addView(dialog1.colorEdit, params);

            dialog1.colorEdit.setText(AppUtils.colorToHex(dialog1.getStartColor(dialog1.initialColor), dialog1.isAlphaSliderEnabled));
            dialog1.colorPickerView.setColorEdit(dialog1.colorEdit);
        }

        // Shows one swatch per initial colour, up to pickerCount, and stops at the first null. The
        // swatch at the start index gets a white background. Each swatch carries its index as a
        // tag and a PresetClickListener bound to the wheel.
        if (dialog1.isPreviewEnabled) {
            // Toggle color preview.
            dialog1.colorPreview = (LinearLayout) View.inflate(dialogContext, R.layout.color_preview, null);
            dialog1.colorPreview.setVisibility(View.GONE);
            dialog1.pickerContainer.addView(dialog1.colorPreview);

            if (dialog1.initialColor.length != 0) {
                for (int i = 0; i < dialog1.initialColor.length && i < dialog1.pickerCount && dialog1.initialColor[i] != null; i++) {
                    LinearLayout colorLayout = (LinearLayout) View.inflate(dialogContext, R.layout.color_selector, null);

                    ImageView colorView = colorLayout.findViewById(R.id.image_preview);
                    colorView.setImageDrawable(new ColorDrawable(dialog1.initialColor[i]));

                    dialog1.colorPreview.addView(colorLayout);
                }
            } else {
                ImageView colorView = (ImageView) View.inflate(dialogContext, R.layout.color_selector, null);
                colorView.setImageDrawable(new ColorDrawable(Color.WHITE));
            }

            dialog1.colorPreview.setVisibility(View.VISIBLE);

            // Set dialog selected color position.
            ColorPickerView colorView = dialog1.colorPickerView;
            LinearLayout previewLayout = dialog1.colorPreview;
            Integer startPosition = dialog1.getStartOffset(dialog1.initialColor);
            //Create colorViews
            if (previewLayout != null) {
                colorView.colorPreview = previewLayout;
                int selectedIndex = startPosition != null ? startPosition : 0;
                int childCount = previewLayout.getChildCount();
                if (childCount != 0 && previewLayout.getVisibility() == View.VISIBLE) {
                    for (int i = 0; i < childCount; ++i) {
                        View child = previewLayout.getChildAt(i);
                        if (child instanceof LinearLayout) {
                            LinearLayout layout = (LinearLayout) child;
                            if (i == selectedIndex) {
                                layout.setBackgroundColor(Color.WHITE);
                            }

                            ImageView view = layout.findViewById(R.id.image_preview);
                            view.setClickable(true);
                            view.setTag(i);
                            view.setOnClickListener(new PresetClickListener(colorView));
                        }
                    }
                }
            }
        }

        final AlertDialog colorDialog = dialog1.builder.create();
        colorDialog.show();

    }

    /**
     * Returns null once onDestroy has run. The recording thread checks for null before it reports
     * progress.
     */
    public static EditActivity getInstance() {
        return activity;
    }

    /**
     * Opens the audio picker with the animation length in whole seconds plus one. The cast applies
     * before the division, for example 7500 ms becomes 8500 and then 8. onActivityResult handles
     * the answer by result code 151.
     */
    private void getNextActivity() {
        Intent startIntent = new Intent(mContext, SelectAudioActivity.class);

        long duration = mLottieView.getDuration() + 1000;

        startIntent.putExtra("duration", (int) duration / 1000);
        startActivityForResult(startIntent, 151);

    }

    /**
     * Opens the share screen with the exported file path and closes the editor.
     */
    private void getNextActivityDone() {
        Intent intent = new Intent(this, ShareVideoActivity.class);
        intent.putExtra("outputVideo", outputVideoFile);
        startActivity(intent);
        finish();
    }

    /**
     * Replaces the player rather than rewinding it. The old player is stopped and released, and a
     * new one is prepared asynchronously from the given file. When ready, it starts, restarts the
     * animation so both run together, seeks to the given offset, starts again, and applies the
     * current mute state. Only IOException from setting the data source is caught.
     */
    private void mManageVideoMusic(File musicPath, final int seekto) {

        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }

            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(getApplicationContext(), Uri.fromFile(musicPath));
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(final MediaPlayer mp) {
                    mp.start();
                    mLottieView.playAnimation();

                    mp.seekTo(seekto);
                    String duration = String.valueOf(seekto);
                    mp.start();

                    float vol;

                    if (isMute) vol = 0;
                    else vol = 1;

                    mp.setVolume(vol, vol);
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /******************************
     * process video
     *********************************/

    public File videoFile;
    /**
     * Download destination for the video library, set to the app's files folder in showMsgDialog.
     */
    public String file_path;
    public static final int CLICK_FOR_SAVE = 1;
    public static final int CLICK_FOR_AUDIO = 2;

    public String outputVideoFile;
    /**
     * frameRate is read from the rendered temp video and given to the ffmpeg progress calculator.
     * width and height hold the even-rounded screen size.
     */
    public int frameRate, width, height;
    /**
     * Steps the Lottie view frame by frame. Its frameCount also sizes the progress bar, so it must
     * exist before showCommonProcessDialog runs.
     */
    public FrameCreator frameCreator = null;

    /**
     * Renders the animation into a temp video. On a worker thread, each pass reports the frame
     * index as progress and posts NextFrameTask to the UI thread. It then clears the encoder's
     * input surface and draws the current frame onto it. runOnUiThread only posts, so this loop
     * does not wait for the frame step. When frameIndex passes frameCount, the encoder is drained
     * with end of stream and closed, and the ffmpeg step starts.
     */
    private void mRecordAsVideo(final int width1, final int height1) {

        frameCreator = new FrameCreator(mLottieView, this);

        showCommonProcessDialog();   //progress dialog
        videoFile = AppUtils.getTempVideoFile(mContext);
        try {
            // Frames are drawn over a cleared, transparent canvas, so the black background fills
            // any transparent parts of the animation in the video.
            mLottieView.setBackgroundColor(getResources().getColor(R.color.black));

            new Thread() {
                @Override
                public void run() {
                    final int width = width1;
                    final int height = height1;

                    VideoRecorder recorder = new VideoRecorder("video/avc", 4000000, 5, 30, width, height, videoFile);
                    FrameCreator frameCreator1 = frameCreator;
                    Activity mContext = EditActivity.this;
                    while (!(frameCreator1.frameIndex > frameCreator1.frameCount)) {
                        int counter = frameCreator1.frameIndex;
                        if (EditActivity.getInstance() != null) {
                            EditActivity.getInstance().updateProgress(frameCreator1.frameIndex, true);
                        }

                        mContext.runOnUiThread(new NextFrameTask(frameCreator1));

                        ImageView imageView = frameCreator1.currentFrame;
                        recorder.drainEncoder(false);
                        Surface surface_ = recorder.inputSurface;
                        Canvas surface_canvas = surface_.lockCanvas(null);
                        try {
                            surface_canvas.drawColor(0, PorterDuff.Mode.CLEAR);

                            imageView.draw(surface_canvas);
                        } finally {

                            Surface surface_2 = recorder.inputSurface;

                            surface_2.unlockCanvasAndPost(surface_canvas);
                        }

                    }


                    recorder.drainEncoder(true);
                    recorder.close();

                    if (!(frameCreator1.frameIndex > frameCreator1.frameCount)) {
                        String finished = String.valueOf(!(frameCreator1.frameIndex > frameCreator1.frameCount));

                    } else {
                        goToNextProcess();
                    }

                }
            }
                    .start();


        } catch (
                Exception e) {
            String message = e.toString();
        }

    }

    public String workFolder = null;

    /**
     * Builds the output path under external storage in a folder named after the app, as
     * video_yyyyMMdd_HHmmss.mp4. It creates the folder if needed, reads the frame rate, then
     * starts the ffmpeg step on the UI thread.
     */
    private void goToNextProcess() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Context mContext = EditActivity.this.mContext;
                File direct = new File(Environment.getExternalStorageDirectory(), mContext.getResources().getString(R.string.app_name));

                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
                String currentDateandTime = sdf.format(new Date());
                String fileName = "video_" + currentDateandTime + ".mp4";
                if (!direct.exists())
                    direct.mkdirs();

                outputVideoFile = String.valueOf(new File(direct + "/" + fileName));

                getFrameRate();
                saveVideo(outputVideoFile);

            }
        });
    }

    /**
     * Takes the frame rate from each video track that declares one; the last such track wins. If
     * none declares it, frameRate keeps its previous value, which starts at 0. The extractor is
     * released in every case.
     */
    private void getFrameRate() {
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(String.valueOf(videoFile));
            int numTracks = extractor.getTrackCount();
            for (int i = 0; i < numTracks; ++i) {

                MediaFormat format = extractor.getTrackFormat(i);
                if (format.getString(MediaFormat.KEY_MIME).startsWith("video/")) {
                    if (format.containsKey(MediaFormat.KEY_FRAME_RATE)) {
                        frameRate = format.getInteger(MediaFormat.KEY_FRAME_RATE);

                    }

                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            extractor.release();
        }
    }

    /**
     * The argument is used as ffmpeg's output file. The watermark is copied out of assets first,
     * and the command only runs when that copy exists.
     */
    private void saveVideo(String vkLogPath) {

        try {
            _copyWM();

            File root = new File(getFilesDir().getAbsolutePath());
            File wm_path = new File(root, "wm_lovestatus.png");

            String waterMarkPath = wm_path + "===";

            if (wm_path.exists()) {

                mLottieView.getDuration();

                // Overlay the watermark and attach the selected audio
                StartExecution(new String[]{"-y", "-i", "" + videoFile, "-i", wm_path.getAbsolutePath(), "-filter_complex", "overlay=W-w-5:H-h-5", "-ss", startTime, "-t", String.valueOf((mLottieView.getDuration() + 1000) / 1000), "-i", "" + musicPath, "-map", "0:v", "-map", "2:a", "-preset", "ultrafast", "" + vkLogPath});

            }
        } catch (
                Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Copies the watermark PNG from assets into the files folder in 8 KB chunks. It returns at
     * once if the file is already there.
     */
    public void _copyWM() {

        File root = new File(getFilesDir().getAbsolutePath());
        File wm_path = new File(root, "wm_lovestatus.png");
        if (wm_path.exists()) return;

        try {
            InputStream inputStream = getAssets().open("wm_lovestatus.png");
            FileOutputStream fileOutputStream = new FileOutputStream(new File(root, "wm_lovestatus.png"));
            byte[] buffer = new byte[8192];
            int len;
            while (-1 != (len = inputStream.read(buffer))) {
                fileOutputStream.write(buffer, 0, len);
            }

            close(fileOutputStream);
            close(inputStream);
        } catch (IOException e) {

            e.printStackTrace();
        }
    }

    /**
     * Closes a stream if it is not null and only prints a close failure.
     */
    public static void close(InputStream s) {
        if (s != null) {
            try {
                s.close();
            } catch (IOException e) {
                e.printStackTrace();

            }
        }
    }

    /**
     * Flushes before closing, so buffered bytes are written. Failures are only printed.
     */
    public static void close(OutputStream s) {
        if (s != null) {
            try {
                s.flush();
                s.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs on the command thread. A new LoadJNI executes the command in workFolder. Afterwards,
     * the last 100 bytes of vk.log are scanned for a status line. For example, a 5000-byte log is
     * read from byte 4900, and a 60-byte log from 0. The first "ffmpeg4android: 0", "1" or "2"
     * line means finished, failed or stopped.
     */
    private void runTranscodingUsingLoader(final String[] complexCommand) {
        vk = new LoadJNI();
        try {
            vk.run(complexCommand, workFolder, getApplicationContext());
            // The flag is a field that lives across runs, so success clears it again.
            commandValidationFailedFlag = false;
        } catch (CommandValidationException
                mrie) {
            Log.e("ffmpeg4android", "vk run exeption.", mrie);
            commandValidationFailedFlag = true;
            mrie.printStackTrace();
        } catch (Throwable e) {
            Log.e("ffmpeg4android", "vk run exeption.", e);
            e.printStackTrace();
        }

        final String status;
        if (commandValidationFailedFlag) {
            status = "Command Validation Failed";

        } else {
            String transcodingStatus = "Transcoding Status: Unknown";
            try {
                File logFile = new File(vkLogPath);
                RandomAccessFile rFile;

                rFile = new RandomAccessFile(logFile, "r");
                long fileLength = rFile.length();
                fileLength = fileLength - 100;
                if (fileLength < 0)
                    fileLength = 0;
                rFile.seek(fileLength);
                String line;

                while ((line = rFile.readLine()) != null) {
                    if (line.startsWith("ffmpeg4android: 0")) {
                        transcodingStatus = "Transcoding Status: Finished OK";
                        break;
                    } else if (line.startsWith("ffmpeg4android: 1")) {
                        transcodingStatus = "Transcoding Status: Failed";
                        break;
                    } else if (line.startsWith("ffmpeg4android: 2")) {
                        transcodingStatus = "Transcoding Status: Stopped";
                        break;
                    }

                }
                rFile.close();
            } catch (Exception e) {
                Log.e("ffmpeg4android", e.getMessage());

            }
            status = transcodingStatus;
        }
        // Posts to the handler on the UI thread: -1 for failed or stopped, 0 for finished. Only
        // these three recognised statuses post a message.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (status.equals("Transcoding Status: Failed")) {
                    try {
                        handler.sendEmptyMessage(-1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                if (status.equals("Transcoding Status: Stopped")) {
                    try {
                        handler.sendEmptyMessage(-1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                if (status.equals("Transcoding Status: Finished OK")) {
                    try {
                        handler.sendEmptyMessage(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            }

        });


    }

    public boolean commandValidationFailedFlag = false;

    /**
     * Prepares the ffmpeg library. If a license file is bundled in assets, it is copied into
     * workFolder. The native license check is then run on that folder. A result of -1 deletes the
     * copied license, -2 shows an invalid-license toast, and any other negative shows the code.
     * Other results are only logged.
     */
    private void testFFMPEG() {
        workFolder = getApplicationContext().getFilesDir().getAbsolutePath() + "/";

        boolean isLicenseFileExists = true;
        InputStream licenseFileIn = null;
        try {
            licenseFileIn = getApplication().getAssets().open("ffmpeglicense.lic");
        } catch (Exception e) {
            Log.i("ffmpeg4android", "License file does not exist in the assets.");
            isLicenseFileExists = false;
        }
        if (isLicenseFileExists == true) {
            File licFile = new File(workFolder + "ffmpeglicense.lic");
            BufferedOutputStream licFileOut = null;
            try {
            /*
			* Copy license file from assets to working folder
			* */
                int bufferSize = 10000;
                byte [] buff = new byte[bufferSize];
                licFileOut = new BufferedOutputStream( new FileOutputStream(licFile), bufferSize);
                int bytesRead;
                while ((bytesRead = licenseFileIn.read(buff)) > -1)
                    licFileOut.write(buff, 0, bytesRead);
            }catch(Exception e){
                Log.e("ffmpeg4android", "Error when coping license file from assets to working folder: " + e.getMessage());
            } finally {
                try {
                    licenseFileIn.close();
                    if (licFileOut != null)
                        licFileOut.close();
                } catch (IOException e) {
                    Log.w("ffmpeg4android", "Error when closing license file io: " + e.getMessage());
                }
            }
        } else {
            Log.i("ffmpeg4android", "Not coping license");
        }

        /*
         * Check license
         * */
        Context applicationContext = getApplicationContext();
        LicenseCheckJNI licenseCheck = new LicenseCheckJNI();
        // Integer.decode accepts decimal or "0x" hex, for example "-2" gives -2 and "0x10" gives
        // 16.
        int isLicensed = Integer.decode(licenseCheck.licenseCheckComplexJNI(workFolder));
        if (isLicensed < 0) {
            if (isLicensed == -1) {
                try {
                    File toDelete = new File(workFolder + "/ffmpeglicense.lic");
                    if (toDelete.exists())
                        toDelete.delete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                String msg;
                if (isLicensed == -2)
                    msg = "License invalid contact support";
                else
                    msg = "License check failed. contact support." + isLicensed;
                Toast.makeText(applicationContext, msg, Toast.LENGTH_LONG).show();
            }

        }

        Log.e("isLicenseValid===", "==rc==" + isLicensed);
    }

    /**
     * Shows the non-cancellable export dialog with a native ad and a progress bar. A playing track
     * is stopped and released; a paused one is left as is. The bar's maximum is frameCount plus
     * 100: frames fill it during rendering, then ffmpeg's percentage is added on top of the last
     * frame count.
     */
    public void showCommonProcessDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_recode, null);
        pDialog = new AlertDialog.Builder(this, R.style.Theme_RenderDialog).create();

        pDialog.setView(view);

        mProgressBar = view.findViewById(R.id.progress_bar);
        mTxtPer = view.findViewById(R.id.mTxtPer);
        FrameLayout frmNative = view
                .findViewById(R.id.fl_adplaceholder);
        NativeAdLoader.loadNativeAd(this, frmNative);
        mProgressBar.setIndeterminate(false);

        pDialog.setCancelable(false);
        pDialog.setCanceledOnTouchOutside(false);

        pDialog.show();
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }

        totalDuration = frameCreator.frameCount + 100;
        mProgressBar.setMax((int) totalDuration);


    }

    public static final int EOF = -1;
    /**
     * Loader of the current ffmpeg run. The handler calls fexit on it when a run fails or stops.
     */
    public LoadJNI vk;
    /**
     * Set before the poller thread is built, because the ProgressCalculator reads it when
     * constructed.
     */
    public String vkLogPath = null;
    /**
     * Last frame index reported while rendering. It is the base to which ffmpeg's percentage is
     * added.
     */
    public int curProcess = 0;

    /**
     * Starts ffmpeg on one thread and a log poller on another. Every 300 ms the poller asks
     * ProgressCalculator for a percentage, from the animation length in seconds and frameRate.
     * Values strictly between 0 and 100 are shown as curProcess plus the percentage. The poller
     * ends only when the value is exactly 100, after resetting the calculator.
     */
    private void StartExecution(final String[] complexCommand) {
        vkLogPath = workFolder + "vk.log";

        final Thread commandThread = new Thread() {
            @Override
            public void run() {
                try {
                    runTranscodingUsingLoader(complexCommand);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        commandThread.start();

        // Polls the ffmpeg log and reports progress
        final Thread log = new Thread() {
            public ProgressCalculator pc = new ProgressCalculator(vkLogPath);
            public Float progress = -1.0f;

            @Override
            public void run() {
                try {

                    while (true) {
                        Thread.sleep(300);
                        progress = pc.calcProgress((int) (mLottieView.getDuration() / 1000), frameRate);

                        if (progress != 0f && (progress < 100f)) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (mProgressBar != null) {
                                        updateProgress((int) (progress + curProcess), false);
                                    }
                                }
                            });
                        } else {
                            if (progress == 100f) {
                                Log.i("ffmpeg4android", "initCalcParamsForNextInter");
                                pc.initCalcParamsForNextInter();
                                return;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        log.start();

    }

    public long totalDuration;

    /**
     * Called by the rendering thread with a frame index (updateData true) and by the ffmpeg poller
     * (false). It posts to the UI thread and shows progress × 100 / totalDuration. For example,
     * 290 of 340 shows 85%. Only rendering calls update curProcess.
     */
    public void updateProgress(final int currentFrame, final boolean updateData) {
        if (mProgressBar != null) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    mProgressBar.setProgress(currentFrame);
                    mProgressBar.getProgress();
                    if (updateData)
                        curProcess = currentFrame;
                    int totalPro = (int) ((mProgressBar.getProgress() * 100) / totalDuration);
                    mTxtPer.setText(totalPro + "%");
                }
            });
        }

    }

    public int count = 0;

    /**
     * Created in a field initializer on the UI thread, so messages run there. -1 stops the loader
     * through fexit and still opens the share flow. 0 opens the share flow.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            Log.i("ffmpeg4android", "Handler got message");

            if (msg.what == -1) {
                Log.i("ffmpeg4android", "Got cancel message, calling fexit");
                vk.fexit(
                        LoadJNI.getVkLogPath(
                                getApplicationContext()
                        )
                );
                openShareActivity(outputVideoFile);

            }
            if (msg.what == 0) {
                try {
                    openShareActivity(outputVideoFile);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    };

    /**
     * Loads the editor content. A loading dialog is shown first. The user's images are decoded and
     * written on a worker thread. Then, back on the UI thread, the thumbnails are listed, the font
     * delegate is set and the composition is loaded; the composition listener dismisses the
     * dialog.
     */
    public class LoadAnimation extends AsyncTask<Void, Void, Void> {
        @Override
        public Void doInBackground(Void... voids) {
            mGetUserImages();
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            mSetUserImgAdapter();

            FontAssetDelegate fontAssertDelegate = new FontAssetDelegate() {
                @Override
                public Typeface fetchFont(String fontFamily) {
                    Typeface tf = null;

                    StringBuilder Path = new StringBuilder();
                    Path.append(AppUtils.getAppDir(mContext));
                    Path.append(File.separator);
                    Path.append(AppConfig.templateFolder);

                    File pathFile = new File(String.valueOf(Path));

                    if (pathFile.exists()) {
                        String famly = fontFamily + " fontPath " + Path;
                        if (isFontFamily) {
                            File newFile = new File(AppUtils.getWorkingDir(EditActivity.this), "font.ttf");

                            if (newFile.exists()) {
                                String fontFile = "fontFile font:" + newFile;
                                return Typeface.createFromFile(newFile);
                            }
                        } else {

                            File[] fileChildArray = pathFile.listFiles();
                            for (int k = 0; k < fileChildArray.length; k++) {
                                if (fileChildArray[k].getAbsolutePath().contains("font")) {
                                    famly = fileChildArray[k].getAbsolutePath();

                                    tf = Typeface.createFromFile(fileChildArray[k].getAbsolutePath());
                                }
                            }
                        }
                    }
                    return tf;
                }
            };
            mLottieView.setFontAssetDelegate(fontAssertDelegate);
            mSetAnimationLottie(false);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(mContext, R.style.MyDialogStyle);
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    public AlertDialog pDialog;
    public ProgressBar mProgressBar;

    /**
     * Overwrites the file with the given text. A write failure is printed, and true is returned
     * either way.
     */
    private boolean mEditJsonForFonts(Context context, String filename, String lottieData) {
        try {
            BufferedWriter fileNBw = new BufferedWriter(new FileWriter(new File(filename)));
            fileNBw.write(lottieData);
            fileNBw.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Parses the file and sets "fFamily" on every entry of fonts.list, then returns the JSON text.
     * If reading or parsing fails, it returns the text of an empty object. If "fonts" or "list" is
     * missing, it returns the parsed file unchanged.
     */
    public String mReadJsonFile(String fileName, String fontFamily) {
        JSONObject mJO = new JSONObject();
        try {
            mJO = new JSONObject(AppUtils.readFile(fileName));
        } catch (JSONException | IOException e) {
            e.printStackTrace();
            return mJO.toString();
        }
        try {
            JSONObject mJAFonts = mJO.getJSONObject("fonts");
            for (int i = 0; i < mJAFonts.length(); i++) {
                JSONArray mJAFontsList = mJAFonts.getJSONArray("list");
                for (int j = 0; j < mJAFontsList.length(); j++) {
                    JSONObject mJOList = mJAFontsList.getJSONObject(j);
                    mJOList.put("fFamily", fontFamily);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mJO.toString();
    }

    /**
     * Saves the music position in milliseconds if the track is playing, so onResume can seek back.
     */
    @Override
    public void onPause() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                currentPos = mediaPlayer.getCurrentPosition(); //in millisecond
            }
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        // Resumes only if the user had not paused playback.
        if (isPlay) {

            if (mediaPlayer != null) {
                mediaPlayer.seekTo(currentPos);
                String duration = String.valueOf(currentPos);
                mediaPlayer.start();
            }
        }

        super.onResume();
    }


    /**
     * Releases the player and clears the static instance, so getInstance returns null afterwards.
     */
    @Override
    public void onDestroy() {

        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        activity = null;
        System.gc();
        super.onDestroy();
    }

    /**
     * Marks the save flow so a native-ad fallback continues to sharing. It then closes the export
     * dialog and shows an interstitial or custom full ad first when ads are allowed. The argument
     * is not read.
     */
    private void openShareActivity(String vkLogPath1) {
        clickFor = CLICK_FOR_SAVE;
        if (pDialog != null) {
            if (pDialog.isShowing())
                pDialog.dismiss();
        }

        if (AdsConstant.canShowAds(this)) {
            if (AdsConstant.showAdmobFullAds) {
                InterstitialAdManager.getInstance().show(this, new InterstitialAdListener() {
                    @Override
                    public void onAdClosed() {
                        getNextActivityDone();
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
                        getNextActivityDone();
                    }
                });
                fullCustomAdsDailog.setCancelable(false);
                fullCustomAdsDailog.show(getSupportFragmentManager(), "");
            }
        } else
            getNextActivityDone();
    }

    /**
     * In text mode, back leaves it the same way the done icon does. Otherwise, back asks whether
     * to discard the edit.
     */
    @Override
    public void onBackPressed() {
        if (isTextmode) {
            mLLImgRecyl.setVisibility(View.VISIBLE);
            mRelAddMusic.setVisibility(View.GONE);
            mRelEditText.setVisibility(View.GONE);
            mIvText.setVisibility(View.GONE);
            mRelSaveBtn.setVisibility(View.VISIBLE);
            clearColorOfMainViews();
            AppUtils.setImageTint(mContext, mPickImg, getResources().getColor(R.color.white));
            mViewMusic.setVisibility(View.GONE);
            mViewImage.setVisibility(View.VISIBLE);
            mViewText.setVisibility(View.GONE);
            isTextmode = false;
        } else
            showDiscardDialog();
    }

    /**
     * Continues whichever flow clickFor recorded. It clears adClicked first, so onRestart does not
     * continue a second time.
     */
    private void manageNextScreen() {
        NativeAdManager.adClicked = false;
        if (clickFor == CLICK_FOR_SAVE) {
            getNextActivityDone();
        } else if (clickFor == CLICK_FOR_AUDIO) {
            getNextActivity();
        }
    }

    /**
     * Full native ad used when the interstitial fails. A click sets adClicked, so onRestart
     * continues the flow when the user comes back from the ad. Closing the ad or a failed load
     * continues at once.
     */
    private void showFullNativeAd() {
        NativeAdManager.showFullNativeAd(this, new NativeAdListener() {
            @Override
            public void onAdFailedToLoad() {
                manageNextScreen();
            }

            @Override
            public void onAdClicked() {
                NativeAdManager.adClicked = true;
            }

            @Override
            public void onAdClosed() {
                manageNextScreen();
            }
        });
    }

    /**
     * Cancel only closes the dialog. Discard clears the picked paths and the static colour and
     * font selections, empties the working folder, and finishes.
     */
    private void showDiscardDialog() {
        final View view = LayoutInflater.from(this).inflate(R.layout.dialog_discard, null);
        final AlertDialog deleteDialog = new AlertDialog.Builder(this).create();
        deleteDialog.setView(view);
        deleteDialog.setCanceledOnTouchOutside(false);
        Button mBtCancle = view.findViewById(R.id.mBtCancle);
        Button mBtDiscard = view.findViewById(R.id.mBtDiscard);
        FrameLayout frmNative = view
                .findViewById(R.id.fl_adplaceholder);
        NativeAdLoader.loadNativeAd(this, frmNative);

        mBtCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteDialog.dismiss();
            }
        });
        mBtDiscard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PickedImages.paths.clear();
                selectedColorPos = -1;
                selectedFontPos = -1;
                deleteDialog.dismiss();
                AppUtils.clearWorkingDir(mContext);
                finish();
            }
        });

        deleteDialog.show();

    }

    /**
     * Continues the pending flow after the user returns from a clicked native ad.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        if (NativeAdManager.adClicked) {
            NativeAdManager.adClicked = false;
            manageNextScreen();
        }
    }

    private void clearColorOfTextViews() {

        mImgEdit.clearColorFilter();
        mImgColor.clearColorFilter();
        mImgFont.clearColorFilter();
    }

    /**
     * Removes tints so only the icon tinted next stays highlighted.
     */
    private void clearColorOfMainViews() {

        mPickImg.clearColorFilter();
        mPickMusic.clearColorFilter();
        mPickText.clearColorFilter();
    }

    private void findViews() {
        toolbar = findViewById(R.id.toolbar);
        mCardView = findViewById(R.id.mCardView);
        mImgback = findViewById(R.id.mImgback);
        mIvText = findViewById(R.id.mIvText);
        mMainLL = findViewById(R.id.mMainLL);
        mRelSaveBtn = findViewById(R.id.mRelSaveBtn);
        mRelChangeBtn = findViewById(R.id.mRelChangeBtn);
        // Save stays hidden until the composition has loaded.
        mRelSaveBtn.setVisibility(View.INVISIBLE);
        mLottieView = findViewById(R.id.mLottieView1);
        mRelImg = findViewById(R.id.mRelImg);
        mRelMusic = findViewById(R.id.mRelMusic);
        mRelText = findViewById(R.id.mRelText);
        mRelVolume = findViewById(R.id.mRelVolume);
        mImgEdit = findViewById(R.id.mImgEdit);
        mImgColor = findViewById(R.id.mImgColor);
        mImgFont = findViewById(R.id.mImgFont);
        mTxtMusicnm = findViewById(R.id.mTxtMusicnm);
        mTxtMusicnm.setSelected(true); //make txt scrollable
        mTxtMusicnm.setText(getResources().getString(R.string.defualt_music));
        mViewSound = findViewById(R.id.mViewSound);
        mViewText = findViewById(R.id.mViewText);
        mViewMusic = findViewById(R.id.mViewMusic);
        mViewImage = findViewById(R.id.mViewImage);
        mViewEdit = findViewById(R.id.mViewEdit);
        mViewColor = findViewById(R.id.mViewColor);
        mViewFont = findViewById(R.id.mViewFont);

        mImgPlay = findViewById(R.id.mImgPlay);
        mImgVolume = findViewById(R.id.mImgVolume);

        mPickImg = findViewById(R.id.mPickImg);
        mPickMusic = findViewById(R.id.mPickMusic);
        mPickText = findViewById(R.id.mPickText);

        mRecycleImage = findViewById(R.id.mRecycleImage);
        mRecycleFont = findViewById(R.id.mRecycleFont);
        mRecycleColor = findViewById(R.id.mRecycleColor);

        mLLImgRecyl = findViewById(R.id.mLLImgRecyl);
        mRelAddMusic = findViewById(R.id.mRelAddMusic);

        mRelEditText = findViewById(R.id.mRelEditText);
        mRadioGrop = findViewById(R.id.mRadioGrop);
        mEditText = findViewById(R.id.mEditText);
        mTxtApplyBtn = findViewById(R.id.mTxtApplyBtn);
        mLLEditV = findViewById(R.id.mLLEditV);
        mLLEdit = findViewById(R.id.mLLEdit);
        mLLColor = findViewById(R.id.mLLColor);
        mLLColorV = findViewById(R.id.mLLColorV);
        mLLFont = findViewById(R.id.mLLFont);
        mLLFontV = findViewById(R.id.mLLFontV);

        mRelSaveBtn.setOnClickListener(this);
        mRelChangeBtn.setOnClickListener(this);
        mTxtApplyBtn.setOnClickListener(this);
        mImgback.setOnClickListener(this);
        mImgPlay.setOnClickListener(this);
        mIvText.setOnClickListener(this);
        mRelImg.setOnClickListener(this);
        mRelMusic.setOnClickListener(this);
        mRelText.setOnClickListener(this);
        mRelVolume.setOnClickListener(this);
        mLLEdit.setOnClickListener(this);
        mLLColor.setOnClickListener(this);
        mLLFont.setOnClickListener(this);

        mLottieView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Tapping the animation toggles playback the same way as the play button.
                // Returning true consumes the touch; a double tap returns false and changes
                // nothing.
                if (AppUtils.isDoubleClick())
                    return false;
                if (isPlay) {
                    mImgPlay.setVisibility(View.VISIBLE);
                    mLottieView.pauseAnimation();
                    if (mediaPlayer != null) {
                        if (mediaPlayer.isPlaying()) {
                            mediaPlayer.pause();
                            currentPos = mediaPlayer.getCurrentPosition(); //in millisecond
                        }
                    }
                    isPlay = false;

                } else {
                    mImgPlay.setVisibility(View.GONE);
                    mLottieView.resumeAnimation();
                    if (mediaPlayer != null) {
                        mediaPlayer.seekTo(currentPos);
                        String duration = String.valueOf(currentPos);
                        mediaPlayer.start();
                    }
                    isPlay = true;
                }
                return true;
            }
        });
    }

    @Override
    public void onStop() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
        }
        super.onStop();
    }

    /**
     * Handles three results. Result code 732 is a replaced image, result code 151 a picked track,
     * and request code 101 a crop. An image result is saved over the asset's file, scaled to the
     * asset's size, pushed to the view and refreshed in the list. A track result returns early
     * without touching bitmaps. Any other result, or null data, is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            JSONAssert assertsList = null;
            Bitmap scaledBitmap = null;
            if (resultCode == 732) {
                String result = data.getStringExtra("selector_results");
                Uri bmUri = Uri.fromFile(new File(result));
                Bitmap bm = SharedHelpers.decodeBitmap(mContext, bmUri);
                mUpdateImageToInternalStorage(bm, selectedPos);
                assertsList = MainActivity.assertHWList.get(selectedPos);
                assertsList.getId();
                int height = assertsList.getHeight();
                int width = assertsList.getWidth();
                scaledBitmap = AppUtils.resizeBitmap(bm, width, height);

            } else if (resultCode == 151) {
                audioPath = data.getStringExtra("path");
                startTime = data.getStringExtra("startTime");
                endTime = data.getStringExtra("endTime");
                // Both positions default to 1 when the extra is absent.
                startSec = data.getIntExtra("startPos", 1);
                endSec = data.getIntExtra("endPos", 1);

                mRelAddMusic.setVisibility(View.VISIBLE);
                mLLImgRecyl.setVisibility(View.GONE);

                if (AppConfig.defaultMusicPath.equals(audioPath))
                    mTxtMusicnm.setText(getResources().getString(R.string.defualt_music));
                else {
                    // Shows the file's base name, for example "/music/song.mp3" becomes "song".
                    String newStr = String.valueOf(audioPath);
                    newStr = newStr.substring(newStr.lastIndexOf("/") + 1);
                    newStr = newStr.substring(0, newStr.lastIndexOf("."));
                    mTxtMusicnm.setText(newStr);
                }
                musicPath = new File(audioPath);
                // From now on, loop restarts seek to startSec.
                isSeekto = true;
                mImgPlay.setVisibility(View.GONE);
                mManageVideoMusic(musicPath, startSec);
                return;

            } else if (requestCode == 101) {
                String path = data.getStringExtra("path");
                if (AppUtils.isEmpty(path))
                    return;
                Uri bmUri = Uri.fromFile(new File(path));
                Bitmap bm = SharedHelpers.decodeBitmap(mContext, bmUri);
                if (bm == null)
                    return;
                mUpdateImageToInternalStorage(bm, selectedPos);
                assertsList = MainActivity.assertHWList.get(selectedPos);
                assertsList.getId();
                int height = assertsList.getHeight();
                int width = assertsList.getWidth();
                scaledBitmap = Bitmap.createScaledBitmap(bm, width, height, false);
            } else {
                return;
            }

            // Swaps the layer's bitmap in place by asset id without reloading the animation. The
            // adapter refresh lets the thumbnail pick up the rewritten file.
            mLottieView.updateBitmap(assertsList.getId(), scaledBitmap);
            customImageAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Images larger than 1000 px on either side are scaled down first. The image is then saved as
     * a quality-100 JPEG under the asset's image name, replacing the previous file. Any exception
     * is ignored.
     */
    private void mUpdateImageToInternalStorage(Bitmap image, int position) {
        File imagePath = AppUtils.getWorkingDir(this);
        //compres image
        Bitmap resizedOrgBitmap = image;
        if (resizedOrgBitmap.getHeight() > 1000 || resizedOrgBitmap.getWidth() > 1000)
            resizedOrgBitmap = scaleDown(resizedOrgBitmap, 1000, true);
        try {
            JSONAssert s = MainActivity.assertHWList.get(position);

            File mypath = new File(imagePath, s.getImageName());

            FileOutputStream fos = new FileOutputStream(mypath);
            resizedOrgBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);

            fos.flush();
            fos.close();
            MediaScannerConnection.scanFile(this, new String[]{mypath.getAbsolutePath()}, new String[]{"image/png"}, null);
        } catch (Exception e) {
        }
    }

    /**
     * Keeps the aspect ratio by using the smaller ratio. For example, 4000x3000 with a limit of
     * 1000 gives min(0.25, 0.333) = 0.25, which is 1000x750.
     */
    public static Bitmap scaleDown(Bitmap realImage, float maxImageSize, boolean filter) {
        float ratio = Math.min(maxImageSize / realImage.getWidth(), maxImageSize / realImage.getHeight());
        int width = Math.round((float) ratio * realImage.getWidth());
        int height = Math.round((float) ratio * realImage.getHeight());

        Bitmap newBitmap = Bitmap.createScaledBitmap(realImage, width, height, filter);
        return newBitmap;
    }

    private void showMsgDialog(Context mContext) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        LayoutInflater inflater = getLayoutInflater();
        String mABI = null; // for apk specific cpu
        View dialogLayout = inflater.inflate(R.layout.dialog_download, null);
        TextView mTitle = dialogLayout.findViewById(R.id.tv_title);
        TextView mTxtMsg = dialogLayout.findViewById(R.id.tv_msg);
        TextView mTxtPer = dialogLayout.findViewById(R.id.tv_progress);
        CustomHorizontalProgresNoNum progresNoNum = dialogLayout.findViewById(R.id.progress);
        mTitle.setText("Donwload Setup File");
        mTxtMsg.setText("\nApplication needs to download this file before you can use it. This is only one time installation setup. ");
        mTxtPer.setVisibility(View.VISIBLE);
        progresNoNum.setVisibility(View.VISIBLE);

        // The folder name follows the CPU: "x86" or "armeabi-v7a". On the non-x86 branch,
        // "arm64-v8a" is used when the device lists any 64-bit ABI.
        CpuArch arch = CpuInfo.getArch();
        if (arch == CpuArch.x86) {
            mABI = "x86";
        } else if (arch == CpuArch.ARM) {
            mABI = "armeabi-v7a";
        }


        String filename_ = "libvideokit.zip";

        String url_ = "";
        if (mABI.equals("x86")) {
            // The address is the base string from AppUtils.decodeString, then "ffmpeg/", the ABI
            // folder and the zip name.
            url_ = AppUtils.decodeString("[111,123,123,119,65,54,54,123,117,127,119,121,118,53,106,118,116,54,72,115,115,87,111,118,123,118,76,107,112,123,118,121,54]") + "ffmpeg/" + mABI + "/" + filename_;
        } else {
            url_ = AppUtils.decodeString("[111,123,123,119,65,54,54,123,117,127,119,121,118,53,106,118,116,54,72,115,115,87,111,118,123,118,76,107,112,123,118,121,54]") + "ffmpeg/" + (Build.SUPPORTED_64_BIT_ABIS.length > 0 ? "arm64-v8a" : mABI) + "/" + filename_;
        }
        file_path = getFilesDir().toString();
        File mmm = AppUtils.getVideoKitLibFile(mContext);
        if (!mmm.exists()) {
            // Downloads on the thread pool into the files folder. The non-cancellable dialog stays
            // open until onDownloadComplete or onDownloadFailed closes it.
            new FileDownloadTask(progresNoNum, mTxtPer, "", file_path, mContext, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url_, file_path);

        }

        builder.setView(dialogLayout);
        alertDialog = builder.create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    /**
     * Closes the dialog, sets libvideokit.so in the files folder to owner-only read, write and
     * execute, waits for chmod to finish, and deletes the downloaded zip. Recording does not start
     * from here.
     */
    @Override
    public void onDownloadComplete() {
        alertDialog.dismiss();
        try {
            Runtime.getRuntime().exec(new String[]{"chmod", "700", file_path + "/" + "libvideokit.so"}).waitFor();
            File usbFile = new File(file_path, "libvideokit.zip");
            if (usbFile.exists())
                usbFile.delete();

        } catch (IOException | InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDownloadFailed() {
        alertDialog.dismiss();

    }

    /**
     * Held in a field so its own delete callback can dismiss it before continuing.
     */
    public FullCustomAdsDailog fullCustomAdsDailog;

}
