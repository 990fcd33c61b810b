package com.galdetor.mobile.worker.app.base;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.galdetor.mobile.worker.app.R;

/**
 * A small busy dialog: a spinning progress bar beside a message.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context, String msg) {
        super(context, R.style.StyleCommonDialogTheme);
        setContentView(R.layout.dialog_loading);
        ((TextView) findViewById(R.id.dialog_loading_msg)).setText(msg);
        setCanceledOnTouchOutside(false);
    }
}
