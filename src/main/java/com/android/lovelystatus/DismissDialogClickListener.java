/*
 * Click handler for the close button of the popup dialog built in FirstActivity; it closes the
 * dialog it was given, and the isShowing check means dismiss runs only while that dialog is still
 * on screen.
 */
package com.android.lovelystatus;

import android.app.Dialog;
import android.view.View;

public class DismissDialogClickListener  implements View.OnClickListener {
        private final Dialog dialog;
        private final FirstActivity activity;

        public DismissDialogClickListener(FirstActivity activity, Dialog dialog) {
            this.activity = activity;
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }
