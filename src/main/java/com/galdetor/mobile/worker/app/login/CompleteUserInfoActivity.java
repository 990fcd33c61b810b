/*
 * Collects a worker's registration details, checks them and submits them to the server, then opens
 * a verification screen on success. Each onResume fills the address spinner from a fixed area list
 * and requests the work types for the user's sys name. The type response fills the type spinner,
 * and each selection rebuilds rows of sub-items that need a price. The action bar's right button
 * runs onClick, which validates every field, joins the price rows into one string, stores the
 * clean flag and queues the commit request. The commit listener records the flag and job type,
 * then closes the loading dialog when the request finishes.
 */
package com.galdetor.mobile.worker.app.login;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.galdetor.mobile.am.commoncomponents.basecomponents.BaseActionBarActivity;
import com.galdetor.mobile.am.commoncomponents.bean.BaseResponseBean;
import com.galdetor.mobile.am.core.netroid.NetroidError;
import com.galdetor.mobile.am.core.netroid.NetroidManager;
import com.galdetor.mobile.am.core.utils.StringUtils;
import com.galdetor.mobile.worker.app.R;
import com.galdetor.mobile.worker.app.application.Identity;
import com.galdetor.mobile.worker.app.application.SharePrefUtils;
import com.galdetor.mobile.worker.app.homepage.VerifyRequestActivity;
import com.galdetor.mobile.worker.app.login.bean.CompleteItemBean;
import com.galdetor.mobile.worker.app.login.bean.UserLoginBean;
import com.galdetor.mobile.worker.app.login.request.CompleteInfoBean;
import com.galdetor.mobile.worker.app.usercenter.request.CompleteInfoRequest;
import com.galdetor.mobile.worker.app.usercenter.request.CompleteInfoTypeRequest;
import com.galdetor.mobile.worker.app.utils.FrameUtils;
import com.galdetor.mobile.worker.app.utils.ResponseListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Only the action bar's back and right views route clicks here through this listener; the other
 * views use their own anonymous listeners.
 */
public class CompleteUserInfoActivity extends BaseActionBarActivity implements View.OnClickListener {

	private static final String Province = "310000";
	private static final ArrayList<String> CityList = new ArrayList<String>();
	/**
	 * AreaList feeds the address spinner, so the submitted address is the name at the selected
	 * position; AreaListCode is filled in the same order, with 19 entries in each list.
	 */
	private static final ArrayList<String> AreaList = new ArrayList<String>();
	private static final ArrayList<String> AreaListCode = new ArrayList<String>();
	
	
	private EditText worker_complete_number_et;
	private Spinner activity_workr_type_spinner;
	
	/**
	 * Holds the type list from the last type response; the type spinner's selected position
	 * indexes it to find the sub-items to show.
	 */
	private ArrayList<CompleteInfoBean> completeInfoBeans;
	
    private ViewGroup activity_workr_bidding_info;
	private Dialog uploadImageDialog;
	private CompleteInfoRequest completeInfoRequest;
	protected ResponseListener<BaseResponseBean<UserLoginBean>> completeCommitListener;
	protected ResponseListener<BaseResponseBean<ArrayList<CompleteInfoBean>>> completeTypeListener;
	
	private EditText activity_workr_years_et;
	private EditText activity_workr_ID_et;

	private Spinner activity_workr_address_spinner;
	private EditText activity_workr_prof_experience_et;
	private EditText activity_workr_train_experience_et;
	private EditText activity_workr_self_evaluate_et;
	private RadioButton clean_cb;
	private TextView clean_label;
	private CompleteInfoTypeRequest completeInfoTypeRequest;

	/**
	 * Sub-items of the currently selected type; fillBiddingContent turns each one into a row.
	 */
	private List<CompleteItemBean> completeItemBeans;

	/**
	 * Set on submit and read again by the commit listener's onSuccess, so the saved job type is
	 * the one from the latest submit.
	 */
	String jobType = "";
	
