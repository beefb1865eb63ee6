package app.utils;

import com.downloader.OnProgressListener;
import com.downloader.Progress;

/**
 * Progress listener of the Fonts.zip download; the download runs unseen, so progress is not shown.
 */
public class FontsProgressListener implements OnProgressListener {

    @Override
    public void onProgress(Progress progress) {
    }
}
