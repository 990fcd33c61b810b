/*
 * Shows the signed-in user's personal centre: avatar, name and phone, links to the edit screens,
 * logout, and replacing the avatar. The avatar flow starts with a tap on the avatar, which opens a
 * choice dialog. onClick tells the dialog's options apart by view tag and starts camera capture or
 * a gallery pick. onActivityResult sends either result to the system crop activity. cropFaceIcon
 * scales and rounds the crop into currentBitmap. commitFaceIcon then writes currentBitmap to
 * picture.jpg under the camera save path and uploads it. On success the stored user info takes the
 * returned image address, and the avatar view shows currentBitmap as a circle.
 */
package com.galdetor.mobile.worker.app.usercenter;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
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
import android.widget.TextView;

import com.galdetor.mobile.am.commoncomponents.basecomponents.BaseActionBarActivity;
import com.galdetor.mobile.am.commoncomponents.bean.BaseResponseBean;
import com.galdetor.mobile.am.commoncomponents.constants.AppConstants;
import com.galdetor.mobile.am.commoncomponents.netdataprocess.ResponseData;
import com.galdetor.mobile.am.core.netroid.image.NetworkImageView;
import com.galdetor.mobile.am.core.utils.StringUtils;
import com.galdetor.mobile.am.magic.utils.BitmapUtils;
import com.galdetor.mobile.worker.app.R;
import com.galdetor.mobile.worker.app.application.HmdAgentApplication;
import com.galdetor.mobile.worker.app.application.HmdUtils;
import com.galdetor.mobile.worker.app.dialog.AgentLargeDialog;
import com.galdetor.mobile.worker.app.dialog.DeliveryNeedsPicSelectDialog;
import com.galdetor.mobile.worker.app.homepage.FindWorkerActivity;
import com.galdetor.mobile.worker.app.homepage.ValuatedWorkerActivity;
import com.galdetor.mobile.worker.app.login.LoginActivity;
import com.galdetor.mobile.worker.app.login.UserLoginService;
import com.galdetor.mobile.worker.app.login.bean.UserLoginBean;
import com.galdetor.mobile.worker.app.usercenter.request.FaceIconCommitRequest;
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
 * The activity is itself the click listener passed to the action bar back view in
 * homepageActionBar and to the avatar choice dialog in findViews. onClick must therefore handle
 * both the back id and the dialog's tagged options.
 */
public class PersonCenterActivity extends BaseActionBarActivity implements View.OnClickListener {
    private View actiivty_person_store_number_container;
    /**
     * A new instance is created on every avatar tap. onClick dismisses it before acting on a
     * tagged option, so an avatar tap must come before any tagged view is clicked.
     */
    private AgentLargeDialog agentLargeDialog;
    private View actiivty_person_pin_mode_container;
    private View actiivty_person_name_container;
    private TextView actiivty_person_note;
    private View actiivty_person_store_evaluate_container;
    private View actiivty_person_store_home_container;
    private NetworkImageView actiivty_person_icon;
    private TextView actiivty_person_username;
    private TextView actiivty_person_store_type_more;
    private TextView actiivty_person_goback;

    private FaceIconCommitRequest faceIconCommitRequest;
    /**
     * Directory for the camera's output, which commitFaceIcon overwrites with the cropped avatar;
     * the file name is always picture.jpg.
     */
    private String CommitPhontoPath = AppConstants.CAMERA_SAVE_PATH;

    /**
     * Request codes 2, 3 and 4 tell capture, gallery pick and crop results apart in
     * onActivityResult, so they must stay distinct.
     */
    private int IMAGE_CALLBACK = 0x02;
    int GALLERY_CALLBACK = IMAGE_CALLBACK + 1;
    int PHOTO_CROP = GALLERY_CALLBACK + 1;


