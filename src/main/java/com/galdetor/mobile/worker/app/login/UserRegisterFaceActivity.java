/*
 * Lets a newly registered user choose a face photo from the camera or the gallery, shows it as a
 * circular preview, and uploads it as the member's head image. onClick starts the camera or
 * picker, onActivityResult decodes the returned image into currentBitmap, and the action bar's
 * "下一步" button calls commitFaceIcon, which writes currentBitmap to a JPEG file and uploads it. On
 * success the new head image path is stored through UserLoginService.setUserInfo,
 * CompleteUserInfoActivity is started and this screen finishes. The next button does nothing until
 * an image has been chosen.
 */
package com.galdetor.mobile.worker.app.login;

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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdetor.mobile.am.commoncomponents.basecomponents.BaseActionBarActivity;
import com.galdetor.mobile.am.commoncomponents.constants.AppConstants;
import com.galdetor.mobile.am.commoncomponents.netdataprocess.ResponseData;
import com.galdetor.mobile.am.magic.utils.BitmapUtils;
import com.galdetor.mobile.worker.app.R;
import com.galdetor.mobile.worker.app.application.HmdAgentApplication;
import com.galdetor.mobile.worker.app.application.HmdUtils;
import com.galdetor.mobile.worker.app.dialog.AgentLargeDialog;
import com.galdetor.mobile.worker.app.login.bean.UserLoginBean;
import com.galdetor.mobile.worker.app.usercenter.request.FaceIconCommitRequest;
import com.galdetor.mobile.worker.app.utils.FrameUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.Header;

public class UserRegisterFaceActivity extends BaseActionBarActivity implements View.OnClickListener {
	private ImageView face_icon;
	private Button native_gallery, shutter_image;
	/**
	 * Directory for the camera output and the upload file; paths are built from it both with new
	 * File(dir, name) and by appending "picture.jpg" to it as a string.
	 */
	private String CommitPhontoPath = AppConstants.CAMERA_SAVE_PATH;// 头像路径
	/**
	 * Request codes 2, 3 and 4 are distinct, so onActivityResult can tell the camera, gallery and
	 * crop results apart.
	 */
	private int IMAGE_CALLBACK = 2;// 拍照回调
	int GALLERY_CALLBACK = IMAGE_CALLBACK + 1;// 相册回调
	int PHOTO_CROP = GALLERY_CALLBACK + 1;// 裁剪回调

	/**
	 * The image that will be uploaded, set by every result handler and read by commitFaceIcon;
	 * null until a photo has been picked.
	 */
	private Bitmap currentBitmap = null;
	private FaceIconCommitRequest faceIconCommitRequest;
	private Dialog uploadImageDialog;
	private AgentLargeDialog agentLargeDialog;

