/*
 * Sends a worker rating to the server as one multipart POST: each photo path becomes a file part,
 * and the rating fields become text parts. The constructor only stores the values and creates the
 * HTTP client. Nothing is sent until uploadPhoto runs, and its outcome, success or failure,
 * reaches the caller only through the given response handler.
 */
package com.galdetor.mobile.worker.app.workervaluation.request;

import android.content.Context;

import com.galdetor.mobile.am.commoncomponents.constants.ConstantsNetInterface;
import com.galdetor.mobile.worker.app.login.UserLoginService;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

public class WorkerValuationCommitRequest {
	private Context context;
	// 传递的photolist
	private ArrayList<String> photoPath;

	private AsyncHttpClient client;

	private String workerId = ""; // 工人ID
	private String evaluateContent = ""; // 评论内容
	private String orderId = ""; // 订单ID
	private String orderStar = ""; // 订单评价
	private String evaluatePerson = ""; // 评论人用户名
	private String evaluatePersonId = ""; // 评论人ID

	private AsyncHttpResponseHandler responseHandler;

	public WorkerValuationCommitRequest(Context context, ArrayList<String> photoPath, String workerId,
			String evaluateContent, String orderId, String orderStar, String evaluatePerson, String evaluatePersonId,
			AsyncHttpResponseHandler responseHandler) {
		super();
		this.context = context;
		this.workerId = workerId;
		this.evaluateContent = evaluateContent;
		this.orderId = orderId;
		this.orderStar = orderStar;
		this.evaluatePerson = evaluatePerson;
		this.evaluatePersonId = evaluatePersonId;
		this.photoPath = photoPath;
		// Each request object gets its own client, so the cookie header added in uploadPhoto
		// belongs to this request alone.
		client = new AsyncHttpClient();
		this.responseHandler = responseHandler;
	}

	public void uploadPhoto() {
		String url = ConstantsNetInterface.getValuatedUrl();

		RequestParams params = new RequestParams();
		ArrayList<File> files = new ArrayList<File>();
		// 转成文件
		if (photoPath != null) {
			// A null photo list skips the file parts entirely and posts only the text fields.
			for (int j = 0; j < photoPath.size(); j++) {
				files.add(new File(photoPath.get(j)));
			}
			// A missing file fails the rating: nothing is posted, and the handler gets the failure
			// and the finish, as for a failed post.
			try {
				for (int i = 0; i < files.size(); i++) {
					// Parts are keyed by index; for example, two paths give File[0] and File[1].
					// RequestParams throws FileNotFoundException here when a path does not exist.
					params.put("File[" + i + "]", files.get(i));
				}
			} catch (FileNotFoundException e) {
				responseHandler.sendFailureMessage(0, null, null, e);
				responseHandler.sendFinishMessage();
				return;
			}
		}
		// 获取参数
		params.put("workerId", workerId);
		params.put("evaluateContent", evaluateContent);
		params.put("orderId", orderId);
		params.put("orderStar", orderStar);
		params.put("evaluatePerson", evaluatePerson);
		params.put("evaluatePersonId", evaluatePersonId);
		// The session id is read at send time rather than in the constructor, so it reflects the
		// login state at the moment the upload starts.
		client.addHeader("Cookie",
				"JSESSIONID=" + UserLoginService.getInstance(context).getUserInfo().getSessionId());
		client.post(url, params, responseHandler);

	}

}
