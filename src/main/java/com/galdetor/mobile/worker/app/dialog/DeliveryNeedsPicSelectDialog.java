/*
 * Shows one picture over the whole screen in a dialog. The constructor builds the window and sets
 * a tap-to-close listener on the image. The caller then fills the image with either setImageBitmap
 * or setImageUrl.
 */
package com.galdetor.mobile.worker.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.galdetor.mobile.am.core.netroid.NetroidManager;
import com.galdetor.mobile.am.core.netroid.image.NetworkImageView;
import com.galdetor.mobile.worker.app.R;

/**
 * Full-screen preview of one picture, from a bitmap or a URL; a tap closes it.
 */
public class DeliveryNeedsPicSelectDialog extends Dialog {
    private final NetworkImageView imageView;

    public DeliveryNeedsPicSelectDialog(Context context) {
        super(context, R.style.StyleListDialogTheme);
        setContentView(R.layout.dialog_pic_select);
        // Stretches the dialog window to the full screen; otherwise the theme and layout would
        // decide its size.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        imageView = (NetworkImageView) findViewById(R.id.dialog_pic_select_image);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setImageBitmap(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }

    public void setImageUrl(String url) {
        // Clears the previous picture first, so an old bitmap is not left showing while the new
        // URL loads.
        imageView.setImageDrawable(null);
        NetroidManager.displayImage(url, imageView);
    }
}
