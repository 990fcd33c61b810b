/*
 * Builds list dialogs whose rows are inflated at run time from one item layout. The window is
 * sized to the sum of the measured row heights, capped by a dimension resource. The picture menu
 * offers the local album and then the camera, and sends clicks to the calling Activity, which must
 * implement View.OnClickListener. The rows carry their label text as a tag. The generic menu takes
 * a label array and one shared listener.
 */
package com.galdetor.mobile.worker.app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.galdetor.mobile.am.magic.view.GestureImageView;
import com.galdetor.mobile.worker.app.R;

/**
 * 列表选择自定义Dialog
 *
 */
public class AgentListDialog extends Dialog implements GestureImageView.TapupListaner {
	/**
	 * This is the constructor's context, used to inflate rows and the container.
	 */
	private Context context;

	public AgentListDialog(Context context) {
		super(context, R.style.StyleListDialogTheme);
		this.context = context;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * 配置照片选择
	 */
	public void showPicChooseDialog(Activity activity){
		// Two rows, album first and camera second. Each row is measured after it is added, so its
		// height counts toward the window height.
		LayoutInflater mInflater = LayoutInflater.from(context);
		View view = mInflater.inflate(R.layout.activity_agent_big_dialog, null);
		ViewGroup activity_big_dialog_container = (ViewGroup)view.findViewById(R.id.activity_big_dialog_container);
		int height_count = 0;

		View viewTmp = mInflater.inflate(R.layout.activity_agent_big_item, null);
		TextView activity_big_dialog_label = (TextView)viewTmp.findViewById(R.id.activity_big_dialog_label);

		String album = "本地相册";
		activity_big_dialog_label.setText(album);
		activity_big_dialog_label.setTag(album);
		// The Activity must implement View.OnClickListener, or this cast throws
		// ClassCastException.
		activity_big_dialog_label.setOnClickListener((View.OnClickListener)activity);
		activity_big_dialog_container.addView(viewTmp);

		// An UNSPECIFIED measure gives the row's natural height. For example, two rows of 120px
		// add up to 240px.
		viewTmp.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		height_count += viewTmp.getMeasuredHeight();

		viewTmp = mInflater.inflate(R.layout.activity_agent_big_item, null);
		activity_big_dialog_label = (TextView)viewTmp.findViewById(R.id.activity_big_dialog_label);

		// The second and last row hides its divider view, while the first row keeps its divider.
		View activity_big_dialog_div = viewTmp.findViewById(R.id.activity_big_dialog_div);

		activity_big_dialog_div.setVisibility(View.GONE);

		String camera = "在线拍照";
		activity_big_dialog_label.setText(camera);
		activity_big_dialog_label.setTag(camera);
		activity_big_dialog_label.setOnClickListener((View.OnClickListener)activity);
		activity_big_dialog_container.addView(viewTmp);

		viewTmp.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		height_count += viewTmp.getMeasuredHeight();

		setContentView(view);

		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		DisplayMetrics d = activity.getResources().getDisplayMetrics();
		// The width is the screen width minus the margin on each side.
		lp.width = d.widthPixels - getContext().getResources().getDimensionPixelSize(R.dimen.app_dialog_margin) * 2;

		int max_height  = getContext().getResources().getDimensionPixelSize(R.dimen.app_agent_big_dialog_height);

		// The height is the row total unless it exceeds the cap from app_agent_big_dialog_height.
		lp.height = Math.min(height_count, max_height);
		this.setCanceledOnTouchOutside(true);
		dialogWindow.setAttributes(lp);

		this.show();
	}

	/**
	 * 配置按钮列表选择
	 */
	public void showAgentDialog(String[] labelArray, View.OnClickListener onClickListener){
		// One row per label, in array order, all with the same listener and no tag. An empty array
		// leaves the height at 0.
		LayoutInflater mInflater = LayoutInflater.from(context);
		View view = mInflater.inflate(R.layout.activity_agent_big_dialog, null);
		ViewGroup activity_big_dialog_container = (ViewGroup)view.findViewById(R.id.activity_big_dialog_container);
		int height_count = 0;
		for(int i=0; i < labelArray.length; i++){
			View viewTmp = mInflater.inflate(R.layout.activity_agent_big_item, null);
			TextView activity_big_dialog_label = (TextView)viewTmp.findViewById(R.id.activity_big_dialog_label);
			activity_big_dialog_label.setText(labelArray[i]);
			activity_big_dialog_label.setOnClickListener(onClickListener);
			activity_big_dialog_container.addView(viewTmp);

			viewTmp.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			height_count += viewTmp.getMeasuredHeight();

		}
		setContentView(view);

		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// This menu sets only the height. The width and outside-touch behaviour stay at the
		// theme's defaults.
		int max_height  = getContext().getResources().getDimensionPixelSize(R.dimen.app_agent_big_dialog_height);
		lp.height = Math.min(height_count, max_height);
		dialogWindow.setAttributes(lp);

		this.show();
	}

	@Override
	public void onTapUp() {
		// A tap-up from a GestureImageView listener cancels the dialog.
		this.cancel();
	}
}
