package com.android.utility;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A horizontal progress bar; the percent is shown beside it, not on it.
 */
public class CustomHorizontalProgresNoNum extends ProgressBar {
    public CustomHorizontalProgresNoNum(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }
}
