/*
 * Lets a customer rate the worker who did an order. initViews settles the worker id, either from
 * the dto or from a fresh order-detail request, and requestValuation fills the header with that
 * worker's avatar, name, stars and good and bad counts. Photos come from the camera or the
 * gallery, always pass through a square crop, and addPhoto saves each cropped bitmap as a numbered
 * JPEG while pathList mirrors the thumbnail tiles. commit checks worker id, stars and text, then
 * uploads pathList with the rating through an async HTTP handler that shows a loading dialog until
 * it finishes.
 */
package com.galdetor.mobile.worker.app.workervaluation;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdetor.mobile.am.commoncomponents.basecomponents.BaseActionBarActivity;
import com.galdetor.mobile.am.commoncomponents.bean.BaseResponseBean;
import com.galdetor.mobile.am.commoncomponents.constants.AppConstants;
import com.galdetor.mobile.am.commoncomponents.hailong.customview.AgentRatingBar;
import com.galdetor.mobile.am.commoncomponents.netdataprocess.GaldetorBasePostRequest;
import com.galdetor.mobile.am.commoncomponents.netdataprocess.ResponseData;
import com.galdetor.mobile.am.core.netroid.NetroidManager;
import com.galdetor.mobile.am.core.netroid.image.NetworkImageView;
import com.galdetor.mobile.am.core.utils.StringUtils;
import com.galdetor.mobile.worker.app.R;
import com.galdetor.mobile.worker.app.application.HmdAgentApplication;
import com.galdetor.mobile.worker.app.application.HmdUtils;
import com.galdetor.mobile.worker.app.dialog.AgentLargeDialog;
import com.galdetor.mobile.worker.app.dialog.DeliveryNeedsPicSelectDialog;
import com.galdetor.mobile.worker.app.login.UserLoginService;
import com.galdetor.mobile.worker.app.taskdetail.bean.TaskDetailWorkerInfoBean;
import com.galdetor.mobile.worker.app.taskdetail.bean.WorkerOrderDetailDto;
import com.galdetor.mobile.worker.app.taskdetail.request.TaskDetailRequest;
import com.galdetor.mobile.worker.app.utils.FrameUtils;
import com.galdetor.mobile.worker.app.utils.ResponseListener;
import com.galdetor.mobile.worker.app.workervaluation.bean.WorkerValuationCurBean;
import com.galdetor.mobile.worker.app.workervaluation.request.WorkerValuationCommitRequest;
import com.galdetor.mobile.worker.app.workervaluation.request.WorkerValuationRequest;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Rating of the worker chosen for an order (extra "bean" = WorkerOrderDetailDto): shows the
 * worker's summary (OR006), takes stars, text and up to 5 photos, and uploads them.
 */
public class WorkerValuationActivity extends BaseActionBarActivity implements View.OnClickListener {

    /**
     * Caps pathList. The plus tile hides when the count reaches 5 and shows again whenever a tile
     * is removed.
     */
    private static final int PIC_LIMIT = 5;
    // Request codes as in DeliveryNeedsActivity: camera 2, gallery 3, crop 4.
    private static final int IMAGE_CALLBACK = 2;
    private static final int GALLERY_CALLBACK = 3;
    private static final int PHOTO_CROP = 4;

