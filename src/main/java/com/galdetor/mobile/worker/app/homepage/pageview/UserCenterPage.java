/*
 * Renders the signed-in worker's profile page and handles its taps. The constructor builds one
 * response listener, and onFinishInflate looks up and stores the child views. requestData sends a
 * user-center request with the member id and job type from shared preferences, but only while a
 * user is logged in. The listener's onSuccess keeps the returned bean in userCenterBean and fills
 * the header, the optional rating block, the photo strip, the latest evaluation and four lower
 * sections; each section clears its container first, so repeated refreshes do not stack views.
 * onClick opens the photo viewer, the evaluation list or the bidding info screen, or logs out.
 */
package com.galdetor.mobile.worker.app.homepage.pageview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdetor.mobile.am.commoncomponents.bean.BaseResponseBean;
import com.galdetor.mobile.am.commoncomponents.hailong.customview.AgentRatingBar;
import com.galdetor.mobile.am.commoncomponents.hailong.customview.TableFramContainer;
import com.galdetor.mobile.am.core.netroid.NetroidError;
import com.galdetor.mobile.am.core.netroid.NetroidManager;
import com.galdetor.mobile.am.core.netroid.image.NetworkImageView;
import com.galdetor.mobile.am.core.utils.ListUtils;
import com.galdetor.mobile.am.core.utils.ToastUtils;
import com.galdetor.mobile.worker.app.R;
import com.galdetor.mobile.worker.app.application.HmdUtils;
import com.galdetor.mobile.worker.app.application.SharePrefUtils;
import com.galdetor.mobile.worker.app.dialog.DeliveryNeedsPicSelectDialog;
import com.galdetor.mobile.worker.app.homepage.WorkerBiddingInfoActivity;
import com.galdetor.mobile.worker.app.homepage.WorkerEvaluateListActivity;
import com.galdetor.mobile.worker.app.homepage.bean.UserCenterBean;
import com.galdetor.mobile.worker.app.homepage.bean.WorkerCenterMemberBean;
import com.galdetor.mobile.worker.app.homepage.bean.WorkerEvaluateBean;
import com.galdetor.mobile.worker.app.homepage.request.UserCenterRequest;
import com.galdetor.mobile.worker.app.login.LoginActivity;
import com.galdetor.mobile.worker.app.login.UserLoginService;
import com.galdetor.mobile.worker.app.utils.ResponseListener;

public class UserCenterPage extends HomeBasePage implements View.OnClickListener {

    /**
     * Replaced on every requestUserCenterRequest call, so only the latest request is held here.
     */
    private UserCenterRequest userCenterRequest;
    private TextView userpage_worker_name;
    private TextView userpage_worker_address;
    private TextView userpage_worker_description;
    private AgentRatingBar userpage_worker_ratingbar;
    private TextView userpage_worker_goback;
    private NetworkImageView userpage_worker_head_icon;
    private ViewGroup userpage_pic_container;
    private TextView userpage_worker_agent_evaluate_more;
    private TextView userpage_item_worker_name;
    private TextView userpage_item_worker_description;
    private NetworkImageView userpage_item_worker_head_icon;
    private AgentRatingBar userpage_item_worker_ratingbar;
    private HorizontalScrollView userpage_pic_scrollview;
    private ViewGroup userpage_worker_experience_container;
    private ViewGroup userpage_worker_train_container;
    private ViewGroup userpage_worker_self_evaluate_container;
    private TableFramContainer framContainer;
    /**
     * Holds the last successful response payload; the add* section builders read it, so they must
     * only run after onSuccess has set it.
     */
    private UserCenterBean userCenterBean;
    /**
     * Width share handed to the fee table's setWeight. It starts at 0.5 and is then overwritten by
     * addCategoryItem from the inflated row's layout weights, so each refresh uses the value left
     * by the previous one.
     */
    private float weight = 0.5f;

    /**
     * Created once in the constructor and reused by every request, so every response arrives in
     * the same onSuccess.
     */
    protected ResponseListener<BaseResponseBean<UserCenterBean>> taskWorkerListener ;

    /**
     * Fee amounts parsed from the professional string and joined by "x"; it is rebuilt from empty
     * on each addBidCostFame call.
     */
    public String costArray = "";

