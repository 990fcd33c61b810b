/*
 * Keeps the logged-in user's profile in a process-wide singleton backed by SharedPreferences, and
 * sends the login, account and profile network requests. getInstance creates the instance from the
 * application context and, whenever the cached UserLoginBean is null, rebuilds it from preferences
 * through getUserInfoFromDb. setUserInfo is the single write path: it clears the ActiveAndroid
 * UserInfo table, then either writes every field to preferences or calls SharePrefUtils.delete(),
 * and finally replaces the cache. The static request* methods each build one request, mark it with
 * setForceUpdate(true) and queue it on NetroidManager; results arrive only through the listener.
 */
package com.galdetor.mobile.worker.app.login;

import android.content.Context;

import com.activeandroid.query.Delete;
import com.galdetor.mobile.am.commoncomponents.bean.BaseResponseBean;
import com.galdetor.mobile.am.core.log.Mlog;
import com.galdetor.mobile.am.core.netroid.Listener;
import com.galdetor.mobile.am.core.netroid.NetroidManager;
import com.galdetor.mobile.am.core.utils.StringUtils;
import com.galdetor.mobile.worker.app.application.SharePrefUtils;
import com.galdetor.mobile.worker.app.db.UserInfo;
import com.galdetor.mobile.worker.app.homepage.bean.WokerInfoEditBean;
import com.galdetor.mobile.worker.app.homepage.request.WorkerInfoModifyRequest;
import com.galdetor.mobile.worker.app.login.bean.ForgetPinBean;
import com.galdetor.mobile.worker.app.login.bean.ModifyPinBean;
import com.galdetor.mobile.worker.app.login.bean.RegisterMessageBean;
import com.galdetor.mobile.worker.app.login.bean.UserLoginBean;
import com.galdetor.mobile.worker.app.login.request.ForgetPinRequest;
import com.galdetor.mobile.worker.app.login.request.ModifyPinRequest;
import com.galdetor.mobile.worker.app.login.request.RegisterMessageConfirmRequest;
import com.galdetor.mobile.worker.app.login.request.RegisterRequest;
import com.galdetor.mobile.worker.app.login.request.UserLoginOutRequest;
import com.galdetor.mobile.worker.app.login.request.UserLoginRequest;
import com.galdetor.mobile.worker.app.usercenter.request.StoreModifyCommitRequest;
import com.galdetor.mobile.worker.app.usercenter.request.StoreModifyRequest;

/**
 * @ClassName: UserLoginService
 * @Description: 用户登录信息Service
 * 
 */
public class UserLoginService {
	/**
	 * Static so getUserInfoFromDb can reach it without an instance; getInstance sets it once to
	 * the application context, and both preference helpers pass it to SharePrefUtils.setSharedPref
	 * before reading or writing.
	 */
	private static Context mCtx;

	/**
	 * Private so that getInstance is the only way to build the object, and the context it receives
	 * is already the application context.
	 */
	private UserLoginService(Context context) {
		mCtx = context;
	}

	private static volatile UserLoginService instance = null;

	/**
	 * 单例模式获取用户登录操作类对象
	 * 
	 * @param context
	 * @return
	 */
	public static UserLoginService getInstance(Context context) {
		// Double-checked locking: the unlocked test skips synchronisation once built, and the
		// second test inside the lock stops two threads that both saw null from creating two
		// instances; the volatile field makes the finished object visible to other threads.
		if (instance == null) {
			synchronized (UserLoginService.class) {
				if (instance == null) {
					// The application context is kept, not the caller's Activity, so the
					// long-lived static field does not hold on to a screen that has been closed.
					instance = new UserLoginService(context.getApplicationContext());
				}
			}
		}
		// This check runs on every call, not only when the instance is first built, so a cache
		// cleared by setUserInfo(null) is rebuilt from preferences the next time anyone calls
		// getInstance.
		if (userInfoBean == null) {
			userInfoBean = getUserInfoFromDb();
			Mlog.log("UserLoginService-本地用户信息数据库查询-userInfoBean=" + userInfoBean);
		}
		return instance;
	}

	/**
	 * Shared cache read by getUserInfo, getPassword and getSessionId. It is null only before the
	 * first getInstance or after setUserInfo(null), because getUserInfoFromDb always returns a new
	 * bean.
	 */
	private static UserLoginBean userInfoBean = null;