    /**
     * Read from the "bean" extra in onCreate. Its hsid identifies the order both for the detail
     * request and for the upload.
     */
    private WorkerOrderDetailDto orderDetailDto;
    /**
     * Stays null until requestValuation runs, and commit returns silently while it is empty.
     */
    private String workerId;
    private NetworkImageView activity_worker_valuation_head_icon;
    private TextView activity_worker_valuation_name;
    private AgentRatingBar activity_worker_valuation_level;
    private TextView activity_worker_valuation_best;
    private TextView activity_worker_valuation_worst;
    private AgentRatingBar activity_worker_valuation_ratingbar;
    private EditText activity_worker_valuation_content_et;
    private ViewGroup activity_worker_valuation_pic_container;
    /**
     * The tile that opens the picture-source dialog. It stays the last child of the container,
     * because new thumbnails are inserted at its index.
     */
    private View plusView;
    /**
     * Created anew on each plus tap and dismissed when one of its tagged options reaches onClick.
     */
    private AgentLargeDialog agentLargeDialog;
    private Dialog uploadDialog;
    /**
     * Absolute paths of the saved crops, in the order they were added; this is exactly the list
     * the upload sends.
     */
    private ArrayList<String> pathList = new ArrayList<String>();
    /**
     * Increments for every saved crop, so files are named valuation0.jpg, valuation1.jpg and so
     * on, and a removed photo's name is not reused on this screen.
     */
    private int photoSeq = 0;
    /**
     * The camera writes its full-size shot here, overwriting the previous one each time; only the
     * cropped copy saved by addPhoto is kept.
     */
    private String cameraPath = AppConstants.CAMERA_SAVE_PATH + "valuation.jpg";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_worker_valuation);
        // The screen needs extras carrying the dto under "bean". Without any extras, getExtras()
        // returns null and onCreate fails here.
        orderDetailDto = (WorkerOrderDetailDto) getIntent().getExtras().getSerializable("bean");
        findViews();
        initViews(savedInstanceState);
    }

    @Override
    protected void findViews() {
        activity_worker_valuation_head_icon = (NetworkImageView) findViewById(R.id.activity_worker_valuation_head_icon);
        activity_worker_valuation_name = (TextView) findViewById(R.id.activity_worker_valuation_name);
        activity_worker_valuation_level = (AgentRatingBar) findViewById(R.id.activity_worker_valuation_level);
        activity_worker_valuation_best = (TextView) findViewById(R.id.activity_worker_valuation_best);
        activity_worker_valuation_worst = (TextView) findViewById(R.id.activity_worker_valuation_worst);
        activity_worker_valuation_ratingbar = (AgentRatingBar) findViewById(R.id.activity_worker_valuation_ratingbar);
        activity_worker_valuation_content_et = (EditText) findViewById(R.id.activity_worker_valuation_content_et);
        activity_worker_valuation_pic_container = (ViewGroup) findViewById(R.id.activity_worker_valuation_pic_container);
        findViewById(R.id.activity_worker_valuation_commit).setOnClickListener(this);
        // Only this bar takes touches. The header bar is drawn read-only through applyRatingBar
        // with false.
        activity_worker_valuation_ratingbar.setAllowEdit(true);
        // The plus tile reuses the photo item layout with its clear button hidden. Its icon id is
        // the one that onClick maps to opening the source dialog.
        plusView = LayoutInflater.from(this).inflate(R.layout.activity_worker_valuation_pic_item, null);
        ((ImageView) plusView.findViewById(R.id.activity_delivery_needs_pic_icon)).setImageResource(R.drawable.activity_needs_pic_plus);
        plusView.findViewById(R.id.activity_delivery_needs_pic_clear).setVisibility(View.GONE);
        plusView.findViewById(R.id.activity_delivery_needs_pic_icon).setOnClickListener(this);
        activity_worker_valuation_pic_container.addView(plusView);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // The dto was loaded before the customer chose a worker, so the chosen worker is read from
        // a fresh order detail (WR002) when the dto does not carry it.
        if (!StringUtils.isEmpty(orderDetailDto.getWorkerId())) {
            // Returning here keeps the order-detail request below from being sent when the dto
            // already names the worker.
            requestValuation(orderDetailDto.getWorkerId());
            return;
        }
        TaskDetailRequest request = new TaskDetailRequest(new ResponseListener<BaseResponseBean<TaskDetailWorkerInfoBean>>(this) {
            @Override
            public void onSuccess(BaseResponseBean<TaskDetailWorkerInfoBean> response) {
                // If the detail carries no worker, requestValuation never runs, workerId stays
                // null, and commit does nothing.
                if (response != null && response.getData() != null && response.getData().getWorkOrderDetailDto() != null) {
                    requestValuation(response.getData().getWorkOrderDetailDto().getWorkerId());
                }
            }
        }, orderDetailDto.getHsid());
        request.setForceUpdate(true);
        NetroidManager.getInstance().addToRequestQueue(request);
    }

    private void requestValuation(String id) {
        // workerId is set before the summary request. A failed or empty summary leaves the header
        // blank but still lets commit send.
        workerId = id;
        WorkerValuationRequest request = new WorkerValuationRequest(new ResponseListener<BaseResponseBean<WorkerValuationCurBean>>(this) {
            @Override
            public void onSuccess(BaseResponseBean<WorkerValuationCurBean> response) {
                // A null response or null data leaves every header view as the layout drew it.
                if (response != null && response.getData() != null) {
                    WorkerValuationCurBean bean = response.getData();
                    HmdUtils.applyCircleImageView(activity_worker_valuation_head_icon, bean.getHeadImg());
                    activity_worker_valuation_name.setText(bean.getUserName());
                    HmdUtils.applyRatingBar(activity_worker_valuation_level, false, bean.getStar());
                    activity_worker_valuation_best.setText("好评 " + bean.getBestTimesC());
                    activity_worker_valuation_worst.setText("差评 " + bean.getWorstTimesC());
                }
            }
        }, id);
        request.setForceUpdate(true);
        NetroidManager.getInstance().addToRequestQueue(request);
    }

    @Override
    public void onClick(View v) {
        // The dialog's options are recognised by their tag text and are checked before the id
        // switch. Both dismiss the dialog first; the gallery pick uses ACTION_PICK on external
        // images and returns under GALLERY_CALLBACK.
        if ("在线拍照".equals(v.getTag())) {
            agentLargeDialog.dismiss();
            handleCameraShutter();
        } else if ("本地相册".equals(v.getTag())) {
            agentLargeDialog.dismiss();
            startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), GALLERY_CALLBACK);
        }
        // This switch runs for every click, the tagged options included, and only the listed ids
        // act.
        switch (v.getId()) {
            case R.id.actionbar_home_tv_back:
                finish();
                break;
            case R.id.activity_delivery_needs_pic_icon:
                agentLargeDialog = new AgentLargeDialog(this);
                agentLargeDialog.showAPicChooseDialog(this);
                break;
            case R.id.activity_worker_valuation_commit:
                commit();
                break;
        }
    }

    private void handleCameraShutter() {
        // Without mounted external storage the camera is not opened, since it would have nowhere
        // to write cameraPath.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            showToast("没有外部存储设备，请插入SD卡!");
            return;
        }
        // Creates the save folder so the camera app can write there. An existing folder is left as
        // it is.
        new File(AppConstants.CAMERA_SAVE_PATH).mkdirs();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cameraPath)));
        try {
            // If no app handles image capture, the exception is caught and the tap has no visible
            // effect.
            startActivityForResult(intent, IMAGE_CALLBACK);
        } catch (ActivityNotFoundException e) {
        }
    }

    /**
     * Crops to 1:1 and returns the bitmap in the "data" extra, as DeliveryNeedsActivity does.
     */
    private void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("return-data", true);
        // The result is read from the "data" extra under PHOTO_CROP, so outputFormat only affects
        // what the crop app produces.
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(intent, PHOTO_CROP);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed result from the camera, gallery or crop screen is dropped and
        // nothing is added.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == IMAGE_CALLBACK) {
            // The camera's result intent is not read. The photo is already at cameraPath, so the
            // crop is started on that file's Uri.
            startPhotoZoom(Uri.fromFile(new File(cameraPath)));
        } else if (requestCode == GALLERY_CALLBACK && data != null && data.getData() != null) {
            startPhotoZoom(data.getData());
        } else if (requestCode == PHOTO_CROP && data != null && data.getExtras() != null) {
            // A crop result with no extras or no "data" bitmap adds no photo.
            Bitmap bitmap = data.getExtras().getParcelable("data");
            if (bitmap != null) {
                addPhoto(bitmap);
            }
        }
    }

    /**
     * Saves the cropped bitmap as a JPEG and puts its thumbnail before the plus tile, which hides
     * once PIC_LIMIT photos are there.
     */
    private void addPhoto(Bitmap bitmap) {
        // mkdirs again, because the gallery path may reach this point without the camera step
        // having created the folder.
        File dir = new File(AppConstants.CAMERA_SAVE_PATH);
        dir.mkdirs();
        final File file = new File(dir, "valuation" + (photoSeq++) + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            // The JPEG is written at quality 100. On an IOException the method returns before
            // pathList or the tiles change, so the two stay in step.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
        } catch (IOException e) {
            showToast("保存图片失败");
            return;
        }
        pathList.add(file.getAbsolutePath());
        // The tile shows a square scaled copy at the activity_pic_thum_size dimension. The full
        // bitmap is not kept, and the preview decodes the saved file again.
        int picSize = getResources().getDimensionPixelSize(R.dimen.activity_pic_thum_size);
        final View view = LayoutInflater.from(this).inflate(R.layout.activity_worker_valuation_pic_item, null);
        ImageView icon = (ImageView) view.findViewById(R.id.activity_delivery_needs_pic_icon);
        View clear = view.findViewById(R.id.activity_delivery_needs_pic_clear);
        icon.setImageBitmap(Bitmap.createScaledBitmap(bitmap, picSize, picSize, true));
        clear.setVisibility(View.VISIBLE);
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeliveryNeedsPicSelectDialog dialog = new DeliveryNeedsPicSelectDialog(WorkerValuationActivity.this);
                // The preview decodes the JPEG from disk, so it shows the saved file rather than
                // the in-memory crop.
                dialog.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
                dialog.show();
            }
        });
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clear removes the tile, its path and its file together, then shows the plus
                // tile, since the count is now below PIC_LIMIT.
                activity_worker_valuation_pic_container.removeView(view);
                pathList.remove(file.getAbsolutePath());
                file.delete();
                plusView.setVisibility(View.VISIBLE);
            }
        });
        // Inserting at the plus tile's index keeps it last. For example, [p1, p2, plus] has the
        // plus tile at index 2, so the new tile goes there, giving [p1, p2, p3, plus].
        activity_worker_valuation_pic_container.addView(view, activity_worker_valuation_pic_container.indexOfChild(plusView));
        // At five paths the plus tile is hidden, so a sixth photo cannot be started from this
        // screen.
        if (pathList.size() >= PIC_LIMIT) {
            plusView.setVisibility(View.GONE);
        }
    }

    /**
     * Checks run in this order: missing worker id (silent return), stars empty or "0", then empty
     * text. Photos are optional, and an empty pathList uploads the rating with no files.
     */
    private void commit() {
        String content = activity_worker_valuation_content_et.getText().toString();
        String star = activity_worker_valuation_ratingbar.getRatingLevel();
        if (StringUtils.isEmpty(workerId)) {
            return;
        }
        if (StringUtils.isEmpty(star) || "0".equals(star)) {
            showToast("请选择星级");
            return;
        }
        if (StringUtils.isEmpty(content)) {
            showToast("请输入评价内容");
            return;
        }
        UserLoginService loginService = UserLoginService.getInstance(this);
        // The reviewer name falls back to the login's sysName when the stored user has no user
        // name.
        String person = loginService.getUserInfo().getUserName();
        if (StringUtils.isEmpty(person)) {
            person = loginService.getSysName();
        }
        // The dialog is shown before the upload starts and dismissed in onFinish.
        // AsyncHttpResponseHandler calls onFinish after either onSuccess or onFailure, so the
        // dialog always closes.
        uploadDialog = FrameUtils.createLoadingDialog(this, "提交中...");
        uploadDialog.show();
        new WorkerValuationCommitRequest(this, pathList, workerId, content, orderDetailDto.getHsid(), star, person,
                loginService.getMemberId(), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] body) {
                try {
                    // The body is decoded as UTF-8. Return code "0000004" leads to the login
                    // screen, SUCCESS_CODE closes the screen, and any other code shows the
                    // server's message, or 提交失败 when that message is empty, leaving the form open.
                    ResponseData rdata = ResponseData.create(new String(body, "utf-8"));
                    if (rdata != null && "0000004".equals(rdata.getReturnCode())) {
                        HmdAgentApplication.gotoLogin(WorkerValuationActivity.this, null);
                    } else if (rdata != null && GaldetorBasePostRequest.SUCCESS_CODE.equals(rdata.getReturnCode())) {
                        showToast("评价成功");
                        finish();
                    } else {
                        showToast(rdata != null && !StringUtils.isEmpty(rdata.getReturnMsg()) ? rdata.getReturnMsg() : "提交失败");
                    }
                } catch (IOException e) {
                    showToast("提交失败");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
                showToast("提交失败");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                uploadDialog.dismiss();
            }
        }).uploadPhoto();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // This bar has no right button. Submitting goes only through the
        // activity_worker_valuation_commit view.
        homepageActionBar();
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Same custom bar as the other screens but with only title and back; back still reaches
     * onClick through this activity.
     */
    private void homepageActionBar() {
        ActionBar bar = getSupportActionBar();
        bar.setElevation(0);
        bar.setDisplayShowHomeEnabled(true);
        ActionBar.LayoutParams layout = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT);
        View v = LayoutInflater.from(this).inflate(R.layout.actionbar_home, null);
        TextView actionbar_tv_title = (TextView) v.findViewById(R.id.actionbar_home_tv_title);
        View actionbar_home_tv_back = v.findViewById(R.id.actionbar_home_tv_back);
        actionbar_tv_title.setVisibility(View.VISIBLE);
        actionbar_home_tv_back.setVisibility(View.VISIBLE);
        actionbar_tv_title.setText("评价工人");
        actionbar_home_tv_back.setOnClickListener(this);
        bar.setCustomView(v, layout);
        bar.setDisplayShowCustomEnabled(true);
        Toolbar toolbar = (Toolbar) bar.getCustomView().getParent();
        toolbar.setContentInsetsAbsolute(0, 0);
    }
}
