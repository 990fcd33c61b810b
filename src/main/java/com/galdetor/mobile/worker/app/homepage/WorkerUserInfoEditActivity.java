/*
 * Lets a logged-in worker edit profile data: the head image, the price of each professional item
 * and a clean flag. Each resume fetches the worker's items, and fillBiddingContent turns them into
 * one editable price row each. Submit joins the rows back into a colon-separated string and posts
 * it through the listener built in initListener, so initListener must run before any submit. The
 * head-image path goes from a picker dialog to the camera, gallery or crop, into currentBitmap,
 * then through commitPhoto. commitPhoto writes that bitmap as JPEG to the app's picture file and
 * uploads it; uploadImageDialog is shared by both uploads and closed in their callbacks.
 */
package com.galdetor.mobile.worker.app.homepage;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdetor.mobile.am.commoncomponents.basecomponents.BaseActionBarActivity;
import com.galdetor.mobile.am.commoncomponents.bean.BaseResponseBean;
import com.galdetor.mobile.am.commoncomponents.constants.AppConstants;
import com.galdetor.mobile.am.commoncomponents.netdataprocess.ResponseData;
import com.galdetor.mobile.am.core.netroid.NetroidError;
import com.galdetor.mobile.am.core.netroid.NetroidManager;
import com.galdetor.mobile.am.core.netroid.image.NetworkImageView;
import com.galdetor.mobile.am.core.utils.StringUtils;
import com.galdetor.mobile.am.magic.utils.BitmapUtils;
import com.galdetor.mobile.worker.app.R;
import com.galdetor.mobile.worker.app.application.HmdAgentApplication;
import com.galdetor.mobile.worker.app.application.HmdUtils;
import com.galdetor.mobile.worker.app.application.SharePrefUtils;
import com.galdetor.mobile.worker.app.dialog.AgentLargeDialog;
import com.galdetor.mobile.worker.app.homepage.bean.WokerInfoEditBean;
import com.galdetor.mobile.worker.app.homepage.request.WorkerInfoModifyCommitRequest;
import com.galdetor.mobile.worker.app.homepage.request.WorkerInfoModifyHeadCommitRequest;
import com.galdetor.mobile.worker.app.login.UserLoginService;
import com.galdetor.mobile.worker.app.login.bean.UserLoginBean;
import com.galdetor.mobile.worker.app.usercenter.PinModifyActiivty;
import com.galdetor.mobile.worker.app.utils.FrameUtils;
import com.galdetor.mobile.worker.app.utils.ResponseListener;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.Header;

/**
 * One click handler serves the action bar buttons, the name and PIN rows, the clean checkbox and
 * label, and the picture-chooser buttons. The chooser buttons are told apart by tag, not by id.
 */
public class WorkerUserInfoEditActivity extends BaseActionBarActivity implements View.OnClickListener {

