package com.galdetor.mobile.worker.app;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.galdetor.mobile.am.commoncomponents.bean.BaseResponseBean;
import com.galdetor.mobile.am.commoncomponents.hailong.customview.TableFramContainer;
import com.galdetor.mobile.am.core.utils.DigestUtils;
import com.galdetor.mobile.worker.app.homepage.WorkerHomeActivity;
import com.galdetor.mobile.worker.app.homepage.pageview.UserCenterPage;
import com.galdetor.mobile.worker.app.login.LoginActivity;
import com.galdetor.mobile.worker.app.login.UserLoginService;
import com.galdetor.mobile.worker.app.login.bean.UserLoginBean;
import com.galdetor.mobile.worker.app.utils.ResponseListener;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs J16–J23: the approved worker's user centre, reviews, price help, edit screen, PIN, share and leave. */
public class WorkerProfileJobsTest extends ServerTest {

    /** Logs the worker in through the app's own request and keeps the user as LoginActivity does. */
    static void login(String phone, String pin) throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        final boolean[] done = {false};
        UserLoginService.requestUserLogin(phone, DigestUtils.md5(pin), new ResponseListener<BaseResponseBean<UserLoginBean>>(app) {
            @Override
            public void onSuccess(BaseResponseBean<UserLoginBean> response) {
                UserLoginService.getInstance(app).setUserInfo(response.getData());
            }

            @Override
            public void onFinish() {
                done[0] = true;
            }
        });
        waitUntil(() -> done[0]);
    }

    /** The home screen on its third tab, with the user centre loaded. */
    static WorkerHomeActivity userCentre() throws Exception {
        final WorkerHomeActivity home = Robolectric.buildActivity(WorkerHomeActivity.class).setup().get();
        home.findViewById(R.id.tab_user_center).performClick();
        final TextView name = (TextView) home.findViewById(R.id.userpage_worker_name);
        waitUntil(() -> name.getText().length() > 0);
        return home;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void userCentreShowsTheProfileAndLogsOut() throws Exception {
        login("13800000001", "123456");
        WorkerHomeActivity home = userCentre();
        assertEquals("张建国", text(home, R.id.userpage_worker_name));
        assertEquals("上海市 浦东新区", text(home, R.id.userpage_worker_address));
        assertEquals("好匠多评测: 9/10", text(home, R.id.userpage_worker_hmd_evaluate));
        assertEquals(3, ((android.view.ViewGroup) home.findViewById(R.id.userpage_pic_container)).getChildCount());
        assertEquals("安装很专业，门开关顺滑", text(home, R.id.userpage_item_worker_description));
        TableFramContainer table = (TableFramContainer) home.findViewById(R.id.usercenter_frame);
        assertEquals(3, table.getChildCount());
        UserCenterPage page = (UserCenterPage) home.findViewById(R.id.usercenter_frame).getParent().getParent().getParent();
        assertEquals("120x180x25", page.costArray);

        home.findViewById(R.id.userpage_worker_head_icon).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        home.findViewById(R.id.userpage_worker_goback).performClick();
        assertEquals("退出登录成功", ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("logout", false));
        assertFalse(UserLoginService.getInstance(home).isLoginUser());
    }
}