	/**
	 * 从SharedPreferences中获取用户信息
	 * 
	 * @return
	 */
	private static UserLoginBean getUserInfoFromDb() {
		// Called before any getter so SharePrefUtils reads the preferences for this context; when
		// nothing is stored the bean holds whatever defaults SharePrefUtils returns, but it is
		// never null.
		SharePrefUtils.setSharedPref(mCtx);
		UserLoginBean dbBean = new UserLoginBean();
		dbBean.setLoginName(SharePrefUtils.getLoginName());
		dbBean.setPassword(SharePrefUtils.getPassword());
		dbBean.setMemberId(SharePrefUtils.getMemberId());
		dbBean.setSessionId(SharePrefUtils.getSessionId());
		dbBean.setCompanyName(SharePrefUtils.getCompanyName());
		dbBean.setGender(SharePrefUtils.getGender());
		dbBean.setHeadImg(SharePrefUtils.getHeadImg());
		dbBean.setMoblie(SharePrefUtils.getMoblie());
		dbBean.setUserName(SharePrefUtils.getUserName());
		dbBean.setCompanyType(SharePrefUtils.getCompanyType());
		dbBean.setAddress(SharePrefUtils.getAddress());
		dbBean.setZone(SharePrefUtils.getZone());
		dbBean.setStar(SharePrefUtils.getStar());
		dbBean.setIsFlag(SharePrefUtils.getIsFlag());
		dbBean.setWorkYear(SharePrefUtils.getWorkYear());
		dbBean.setJobType(SharePrefUtils.getJobType());
		return dbBean;
	}

	/**
	 * 删除数据库中用户信息
	 */
	private void deleteUserInfoFromDb() {
		// Removes every UserInfo row through ActiveAndroid; setUserInfo runs it on each call,
		// whether a bean or null is passed.
		new Delete().from(UserInfo.class).execute();
	}

	/**
	 * 保存用户信息到SharedPreferences
	 */
	private void saveUserInfoFromDb(UserLoginBean userBean) {
		// The field setters below are written in one pass and followed by a single commit call.
		SharePrefUtils.setSharedPref(mCtx);
		SharePrefUtils.setLoginName(userBean.getLoginName());
		SharePrefUtils.setUserName(userBean.getUserName());
		SharePrefUtils.setPassword(userBean.getPassword());
		SharePrefUtils.setMemberId(userBean.getMemberId());
		SharePrefUtils.setSessionId(userBean.getSessionId());
		SharePrefUtils.setGender(userBean.getGender());
		SharePrefUtils.setHeadImg(userBean.getHeadImg());
		SharePrefUtils.setMoblie(userBean.getMoblie());
		SharePrefUtils.setCompanyName(userBean.getCompanyName());
		SharePrefUtils.setCompanyType(userBean.getCompanyType());
		SharePrefUtils.setAddress(userBean.getAddress());
		SharePrefUtils.setZone(userBean.getZone());
		SharePrefUtils.setStar(userBean.getStar());
		SharePrefUtils.setIsFlag(userBean.getIsFlag());
		SharePrefUtils.setWorkYear(userBean.getWorkYear());
		SharePrefUtils.setJobType(userBean.getJobType());
		SharePrefUtils.commit();
	}

	/**
	 * 获取用户所有信息
	 * 
	 * @return
	 */
	public UserLoginBean getUserInfo() {
		// Returns the cached bean itself, so callers that change it change the cache; the change
		// reaches preferences only if they then pass it to setUserInfo.
		return userInfoBean;
	}

	/**
	 * 获取登录名
	 * 
	 * @return
	 */
	public String getSysName() {
		// Reads preferences directly, not the cache, like getMemberId and isLoginUser, whereas
		// getPassword and getSessionId read the cached bean.
		return SharePrefUtils.getLoginName();
	}

	/**
	 * 返回用户信息中的password字段
	 * 
	 * @return
	 */
	public String getPassword() {
		// Null only when the cache has been cleared by setUserInfo(null) and getInstance has not
		// run again since.
		if (userInfoBean != null) {
			return userInfoBean.getPassword();
		}
		return null;
	}

	/**
	 * 获取用户唯一Id编号
	 * 
	 * @return
	 */
	public String getMemberId() {
		return SharePrefUtils.getMemberId();
	}

	/**
	 * 获取会话sessionId
	 * 
	 * @return
	 */
	public String getSessionId() {
		if (userInfoBean != null) {
			return userInfoBean.getSessionId();
		}
		return null;
	}

	/**
	 * 设置用户登录信息
	 * 
	 * @param userBean
	 */
	public void setUserInfo(UserLoginBean userBean) {
		Mlog.log("UserLoginService-setUserInfo-设置用户登录信息-userInfoBean=" + userBean);
		// The table is cleared before branching, so even a null argument wipes it.
		deleteUserInfoFromDb();
		if (userBean != null) {
			saveUserInfoFromDb(userBean);
		} else {
			SharePrefUtils.delete();
		}
		// The cache is replaced last, after preferences have been written or deleted; passing null
		// leaves it null until the next getInstance reloads it.
		userInfoBean = userBean;
	}

