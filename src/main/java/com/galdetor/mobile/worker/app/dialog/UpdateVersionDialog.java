/*
 * Shows an update prompt built from a ForcedToUpdateBean. When the update button is pressed, it
 * downloads the package from the bean's URL into AppConstants.DOWLOAD_PATH and installs it once
 * the download succeeds. Neither the back key nor an outside touch closes the dialog. The cancel
 * button discards any running download, dismisses the dialog, and exits the application when the
 * bean's isupdate value is "1". progressBarShow and progressbarHide switch between the progress
 * bar and the message area. The controller field keeps the current download so that cancel can
 * stop it. showUpdateDialog must run before any click, because it binds the views and stores the
 * bean.
 */
package com.galdetor.mobile.worker.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdetor.mobile.am.commoncomponents.constants.AppConstants;
import com.galdetor.mobile.am.core.log.Mlog;
import com.galdetor.mobile.am.core.netroid.Listener;
import com.galdetor.mobile.am.core.netroid.NetroidError;
import com.galdetor.mobile.am.core.netroid.NetroidManager;
import com.galdetor.mobile.am.core.netroid.toolbox.FileDownloader;
import com.galdetor.mobile.am.core.utils.ToastUtils;
import com.galdetor.mobile.am.magic.utils.HmdUtils;
import com.galdetor.mobile.worker.app.R;
import com.galdetor.mobile.worker.app.application.HmdAgentApplication;
import com.galdetor.mobile.worker.app.homepage.bean.ForcedToUpdateBean;

import java.io.File;

/**
 * 强制更新自定义dialog
 *
 */
public class UpdateVersionDialog extends Dialog implements android.view.View.OnClickListener {
	/**
	 * Set by showUpdateDialog and read by both click branches, so a click before that call would
	 * find it null.
	 */
	private ForcedToUpdateBean mBean = null;
	private Context context;
	private ProgressBar dialog_update_version_progress_bar;
	private TextView dialog_update_version_title;
	private RelativeLayout dialog_update_version_rl_msg;
	private ImageView dialog_update_version_icon;
	private TextView dialog_update_version_tv_msg;
	private Button dialog_update_version_btn;
	private Button dialog_update_version_cancel_btn;