    /**
     * 提示进度
     */
    private Dialog uploadImageDialog;
    /**
     * Created on the first "浏览本图" choice and reused for every later one.
     */
    DeliveryNeedsPicSelectDialog picBrowserDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_center);
        // Runs after setContentView so that findViewById can reach the layout's views.
        this.findViews();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

    }

    @Override
    protected void findViews() {
        // commitFaceIcon replaces this dialog with a fresh one before each upload.
        uploadImageDialog = FrameUtils.createLoadingDialog(this, "上传头像中...");
        actiivty_person_store_evaluate_container = findViewById(R.id.actiivty_person_store_evaluate_container);
        actiivty_person_store_home_container = findViewById(R.id.actiivty_person_store_home_container);
        actiivty_person_store_evaluate_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PersonCenterActivity.this, ValuatedWorkerActivity.class));

            }
        });
        actiivty_person_store_home_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PersonCenterActivity.this, FindWorkerActivity.class));
            }
        });

        actiivty_person_name_container = findViewById(R.id.actiivty_person_name_container);

        actiivty_person_store_number_container = findViewById(R.id.actiivty_person_store_number_container);
        actiivty_person_username = (TextView) findViewById(R.id.actiivty_person_username);
        actiivty_person_store_type_more = (TextView) findViewById(R.id.actiivty_person_store_type_more);
        actiivty_person_icon = (NetworkImageView) findViewById(R.id.actiivty_person_icon);

        actiivty_person_note = (TextView) findViewById(R.id.actiivty_person_note);
        // Underline is added to the paint's flags, keeping the others (anti-aliasing among them).
        actiivty_person_note.getPaint().setFlags(actiivty_person_note.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);

        /**
         * 点击头像 弹出头像选择框
         */
        actiivty_person_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                agentLargeDialog = new AgentLargeDialog(v.getContext());
                agentLargeDialog.showPicChooseDialog(PersonCenterActivity.this);
            }
        });


        UserLoginService loginService = UserLoginService.getInstance(this);

        // The avatar is loaded from the head image address stored for the user and drawn as a
        // circle.
        HmdUtils.applyCircleImageView(actiivty_person_icon, loginService.getUserInfo().getHeadImg());

        //点击名字
        actiivty_person_name_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PersonCenterActivity.this, StoreModifyActivity.class);
                startActivity(intent);
            }
        });
        //点击备注
        actiivty_person_note.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //启动修改特殊备注
                Intent intent = new Intent(PersonCenterActivity.this, SpecialNoteActivity.class);
                startActivity(intent);
            }
        });
        actiivty_person_pin_mode_container = findViewById(R.id.actiivty_person_pin_mode_container);
        actiivty_person_pin_mode_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PersonCenterActivity.this, PinModifyActiivty.class);
                /**
                 * 启动修改pin码
                 */
                startActivity(intent);
            }
        });
        actiivty_person_goback = (TextView) findViewById(R.id.actiivty_person_goback);
        actiivty_person_goback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logout is requested with the stored system name. Only a non-null response clears
                // the stored user info and opens the login screen with "logout" set to true; this
                // activity is not finished here.
                UserLoginService.requestUserLogout(UserLoginService.getInstance(PersonCenterActivity.this).getSysName(), new ResponseListener<BaseResponseBean<UserLoginBean>>(PersonCenterActivity.this) {
                    @Override
                    public void onSuccess(BaseResponseBean<UserLoginBean> response) {

                        if (response != null) {
                            PersonCenterActivity.this.showToast("退出登录成功");
                            UserLoginService.getInstance(PersonCenterActivity.this).setUserInfo(null);
                            Intent intent = new Intent(PersonCenterActivity.this, LoginActivity.class);
                            intent.putExtra("logout", true);
                            startActivity(intent);
                        }

                    }

                });

            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the action bar back view is matched by id. Every click then also reaches the
            // tag checks below.
            case R.id.actionbar_home_tv_back:
                finish();
                break;
            default:
                break;
        }
        // The choice dialog's three options are recognised by tag rather than id, and each closes
        // the choice dialog first.
        if ("浏览本图".equals(v.getTag())) {
            if (agentLargeDialog.isShowing()) {
                agentLargeDialog.dismiss();
            }

            if (picBrowserDialog == null) {
                picBrowserDialog = new DeliveryNeedsPicSelectDialog(this);
            }
            // A browser dialog already on screen is closed, then shown again with the current head
            // image address.
            if (picBrowserDialog.isShowing()) {
                picBrowserDialog.dismiss();
            }
            UserLoginService loginService = UserLoginService.getInstance(this);
            picBrowserDialog.setImageUrl(loginService.getUserInfo().getHeadImg());
            picBrowserDialog.show();

        } else if ("在线拍照".equals(v.getTag())) {
            if (agentLargeDialog.isShowing()) {
                agentLargeDialog.dismiss();
            }

            handleCameraShutter();
        } else if ("本地相册".equals(v.getTag())) {
            if (agentLargeDialog.isShowing()) {
                agentLargeDialog.dismiss();
            }
            handleCameraGallery();
        }
    }

    private void handleCameraShutter() {
        // Capture runs only while external storage is mounted, because the camera is told to write
        // the photo into a file there.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            try {
                File dirPath = new File(CommitPhontoPath);
                if (!dirPath.exists()) { //"目录不存在则创建"
                    dirPath.mkdirs();
                }
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                //下面这句指定调用相机拍照后的照片存储的路径
                File f = new File(dirPath, "picture.jpg");
                // The file URI goes to the camera app through EXTRA_OUTPUT. The photo is written
                // to that file rather than returned in the result intent, which is why
                // onActivityResult reads the file.
                Uri u = Uri.fromFile(f);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
                // When no app handles image capture, the ActivityNotFoundException is caught and
                // the tap has no further effect.
                startActivityForResult(intent, IMAGE_CALLBACK);

            } catch (ActivityNotFoundException anf) {
            }
        } else {
            showToast("没有外部存储设备，请插入SD卡!");
        }
    }

    private void handleCameraGallery() {
        // The picked image comes back as the data URI of the result intent, under
        // GALLERY_CALLBACK.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, GALLERY_CALLBACK);

    }

    /**
     * Both the capture and the gallery paths pass through here. It asks for a 1:1 crop with
     * return-data true, so the cropped bitmap comes back in the result extras under "data", where
     * cropFaceIcon reads it.
     */
    public void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // crop为true是设置在开启的intent中设置显示的view可以剪裁  
        intent.putExtra("crop", "true");

        // aspectX aspectY 是宽高的比例  
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        intent.putExtra("return-data", true);
        intent.putExtra("outputFormat", "JPEG");
        startActivityForResult(intent, PHOTO_CROP);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Cancelled results, and any result while storage is unmounted, are ignored for all three
        // request codes.
        if (resultCode == RESULT_OK && Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED)) {
            if (requestCode == IMAGE_CALLBACK) {
                // Reads the file the camera wrote through EXTRA_OUTPUT, since the result intent
                // need not carry the image.
                File picture = new File(AppConstants.CAMERA_SAVE_PATH + "picture.jpg");

                startPhotoZoom(Uri.fromFile(picture));

            } else if (requestCode == GALLERY_CALLBACK) {
                // A gallery result without an intent or a URI is dropped, so no crop starts.
                if (intent != null) {
                    Uri uri = intent.getData();
                    if (uri != null) {
                        startPhotoZoom(uri);
                    }
                }
            } else if (requestCode == PHOTO_CROP) {
                cropFaceIcon(intent);
            }
        }
    }

    private Bitmap currentBitmap = null;

    /**
     * 剪切头像
     *
     * @param picdata
     */
    private void cropFaceIcon(Intent picdata) {
        // Scales the returned crop to the face dimension resources, rounds it, and keeps it in
        // currentBitmap for the later local display before uploading. Nothing happens when the
        // result has no extras or no bitmap in them.
        Bundle extras = picdata.getExtras();
        // The "data" extra is what startPhotoZoom's return-data flag asks the crop activity to
        // fill.
        if (extras != null && extras.getParcelable("data") != null) {
            Bitmap photo = extras.getParcelable("data");

            // The crop is first fitted inside the face dimension resources by zoomBitmap, then
            // rounded.
            currentBitmap = HmdUtils.getRoundBitmap(zoomBitmap(photo,
                    getResources().getDimensionPixelSize(R.dimen.app_round_face_width), getResources().getDimensionPixelSize(R.dimen.app_round_face_height)));


            // Runs only after currentBitmap is set, because commitFaceIcon compresses that field.
            commitFaceIcon();

        }
    }

    // 缩放图片
    public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
        // Picks one scale for both axes so the image fits inside width x height and keeps its
        // shape. For example, 400x200 into 100x100: h/height is 2 and w/width is 4, so 2 < 4 and
        // scale = 100/400 = 0.25, giving 100x50. For 200x400, 4 < 2 fails, so scale = 100/400 =
        // 0.25, giving 50x100.
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Matrix matrix = new Matrix();
        Bitmap newbmp = null;
        // With a zero width or height no scale is computed and null is returned.
        if (w != 0 && h != 0) {
            float scale = 0;
            if ((float) h / (float) height < (float) w / (float) width) {
                scale = width / (float) w;
            } else {
                scale = height / (float) h;
            }
            matrix.postScale(scale, scale); // 长和宽放大缩小的比例
            // The last argument turns on filtering, which smooths the scaled pixels.
            newbmp = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
        }
        return newbmp;
    }

    /*
     * 提交更换的头像
	 */
    private void commitFaceIcon() {
        // A new loading dialog is shown for each upload. onFinish and onFailure of the handler
        // close it.
        uploadImageDialog = null;
        uploadImageDialog = FrameUtils.createLoadingDialog(this,
                "上传头像中...");
        uploadImageDialog.show();
        // The cropped avatar replaces whatever photo the camera left in this same file, and this
        // path is what gets uploaded.
        String commitPath = CommitPhontoPath + "picture.jpg";
        new File(CommitPhontoPath).mkdirs(); // after a gallery pick the camera has not made it
        File file = new File(commitPath);
        boolean saved = false;

        // Try-with-resources closes the stream whether or not compress succeeds. saved becomes
        // true only when compress returns true.
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (currentBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                out.flush();
                saved = true;
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A file that could not be written is not uploaded, and the user is told.
        if (!saved) {
            uploadImageDialog.dismiss();
            showToast("保存图片失败");
            return;
        }
        /**
         * 更新头像
         */
        UserLoginService loginService = UserLoginService.getInstance(this);
        // The upload uses the member id, so it is sent only for a logged-in user.
        if (loginService.isLoginUser()) {
            faceIconCommitRequest = new FaceIconCommitRequest(this, loginService.getMemberId(), commitPath, new AsyncHttpResponseHandler() {
                @SuppressWarnings("deprecation")
                @Override
                public void onFinish() {
                    // onFinish closes the loading dialog after the request ends.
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
                        // The UTF-8 decode is declared to throw UnsupportedEncodingException,
                        // hence the catch below.
                        String responseText = new String(responseBody, "utf-8");

                        ResponseData rdata = ResponseData.create(responseText);
                        if (rdata != null) {
                            // The return code "0000004" sends the user to the login screen with no
                            // toast. Any other code with non-null data counts as success, and the
                            // data is stored as the new head image address.
                            if ("0000004".equals(rdata.getReturnCode())) {
                                HmdAgentApplication.gotoLogin(PersonCenterActivity.this, null);
                            } else {
                                if (null != rdata.getData()) {
                                    showToast("替换头像成功");

                                    UserLoginBean oriBean = UserLoginService.getInstance(PersonCenterActivity.this).getUserInfo();
                                    oriBean.setHeadImg(rdata.getData());
                                    UserLoginService.getInstance(PersonCenterActivity.this).setUserInfo(oriBean);
                                    // The avatar on screen is rebuilt from the local
                                    // currentBitmap, not reloaded from the returned address.
                                    actiivty_person_icon.setImageBitmap(BitmapUtils.createCircleBitmap(currentBitmap, PersonCenterActivity.this));
                                    // Sets result code 200 for any caller that started this screen
                                    // for a result.
                                    setResult(200);

                                }

                            }
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // Shows a toast for a failed request and closes the loading dialog.
                    showToast("提交失败");
                    uploadImageDialog.dismiss();
                }
            });
            // Starts the request. The handler callbacks above arrive later, after this method has
            // returned.
            faceIconCommitRequest.uploadPhoto();
        }

    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * The custom action bar is built here, when the options menu is created, so the back view's
     * listener is also attached at that point.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        /**设置自定义ActionBar*/
        this.homepageActionBar();

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * 设置自定义的Actionbar
     */
    private void homepageActionBar() {
        ActionBar bar = getSupportActionBar();
        bar.setElevation(0);
        bar.setDisplayShowHomeEnabled(true);
        LayoutInflater mInflater = LayoutInflater.from(this);

        ActionBar.LayoutParams layout = new ActionBar.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        View v = mInflater.inflate(R.layout.actionbar_home, null);
        TextView actionbar_tv_title = (TextView) v.findViewById(R.id.actionbar_home_tv_title);
        TextView actionbar_tv_left = (TextView) v.findViewById(R.id.actionbar_home_tv_left);
        actionbar_tv_title.setVisibility(View.VISIBLE);
        actionbar_tv_left.setVisibility(View.VISIBLE);
        View actionbar_home_tv_back = v.findViewById(R.id.actionbar_home_tv_back);
        actionbar_home_tv_back.setVisibility(View.VISIBLE);
        // Taps on the back view reach onClick, which finishes the activity.
        actionbar_home_tv_back.setOnClickListener(this);
        actionbar_tv_title.setText("个人中心");
        bar.setCustomView(v, layout);
        bar.setDisplayShowCustomEnabled(true);
        // Casting the custom view's parent to Toolbar lets its content insets be zeroed so the
        // custom view spans the full bar. The cast throws if that parent is not a Toolbar.
        Toolbar toolbar = (Toolbar) bar.getCustomView().getParent();
        toolbar.setContentInsetsAbsolute(0, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Phone and name are filled in only for a logged-in user, each time the centre comes to the
        // front. An empty name leaves the text already shown in place.
        UserLoginService loginService = UserLoginService.getInstance(this);
        if (loginService.isLoginUser()) {
            // The phone number is set on every resume, even when empty; only the name has an
            // emptiness check.
            actiivty_person_store_type_more.setText(loginService.getUserInfo().getMoblie());

            if (!StringUtils.isEmpty(loginService.getUserInfo().getUserName())) {
                actiivty_person_username.setText(loginService.getUserInfo().getUserName());
            }

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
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
