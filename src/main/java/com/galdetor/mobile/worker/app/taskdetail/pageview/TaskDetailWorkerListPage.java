/*
 * Lists the workers who bid on one order and lets the user pick one. The constructor prepares two
 * response listeners. setupController stores the activity and at once requests the order detail by
 * the activity's hsid. The detail response rebuilds the list adapter, marks the row whose workerId
 * matches the order's worker, and passes the bean on to the activity. Confirming a row in the
 * adapter stores that row in currentPos and orderCompetitiveBean, then sends a choose-worker
 * request. Its success response reads those two fields to mark only that row and to report the
 * worker's login name to the activity.
 */
package com.galdetor.mobile.worker.app.taskdetail.pageview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.galdetor.mobile.am.commoncomponents.bean.BaseResponseBean;
import com.galdetor.mobile.am.core.netroid.NetroidError;
import com.galdetor.mobile.am.core.netroid.NetroidManager;
import com.galdetor.mobile.am.core.utils.StringUtils;
import com.galdetor.mobile.worker.app.R;
import com.galdetor.mobile.worker.app.taskdetail.TaskDetailActivity;
import com.galdetor.mobile.worker.app.taskdetail.adapter.TaskDetailAdapter;
import com.galdetor.mobile.worker.app.taskdetail.bean.OrderCompetitiveBean;
import com.galdetor.mobile.worker.app.taskdetail.bean.TaskDetailWorkerInfoBean;
import com.galdetor.mobile.worker.app.taskdetail.bean.TaskWorkerChooserBean;
import com.galdetor.mobile.worker.app.taskdetail.bean.WorkerOrderDetailDto;
import com.galdetor.mobile.worker.app.taskdetail.request.TaskDetailRequest;
import com.galdetor.mobile.worker.app.taskdetail.request.TaskWorkerChooserRequest;
import com.galdetor.mobile.worker.app.utils.ResponseListener;

import java.util.ArrayList;
import java.util.List;

public class TaskDetailWorkerListPage extends FrameLayout {