	/**
	 * Keys of the work types, in the same order as the type spinner's items; cleared and refilled
	 * on every type response.
	 */
	private ArrayList<String> installTypesKey=new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_worker_complete_userinfo_layout);
		
		// These lists are static and outlive each activity instance, so they are cleared before
		// refilling; without this, every re-creation would append another copy of each entry.
		CityList.clear();
		AreaList.clear();
		AreaListCode.clear();
		CityList.add("310100");
		
		AreaListCode.add("310101");
		AreaListCode.add("310103");
		AreaListCode.add("310104");
		AreaListCode.add("310105");
		AreaListCode.add("310106");
		AreaListCode.add("310107");
		AreaListCode.add("310108");
		AreaListCode.add("310109");
		AreaListCode.add("310110");
		AreaListCode.add("310112");
		AreaListCode.add("310113");
		AreaListCode.add("310114");
		AreaListCode.add("310115");
		AreaListCode.add("310116");
		AreaListCode.add("310117");
		AreaListCode.add("310118");
		AreaListCode.add("310119");
		AreaListCode.add("310120");
		AreaListCode.add("310230");
		
		AreaList.add("黄浦区");
		AreaList.add("卢湾区");
		AreaList.add("徐汇区");
		AreaList.add("长宁区");
		AreaList.add("静安区");
		AreaList.add("普陀区");
		AreaList.add("闸北区");
		AreaList.add("虹口区");
		AreaList.add("杨浦区");
		AreaList.add("闵行区");
		AreaList.add("宝山区");
		AreaList.add("嘉定区");
		AreaList.add("浦东新区");
		AreaList.add("金山区");
		AreaList.add("松江区");
		AreaList.add("青浦区");
		AreaList.add("南汇区");
		AreaList.add("奉贤区");
		AreaList.add("崇明县");
		
		// findViews has to run before onResume, which uses the spinners, and the type listener has
		// to exist before onResume sends the first type request, or that request would carry a
		// null listener.
		findViews();
		
		initCompleteCommitListListener();
		initCompleteTypeListListener();
		
	}

	/**
	 * Whatever is set here is replaced by the next successful type response.
	 */
	public void setCompleteInfoBeans(ArrayList<CompleteInfoBean> completeInfoBeans) {
		this.completeInfoBeans = completeInfoBeans;
	}

	/**
	 * Removes the old rows first, so switching types never mixes rows. Each sub-item becomes one
	 * inflated row showing its value as the type and its other text as the unit, leaving the row's
	 * price field for the user.
	 */
	private void fillBiddingContent() {
		activity_workr_bidding_info.removeAllViews();
		for(CompleteItemBean completeItemBean:completeItemBeans){
			View page = LayoutInflater.from(this).inflate(
					R.layout.activity_delivery_needs_door_item, null);
			TextView activity_delivery_needs_door_item_type = (TextView) page
					.findViewById(R.id.activity_delivery_needs_door_item_type);
			TextView activity_delivery_needs_door_item_unit = (TextView) page
					.findViewById(R.id.activity_delivery_needs_door_item_unit);
			activity_delivery_needs_door_item_type.setText(completeItemBean.getValue());
			activity_delivery_needs_door_item_unit.setText(completeItemBean.getOther());
			activity_workr_bidding_info .addView(page);
		}
		
	}
	

	
	@Override
	protected void findViews() {
		
		// Created once and reused: onClick shows it before sending, and the commit listener's
		// onFinish dismisses it.
		uploadImageDialog = FrameUtils.createLoadingDialog(this, "提交中...");
		
		worker_complete_number_et = (EditText)findViewById(R.id.worker_complete_number_et);
		
		activity_workr_type_spinner = (Spinner)findViewById(R.id.activity_workr_type_spinner);
		
		activity_workr_years_et = (EditText)findViewById(R.id.activity_workr_years_et);
		activity_workr_ID_et = (EditText)findViewById(R.id.activity_workr_ID_et);
		activity_workr_address_spinner = (Spinner)findViewById(R.id.activity_workr_address_spinner);
		activity_workr_prof_experience_et = (EditText)findViewById(R.id.activity_workr_prof_experience_et);
		activity_workr_train_experience_et = (EditText)findViewById(R.id.activity_workr_train_experience_et);
		activity_workr_bidding_info = (ViewGroup)findViewById(R.id.activity_workr_bidding_info);
		activity_workr_self_evaluate_et = (EditText)findViewById(R.id.activity_workr_self_evaluate_et);
		clean_cb = (RadioButton) findViewById(R.id.clean_cb);
		clean_label = (TextView) findViewById(R.id.clean_label);
		// Clicking the label forwards to the button, so both go through the toggle below.
		clean_label.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clean_cb.performClick();
			}
		});
		// The clean choice is kept in the view's selected state, not its checked state; onClick
		// reads isSelected to send "1" or "0" and to store the flag.
		clean_cb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clean_cb.setSelected(!clean_cb.isSelected());	
			}
		});
	}

	/**
	 * Left empty; the view setup happens in findViews, called from onCreate.
	 */
	@Override
	protected void initViews(Bundle savedInstanceState) {

		
	}

	@Override
	public void onClick(View v) {
		// The checks run in order and stop at the first failure with a toast, before the dialog is
		// shown, so a rejected form sends nothing.
		switch (v.getId()) {
		case R.id.actionbar_home_tv_back:
			finish();
			break;
		case R.id.actionbar_home_tv_right:
			if(StringUtils.isEmpty(worker_complete_number_et.getText().toString())){
				showToast("请输入姓名");
				return;
			}
			// No selection until the type list has loaded; the key lookup below needs one.
			if(activity_workr_type_spinner.getSelectedItemPosition() < 0){
				showToast("请选择工种");
				return;
			}
			if(StringUtils.isEmpty(activity_workr_years_et.getText().toString())){
				showToast("请输入工作年限");
				return;
			}
			if(StringUtils.isEmpty(activity_workr_ID_et.getText().toString())){
				showToast("请输入身份证号码");
				return;
			}
			// The empty case has already returned above, so checkIDCard only sees a non-empty
			// number.
			if(!Identity.checkIDCard(activity_workr_ID_et.getText().toString())){
				showToast("身份证不合法");
				return;
			}
			if(StringUtils.isEmpty(activity_workr_prof_experience_et.getText().toString())){
				showToast("请输入职业经验");
				return;
			}
			if(StringUtils.isEmpty(activity_workr_train_experience_et.getText().toString())){
				showToast("请输入培训经验");
				return;
			}
			// Every price row must have a price; the toast names the first empty row by its type
			// text.
			for (int i = 0; i < activity_workr_bidding_info
					.getChildCount(); i++) {
				View page = activity_workr_bidding_info
						.getChildAt(i);
				TextView activity_delivery_needs_door_item_type = (TextView) page
						.findViewById(R.id.activity_delivery_needs_door_item_type);
				final EditText activity_delivery_needs_door_item_et = (EditText) page
						.findViewById(R.id.activity_delivery_needs_door_item_et);
				if (StringUtils.isEmpty(activity_delivery_needs_door_item_et
						.getText().toString())) {
					showToast("请填写"
							+ activity_delivery_needs_door_item_type
							.getText().toString() + "的价格");
					return;
				}
			}
			
			
			// The guard keeps show from being called again on a dialog that is already visible.
			if(!uploadImageDialog.isShowing()){
				uploadImageDialog.show();
			}
			
			
			
			UserLoginService loginService = UserLoginService.getInstance(this);
				
			// Joins each row as type, "x", price, "/", unit, and ends each with ":". For rows (A,
			// 50, m) and (B, 30, pc) this gives "Ax50/m:Bx30/pc:", and the trim below leaves
			// "Ax50/m:Bx30/pc". The skip for empty prices does not fire after the check above.
			StringBuffer buffer = new StringBuffer();
			for (int i = 0; i < activity_workr_bidding_info
					.getChildCount(); i++) {
				View page = activity_workr_bidding_info
						.getChildAt(i);
				TextView activity_delivery_needs_door_item_type = (TextView) page
						.findViewById(R.id.activity_delivery_needs_door_item_type);
				final EditText activity_delivery_needs_door_item_et = (EditText) page
						.findViewById(R.id.activity_delivery_needs_door_item_et);
				TextView activity_delivery_needs_door_item_unit = (TextView) page
						.findViewById(R.id.activity_delivery_needs_door_item_unit);
				if (StringUtils.isEmpty(activity_delivery_needs_door_item_et
						.getText().toString())) {
				continue;
				}
				
				buffer.append(activity_delivery_needs_door_item_type
						.getText().toString()
						+ "x"
						+ activity_delivery_needs_door_item_et
						.getText().toString() + "/" + activity_delivery_needs_door_item_unit.getText().toString()
								+ ":");
				
				
			}
			// drop the trailing ":" separator
			if(buffer.length() >= 1){
				buffer.delete(buffer.length() - 1, buffer.length());
			}
			String professionalJson = buffer.toString();
			
			
			String memberId = loginService.getMemberId();
			// installTypesKey is built in the same order as the spinner items, so the selected
			// position picks the matching key; the check above made sure a type is selected.
			jobType = installTypesKey.get(activity_workr_type_spinner.getSelectedItemPosition());
			
			String workYear = activity_workr_years_et.getText().toString();
			String cardNo = activity_workr_ID_et.getText().toString();
			// Sends the area name shown in the spinner, not its code.
			String address = (String)activity_workr_address_spinner.getSelectedItem();
			String occupation = activity_workr_prof_experience_et.getText().toString();
			String train = activity_workr_train_experience_et.getText().toString();
			String userName = worker_complete_number_et.getText().toString();
			
			String descriptionJson = clean_cb.isSelected() ? "1" : "0";
			// The preference target is set before the write and commit. The flag is saved locally
			// before the request is sent, so it stays even if the request later fails.
			SharePrefUtils.setSharedPref(this);
			SharePrefUtils.setClean(clean_cb.isSelected());
			SharePrefUtils.commit();
			String description = activity_workr_self_evaluate_et.getText().toString();
			
			requestCompleteInfo(memberId, jobType, workYear, cardNo, address, occupation, train, professionalJson, userName, descriptionJson, description);
			
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The custom action bar is rebuilt each time the options menu is created.
		homepageActionBar();
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Replaces the default bar content with the actionbar_home layout, whose back and right views
	 * send clicks to onClick. Zeroing the Toolbar insets lets the custom view span the full width.
	 * The cast expects the custom view's parent to be a Toolbar.
	 */
	private void homepageActionBar() {
		ActionBar bar = getSupportActionBar();
		bar.setElevation(0);
		bar.setDisplayShowHomeEnabled(true);

		LayoutInflater mInflater = LayoutInflater.from(this);
		ActionBar.LayoutParams layout = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT);
		View v = mInflater.inflate(R.layout.actionbar_home, null);

		TextView actionbar_tv_title = (TextView) v
				.findViewById(R.id.actionbar_home_tv_title);
		TextView actionbar_tv_right = (TextView) v
				.findViewById(R.id.actionbar_home_tv_right);
		actionbar_tv_title.setVisibility(View.VISIBLE);
		actionbar_tv_right.setVisibility(View.VISIBLE);

		View actionbar_home_tv_back = v
				.findViewById(R.id.actionbar_home_tv_back);
		actionbar_home_tv_back.setVisibility(View.VISIBLE);
		actionbar_home_tv_back.setOnClickListener(this);

		actionbar_tv_right.setText("完成注册");
		actionbar_tv_title.setText("完善信息");
		actionbar_tv_right.setOnClickListener(this);

		bar.setCustomView(v, layout);
		bar.setDisplayShowCustomEnabled(true);
		Toolbar toolbar = (Toolbar) bar.getCustomView().getParent();
		toolbar.setContentInsetsAbsolute(0, 0);
	}
	
	/**
	 * Queues a type request for loginName on the shared NetroidManager queue, marked force-update;
	 * its result goes to completeTypeListener, which must already be built.
	 */
	protected void requestTypeInfo(String loginName){
        completeInfoTypeRequest = new CompleteInfoTypeRequest(loginName, completeTypeListener);
        completeInfoTypeRequest.setForceUpdate(true);
        NetroidManager.getInstance().addToRequestQueue(completeInfoTypeRequest);
	}
	
	protected void initCompleteTypeListListener(){
		completeTypeListener = new ResponseListener<BaseResponseBean<ArrayList<CompleteInfoBean>>>(this) {
            @Override
            public void onSuccess(BaseResponseBean<ArrayList<CompleteInfoBean>> response) {
            	if (null != response) {     		
            		// completeInfoBeans and beans are the same list from this response, so spinner
            		// positions, keys and beans all line up.
            		completeInfoBeans = response.getData();
                    activity_workr_bidding_info.removeAllViews();                   
                    ArrayList<CompleteInfoBean> beans = response.getData();
                    ArrayList<String> installTypes = new ArrayList<String>();
                    // installTypesKey is refilled in the same loop as installTypes, so index i of
                    // both refers to the same bean; onClick relies on this when it picks jobType.
                    installTypesKey.clear();
            		for(CompleteInfoBean bean : beans){
            			installTypes.add(bean.getValue());
            			installTypesKey.add(bean.getKey());
            		}
            		
            		ArrayAdapter<String> adapter = new ArrayAdapter<String>(CompleteUserInfoActivity.this , R.layout.app_spinner_layout , installTypes);
            		activity_workr_type_spinner.setAdapter(adapter);
            		
            		// Choosing a type at position p shows the sub-items of
            		// completeInfoBeans.get(p) and rebuilds the rows, which drops any prices
            		// already typed.
            		activity_workr_type_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            			@Override
            			public void onItemSelected(AdapterView<?> parent, View view,
            					int position, long id) {
            				completeItemBeans = completeInfoBeans.get(position).getSubDtoList();
            				fillBiddingContent();
            			}

            			@Override
            			public void onNothingSelected(AdapterView<?> parent) {
            				
            			}
            		});
            	    
        			
        		}
            }

            // onFinish and onError only delegate to ResponseListener; the type request shows no
            // dialog, so there is nothing to dismiss here.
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
	 * Wraps the eleven submitted fields in a CompleteInfoRequest bound to completeCommitListener
	 * and queues it; the argument order must match the request's constructor.
	 */
	protected void requestCompleteInfo(String memberId, String jobType, String workYear, String cardNo, String address, String occupation, String train, String professionalJson, String userName, String descriptionJson, String description) {
        completeInfoRequest = new CompleteInfoRequest(completeCommitListener,memberId, jobType, workYear, cardNo, address, occupation, train, professionalJson, userName, descriptionJson, description);
        completeInfoRequest.setForceUpdate(true);
        NetroidManager.getInstance().addToRequestQueue(completeInfoRequest);
    }
	
	protected void initCompleteCommitListListener(){
        completeCommitListener = new ResponseListener<BaseResponseBean<UserLoginBean>>(this) {
            @Override
            public void onSuccess(BaseResponseBean<UserLoginBean> response) {                     
                if (null != response) {
                	// oriBean and currentBean are the same object, so the edits below change the
                	// fetched user info, which is then saved back through setUserInfo.
                	UserLoginBean oriBean = UserLoginService.getInstance(CompleteUserInfoActivity.this).getUserInfo();
                	UserLoginBean currentBean = oriBean;
                	currentBean.setIsFlag("1");
                	// The preference flag is set to "1" alongside the bean's flag.
                	SharePrefUtils.setSharedPref(CompleteUserInfoActivity.this);
            		SharePrefUtils.setIsFlag("1");
            		currentBean.setJobType(jobType);
                	UserLoginService.getInstance(CompleteUserInfoActivity.this).setUserInfo(currentBean);
                	showToast("注册成功，请审核");
                	// Opens the verification screen and finishes this one, so Back does not return
                	// to the form.
                	startActivity(new Intent(CompleteUserInfoActivity.this, VerifyRequestActivity.class));
                	finish();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Runs after either outcome, including a null response, so the dialog shown by
                // onClick always closes.
                if(uploadImageDialog.isShowing()){
    				uploadImageDialog.dismiss();
    			}
            }

            @Override
            public void onError(NetroidError error) {
                super.onError(error);
            }
        };
	}
	
	/**
	 * These lifecycle overrides only call through to the superclass.
	 */
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Setting a new adapter on every resume puts the address selection back on the first area.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(CompleteUserInfoActivity.this,
				R.layout.app_spinner_layout, AreaList);
		activity_workr_address_spinner.setAdapter(adapter);
		
		
		UserLoginService loginService = UserLoginService.getInstance(this);
		
		// The type request is sent again on every resume; when it succeeds it clears the rows and
		// resets the type spinner, so a half-filled form loses its prices after the activity is
		// resumed.
		requestTypeInfo(loginService.getSysName());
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