	/**
	 * 用户登录接口
	 */
	public static void requestUserLogin(String sysName, String sysPWD,
			Listener<BaseResponseBean<UserLoginBean>> responselistener) {
		Mlog.log("UserLoginService-requestUserLogout-用户登录-sysname=" + sysName);
		UserLoginRequest userLoginRequest = new UserLoginRequest(sysName, sysPWD, responselistener);
		// Every request built in this class gets setForceUpdate(true) before it is queued.
		userLoginRequest.setForceUpdate(true);
		NetroidManager.getInstance().addToRequestQueue(userLoginRequest);
	}

	/**
	 * 用户退出登录接口
	 */
	public static void requestUserLogout(String sysname, Listener<BaseResponseBean<UserLoginBean>> responselistener) {
		Mlog.log("UserLoginService-requestUserLogout-用户退出登录请求-sysname=" + sysname);
		UserLoginOutRequest userLogoutRequest = new UserLoginOutRequest(sysname, responselistener);
		userLogoutRequest.setForceUpdate(true);
		NetroidManager.getInstance().addToRequestQueue(userLogoutRequest);
	}

	/**
	 * 短信验证码请求接口
	 */
	public static boolean requestMessageConfirm(String sysname, Listener<BaseResponseBean<RegisterMessageBean>> listener) {
		Mlog.log("UserLoginService-requestUserLogin-短信验证-loginName=" + sysname);
		RegisterMessageConfirmRequest request = new RegisterMessageConfirmRequest(sysname, listener);
		request.setForceUpdate(true);
		NetroidManager.getInstance().addToRequestQueue(request);
		// Always true once the request is queued; the server's answer, success or failure, reaches
		// the caller only through the listener.
		return true;
	}

	/**
	 * Sends all registration fields, including the verification code, in one RegisterRequest.
	 */
	public static boolean requestRegister(String loginName, String vcode, String password, String province,
			String city, String zone, String companyName, String companyType, String address, Listener<BaseResponseBean<String>> listener) {
		RegisterRequest request = new RegisterRequest(loginName, vcode, password, province, city, zone, companyName, companyType, address, listener);
		request.setForceUpdate(true);
		NetroidManager.getInstance().addToRequestQueue(request);
		return true;
	}

	public static boolean requestForgetPin(String loginName, String vcode, String password, Listener<BaseResponseBean<ForgetPinBean>> listener) {
		ForgetPinRequest request = new ForgetPinRequest(loginName, vcode, password, listener);
		request.setForceUpdate(true);
		NetroidManager.getInstance().addToRequestQueue(request);
		return true;
	}

	/**
	 * Sends both the old and the new password along with member id and login name.
	 */
	public static boolean requestModifyPin(String memberid, String loginName, String oldPassword, String password, Listener<BaseResponseBean<ModifyPinBean>> listener) {
		ModifyPinRequest request = new ModifyPinRequest(memberid, loginName, oldPassword, password, listener);
		request.setForceUpdate(true);
		NetroidManager.getInstance().addToRequestQueue(request);
		return true;
	}

	public static boolean requestModifyStore(String loginName, Listener<BaseResponseBean<String>> listener) {
		StoreModifyRequest request = new StoreModifyRequest(loginName, listener);
		request.setForceUpdate(true);
		NetroidManager.getInstance().addToRequestQueue(request);
		return true;
	}

	public static boolean requestWorkerInfoModify(String memberId, Listener<BaseResponseBean<WokerInfoEditBean>> listener) {
		WorkerInfoModifyRequest request = new WorkerInfoModifyRequest(memberId, listener);
		request.setForceUpdate(true);
		NetroidManager.getInstance().addToRequestQueue(request);
		return true;
	}

	/**
	 * Sends the full set of editable store and profile fields in one request; the listener
	 * receives a UserLoginBean, and storing it with setUserInfo is left to the caller.
	 */
	public static boolean requestModifyStoreCommit(String memberId, String loginName, String province, String city, String zone, String userName,String companyName,
			String companyType,String address, Listener<BaseResponseBean<UserLoginBean>> listener) {
		StoreModifyCommitRequest request = new StoreModifyCommitRequest(memberId, loginName, province, city, zone, userName,companyName,
				companyType,address, listener);
		request.setForceUpdate(true);
		NetroidManager.getInstance().addToRequestQueue(request);
		return true;
	}

	/**
	 * 判断用户是否为登陆用户
	 * 
	 * @return
	 */
	public boolean isLoginUser() {
		// 若存在登录名则说明用户已登录。
		if (!StringUtils.isEmpty(SharePrefUtils.getLoginName())) {
			// Depends only on the stored login name, not on the cached bean.
			return true;
		}
		return false;
	}
}
