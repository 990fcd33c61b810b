/*
 * Shows a message, a sub-message and two buttons whose texts and click handlers all come from the
 * caller. It then sets the window height from a dimension resource and shows itself. As a
 * GestureImageView tap listener, it cancels itself on tap-up.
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

import com.galdetor.mobile.am.magic.view.GestureImageView;
import com.galdetor.mobile.worker.app.R;

/**
 * 通用自定义Dialog
 *
 */
public class AgentCommonDialog extends Dialog implements GestureImageView.TapupListaner {
	/**
	 * This is the constructor's context, used to inflate the layout and read resources.
	 */
	private Context context;

	public AgentCommonDialog(Context context) {
		super(context, R.style.StyleCommonDialogTheme);
		this.context = context;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Each call inflates a new layout and replaces the content view, so the same instance can be
	 * shown again with other texts. The button listeners belong to the caller, so closing the
	 * dialog after a click is up to them.
	 */
	public void showAgentDialog(String msg, String submsg, String ok, String cancel, View.OnClickListener okListener, View.OnClickListener cancelListener) {
		View view = LayoutInflater.from(context).inflate(R.layout.activity_agent_common_dialog, null);

		TextView activity_common_dialog_msg = (TextView)view.findViewById(R.id.activity_common_dialog_msg);
		TextView activity_common_dialog_sub_msg = (TextView)view.findViewById(R.id.activity_common_dialog_sub_msg);
		TextView activity_common_dialog_ok = (TextView)view.findViewById(R.id.activity_common_dialog_ok);
		TextView activity_common_dialog_cancel = (TextView)view.findViewById(R.id.activity_common_dialog_cancel);

		activity_common_dialog_msg.setText(msg);
		activity_common_dialog_sub_msg.setText(submsg);
		activity_common_dialog_ok.setText(ok);

		activity_common_dialog_cancel.setText(cancel);

		// Nothing here dismisses the dialog, so each listener must call dismiss itself if the
		// dialog should close.
		activity_common_dialog_ok.setOnClickListener(okListener);
		activity_common_dialog_cancel.setOnClickListener(cancelListener);

		setContentView(view);

		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		context.getResources().getDisplayMetrics();
		// Only the height is overridden. The width stays as the window attributes already hold it
		// under StyleCommonDialogTheme.
		lp.height = getContext().getResources().getDimensionPixelSize(R.dimen.app_agent_dialog_height);
		dialogWindow.setAttributes(lp);
		this.show();
	}

	@Override
	public void onTapUp() {
		this.cancel();
	}
}