	/**
	 * Set to the absolute path of the image last decoded from the camera or the gallery.
	 */
	private String filePath = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_face_layout);
		findViews();
	}

	@Override
	protected void findViews() {
		face_icon = (ImageView) findViewById(R.id.face_icon);
		native_gallery = (Button) findViewById(R.id.native_gallery);
		shutter_image = (Button) findViewById(R.id.shutter_image);
		native_gallery.setOnClickListener(this);
		shutter_image.setOnClickListener(this);
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The back and "下一步" ids belong to the action bar view inflated in homepageActionBar,
		// which registers this activity as their click listener.
		case R.id.actionbar_home_tv_back:
			finish();
			break;
		case R.id.actionbar_home_tv_right:
			commitFaceIcon();
			break;
		case R.id.native_gallery:// 本地相册
			handleCameraGallery();
			break;
		case R.id.shutter_image:// 拍摄照片
			handleCameraShutter();
			break;
		default:
			break;
		}
	}

	private void handleCameraShutter() {
		// The camera is started only when external storage is mounted, because it writes its photo
		// into a file under CommitPhontoPath.
		boolean has_sdcard = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		if (has_sdcard) {
			try {
				File dir = new File(CommitPhontoPath);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				File f = new File(dir, "picture.jpg");
				Uri u = Uri.fromFile(f);
				// With EXTRA_OUTPUT the camera saves the full-size photo to this file, and the
				// IMAGE_CALLBACK branch reads it back from that path rather than from the returned
				// Intent.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
				startActivityForResult(intent, IMAGE_CALLBACK);
			} catch (ActivityNotFoundException e) { // 未找到相应的调用相机请求，抛出异常
				showToast("未找到相机应用");
			}
		} else {
			showToast("没有外部存储设备，请插入SD卡!");
		}
	}

	private void handleCameraGallery() {
		// ACTION_PICK on the external images collection returns a content Uri, which
		// onActivityResult turns into a file path.
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(intent, GALLERY_CALLBACK);
	}

	/**
	 * Asks a crop activity for a 1:1 selection and, with return-data true, for the cropped bitmap
	 * in the result extras under "data", which cropFaceIcon reads for PHOTO_CROP.
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);// 裁剪框比例
		intent.putExtra("aspectY", 1);
		intent.putExtra("return-data", true);
		intent.putExtra("outputFormat", "JPEG");
		startActivityForResult(intent, PHOTO_CROP);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 结果码不等于取消时候
		super.onActivityResult(requestCode, resultCode, data);
		boolean has_sdcard = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		// Cancelled results, and any result while storage is unmounted, are ignored, so the
		// earlier currentBitmap and preview stay as they were.
		if (resultCode == RESULT_OK && has_sdcard) {
			if (requestCode == IMAGE_CALLBACK) {
				File picture = new File(CommitPhontoPath + "picture.jpg");
				filePath = picture.getAbsolutePath();
				// BitmapFactory.decodeFile decodes the whole file at full size and returns null if
				// the file cannot be decoded.
				Bitmap bitmap = BitmapFactory.decodeFile(filePath);
				currentBitmap = bitmap;
				face_icon.setImageBitmap(BitmapUtils.createCircleBitmap(currentBitmap, this));
			} else if (requestCode == GALLERY_CALLBACK) {
				if (data != null) {
					data.getData();
					Uri uri = data.getData();
					String[] proj = { MediaStore.Images.Media.DATA }; // 好像是android多媒体数据库的封装接口，具体的看Android文档
					// Queries the MediaStore DATA column to map the picked content Uri to a file
					// path, since the image is decoded from a file.
					Cursor actualimagecursor = managedQuery(uri, proj, null, null, null);
					// 云端等图片没有游标或本地路径
					if (actualimagecursor == null || !actualimagecursor.moveToFirst()) {
						showToast("无法读取该图片");
						return;
					}
					int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					String img_path = actualimagecursor.getString(actual_image_column_index);
					// A row can exist with no file path; the toast is shown and currentBitmap
					// keeps its earlier value.
					if (img_path == null) {
						showToast("无法读取该图片");
						return;
					}
					File file = new File(img_path);
					filePath = file.getAbsolutePath();
					Bitmap bitmap = BitmapFactory.decodeFile(filePath);
					currentBitmap = bitmap;
					face_icon.setImageBitmap(BitmapUtils.createCircleBitmap(currentBitmap, this));
				}
			} else if (requestCode == PHOTO_CROP) {
				cropFaceIcon(data);
			}
		}
	}

	private void cropFaceIcon(Intent picdata) {
		Bundle bundle = picdata.getExtras();
		if (bundle != null) {
			Bitmap bitmap = bundle.getParcelable("data");
			// The crop result is scaled to fit the app_round_face dimensions and rounded;
			// currentBitmap then holds this processed image, which is what commitFaceIcon uploads,
			// and the preview adds its circular mask on top.
			currentBitmap = HmdUtils.getRoundBitmap(zoomBitmap(bitmap, getResources().getDimensionPixelSize(R.dimen.app_round_face_width), getResources()
					.getDimensionPixelSize(R.dimen.app_round_face_height)));
			face_icon.setImageBitmap(BitmapUtils.createCircleBitmap(currentBitmap, this));
		}
	}

	/**
	 * 将bitmap按比例缩放
	 * 
	 * @param bitmap
	 * @param w
	 * @param h
	 * @return
	 */
	public static Bitmap zoomBitmap(Bitmap bitmap, int w, int h) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		Matrix matrix = new Matrix();
		float scale;
		// Picks the smaller of the two scale factors so the whole image fits inside w×h. Example:
		// a 400×200 bitmap with w = h = 100 gives height/h = 2 < width/w = 4, so scale = 100/400 =
		// 0.25 and the result is 100×50. A zero width or height returns null.
		if (width != 0 && height != 0) {
			if ((float) height / h < (float) width / w)
				scale = (float) w / width;
			else
				scale = (float) h / height;
			matrix.postScale(scale, scale);
			Bitmap newbmp = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
			return newbmp;
		}
		return null;
	}

	private void commitFaceIcon() {
		// With no image chosen yet, the button does nothing: no dialog, no file, no request.
		if (currentBitmap != null) {
			uploadImageDialog = null;
			uploadImageDialog = FrameUtils.createLoadingDialog(this, "上传头像中...");
			uploadImageDialog.show();
			// 写入应用自己的文件，不覆盖相册原图
			String commitPath = CommitPhontoPath + "picture.jpg";
			new File(CommitPhontoPath).mkdirs(); // 从相册选图时相机尚未建目录
			File file = new File(commitPath);
			try {
				FileOutputStream out = new FileOutputStream(file);
				// JPEG at quality 100 overwrites picture.jpg; flush runs only if compress
				// succeeds. Write errors are only printed, and the upload below still starts with
				// whatever file is on disk.
				if (currentBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
					out.flush();
				}
				out.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			final UserLoginService loginService = UserLoginService.getInstance(this);
			// The upload needs the member id from preferences; when no login name is stored, the
			// dialog is closed and nothing is sent.
			if (loginService.isLoginUser()) {
				faceIconCommitRequest = new FaceIconCommitRequest(this, loginService.getMemberId(), commitPath, new AsyncHttpResponseHandler() {
					@Override
					public void onFinish() {
						super.onFinish();
						// onFinish closes the loading dialog for a finished request; onFailure
						// also closes it and shows a toast.
						uploadImageDialog.dismiss();
					}

					@Override
					public void onProgress(int bytesWritten, int totalSize) {
						super.onProgress(bytesWritten, totalSize);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						try {
							String s = new String(responseBody, "utf-8");
							ResponseData rdata = ResponseData.create(s);
							if (rdata != null) {
								// This return code sends the user to HmdAgentApplication.gotoLogin
								// instead of treating the reply as an upload result.
								if ("0000004".equals(rdata.getReturnCode())) {
									HmdAgentApplication.gotoLogin(UserRegisterFaceActivity.this, null);
								} else {
									if (rdata.getData() != null) {
										showToast("上传头像成功");
										UserLoginBean oriBean = UserLoginService.getInstance(UserRegisterFaceActivity.this).getUserInfo();
										// currentBean is the same object as the cached bean;
										// getInstance reloads the cache if it was cleared, so it
										// is never null here, and setHeadImg changes the cache
										// directly.
										UserLoginBean currentBean = oriBean;
										currentBean.setHeadImg(rdata.getData());
										// Passing the bean back through setUserInfo writes every
										// field, including the new head image, to preferences.
										UserLoginService.getInstance(UserRegisterFaceActivity.this).setUserInfo(currentBean);
										startActivity(new Intent(UserRegisterFaceActivity.this, CompleteUserInfoActivity.class));
										// Result code 200 tells the calling screen that the upload
										// succeeded before this activity finishes.
										setResult(200);
										finish();
									}
								}
							}
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
						showToast("上传失败");
						uploadImageDialog.dismiss();
					}
				});
				faceIconCommitRequest.uploadPhoto();
			} else {
				uploadImageDialog.dismiss();
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The custom action bar is built here rather than in onCreate, so the back and next
		// buttons exist only once the options menu is created.
		homepageActionBar();
		return super.onCreateOptionsMenu(menu);
	}

	private void homepageActionBar() {
		ActionBar bar = getSupportActionBar();
		bar.setElevation(0);
		bar.setDisplayShowHomeEnabled(true);
		LayoutInflater mInflater = LayoutInflater.from(this);
		ActionBar.LayoutParams layout = new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		View v = mInflater.inflate(R.layout.actionbar_home, null);
		TextView actionbar_tv_title = (TextView) v.findViewById(R.id.actionbar_home_tv_title);
		TextView actionbar_tv_right = (TextView) v.findViewById(R.id.actionbar_home_tv_right);
		actionbar_tv_title.setVisibility(View.VISIBLE);
		actionbar_tv_right.setVisibility(View.VISIBLE);
		View actionbar_home_tv_back = v.findViewById(R.id.actionbar_home_tv_back);
		actionbar_home_tv_back.setVisibility(View.VISIBLE);
		actionbar_home_tv_back.setOnClickListener(this);
		actionbar_tv_right.setText("下一步");// 提交
		actionbar_tv_title.setText("上传头像");
		actionbar_tv_right.setOnClickListener(this);
		bar.setCustomView(v, layout);
		bar.setDisplayShowCustomEnabled(true);
		// With appcompat the custom view's parent is the Toolbar; its content insets are set to
		// zero so the inflated bar spans the full width.
		Toolbar toolbar = (Toolbar) bar.getCustomView().getParent();
		toolbar.setContentInsetsAbsolute(0, 0);
	}

	/**
	 * These lifecycle overrides only call the superclass.
	 */
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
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
