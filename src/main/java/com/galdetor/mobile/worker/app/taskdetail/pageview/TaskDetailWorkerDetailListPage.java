/*
 * Shows an order's job types and pictures once a detail bean is handed in. setDetailPageBean fills
 * two containers that onFinishInflate looks up, so inflation must finish before any bean arrives.
 * setContent builds a labelled row of radio buttons, one per colon-separated piece of the order's
 * job string. addPictures builds one network-loaded thumbnail per order image, and tapping a
 * thumbnail opens a single shared dialog on that image's URL. setupController only stores the
 * activity, and nothing shown here reads it.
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
import com.galdetor.mobile.worker.app.taskdetail.TaskDetailActivity;
import com.galdetor.mobile.worker.app.taskdetail.bean.OrderImageDto;
import com.galdetor.mobile.worker.app.taskdetail.bean.TaskDetailWorkerInfoBean;
import com.galdetor.mobile.worker.app.taskdetail.bean.WorkerOrderDetailDto;

import java.util.ArrayList;

public class TaskDetailWorkerDetailListPage extends RelativeLayout implements View.OnClickListener
{
    /**
     * Kept from the constructor because setContent inflates its views through it.
     */
    private Context mContext;
    private TaskDetailActivity taskDetailActivity;
    private TaskDetailWorkerInfoBean taskDetailWorkerInfoBean;
    /**
     * Created on the first thumbnail tap, then reused by every later tap on any thumbnail of this
     * page.
     */
    private DeliveryNeedsPicSelectDialog deliveryNeedsPicSelectDialog;
    /**
     * Cleared and refilled on every bean, so it only ever holds the current bean's image URLs, in
     * list order.
     */
    private ArrayList<String> urlList = new ArrayList<>();
    private ViewGroup activity_task_detail_tab_info_container;
    private String[] productType = {"木门","地板"};
    private ViewGroup activity_task_detail_tab_info_pic_container;
    public TaskDetailWorkerDetailListPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

    }

    public void setupController(TaskDetailActivity taskDetailActivity){
        this.taskDetailActivity = taskDetailActivity;
    }

    /**
     * Builds the job block before the thumbnails. The bean, its detail dto, the job string and the
     * image list must be non-null, or a NullPointerException is thrown partway through.
     */
    public void setDetailPageBean(TaskDetailWorkerInfoBean taskDetailWorkerInfoBean){
        this.taskDetailWorkerInfoBean = taskDetailWorkerInfoBean;
        setContent();
        addPictures();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Both containers are looked up once here, and every later bean writes into the same two
        // views.
        activity_task_detail_tab_info_container = (ViewGroup) findViewById(R.id.activity_task_detail_tab_info_container);
        activity_task_detail_tab_info_pic_container = (ViewGroup) findViewById(R.id.activity_task_detail_tab_info_pic_container);
    }

    /**
     * Replaces urlList with every image URL from the bean, then inflates one thumbnail per entry
     * into the emptied picture container. Each thumbnail is loaded from the network by its URL.
     */
    private void addPictures(){
        urlList.clear();
        // Emptying the container first keeps thumbnails from a previous bean from piling up next
        // to the new ones.
        activity_task_detail_tab_info_pic_container.removeAllViews();
        for (OrderImageDto orderImageDto : taskDetailWorkerInfoBean.getWorkOrderImageDtoList()) {
            urlList.add(orderImageDto.getImgUrl());
        }
        for (final String url : urlList) {
            // Inflated without a parent, so the container gives each item its own default layout
            // params when it is added.
            View picItemView = LayoutInflater.from(getContext()).inflate(R.layout.activity_delivery_needs_pic_item, null);
            View activity_delivery_needs_pic_icon = picItemView.findViewById(R.id.activity_delivery_needs_pic_icon);
            NetroidManager.displayImage(url, (NetworkImageView) activity_delivery_needs_pic_icon);
            activity_task_detail_tab_info_pic_container.addView(picItemView);
            // The listener captures the URL string itself rather than an index, so each thumbnail
            // always opens its own image.
            picItemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (deliveryNeedsPicSelectDialog == null) {
                        deliveryNeedsPicSelectDialog = new DeliveryNeedsPicSelectDialog(TaskDetailWorkerDetailListPage.this.getContext());
                    }
                    // A dialog still on screen is closed before its URL is swapped and it is shown
                    // again.
                    if (deliveryNeedsPicSelectDialog.isShowing()) {
                        deliveryNeedsPicSelectDialog.dismiss();
                    }
                    deliveryNeedsPicSelectDialog.setImageUrl(url);
                    deliveryNeedsPicSelectDialog.show();
                }
            });
        }
    }
    private void setContent(){
        WorkerOrderDetailDto orderDetailDto = taskDetailWorkerInfoBean.getWorkOrderDetailDto();
        // This local shadows the field of the same name. "A:B:C" gives three buttons, "A:B:" gives
        // two because String.split drops trailing empty strings, and a string with no colon gives
        // a single button with the whole text.
        String[] productType= orderDetailDto.getJobJson().split(":");

        View item_view = LayoutInflater.from(mContext).inflate(R.layout.activity_task_detail_type_item, null);
        TextView textView = (TextView)item_view.findViewById(R.id.activity_task_detail_type_label);
        textView.setText("安装任务详情:");
        AutoRowViewGroup autoRowViewGroup = (AutoRowViewGroup)item_view.findViewById(R.id.activity_task_detail_type_rowgroup);
        for(int i=0; i <productType.length; i++){
            View rowView = LayoutInflater.from(mContext).inflate(R.layout.sub_tab_item, null);
            RadioButton radioButton = (RadioButton) rowView.findViewById(R.id.sub_radio_bt);
            radioButton.setText(productType[i]);
            // The tag repeats the shown text, so a click handler can read the job type from the
            // view.
            radioButton.setTag(productType[i]);
            radioButton.setOnClickListener(this);
            // Adding at index i keeps the buttons in the same order as the split pieces.
            autoRowViewGroup.addView(rowView,i);
        }
        // A bean given again replaces the job block of the one before.
        activity_task_detail_tab_info_container.removeAllViews();
        activity_task_detail_tab_info_container.addView(item_view);
    }

    @Override
    public void onClick(View v) {

    }

}