    /**
     * Null until the first detail response succeeds. The confirm callback reads the bid list and
     * the order hsid from it.
     */
    protected TaskDetailWorkerInfoBean taskDetailWorkerInfoBean = null;
    private ListView mTaskList;
    private TaskDetailAdapter taskDetailAdapater;
    private TaskDetailActivity taskDetailActivity;
    /**
     * Index of the last confirmed row. It stays -1 until a confirm happens and is used by the
     * choose response as the one row to mark.
     */
    private int currentPos = -1;
    //查看工人详情接口
    protected ResponseListener<BaseResponseBean<TaskDetailWorkerInfoBean>> taskDetailWorkerListener;
    private TaskDetailRequest taskDetailRequest;
    /**
     * Bid entry of the last confirmed row. The choose response passes its login name to the
     * activity.
     */
    private OrderCompetitiveBean orderCompetitiveBean;
    /**
     * Replaced by the detail response's list. The choose response sizes its flag array from it.
     */
    private List<OrderCompetitiveBean> orderCompetitiveBeans = new ArrayList<OrderCompetitiveBean>();
    //选择工人接口
    private TaskWorkerChooserBean taskWorkerChooserBean;
    private TaskWorkerChooserRequest taskWorkerChooserRequest;
    protected ResponseListener<BaseResponseBean<TaskWorkerChooserBean>> baseResponseBeanResponseListener;
    /**
     * Both listeners are built here, before setupController can send anything, because each
     * request takes the listener field as it stands when the request is created.
     */
    public TaskDetailWorkerListPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        initOrderListListener();
        initWorkerChooseListener();
    }
    /**
     * The detail request goes out right away, so the activity must be stored before any response
     * can reach the listener that calls back into it.
     */
    public void setupController(TaskDetailActivity taskDetailActivity){
        this.taskDetailActivity = taskDetailActivity;
        String hsid = taskDetailActivity.getHsid();
        requestTaskDetailRequest(hsid);
    }
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTaskList = (ListView) findViewById(R.id.activity_task_detail_tab_list);
    }


    /**
     * 根据任务ID选择工人信息接口
     */
    protected void requestTaskWorkerChooseRequest(String orderHsId,String workerId,String competitiveId,String totalPrice){
        // A fresh request object is built for every confirm and carries the choose listener built
        // in the constructor.
        taskWorkerChooserRequest = new TaskWorkerChooserRequest(baseResponseBeanResponseListener,orderHsId,workerId,competitiveId,totalPrice);
        taskWorkerChooserRequest.setForceUpdate(true);
        NetroidManager.getInstance().addToRequestQueue(taskWorkerChooserRequest);
    }

    /**
     * 根据任务ID选择工人信息核心逻辑处理
     */
    protected void initWorkerChooseListener(){
        baseResponseBeanResponseListener = new ResponseListener<BaseResponseBean<TaskWorkerChooserBean>>(getContext()) {
            @Override
            public void onSuccess(BaseResponseBean<TaskWorkerChooserBean> response) {
                if (response != null) {
                    taskWorkerChooserBean = response.getData();
                    taskDetailActivity.showToast("选择工人成功");
                    taskDetailActivity.setSelectWorker(true,orderCompetitiveBean.getLoginName());

                    if (orderCompetitiveBeans != null ){
                        // A new all-false array with only the confirmed index set, so an earlier
                        // mark is dropped. With 3 bids and position 2 confirmed, it gives [false,
                        // false, true].
                        boolean selects[] = new boolean[orderCompetitiveBeans.size()];
                        selects[currentPos] = true;
                        if(taskDetailAdapater != null){
                            taskDetailAdapater.setSelects(selects);
                        }
                    }
                }
            }
            @Override
            public void onError(NetroidError error) {
                super.onError(error);
            }
            @Override
            public void onFinish() {
                super.onFinish();
            }
        };
    }

    /**
     * 根据任务ID请求详情接口
     */
    protected void requestTaskDetailRequest(String orderHsId){
        // The request carries the detail listener, so its result lands in initOrderListListener's
        // onSuccess.
        taskDetailRequest = new TaskDetailRequest(taskDetailWorkerListener,orderHsId);
        taskDetailRequest.setForceUpdate(true);
        NetroidManager.getInstance().addToRequestQueue(taskDetailRequest);
    }
    protected void initOrderListListener(){
        taskDetailWorkerListener = new ResponseListener<BaseResponseBean<TaskDetailWorkerInfoBean>>(getContext()) {
            @Override
            public void onSuccess(BaseResponseBean<TaskDetailWorkerInfoBean> response) {
                // Each detail response rebuilds the adapter; the row of the order's chosen worker
                // (workerId) is marked and the activity is given that worker.
                if (response != null) {
                    taskDetailWorkerInfoBean = response.getData();
                    taskDetailActivity.setOrderDetailDto(taskDetailWorkerInfoBean.getWorkOrderDetailDto());
                    taskDetailAdapater = new TaskDetailAdapter(taskDetailWorkerInfoBean.getWorkOrderCompetitiveDtoList());
                    boolean hasWorker = false;
                    orderCompetitiveBeans = taskDetailWorkerInfoBean.getWorkOrderCompetitiveDtoList();
                    // One flag per bid entry. For workerId "w2" and bids from w1, w2 and w3, it
                    // gives [false, true, false]. An empty workerId leaves every flag false.
                    boolean selects[] = new boolean[orderCompetitiveBeans.size()];
                    String workerId = taskDetailWorkerInfoBean.getWorkOrderDetailDto().getWorkerId();
                    for (int i = 0; i < selects.length; i++) {
                        selects[i] = !StringUtils.isEmpty(workerId) && workerId.equals(orderCompetitiveBeans.get(i).getWorkerId());
                        if (selects[i]) {
                            hasWorker = true;
                            // Called once per matching row with that row's login name. If several
                            // rows match, the activity gets the last one.
                            taskDetailActivity.setSelectWorker(true, orderCompetitiveBeans.get(i).getLoginName());
                        }
                    }
                    // Runs after the loop and passes only whether any row matched.
                    taskDetailActivity.setSelectWorker(hasWorker);
                    taskDetailAdapater.setSelects(selects);
                    taskDetailAdapater.setOnDialogConfirmCallback(new TaskDetailAdapter.OnDialogConfirmCallback() {
                        @Override
                        public void onConfirm(int position) {
                            // These two fields carry the confirmed row over to the choose
                            // response.
                            currentPos = position;
                            //选择一个工人
                            WorkerOrderDetailDto orderDetailDto = taskDetailWorkerInfoBean.getWorkOrderDetailDto();
                            orderCompetitiveBean = taskDetailWorkerInfoBean.getWorkOrderCompetitiveDtoList().get(position);
                            requestTaskWorkerChooseRequest(orderDetailDto.getHsid(),orderCompetitiveBean.getWorkerId(),orderCompetitiveBean.getHsid(),orderCompetitiveBean.getTotalPrice());
                        }
                    });
                    // The adapter is attached only after its flags and confirm callback are set.
                    mTaskList.setAdapter(taskDetailAdapater);
                    taskDetailActivity.fillUserContent(taskDetailWorkerInfoBean);
                    taskDetailActivity.setDetailPageBean(taskDetailWorkerInfoBean);
                }
            }
            @Override
            public void onError(NetroidError error) {
                super.onError(error);
            }
            @Override
            public void onFinish() {
                super.onFinish();
            }
        };
    }

}