	public UpdateVersionDialog(Context context) {
		super(context, R.style.StyleListDialogTheme);
		this.context = context;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public void showUpdateDialog(ForcedToUpdateBean bean){
		LayoutInflater mInflater = LayoutInflater.from(context);
		View view = mInflater.inflate(R.layout.dialog_update_version, null);
		dialog_update_version_progress_bar = (ProgressBar)view.findViewById(R.id.dialog_update_version_progress_bar);
		dialog_update_version_title = (TextView)view.findViewById(R.id.dialog_update_version_title);
		dialog_update_version_rl_msg = (RelativeLayout)view.findViewById(R.id.dialog_update_version_rl_msg);
		dialog_update_version_icon = (ImageView)view.findViewById(R.id.dialog_update_version_icon);
		dialog_update_version_tv_msg = (TextView)view.findViewById(R.id.dialog_update_version_tv_msg);
		dialog_update_version_btn = (Button)view.findViewById(R.id.dialog_update_version_btn);
		dialog_update_version_cancel_btn = (Button)view.findViewById(R.id.dialog_update_version_cancel_btn);

		this.mBean = bean;
		dialog_update_version_btn.setOnClickListener(this);
		dialog_update_version_cancel_btn.setOnClickListener(this);

		// The dialog starts idle, with the message shown, the progress bar hidden and the update
		// button enabled.
		progressbarHide();

		dialog_update_version_title.setText(mBean.getTitle());
		// Carriage returns and pipe characters both become line breaks. The pipe is escaped
		// because replaceAll takes a regular expression. For example, "a|b\rc" shows as three
		// lines.
		String msg = mBean.getMsg().replaceAll("\r", "\n").replaceAll("\\|", "\n");
		dialog_update_version_tv_msg.setText(msg);
		setContentView(view);
		// The back key is consumed so it cannot close the dialog. Every other key passes through,
		// because the listener returns false.
		setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if(keyCode == KeyEvent.KEYCODE_BACK){
					//屏蔽返回键
					return true;
				}
				return false;
			}
		});
		this.setCanceledOnTouchOutside(false);
		this.show();
	}

	/**
	 * Resets the bar to 0 and hides the icon and message, so only the progress is visible while
	 * downloading.
	 */
	private void progressBarShow(){
		dialog_update_version_progress_bar.setVisibility(View.VISIBLE);
		dialog_update_version_progress_bar.setProgress(0);
		dialog_update_version_icon.setVisibility(View.GONE);
		dialog_update_version_tv_msg.setVisibility(View.GONE);
		dialog_update_version_btn.setEnabled(false); // 下载中不可再次下载
	}

	/**
	 * Restores the idle layout and enables the update button again. This runs on first show and
	 * after a failed download.
	 */
	private void progressbarHide(){
		dialog_update_version_progress_bar.setVisibility(View.GONE);
		dialog_update_version_icon.setVisibility(View.VISIBLE);
		dialog_update_version_tv_msg.setVisibility(View.VISIBLE);
		dialog_update_version_btn.setEnabled(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.dialog_update_version_btn:
			// File is used only to take the last path segment of the URL as the file name. For
			// example, a URL ending in /app.apk is stored as DOWLOAD_PATH/app.apk.
			String mUrl = mBean.getUrl();
			File downloadFile = new File(mUrl);
			String storeFilePath = AppConstants.DOWLOAD_PATH + "/" + downloadFile.getName();

			forcedUpdateFileDowload(storeFilePath, mUrl);

			break;

			case R.id.dialog_update_version_cancel_btn:
				// controller is still null when no download has started, so the discard step is
				// skipped then.
				if(controller != null){
					Mlog.log("HomepageFragment-强制更新下载-用户点击了取消下载-controller="+controller.getStatus());
					controller.discard();
				}

				this.dismiss();
				// Only the value "1" exits the application. Any other value just closes the
				// dialog.
				if (mBean.getIsupdate().equals("1")) {
					HmdAgentApplication.getInstance().exit();
				}
				break;
		}
	}

	private void forcedUpdateFileDowload(final String storeFilePath, String url){
		Mlog.log("版本更新-下载方法-forcedUpdateFileDowload-storeFilePath="+storeFilePath+", url="+url);

		// The button is disabled before the download is queued, so a second tap cannot start a
		// parallel download.
		progressBarShow();

		// The returned controller is kept in the field so that the cancel button can discard this
		// download.
		controller = NetroidManager.addFileDownload(storeFilePath, url, new Listener<Void>() {

			@Override
			public void onSuccess(Void response) {
				//文件下载成功, 文件已保存在storeFilePath对应的路径下
				ToastUtils.show(context, "下载成功");
				// The dialog closes before installation starts, and the APK is installed from the
				// same path it was saved to.
				UpdateVersionDialog.this.dismiss();
				HmdUtils.installApk(context, new File(storeFilePath));
			}

			@Override
			public void onError(NetroidError error) {
				ToastUtils.show(context, "下载失败");
				// After an error the idle layout returns, so the user can press update again and
				// start a new download.
				progressbarHide();
			}

			@Override
			public void onProgressChange(long fileSize, long downloadedSize) {
				// Float division avoids integer truncation. For example, 2,500,000 of 10,000,000
				// bytes gives 0.25 × 100 = 25.
				int progress = (int)(((downloadedSize * 1f) / (fileSize * 1f)) * 100);
				if(dialog_update_version_progress_bar != null){
					dialog_update_version_progress_bar.setProgress(progress);
				}
			}
		});
	}

	/**
	 * 下载文件controller
	 */
	FileDownloader.DownloadController controller;
}