    NetworkImageView worker_edit_icon;
    TextView worker_edit_name;
    TextView worker_edit_mobile_more;
    View worker_edit_name_container;
    View worker_edit_pin_mode_container;
    ViewGroup worker_edit_info_container;
    TextView worker_edit_clean_label;
    CheckBox worker_edit_clean_cb;
    private ImageView bidding_question;
    /**
     * Created only when the name row is tapped. The tag branches in onClick dismiss it, so they
     * rely on that tap having happened first.
     */
    private AgentLargeDialog agentLargeDialog;
    //更换头像的路径
    private String CommitPhontoPath = AppConstants.CAMERA_SAVE_PATH;
    /**
     * Request codes are chained, giving camera 2, gallery 3 and crop 4. onActivityResult needs
     * them distinct to tell the three results apart.
     */
    private int IMAGE_CALLBACK = 2;
    int GALLERY_CALLBACK = IMAGE_CALLBACK + 1;
    int PHOTO_CROP = GALLERY_CALLBACK + 1;
    /**
     * Set by the camera, gallery and crop results and read by commitPhoto. A null value, for
     * example from an image that cannot be decoded, makes commitPhoto do nothing.
     */
    private Bitmap currentBitmap = null;
    /**
     * Prices from the "costArray" extra, separated by "x". Entry i is shown in row i, so it needs
     * at least as many entries as the fetched items.
     */
    private String costArray = "";
    private Dialog uploadImageDialog;
    private String filePath = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_worker_edit_layout);
        // Read before the views are bound, because fillBiddingContent needs it once the fetch
        // started in onResume returns.
        costArray = getIntent().getStringExtra("costArray");
        findViews();
        // Builds the submit listener. The action bar, and with it the submit button, exists only
        // after this has run.
        initListener();
    }

    @Override
    protected void findViews() {
        worker_edit_icon = (NetworkImageView) findViewById(R.id.worker_edit_icon);
        worker_edit_name = (TextView) findViewById(R.id.worker_edit_name);
        worker_edit_mobile_more = (TextView) findViewById(R.id.worker_edit_mobile_more);
        worker_edit_name_container = findViewById(R.id.worker_edit_name_container);
        worker_edit_pin_mode_container = findViewById(R.id.worker_edit_pin_mode_container);
        worker_edit_info_container = (ViewGroup) findViewById(R.id.worker_edit_info_container);
        bidding_question = (ImageView) findViewById(R.id.bidding_question);

        bidding_question.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(WorkerUserInfoEditActivity.this, WorkerBiddingInfoActivity.class));
            }
        });

        worker_edit_clean_cb = (CheckBox) findViewById(R.id.worker_edit_clean_cb);
        worker_edit_clean_label = (TextView) findViewById(R.id.worker_edit_clean_label);
        worker_edit_clean_cb.setOnClickListener(this);
        worker_edit_clean_label.setOnClickListener(this);
        // The stored clean flag sets both the selected and the checked state. Submit reads
        // isSelected, which onClick toggles by hand, so both must start from the same value.
        SharePrefUtils.setSharedPref(this);
        worker_edit_clean_cb.setSelected(SharePrefUtils.getClean());
        worker_edit_clean_cb.setChecked(SharePrefUtils.getClean());
        worker_edit_name_container.setOnClickListener(this);
        worker_edit_pin_mode_container.setOnClickListener(this);

        UserLoginService loginService = UserLoginService.getInstance(this);
        // With no logged-in user, the icon, name and login name keep their layout defaults.
        if (loginService.isLoginUser()) {
            HmdUtils.applyCircleImageView(worker_edit_icon, loginService.getUserInfo().getHeadImg());
            worker_edit_name.setText(SharePrefUtils.getUserName());
            worker_edit_mobile_more.setText(SharePrefUtils.getLoginName());

        }

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
    }

    /**
     * Each item in the professional string has the form name, "x", price, "/", unit, and items are
     * separated by ":". For "Ax10/次:Bx20/件" with costArray "30x40", this gives row A with price 30
     * and unit 次, and row B with 40 and 件. The price in the row comes from costArray, not from the
     * item. Names must not contain "x" or "/", and units must not contain ":".
     */
    private void fillBiddingContent() {
        String[] prices = costArray.split("x");
        // onResume calls this after every fetch, so the old rows are cleared first. Without this
        // the rows would pile up on each resume.
        worker_edit_info_container.removeAllViews();
        String[] products = wokerInfoEditBean.getProfessionalJson().split(":");
        for (int i = 0; i < products.length; i++) {
            String item = products[i];
            String name = item.split("x")[0];
            View page = LayoutInflater.from(this).inflate(R.layout.activity_delivery_needs_door_item, null);
            TextView activity_delivery_needs_door_item_type = (TextView) page.findViewById(R.id.activity_delivery_needs_door_item_type);
            EditText activity_delivery_needs_door_item_et = (EditText) page.findViewById(R.id.activity_delivery_needs_door_item_et);
            TextView activity_delivery_needs_door_item_unit = (TextView) page.findViewById(R.id.activity_delivery_needs_door_item_unit);
            activity_delivery_needs_door_item_et.setText(prices[i]);
            activity_delivery_needs_door_item_type.setText(name);
            activity_delivery_needs_door_item_unit.setText(item.split("/")[1]);
            worker_edit_info_container.addView(page);
        }
    }

    WokerInfoEditBean wokerInfoEditBean;

    private WorkerInfoModifyCommitRequest workerInfoModifyCommitRequest;

    private WorkerInfoModifyHeadCommitRequest workerInfoHeadModifyCommitRequest;

    /**
     * Reads each row back into the same item format fillBiddingContent parses. Rows A/30/次 and
     * B/40/件 become "Ax30/次:Bx40/件". Any empty price shows a toast naming that item and stops
     * without sending anything.
     */
    protected void requestInfoModifyCommit() {
        // Before the fetch has filled the rows, or after it failed, there is nothing to submit.
        if (wokerInfoEditBean == null || worker_edit_info_container.getChildCount() == 0) {
            return;
        }
        UserLoginService loginService = UserLoginService.getInstance(this);
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < worker_edit_info_container.getChildCount(); i++) {
            View page = worker_edit_info_container.getChildAt(i);
            TextView activity_delivery_needs_door_item_type = (TextView) page.findViewById(R.id.activity_delivery_needs_door_item_type);
            EditText activity_delivery_needs_door_item_et = (EditText) page.findViewById(R.id.activity_delivery_needs_door_item_et);
            TextView activity_delivery_needs_door_item_unit = (TextView) page.findViewById(R.id.activity_delivery_needs_door_item_unit);
            if (StringUtils.isEmpty(activity_delivery_needs_door_item_et.getText().toString())) {
                showToast("请填写" + activity_delivery_needs_door_item_type.getText().toString() + "的价格!");
                return;
            }
            buffer.append(activity_delivery_needs_door_item_type.getText().toString() + "x" + activity_delivery_needs_door_item_et.getText().toString() + "/" + activity_delivery_needs_door_item_unit.getText().toString() + ":");
        }
        // Removes the trailing ":". The guard above ensures at least one row, so the buffer is
        // never empty here.
        buffer.delete(buffer.length() - 1, buffer.length());
        String professionalJson = buffer.toString();
        String professionalId = wokerInfoEditBean.getHsid();
        // Taken from isSelected, the state toggled in onClick. The same value is saved to
        // preferences so the next visit starts from it.
        String cleanFlag = worker_edit_clean_cb.isSelected() ? "1" : "0";
        SharePrefUtils.setSharedPref(this);
        SharePrefUtils.setClean(worker_edit_clean_cb.isSelected());
        SharePrefUtils.commit();

        uploadImageDialog = null;
        // Dismissed in the onFinish of baseResponseBeanResponseListener.
        uploadImageDialog = FrameUtils.createLoadingDialog(this, "正在处理...");
        uploadImageDialog.show();
        // The worker is identified by the logged-in member id, and the item set by the hsid of the
        // last fetched bean.
        workerInfoModifyCommitRequest = new WorkerInfoModifyCommitRequest(baseResponseBeanResponseListener, loginService.getMemberId(), professionalId, professionalJson, cleanFlag);
        workerInfoModifyCommitRequest.setForceUpdate(true);
        NetroidManager.getInstance().addToRequestQueue(workerInfoModifyCommitRequest);
    }

    protected ResponseListener<BaseResponseBean<String>> baseResponseBeanResponseListener;

    /**
     * Shared by every submit. onSuccess shows the success toast only for a non-null response.
     * onFinish closes the loading dialog opened by requestInfoModifyCommit and then closes the
     * screen.
     */
    protected void initListener() {
        baseResponseBeanResponseListener = new ResponseListener<BaseResponseBean<String>>(this) {
            @Override
            public void onSuccess(BaseResponseBean<String> response) {
                if (response != null) {
                    showToast("修改成功");
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                uploadImageDialog.dismiss();
                finish();
            }

            @Override
            public void onError(NetroidError error) {
                super.onError(error);
                showToast("修改失败");
            }
        };
    }


    @Override
    public void onClick(View v) {
        // These tags come from the chooser buttons, which showAPicChooseDialog received this
        // activity as listener for. Each branch closes the chooser before starting the camera or
        // the gallery.
        if ("在线拍照".equals(v.getTag())){
            if (agentLargeDialog.isShowing()){
                agentLargeDialog.dismiss();
            }
            handleCameraShutter();
        }else if("本地相册".equals(v.getTag())){
            if (agentLargeDialog.isShowing()){
                agentLargeDialog.dismiss();
            }
            handleCameraGallery();
        }
        switch (v.getId()) {
            case R.id.actionbar_home_tv_back:
                finish();
                break;
            case R.id.actionbar_home_tv_right:
                requestInfoModifyCommit();
                break;
            case R.id.worker_edit_name_container:
                agentLargeDialog = new AgentLargeDialog(v.getContext());
                // Passing this means the chooser's buttons report back to this same onClick.
                agentLargeDialog.showAPicChooseDialog(this);
                break;
            case R.id.worker_edit_pin_mode_container:
                startActivity(new Intent(this, PinModifyActiivty.class));
                break;
            case R.id.worker_edit_clean_cb:
                // Flips the selected flag that submit reads. The checkbox's own checked state is
                // toggled separately by the framework on the click.
                worker_edit_clean_cb.setSelected(!worker_edit_clean_cb.isSelected());
                worker_edit_clean_label.setOnClickListener(this);
                break;
            case R.id.worker_edit_clean_label:
                // Routes a tap on the label through the checkbox case, so both views change the
                // flag the same way.
                worker_edit_clean_cb.performClick();
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(android.view.Menu menu) {
        // Builds the custom action bar each time the menu is created. Its back and submit views
        // report to onClick.
        homepageActionBar();
        return super.onCreateOptionsMenu(menu);
    }

    private void homepageActionBar() {
        ActionBar bar = getSupportActionBar();
        bar.setElevation(0);
        bar.setDisplayShowHomeEnabled(true);
        LayoutInflater mInflater = LayoutInflater.from(this);
        ActionBar.LayoutParams layout = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT);
        View v = mInflater.inflate(R.layout.actionbar_home, null);
        TextView actionbar_tv_title = (TextView) v.findViewById(R.id.actionbar_home_tv_title);
        TextView actionbar_tv_right = (TextView) v.findViewById(R.id.actionbar_home_tv_right);
        actionbar_tv_title.setVisibility(View.VISIBLE);
        actionbar_tv_right.setVisibility(View.VISIBLE);
        View actionbar_home_tv_back = (View) v.findViewById(R.id.actionbar_home_tv_back);
        actionbar_home_tv_back.setVisibility(View.VISIBLE);
        actionbar_home_tv_back.setOnClickListener(this);
        actionbar_tv_right.setText("提交");
        actionbar_tv_title.setText("信息修改");
        actionbar_tv_right.setOnClickListener(this);
        bar.setCustomView(v, layout);
        bar.setDisplayShowCustomEnabled(true);
        // The custom view's parent is the support Toolbar. Zeroing its content insets lets the
        // custom layout span the full bar width.
        Toolbar toolbar = (Toolbar) bar.getCustomView().getParent();
        toolbar.setContentInsetsAbsolute(0, 0);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        UserLoginService loginService = UserLoginService.getInstance(this);
        // Runs on every resume, so coming back from the PIN or bidding screens reloads the items
        // and rebuilds the rows. A non-null response replaces wokerInfoEditBean before the rows
        // are refilled.
        UserLoginService.requestWorkerInfoModify(loginService.getMemberId(), new ResponseListener<BaseResponseBean<WokerInfoEditBean>>(this) {

            @Override
            public void onSuccess(BaseResponseBean<WokerInfoEditBean> response) {
                if (response != null) {
                    wokerInfoEditBean = response.getData();
                    fillBiddingContent();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onError(NetroidError error) {
                super.onError(error);
                showToast("修改失败");
            }
        });
    }

    /**
     * Works only when external storage is mounted. The camera is told to write picture.jpg inside
     * CommitPhontoPath. onActivityResult reads CommitPhontoPath plus "picture.jpg" by plain
     * concatenation, so both name the same file only if the path ends with a separator.
     */
    private void handleCameraShutter() {
        // 激活相机
        String sdStatus = Environment.getExternalStorageState();
        if (sdStatus.equals(Environment.MEDIA_MOUNTED)) {
            try {
                // 创建保存图片的文件夹
                File dir = new File(CommitPhontoPath);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // 创建保存图片的文件
                File f = new File(dir, "picture.jpg");
                // 将File对象转换为Uri并启动照相程序
                Uri u = Uri.fromFile(f);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
                // 照相
                startActivityForResult(intent, IMAGE_CALLBACK);
            } catch (android.content.ActivityNotFoundException e) {
                showToast("没有可用的相机");
            }
        } else {
            showToast("没有外部存储设备，请插入SD卡!");
        }

    }

    /**
     * Uploads currentBitmap as the new head image. The bitmap is written to a file first because
     * the upload request takes a file path. It does nothing when currentBitmap is null.
     */
    private void commitPhoto(){
        if (currentBitmap != null) {
            UserLoginService loginService = UserLoginService.getInstance(this);
            uploadImageDialog = null;
            uploadImageDialog = FrameUtils.createLoadingDialog(this, "正在上传头像...");
            uploadImageDialog.show();
            // The app's own file, the one the camera writes; a picture picked from the gallery
            // stays as it is.
            String commitPath = CommitPhontoPath + "picture.jpg";
            new File(CommitPhontoPath).mkdirs();
            File file = new File(commitPath);
            // Stays false if the file cannot be opened, if compress reports failure or if writing
            // throws. In that case no upload is started.
            boolean written = false;
            try {
                FileOutputStream out = new FileOutputStream(file);
                // Re-encodes currentBitmap as JPEG at quality 100 into that file, so the file
                // uploaded below holds exactly the bitmap last decoded or cropped.
                try {
                    written = currentBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    out.flush();
                } finally {
                    out.close();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                written = false;
            }

            // Without a written file, the loading dialog is closed here and a failure toast is
            // shown.
            if (!written) {
                showToast("修改失败");
                uploadImageDialog.dismiss();
            } else if (loginService.isLoginUser()) {
                // The handler's onFinish closes the loading dialog once the upload ends. onFailure
                // also closes it and shows the failure toast.
                workerInfoHeadModifyCommitRequest = new WorkerInfoModifyHeadCommitRequest(WorkerUserInfoEditActivity.this, loginService.getMemberId(), commitPath, new AsyncHttpResponseHandler() {
                    @Override
                    public void onFinish() {
                        super.onFinish();
                        uploadImageDialog.dismiss();
                    }

                    @Override
                    public void onProgress(int bytesWritten, int totalSize) {
                        super.onProgress(bytesWritten, totalSize);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        try {
                            String responseText = new String(responseBody, "utf-8");
                            ResponseData rdata = ResponseData.create(responseText);
                            if (rdata != null) {
                                // A response with this return code sends the user to login instead
                                // of updating anything.
                                if ("0000004".equals(rdata.getReturnCode())) {
                                    HmdAgentApplication.gotoLogin(WorkerUserInfoEditActivity.this, null);
                                } else if (rdata.getData() != null) {
                                    showToast("头像替换成功");
                                    UserLoginBean oriBean = UserLoginService.getInstance(WorkerUserInfoEditActivity.this).getUserInfo();
                                    // Both names refer to the same object. The stored user info is
                                    // changed in place, then saved back with the head-image value
                                    // the server returned.
                                    UserLoginBean currentBean = oriBean;
                                    currentBean.setHeadImg(rdata.getData());
                                    UserLoginService.getInstance(WorkerUserInfoEditActivity.this).setUserInfo(currentBean);
                                    // The on-screen icon is drawn from the local bitmap, not
                                    // reloaded from the returned value.
                                    worker_edit_icon.setImageBitmap(BitmapUtils.createCircleBitmap(currentBitmap, WorkerUserInfoEditActivity.this));
                                    // Result code 200 lets the calling screen know the head image
                                    // changed.
                                    setResult(200);
                                }
                            }
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        showToast("修改失败");
                        uploadImageDialog.dismiss();
                    }
                });
                workerInfoHeadModifyCommitRequest.uploadPhoto();
            }
        }
    }


    /**
     * 从图库获取图片
     */
    private void handleCameraGallery() {
        // The answer arrives in onActivityResult under GALLERY_CALLBACK as a content Uri, which is
        // resolved there to a file path.
        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, GALLERY_CALLBACK);
    }

    /**
     * 图片缩放,会回调onActivityResult方法
     * 裁剪图片方法实现
     *
     * @param uri
     */
    public void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // crop为true是设置在开启的intent中设置显示的view可以剪切
        intent.putExtra("crop", "true");

        // aspectX aspectY是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        intent.putExtra("return-data", true);
        intent.putExtra("outputFormat", "JPEG");

        startActivityForResult(intent, PHOTO_CROP);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored. All three cases also need mounted external
        // storage.
        if (resultCode == RESULT_OK) {
            String sdStatus = Environment.getExternalStorageState();
            boolean isSdcard = sdStatus.equals(Environment.MEDIA_MOUNTED);
            if (isSdcard) {
                if (requestCode == IMAGE_CALLBACK) {
                    File picture = new File(CommitPhontoPath
                            + "picture.jpg");
                    filePath = picture.getAbsolutePath();
                    // decodeFile returns null when the camera wrote nothing readable. commitPhoto
                    // then skips the upload.
                    Bitmap bitmap = BitmapFactory.decodeFile(filePath);
                    currentBitmap = bitmap;
                    commitPhoto();
                } else if (requestCode == GALLERY_CALLBACK) {
                    if (data != null) {
                        data.getData();
                        Uri uri = data.getData();
                        String[] proj = {MediaStore.Images.Media.DATA};
                        // Looks up the picked Uri's DATA column, which holds the image's file
                        // path.
                        Cursor actualimagecursor = managedQuery(uri, proj, null,
                                null, null);
                        // A picker answer with no row or no file path is dropped, like a cancelled one.
                        if (actualimagecursor == null || !actualimagecursor.moveToFirst()) {
                            return;
                        }
                        int actual_image_column_index = actualimagecursor
                                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        String img_path = actualimagecursor
                                .getString(actual_image_column_index);
                        if (img_path == null) {
                            return;
                        }
                        File file = new File(img_path);
                        filePath = file.getAbsolutePath();
                        Bitmap bitmap = BitmapFactory.decodeFile(filePath);
                        currentBitmap = bitmap;
                        commitPhoto();
                    }

                } else if (requestCode == PHOTO_CROP) {
                    cropFaceIcon(data);
                }
            }
        }
    }

    /**
     * Scales the cropped bitmap to fit the face size, rounds it, shows it at once, then uploads
     * it. A result with no extras is ignored.
     */
    private void cropFaceIcon(Intent picdata) {
        Bundle bundle = picdata.getExtras();
        if (bundle != null) {
            Bitmap bitmap = bundle.getParcelable("data");
            // 获取裁剪后的bitmap
            this.currentBitmap = HmdUtils.getRoundBitmap(zoomBitmap(bitmap, this.getResources().getDimensionPixelSize(R.dimen.app_round_face_width), this.getResources().getDimensionPixelSize(R.dimen.app_round_face_height)));
            this.worker_edit_icon.setImageBitmap(BitmapUtils.createCircleBitmap(currentBitmap, this));
            commitPhoto();
        }
    }

    /**
     * Scales uniformly so the bitmap fits inside width by height, using the tighter of the two
     * ratios. For 400x200 into 100x100, h/height is 2 and w/width is 4, so scale is 100/400 =
     * 0.25, giving 100x50. A bitmap with zero width or height returns null.
     */
    public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Matrix matrix = new Matrix();
        Bitmap newbmp = null;
        if (w != 0 && h != 0) {
            float scale;
            if (((float) h) / height < ((float) w) / width)
                scale = ((float) width) / ((float) w);
            else
                scale = ((float) height) / ((float) h);
            matrix.postScale(scale, scale);
            newbmp = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix,
                    true);
        }
        return newbmp;
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
