/*
 * Builds and shows a detail dialog for one worker, with a round avatar loaded from a URL, the
 * worker's name, a rating bar and a confirm button that runs the caller's click listener.
 * showWorkerDetailDialog inflates the layout, fills it, sizes the window and shows it. getStar
 * reads the rating bar that this call stores, so it can only be used after the dialog has been
 * shown once.
 */
package com.galdetor.mobile.worker.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.galdetor.mobile.am.commoncomponents.hailong.customview.AgentRatingBar;
import com.galdetor.mobile.am.core.netroid.image.NetworkImageView;
import com.galdetor.mobile.worker.app.R;
import com.galdetor.mobile.worker.app.application.HmdUtils;

public class WorkerDetailDialog extends Dialog {
    private Context context;
    /**
     * Assigned only inside showWorkerDetailDialog, and getStar reads it, so it stays null until
     * the dialog has been shown.
     */
    AgentRatingBar dialog_task_detail_ratingbar;

    public WorkerDetailDialog(Context context) {
        super(context, R.style.StyleDetailDialogTheme);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Returns the rating level as a string from the bar set up in the most recent
     * showWorkerDetailDialog call.
     */
    public String getStar() {
        return dialog_task_detail_ratingbar.getRatingLevel();
    }

    /**
     * Each call inflates a fresh layout and replaces the dialog's content, so the rating bar is
     * reset through HmdUtils with "0" every time the dialog is shown.
     */
    public void showWorkerDetailDialog(String name, String url, View.OnClickListener lisenter) {
        View view = LayoutInflater.from(context).inflate(R.layout.activity_worker_detail_dialog, null);
        NetworkImageView dialog_task_detail_head_icon = (NetworkImageView) view.findViewById(R.id.dialog_task_detail_head_icon);
        TextView dialog_task_detail_name = (TextView) view.findViewById(R.id.dialog_task_detail_name);
        dialog_task_detail_ratingbar = (AgentRatingBar) view.findViewById(R.id.dialog_task_detail_ratingbar);
        TextView activity_detail_confirm = (TextView) view.findViewById(R.id.activity_detail_confirm);

        HmdUtils.applyCircleImageView(dialog_task_detail_head_icon, url);

        HmdUtils.applyRatingBar(dialog_task_detail_ratingbar, true, "0");
        dialog_task_detail_name.setText(name);
        activity_detail_confirm.setOnClickListener(lisenter);
        // The content view is set before the window attributes are read, so the size applied below
        // affects the inflated layout.
        super.setContentView(view);
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The width is the screen width minus the dialog margin on both sides: a 1080 px screen
        // with a 40 px margin gives 1000 px.
        lp.width = getContext().getResources().getDisplayMetrics().widthPixels
                - getContext().getResources().getDimensionPixelSize(R.dimen.app_dialog_margin) * 2; // 设置宽度
        lp.height = getContext().getResources().getDimensionPixelSize(R.dimen.app_worker_detail_dialog_height);
        // A tap outside the dialog closes it without running the confirm listener.
        super.setCanceledOnTouchOutside(true);
        dialogWindow.setAttributes(lp);
        super.show();
    }
}
