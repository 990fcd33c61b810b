/*
 * Shows one task's details inside a RelativeLayout inflated from XML: a description line, a block
 * of radio-button labels cut from a colon-separated job string, and a row of network-loaded
 * thumbnails. onFinishInflate looks up the three child views, so setDetailPageBean must only be
 * called after inflation has finished. setDetailPageBean stores the bean and fills all three
 * parts, but only when the bean carries an order detail. Tapping a thumbnail opens one shared
 * dialog on that picture's URL.
 */
package com.galdetor.mobile.worker.app.taskdetail.pageview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdetor.mobile.am.commoncomponents.magic.customview.AutoRowViewGroup;
import com.galdetor.mobile.am.core.netroid.NetroidManager;
import com.galdetor.mobile.am.core.netroid.image.NetworkImageView;
import com.galdetor.mobile.worker.app.R;
import com.galdetor.mobile.worker.app.dialog.DeliveryNeedsPicSelectDialog;
import com.galdetor.mobile.worker.app.taskdetail.WorkerTaskDetailActivity;
import com.galdetor.mobile.worker.app.taskdetail.bean.OrderImageDto;
import com.galdetor.mobile.worker.app.taskdetail.bean.TaskDetailWorkerInfoBean;
import com.galdetor.mobile.worker.app.taskdetail.bean.WorkerOrderDetailDto;

import java.util.ArrayList;

/**
 * 该页面显示详细信息
 *
 */
public class WorkerDetailListPage extends RelativeLayout implements View.OnClickListener {
	private Context mContext;
	private WorkerTaskDetailActivity taskDetailActivity;

	private ViewGroup activity_worker_task_detail_tab_info_container;

	private TextView activity_task_detail_tab_info_label_content;
	private ViewGroup activity_worker_task_detail_tab_info_pic_container;

	private TaskDetailWorkerInfoBean taskDetailWorkerInfoBean;//任务详情
	/**
	 * Holds only the URLs of the bean last passed in; addPictures clears and refills it on every
	 * call.
	 */
	private ArrayList<String> urlList = new ArrayList<>();
	/**
	 * Created on the first thumbnail tap and then reused by every thumbnail, so at most one
	 * picture dialog exists per page.
	 */
	private DeliveryNeedsPicSelectDialog deliveryNeedsPicSelectDialog;

	/**
	 * 配置控制层
	 *
	 * @param taskDetailActivity
	 *            任务详情管理器
	 */
	public void setupController(WorkerTaskDetailActivity taskDetailActivity) {
		this.taskDetailActivity = taskDetailActivity;
	}

	/**
	 * 装填数据到页面显示
	 *
	 * @param taskDetailWorkerInfoBean
	 */
	public void setDetailPageBean(TaskDetailWorkerInfoBean taskDetailWorkerInfoBean) {
		this.taskDetailWorkerInfoBean = taskDetailWorkerInfoBean;
		// Without an order detail, the description, type block and pictures keep whatever an
		// earlier bean set; the image list is also only read inside this branch.
		if (taskDetailWorkerInfoBean.getWorkOrderDetailDto() != null) {
			activity_task_detail_tab_info_label_content
					.setText(taskDetailWorkerInfoBean.getWorkOrderDetailDto().getDescription());
			// 安装任务类型，以冒号分隔
			setContent();
			addPictures();
		}
	}

	/**
	 * Constructor used by XML inflation; the child views cannot be looked up here because they are
	 * attached only once inflation finishes.
	 */
	public WorkerDetailListPage(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// These fields stay null until this runs, so any earlier call to setDetailPageBean would
		// fail when it touches them.
		activity_worker_task_detail_tab_info_container = (ViewGroup) findViewById(
				R.id.activity_worker_task_detail_tab_info_container);
		activity_worker_task_detail_tab_info_pic_container = (ViewGroup) findViewById(
				R.id.activity_worker_task_detail_tab_info_pic_container);

		activity_task_detail_tab_info_label_content = (TextView) findViewById(
				R.id.activity_task_detail_tab_info_label_content);
	}

	/**
	 * 添加图片列表
	 */
	private void addPictures() {
		// All image URLs are collected before any item view is inflated. A bean given again replaces
		// the pictures of the one before.
		urlList.clear();
		activity_worker_task_detail_tab_info_pic_container.removeAllViews();
		for (OrderImageDto orderImageDto : taskDetailWorkerInfoBean.getWorkOrderImageDtoList()) {
			urlList.add(orderImageDto.getImgUrl());
		}
		for (final String url : urlList) {
			// Inflated without a parent, so the item root's own layout attributes are dropped and
			// the container's defaults apply when it is added.
			View view = LayoutInflater.from(getContext()).inflate(R.layout.activity_delivery_needs_pic_item, null);
			NetworkImageView icon = (NetworkImageView) view.findViewById(R.id.activity_delivery_needs_pic_icon);
			NetroidManager.displayImage(url,
					icon);
			activity_worker_task_detail_tab_info_pic_container.addView(view);
			// Each listener captures its own final url, so a tap shows the picture of that
			// thumbnail and not the last one in the list.
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (deliveryNeedsPicSelectDialog == null) {
						deliveryNeedsPicSelectDialog = new DeliveryNeedsPicSelectDialog(getContext());
					}
					// An already visible dialog is closed first, and then shown again with the new
					// URL.
					if (deliveryNeedsPicSelectDialog.isShowing()) {
						deliveryNeedsPicSelectDialog.dismiss();
					}
					deliveryNeedsPicSelectDialog.setImageUrl(url);
					deliveryNeedsPicSelectDialog.show();

				}
			});
		}
	}

	private void setContent() {
		WorkerOrderDetailDto orderDetailDto = taskDetailWorkerInfoBean.getWorkOrderDetailDto();
		String jobJson = orderDetailDto.getJobJson();
		// For example, "A:B:C" gives three buttons, a string without a colon gives one button with
		// the whole text, and "A::B" gives an empty-labelled button in the middle; trailing empty
		// pieces are dropped by String.split.
		String[] productType = jobJson.split(":");

		View typeContainer = LayoutInflater.from(mContext).inflate(R.layout.activity_task_detail_type_item, null);
		// 创建标题
		TextView textView = (TextView) typeContainer.findViewById(R.id.activity_task_detail_type_label);
		textView.setText("安装任务详情:");
		AutoRowViewGroup activity_worker_task_detail_type_rowgroup = (AutoRowViewGroup) typeContainer
				.findViewById(R.id.activity_task_detail_type_rowgroup);

		// 此处开始绘制列表细节
		for (int i = 0; i < productType.length; i++) {

			View view = LayoutInflater.from(mContext).inflate(R.layout.sub_tab_item, null);
			RadioButton btn = (RadioButton) view.findViewById(R.id.sub_radio_bt);
			String tag = productType[i];
			btn.setText(tag);
			// The tag repeats the label so that a click handler can read the type from the view it
			// receives.
			btn.setTag(tag);
			btn.setOnClickListener(this);
			// Inserting at index i keeps the buttons in the same order as the pieces of the job
			// string.
			activity_worker_task_detail_type_rowgroup.addView(view, i);
		}

		// Each call replaces the type block of the call before.
		activity_worker_task_detail_tab_info_container.removeAllViews();
		activity_worker_task_detail_tab_info_container.addView(typeContainer);
	}

	/**
	 * Every type button is registered here, but the body is empty, so a tap only changes the radio
	 * button's own checked state.
	 */
	@Override
	public void onClick(View v) {

	}
}
