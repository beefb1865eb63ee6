/*
 * Click handler for the open button of the popup dialog: it closes the dialog if it is still
 * showing, then passes the activity and the stored package name to CustomAdsActivity.openThis.
 */
package com.android.lovelystatus;

import android.app.Dialog;
import android.view.View;

public class OpenAppClickListener implements View.OnClickListener {
        private final Dialog dialog;
        private final String pkg;
        private final FirstActivity activity;

        public OpenAppClickListener(FirstActivity activity,Dialog dialog, String pkg) {
            this.activity = activity;
            this.dialog = dialog;
            this.pkg = pkg;
        }

        @Override
        public void onClick(View v) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            CustomAdsActivity.openThis(activity, pkg);
        }
    }