    /**
     * Building the listener here ensures taskWorkerListener is non-null before requestData can
     * enqueue a request.
     */
    public UserCenterPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initOrderListListener();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Shows the head image of the user held by UserLoginService, not the one from the last
            // response.
            case R.id.userpage_worker_head_icon:
                DeliveryNeedsPicSelectDialog picBrowserDialog = new DeliveryNeedsPicSelectDialog(getContext());
                UserLoginService loginService = UserLoginService.getInstance(getContext());
                picBrowserDialog.setImageUrl(loginService.getUserInfo().getHeadImg());
                picBrowserDialog.show();
            break;
            case R.id.userpage_worker_agent_evaluate_more:
                Intent evaluateListIntent = new Intent(mContext, WorkerEvaluateListActivity.class);
                mContext.startActivity(evaluateListIntent);
            break;
            // Logout path: after the toast it clears the stored user info, then opens the login
            // screen with the "logout" extra set to true.
            case R.id.userpage_worker_goback:
                ToastUtils.show(mContext, "退出登录成功");
                UserLoginService.getInstance(mContext).setUserInfo(null);
                Intent intent = new Intent(mContext, LoginActivity.class);
                intent.putExtra("logout", true);
                mContext.startActivity(intent);
                break;
            // This view's click listener is attached in onFinishInflate.
            case R.id.userpage_worker_agent_bidcost_description:
                mContext.startActivity(new Intent(mContext, WorkerBiddingInfoActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void requestData(boolean isMore) {
        UserLoginService loginService = UserLoginService.getInstance(mContext);
        if(loginService.isLoginUser()) {
            requestUserCenterRequest(SharePrefUtils.getMemberId(), SharePrefUtils.getJobType());
        }
    }

    @Override
    protected void onFinishInflate() {
        // Views are looked up once here, and onSuccess writes into these fields, so a response
        // must not be handled before inflation finishes.
        super.onFinishInflate();
        TextView bidcostDescriptionView = (TextView) findViewById(R.id.userpage_worker_agent_bidcost_description);
        bidcostDescriptionView.setOnClickListener(this);
        this.framContainer = (TableFramContainer) findViewById(R.id.usercenter_frame);

        userpage_pic_container = (ViewGroup) findViewById(R.id.userpage_pic_container);

        userpage_worker_experience_container = (ViewGroup) findViewById(R.id.userpage_worker_experience_container);

        userpage_worker_train_container = (ViewGroup) findViewById(R.id.userpage_worker_train_container);

        userpage_worker_self_evaluate_container = (ViewGroup) findViewById(R.id.userpage_worker_self_evaluate_container);

        this.userpage_worker_head_icon = (NetworkImageView) findViewById(R.id.userpage_worker_head_icon);
        this.userpage_worker_head_icon.setOnClickListener(this);
        this.userpage_worker_name = (TextView) findViewById(R.id.userpage_worker_name);
        this.userpage_worker_address = (TextView) findViewById(R.id.userpage_worker_address);
        this.userpage_worker_description = (TextView) findViewById(R.id.userpage_worker_description);
        this.userpage_worker_ratingbar = (AgentRatingBar) findViewById(R.id.userpage_worker_ratingbar);
        this.userpage_worker_goback = (TextView) findViewById(R.id.userpage_worker_goback);
        this.userpage_worker_goback.setOnClickListener(this);

        // Underlines the bidding-cost link; setFlags sets the whole paint flag set to this value.
        bidcostDescriptionView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG );


        this.userpage_pic_scrollview = (HorizontalScrollView) findViewById(R.id.userpage_pic_scrollview);
        this.userpage_worker_agent_evaluate_more = (TextView) findViewById(R.id.userpage_worker_agent_evaluate_more);
        this.userpage_worker_agent_evaluate_more.setOnClickListener(this);
        this.userpage_item_worker_name = (TextView) findViewById(R.id.userpage_item_worker_name);
        this.userpage_item_worker_description = (TextView) findViewById(R.id.userpage_item_worker_description);
        this.userpage_item_worker_head_icon = (NetworkImageView) findViewById(R.id.userpage_item_worker_head_icon);
        this.userpage_item_worker_ratingbar = (AgentRatingBar) findViewById(R.id.userpage_item_worker_ratingbar);
    }

    protected void requestUserCenterRequest(String memberId, String jobType) {
        // Builds a fresh request bound to the shared listener for the given member id and job
        // type.
        userCenterRequest = new UserCenterRequest(taskWorkerListener, memberId, jobType);
        // The force-update flag is set on every call before the request joins the shared
        // NetroidManager queue.
        userCenterRequest.setForceUpdate(true);
        NetroidManager.getInstance().addToRequestQueue(userCenterRequest);
    }

    protected void initOrderListListener() {
        taskWorkerListener = new ResponseListener<BaseResponseBean<UserCenterBean>>(getContext()) {

            @Override
            public void onSuccess(BaseResponseBean<UserCenterBean> response) {
                // A null response leaves every view as it was.
                if(response != null) {
                    userCenterBean = response.getData();
                   WorkerCenterMemberBean workerCenterMemberBean = userCenterBean.getWorkerCenterMemberBean();
                    // 头像加载
                    userpage_worker_name.setText(workerCenterMemberBean.getUserName());
                    HmdUtils.applyCircleImageView(userpage_worker_head_icon,workerCenterMemberBean.getHeadImg());
                    // The address is shown after a fixed city prefix, and the work years are
                    // wrapped in a fixed label and unit.
                    userpage_worker_address.setText("上海市 " + workerCenterMemberBean.getAddress());
                    userpage_worker_description.setText("工龄   " + workerCenterMemberBean.getWorkYear() + " 年");

                    String star = workerCenterMemberBean.getStar();
                    HmdUtils.applyRatingBar(userpage_worker_ratingbar,false, star);
                    TextView userpage_hmd_worker_description = (TextView) findViewById(R.id.userpage_hmd_worker_description);
                    TextView userpage_worker_hmd_evaluate = (TextView) findViewById(R.id.userpage_worker_hmd_evaluate);
                    // The evaluation text, its score and the divider are shown only when an
                    // evaluate star is present. Otherwise all three are hidden, so a later
                    // response without a star hides a block that an earlier one showed.
                    if(workerCenterMemberBean.getEvaluateStar() != null) {
                        findViewById(R.id.userpage_worker_div8).setVisibility(VISIBLE);
                        userpage_hmd_worker_description.setVisibility(VISIBLE);
                        userpage_worker_hmd_evaluate.setVisibility(VISIBLE);
                        userpage_hmd_worker_description.setText(workerCenterMemberBean.getEvaluate());
                        // The score is shown out of 10, e.g. a star of "8" is shown as 8/10 after
                        // the label.
                        userpage_worker_hmd_evaluate.setText("好匠多评测: " + workerCenterMemberBean.getEvaluateStar() + "/10");
                    } else {
                        findViewById(R.id.userpage_worker_div8).setVisibility(GONE);
                        userpage_hmd_worker_description.setVisibility(GONE);
                        userpage_worker_hmd_evaluate.setVisibility(GONE);
                    }

                    // The container is cleared before re-adding so that refreshes do not duplicate
                    // thumbnails; when ListUtils reports the list as empty, the whole scroll view
                    // is hidden.
                    userpage_pic_container.removeAllViews();
                    if(!ListUtils.isEmpty(userCenterBean.getImageList())) {
                        userpage_pic_scrollview.setVisibility(VISIBLE);
                        for(String url : userCenterBean.getImageList()) {
                            addPicItem(url);
                        }
                    } else {
                        userpage_pic_scrollview.setVisibility(GONE);
                    }

                    // Preview of a single evaluation; when this object is null, its whole area is
                    // hidden. The star local is reused for its rating.
                    WorkerEvaluateBean workerEvaluateBean = userCenterBean.getEvalutedDto();
                    if(workerEvaluateBean != null ) {
                        findViewById(R.id.userpage_item_worker_head_icon_area).setVisibility(VISIBLE);
                        HmdUtils.applyCircleImageView(userpage_item_worker_head_icon,workerEvaluateBean.getHeadImg());
                        userpage_item_worker_name.setText(workerEvaluateBean.getEvaluatePerson());
                        userpage_item_worker_description.setText(workerEvaluateBean.getEvaluateContent());
                        star = workerEvaluateBean.getStar();
                        HmdUtils.applyRatingBar(userpage_item_worker_ratingbar,false,star);
                    } else {
                        findViewById(R.id.userpage_item_worker_head_icon_area).setVisibility(GONE);
                    }

                    // These four builders all read userCenterBean, which was assigned above in
                    // this call.
                    addBidCostFame();
                    addProfessionalExperiences();
                    addTrainExperience();
                    addSelfEvaluate();
                }

            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onError(NetroidError error) {
                super.onError(error);
            }
        };
    }

    /**
     * Each thumbnail is inflated without a parent and appended in list order; its URL is stored as
     * the view tag and also captured by its click listener.
     */
    private void addPicItem(String url) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.app_pic_item, null);
        NetworkImageView icon = (NetworkImageView) view.findViewById(R.id.activity_delivery_needs_pic_icon);
        HmdUtils.applyCircleImageView(icon, url, null);
        icon.setTag(url);
        userpage_pic_container.addView(view);

        applyPicBrowserClick(icon, url);
    }

    /**
     * url is captured as final, so each thumbnail opens its own image in the viewer dialog.
     */
    private void applyPicBrowserClick(View icon, final String url) {
        icon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                DeliveryNeedsPicSelectDialog deliveryNeedsPicSelectDialog = new DeliveryNeedsPicSelectDialog(mContext);
                deliveryNeedsPicSelectDialog.setImageUrl(url);
                deliveryNeedsPicSelectDialog.show();
            }
        });
    }

    /**
     * Appends one title/content row to the fee table. It then derives weight as the title's share
     * of the row's layout weights, e.g. a title weight of 1 and a content weight of 3 give 1 / (1
     * + 3) = 0.25. Only the value from the last row added survives.
     */
    private void addCategoryItem(TableFramContainer framContainer, String category, String content) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.usercenter_bidding_info_item,null);
        TextView categoryView = (TextView) itemView.findViewById(R.id.usercenter_bidding_table_item_title);
        TextView contentView = (TextView) itemView.findViewById(R.id.usercenter_bidding_table_item_content);
        categoryView.setText(category);
        contentView.setText(content);
        framContainer.addView(itemView);

        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) categoryView.getLayoutParams();
        weight = lp.weight ;

        LinearLayout.LayoutParams contentLp = (LinearLayout.LayoutParams) contentView.getLayoutParams();
        weight = weight /( lp.weight + contentLp.weight);
    }

    /**
     * Parses professionalJson: entries are separated by ":" and each one is split on "x" into a
     * name and a price text. Example: "Tilex80/m2:Paintx30/m2" gives rows ("Tile", "80/m2") and
     * ("Paint", "30/m2") and sets costArray to "80x30". An entry without an "x" gets no row, and
     * any text after a second "x" is dropped.
     */
    private void addBidCostFame() {
        costArray = "";
        // Old rows are removed so that a refresh rebuilds the table from scratch.
        framContainer.removeAllViews();
        String str = userCenterBean.getProfessionalJson();
        String[] products = str.split(":");
        framContainer.setFramAround(true);
        framContainer.setPaintColor(R.color.app_modern_style_color);
        framContainer.setPaintSize(50);
        framContainer.setMarin(2, 2);
        framContainer.setStrokeSize(2);
        // Uses the weight left by the rows of the previous response (0.5 on the first load),
        // because this response's rows are only added after this call.
        framContainer.setWeight(weight);
        for(int i = 0 ; i < products.length; i++) {
            String[] split = products[i].split("x");
            if(split.length > 1) {
                String name = split[0];
                // Only the final index skips the "x" separator, so entries in the middle are
                // joined as amount, "x", amount.
                if (i == products.length - 1) {
                    // Keeps only the part before the first "/", e.g. "80/m2" contributes "80".
                    costArray = costArray + split[1].split("/")[0];
                } else {
                    costArray = costArray + split[1].split("/")[0] + "x";
                }
                // The row shows the full price text including the unit, e.g. "80/m2".
                addCategoryItem(framContainer, name, split[1]);
            }
        }
    }

    /**
     * Shows the occupation as a single text row; this container holds only one row per response.
     */
    private void addProfessionalExperiences() {
        userpage_worker_experience_container.removeAllViews();
        TextView itemView = (TextView) LayoutInflater.from(mContext).inflate(R.layout.usercenter_experience_item,null);
        itemView.setText(userCenterBean.getWorkerCenterMemberBean().getOccupation());
        userpage_worker_experience_container.addView(itemView);
    }

    /**
     * Same single-row pattern as above, but filled with the member's self-description.
     */
    private void addSelfEvaluate() {
        userpage_worker_self_evaluate_container.removeAllViews();
        TextView itemView = (TextView) LayoutInflater.from(mContext).inflate(R.layout.usercenter_experience_item,null);
        itemView.setText(userCenterBean.getWorkerCenterMemberBean().getDescription());
        userpage_worker_self_evaluate_container.addView(itemView);
    }

    /**
     * Same single-row pattern, but filled with the member's training text.
     */
    private void addTrainExperience() {
        userpage_worker_train_container.removeAllViews();
        TextView itemView = (TextView) LayoutInflater.from(mContext).inflate(R.layout.usercenter_experience_item,null);
        itemView.setText(userCenterBean.getWorkerCenterMemberBean().getTrain());
        userpage_worker_train_container.addView(itemView);
    }
}
