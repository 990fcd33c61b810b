/*
 * Drives the worker app's start and onboarding screens in Robolectric against the test server
 * inherited from ServerTest, asserting both the screen that opens next and what the server's store
 * holds afterwards. Each test starts a fresh activity with start(), acts on views through type()
 * and click(), and reads the outcome as the class name of the next started activity. Some screens
 * answer only after a server reply, so started() polls with waitUntil, while next() takes a screen
 * started without waiting. freshProcess() sits between steps whose saved preferences and saved
 * user must be read back.
 */
package com.galdetor.mobile.worker.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.galdetor.mobile.am.core.utils.PreferencesUtils;
import com.galdetor.mobile.worker.app.application.HmdAgentApplication;
import com.galdetor.mobile.worker.app.application.SharePrefUtils;
import com.galdetor.mobile.worker.app.guidepage.GuidePageActivity;
import com.galdetor.mobile.worker.app.homepage.VerifyRequestActivity;
import com.galdetor.mobile.worker.app.homepage.WorkerHomeActivity;
import com.galdetor.mobile.worker.app.login.CompleteUserInfoActivity;
import com.galdetor.mobile.worker.app.login.ForgetPinActivity;
import com.galdetor.mobile.worker.app.login.LoginActivity;
import com.galdetor.mobile.worker.app.login.RegisterActivity;
import com.galdetor.mobile.worker.app.login.UserLoginService;
import com.galdetor.mobile.worker.app.login.UserRegisterFaceActivity;
import com.galdetor.mobile.worker.app.login.bean.UserLoginBean;
import com.galdetor.mobile.worker.app.welcomepage.WelcomeActivity;
import com.galdetor.stub.server.AccountOps;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start and onboarding: splash, guide, log-in, register, reset PIN, avatar, profile, review, guest. */
public class OnboardingJobsTest extends ServerTest {

    // The splash shows the version, opens the guide on the first run of this version, the guide's last page
    // leads to log-in and records the version, so the next start goes to log-in.
    @Test
    public void splashShowsGuideOncePerVersionThenLogin() throws Exception {
        // No "isGuidePage" preference has been stored yet, so this first start is the run that
        // must lead to the guide.
        WelcomeActivity splash = start(WelcomeActivity.class);
        assertEquals("Version:1.0", text(splash, R.id.welcome_version_tx));
        assertEquals(GuidePageActivity.class.getName(), afterSplash(splash));

        GuidePageActivity guide = start(GuidePageActivity.class);
        ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_page_pager);
        assertTrue(pager.getAdapter().getCount() >= 2);
        // The enter button stays hidden until the pager reaches its last page, so it is checked
        // before the jump.
        assertEquals(View.GONE, guide.findViewById(R.id.guide_page_enter).getVisibility());
        // Jumps straight to the last page; idle() then lets the pager's page-change callbacks run
        // and reveal the enter button.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        idle();
        click(guide, R.id.guide_page_enter);
        assertEquals(LoginActivity.class.getName(), next(guide));
        assertTrue(guide.isFinishing());
        // The stored value matches the "1.0" in the splash's version text, and the second splash
        // start below relies on that to skip the guide.
        assertEquals("1.0", PreferencesUtils.getString(guide, "isGuidePage"));

        assertEquals(LoginActivity.class.getName(), afterSplash(start(WelcomeActivity.class)));
    }

    // With the guide seen, a saved user goes home only when approved (flag "2"); flag "0" goes to log-in.
    @Test
    public void splashRoutesSavedUserByFlag() throws Exception {
        // Seeds the preference with the current version so the splash skips the guide and routes
        // only on the saved user.
        PreferencesUtils.putString(RuntimeEnvironment.getApplication(), "isGuidePage", "1.0");
        logIn("13800000001", "123456");
        assertEquals(WorkerHomeActivity.class.getName(), afterSplash(start(WelcomeActivity.class)));
        // Runs between the two log-ins so the second user's flag is judged on its own.
        freshProcess();
        logIn("13800000003", "123456");
        assertEquals(LoginActivity.class.getName(), afterSplash(start(WelcomeActivity.class)));
    }

    // Log-in saves the whole user (back after a restart), sends the push token (LL005) and goes home for flag "2".
    @Test
    public void loginSavesUserSendsPushTokenAndGoesHome() throws Exception {
        assertEquals(WorkerHomeActivity.class.getName(), logIn("13800000001", "123456"));
        // The push token reaches the server after the log-in reply, so the test polls the store
        // rather than checking at once.
        waitUntil(() -> server.store.byId("users", "memberId", "1").has("pushToken"));
        assertEquals(HmdAgentApplication.xgToken, server.store.byId("users", "memberId", "1").get("pushToken").getAsString());
        assertEquals("@!@1101", server.store.byId("users", "memberId", "1").get("pushRole").getAsString());

        // Reading the user back after freshProcess() shows it was persisted and not only held in
        // memory.
        freshProcess();
        UserLoginBean saved = UserLoginService.getInstance(RuntimeEnvironment.getApplication()).getUserInfo();
        assertEquals("张建国", saved.getUserName());
        assertEquals("1", saved.getMemberId());
        assertEquals("2", saved.getIsFlag());
        assertEquals("@!@1001", saved.getJobType());
        // The log-in screen fills the phone field from the saved user.
        LoginActivity again = start(LoginActivity.class);
        assertEquals("13800000001", text(again, R.id.activity_login_et_name));
    }

    // Flag "0" goes to the avatar step, flag "1" to review-pending (then approved: the next log-in goes home);
    // the code's own checks and the server's refusal show as toasts.
    @Test
    public void loginRoutesByFlagAndShowsRefusals() throws Exception {
        assertEquals(UserRegisterFaceActivity.class.getName(), logIn("13800000003", "123456"));
        assertEquals(VerifyRequestActivity.class.getName(), logIn("13800000004", "123456"));
        // The same account logs in a second time and now reaches home instead of review-pending.
        assertEquals(WorkerHomeActivity.class.getName(), logIn("13800000004", "123456"));

        LoginActivity login = start(LoginActivity.class);
        // Clearing the phone field hits the first local check, so no request is sent.
        type(login, R.id.activity_login_et_name, "");
        click(login, R.id.activity_login_btn_logon);
        assertTrue(ShadowToast.showedToast("请输入手机号"));
        type(login, R.id.activity_login_et_name, "13800000001");
        click(login, R.id.activity_login_btn_logon);
        assertTrue(ShadowToast.showedToast("请输入密码"));
        type(login, R.id.activity_login_et_pwd, "654321");
        click(login, R.id.activity_login_btn_logon);
        // The server's refusal arrives asynchronously; once the first toast appears, the second is
        // checked as already shown.
        waitUntil(() -> ShadowToast.showedToast("登录失败"));
        // ShadowToast.showedToast matches any toast shown so far in the test, not only the latest
        // one, so these checks prove that each message appeared but not in what order.
        assertTrue(ShadowToast.showedToast("手机号或密码错误"));
        assertFalse(login.isFinishing());
        // A refused log-in must start no screen and must leave the activity open.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    // Shop types from D0002, the SMS code (R0001) with its countdown, register (R0002), then log-in with the phone filled.
    @Test
    public void registerWithSmsCodeThenLogin() throws Exception {
        RegisterActivity reg = start(RegisterActivity.class);
        Spinner types = (Spinner) reg.findViewById(R.id.register_store_type_spinner);
        // The shop-type list arrives from the server, and at least two entries are needed so that
        // index 1 below exists.
        waitUntil(() -> types.getAdapter() != null && types.getAdapter().getCount() >= 2);
        fillRegister(reg, "13700000009", "111111", "111111");
        types.setSelection(1);
        ((Spinner) reg.findViewById(R.id.register_construction_spinner)).setSelection(12);
        TextView getCode = (TextView) reg.findViewById(R.id.activity_register_confirm_again);
        getCode.performClick();
        // Right after the request the get-code button is disabled while the countdown view shows.
        assertFalse(getCode.isEnabled());
        assertEquals(View.VISIBLE, reg.findViewById(R.id.activity_register_confirm_timer).getVisibility());
        // The sent code is read from the server's side through AccountOps, standing in for the SMS
        // the user would receive.
        waitUntil(() -> AccountOps.smsCode(server, "13700000009") != null);
        type(reg, R.id.activity_register_et_confirm, AccountOps.smsCode(server, "13700000009"));
        click(reg, R.id.actionbar_home_tv_right);
        assertEquals(LoginActivity.class.getName(), started(reg));
        assertTrue(ShadowToast.showedToast("请登录后上传头像"));
        JsonObject u = server.store.byId("users", "loginName", "13700000009");
        assertEquals("310115", u.get("zone").getAsString());
        // Ties the selected spinner text to the shop-type name the server stores under the user's
        // companyType key.
        assertEquals(String.valueOf(types.getItemAtPosition(1)),
                server.store.db.getAsJsonObject("shopTypes").get(u.get("companyType").getAsString()).getAsString());
        // Advancing the main looper by 61 seconds runs the countdown past its end, after which the
        // button is enabled again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(getCode.isEnabled());

        LoginActivity login = start(LoginActivity.class);
        assertEquals("13700000009", text(login, R.id.activity_login_et_name));
        type(login, R.id.activity_login_et_pwd, "111111");
        click(login, R.id.activity_login_btn_logon);
        // A newly registered account logs in to the avatar step, like the other accounts that
        // start with flag "0".
        assertEquals(UserRegisterFaceActivity.class.getName(), started(login));
    }

    // The code's checks in order, then the server refuses a wrong code and a phone already registered.
    @Test
    public void registerRefusals() throws Exception {
        RegisterActivity reg = start(RegisterActivity.class);
        Spinner types = (Spinner) reg.findViewById(R.id.register_store_type_spinner);
        waitUntil(() -> types.getAdapter() != null);
        // The confirmation PIN differs from the PIN, so the first press of next is stopped by the
        // mismatch check.
        fillRegister(reg, "13700000009", "111111", "222222");
        click(reg, R.id.actionbar_home_tv_right);
        assertTrue(ShadowToast.showedToast("密码不一致"));
        type(reg, R.id.register_pin_confirm_et, "111111");
        // Each field is cleared only after the previous check passes, which pins down the order in
        // which the checks run.
        type(reg, R.id.register_detail_address, "");
        click(reg, R.id.actionbar_home_tv_right);
        assertTrue(ShadowToast.showedToast("请输入详细地址"));
        type(reg, R.id.register_detail_address, "长寿路1号");
        type(reg, R.id.register_store_name_et, "");
        click(reg, R.id.actionbar_home_tv_right);
        assertTrue(ShadowToast.showedToast("请输入店铺名称"));
        type(reg, R.id.register_store_name_et, "好门店");

        reg.findViewById(R.id.activity_register_confirm_again).performClick();
        waitUntil(() -> AccountOps.smsCode(server, "13700000009") != null);
        // Appending "0" yields a code one character longer than the one sent, so the server must
        // refuse it.
        type(reg, R.id.activity_register_et_confirm, AccountOps.smsCode(server, "13700000009") + "0");
        click(reg, R.id.actionbar_home_tv_right);
        waitUntil(() -> ShadowToast.showedToast("验证码错误"));

        type(reg, R.id.register_number_et, "13800000001");
        // The countdown from the first request keeps the get-code button disabled, so time is
        // advanced past it before asking again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        reg.findViewById(R.id.activity_register_confirm_again).performClick();
        waitUntil(() -> AccountOps.smsCode(server, "13800000001") != null);
        type(reg, R.id.activity_register_et_confirm, AccountOps.smsCode(server, "13800000001"));
        click(reg, R.id.actionbar_home_tv_right);
        // The phone belongs to an existing account, so the server refuses it even though the code
        // is correct.
        waitUntil(() -> ShadowToast.showedToast("该手机号已注册"));
        assertFalse(reg.isFinishing());
    }

    // Reset the PIN with the SMS code (R0001, R0003); the new PIN logs in, the old does not; a wrong code is refused.
    @Test
    public void resetPinThenLoginWithNewPin() throws Exception {
        ForgetPinActivity forget = start(ForgetPinActivity.class);
        type(forget, R.id.activity_register_et_name, "13800000002");
        type(forget, R.id.activity_register_et_pwd, "777777");
        click(forget, R.id.activity_register_confirm_again);
        waitUntil(() -> AccountOps.smsCode(server, "13800000002") != null);
        String code = AccountOps.smsCode(server, "13800000002");
        // The wrong code is sent first; the field is then retyped with the real code on the same
        // screen.
        type(forget, R.id.activity_register_et_confirm, code + "0");
        click(forget, R.id.activity_register_btn_ok);
        waitUntil(() -> ShadowToast.showedToast("验证码错误"));
        type(forget, R.id.activity_register_et_confirm, code);
        click(forget, R.id.activity_register_btn_ok);
        // started() waits for the reply that moves to log-in, with the reset phone already filled
        // in.
        assertEquals(LoginActivity.class.getName(), started(forget));
        assertTrue(ShadowToast.showedToast("重置密码成功"));

        LoginActivity login = start(LoginActivity.class);
        assertEquals("13800000002", text(login, R.id.activity_login_et_name));
        // The old PIN must now fail against the server.
        type(login, R.id.activity_login_et_pwd, "123456");
        click(login, R.id.activity_login_btn_logon);
        waitUntil(() -> ShadowToast.showedToast("手机号或密码错误"));
        assertEquals(WorkerHomeActivity.class.getName(), logIn("13800000002", "777777"));
    }

    // A camera photo shows as the preview; "下一步" uploads it, the server serves it back, the profile step opens.
    @Test
    public void avatarFromCameraIsUploaded() throws Exception {
        // Logs in as the flag "0" account, which owns memberId "4" checked below, so the upload
        // has a user to attach to.
        logIn("13800000003", "123456");
        UserRegisterFaceActivity face = start(UserRegisterFaceActivity.class);
        click(face, R.id.shutter_image);
        // The shutter click launches the camera intent instead of taking a picture, and it must
        // carry an output location for the photo.
        Intent camera = shadowOf(face).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        assertNotNull(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // The photo file has to exist before the result is delivered, because the preview is
        // checked straight after it.
        photo(new File(Media.path));
        shadowOf(face).receiveResult(camera, Activity.RESULT_OK, new Intent());
        assertNotNull(((ImageView) face.findViewById(R.id.face_icon)).getDrawable());
        // The right-hand action bar button uploads the photo and waits for the reply before the
        // profile step opens.
        click(face, R.id.actionbar_home_tv_right);
        assertEquals(CompleteUserInfoActivity.class.getName(), started(face));
        assertTrue(ShadowToast.showedToast("上传头像成功"));
        String url = server.store.byId("users", "memberId", "4").get("headImg").getAsString();
        // The saved user gets the same head-image URL that the server stored.
        assertEquals(url, UserLoginService.getInstance(face).getUserInfo().getHeadImg());
        // Fetching the stored URL checks that the server really serves the upload; read() returns
        // -1 only for an empty body, so any positive count means at least one byte came back.
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(in.read(new byte[16]) > 0);
        }
    }

    // A gallery pick (the media provider's row with the file's path) shows as the preview too; a pick with no
    // local file (no path in the row, or no provider) is refused with a toast. The upload sends a copy in the app's
    // camera folder and leaves the picked file as it was.
    @Test
    public void avatarFromGalleryShowsPreview() throws Exception {
        logIn("13800000003", "123456");
        UserRegisterFaceActivity face = start(UserRegisterFaceActivity.class);
        File picked = photo(new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick.jpg"));
        Uri uri = Uri.parse("content://media/external/images/media/7");
        // Tries a content URI while Media.path is still unset and then a plain file URI; each one
        // must be refused with the same toast.
        for (Uri none : new Uri[]{uri, Uri.fromFile(picked)}) {
            pick(face, none);
            assertEquals("无法读取该图片", ShadowToast.getTextOfLatestToast());
        }
        // After both refusals no preview has been set.
        assertNull(((ImageView) face.findViewById(R.id.face_icon)).getDrawable());
        // The bytes are captured before the pick so the upload can be shown to leave the picked
        // file unchanged.
        byte[] original = Files.readAllBytes(picked.toPath());
        // Setting Media.path gives the provider row for the content URI a local file path, so the
        // same URI is now accepted.
        Media.path = picked.getAbsolutePath();
        pick(face, uri);
        assertNotNull(((ImageView) face.findViewById(R.id.face_icon)).getDrawable());
        click(face, R.id.actionbar_home_tv_right);
        assertEquals(CompleteUserInfoActivity.class.getName(), started(face));
        assertArrayEquals(original, Files.readAllBytes(picked.toPath()));
        // The stored name ends with this suffix, which separates the copy that was sent from the
        // picked pick.jpg.
        assertTrue(server.store.byId("users", "memberId", "4").get("headImg").getAsString().endsWith("-picture.jpg"));
    }

    // "next" on register and submit on the profile while their type lists are missing (here the server is
    // out of reach) ask for the type, leave no loading dialog and stay on the screen.
    @Test
    public void typeMissingAsksForIt() throws Exception {
        logIn("13800000003", "123456");
        // Stopping the server before the screens open means their type lists never arrive.
        server.stop();
        RegisterActivity reg = start(RegisterActivity.class);
        fillRegister(reg, "13700000009", "111111", "111111");
        // Every text field is filled, so the only thing left to block the step is the missing shop
        // type.
        click(reg, R.id.actionbar_home_tv_right);
        assertTrue(ShadowToast.showedToast("请选择店铺类型"));
        assertFalse(reg.isFinishing());

        CompleteUserInfoActivity form = start(CompleteUserInfoActivity.class);
        Object[][] fields = {{R.id.worker_complete_number_et, "赵新"}, {R.id.activity_workr_years_et, "6"},
                {R.id.activity_workr_ID_et, "11010519491231002X"}, {R.id.activity_workr_prof_experience_et, "五年"},
                {R.id.activity_workr_train_experience_et, "培训"}};
        for (Object[] field : fields) type(form, (Integer) field[0], (String) field[1]);
        click(form, R.id.actionbar_home_tv_right);
        assertTrue(ShadowToast.showedToast("请选择工种"));
        // getLatestDialog may be null if no dialog was ever shown; either that or a dismissed
        // dialog passes.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog == null || !dialog.isShowing());
        // With the work type missing, no screen may start from the profile form.
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    // Work types from LL003 build the price rows; the profile (LL004) goes for review, flag "1" and the job type kept.
    @Test
    public void completeProfileSendsItForReview() throws Exception {
        logIn("13800000003", "123456");
        CompleteUserInfoActivity form = start(CompleteUserInfoActivity.class);
        Spinner types = (Spinner) form.findViewById(R.id.activity_workr_type_spinner);
        ViewGroup rows = (ViewGroup) form.findViewById(R.id.activity_workr_bidding_info);
        // Two or more price rows mean the LL003 work types have arrived and built the form.
        waitUntil(() -> rows.getChildCount() >= 2);
        types.setSelection(1);
        // Idling lets the spinner's selection listener run before the fields are filled.
        idle();
        type(form, R.id.worker_complete_number_et, "赵新");
        type(form, R.id.activity_workr_years_et, "6");
        type(form, R.id.activity_workr_ID_et, "11010519491231002X");
        type(form, R.id.activity_workr_prof_experience_et, "木地板五年");
        type(form, R.id.activity_workr_train_experience_et, "厂家培训");
        ((Spinner) form.findViewById(R.id.activity_workr_address_spinner)).setSelection(2);
        // Clicking the clean label sets the flag stored as "1" below.
        click(form, R.id.clean_label);
        // Row i gets the price 30 + i, so three rows hold 30, 31 and 32.
        for (int i = 0; i < rows.getChildCount(); i++) {
            ((EditText) rows.getChildAt(i).findViewById(R.id.activity_delivery_needs_door_item_et)).setText(String.valueOf(30 + i));
        }
        click(form, R.id.actionbar_home_tv_right);
        assertEquals(VerifyRequestActivity.class.getName(), started(form));
        assertTrue(ShadowToast.showedToast("注册成功，请审核"));
        JsonObject u = server.store.byId("users", "memberId", "4");
        assertEquals("1", u.get("isFlag").getAsString());
        assertEquals("@!@1002", u.get("jobType").getAsString());
        assertEquals("徐汇区", u.get("address").getAsString());
        assertEquals("1", u.get("clean").getAsString());
        // Worked example: the three rows join as name x price / unit, separated by ":", and are
        // stored under the selected job type's key.
        assertEquals("强化地板x30/平方米:实木地板x31/平方米:踢脚线x32/米", u.getAsJsonObject("prices").get("@!@1002").getAsString());
        freshProcess();
        assertEquals("@!@1002", UserLoginService.getInstance(form).getUserInfo().getJobType());
        // After freshProcess() both the saved user and the shared-preference flag keep the review
        // state.
        assertEquals("1", SharePrefUtils.getIsFlag());
    }

    // Each check with its toast, in the code's order (a wrong check character, then a date that does not exist),
    // and nothing sent until all pass.
    @Test
    public void completeProfileChecks() throws Exception {
        logIn("13800000003", "123456");
        CompleteUserInfoActivity form = start(CompleteUserInfoActivity.class);
        ViewGroup rows = (ViewGroup) form.findViewById(R.id.activity_workr_bidding_info);
        waitUntil(() -> rows.getChildCount() >= 2);
        // Each row pairs the toast expected on a click with the value typed after it, so a toast
        // is caused by the previous row's input. For example, "110105194912310021" draws the first
        // "身份证不合法", the impossible date draws the second, and only "11010519491231002X" lets the
        // check move on.
        Object[][] steps = {{"请输入姓名", R.id.worker_complete_number_et, "赵新"}, {"请输入工作年限", R.id.activity_workr_years_et, "6"},
                {"请输入身份证号码", R.id.activity_workr_ID_et, "110105194912310021"}, {"身份证不合法", R.id.activity_workr_ID_et, "310101199013451237"},
                {"身份证不合法", R.id.activity_workr_ID_et, "11010519491231002X"},
                {"请输入职业经验", R.id.activity_workr_prof_experience_et, "五年"}, {"请输入培训经验", R.id.activity_workr_train_experience_et, "培训"}};
        for (Object[] step : steps) {
            click(form, R.id.actionbar_home_tv_right);
            // Compares against the latest toast rather than showedToast, so the order of the
            // checks is really tested.
            assertEquals(step[0], ShadowToast.getTextOfLatestToast());
            type(form, (Integer) step[1], (String) step[2]);
        }
        ((EditText) rows.getChildAt(0).findViewById(R.id.activity_delivery_needs_door_item_et)).setText("50");
        click(form, R.id.actionbar_home_tv_right);
        // The price toast names the first empty row by reading that row's type label.
        assertEquals("请填写" + text(rows.getChildAt(1), R.id.activity_delivery_needs_door_item_type) + "的价格",
                ShadowToast.getTextOfLatestToast());
        // isFlag is still "0", which shows the profile was never submitted while any check failed.
        assertEquals("0", server.store.byId("users", "memberId", "4").get("isFlag").getAsString());
    }

    // Review-pending's text opens home, its back opens log-in; "free" on log-in opens home without an account.
    @Test
    public void reviewPendingAndGuest() throws Exception {
        // No log-in happens in this test, so the review and guest screens run without a saved
        // user.
        VerifyRequestActivity verify = start(VerifyRequestActivity.class);
        click(verify, R.id.worker_verify_txt);
        assertEquals(WorkerHomeActivity.class.getName(), next(verify));
        assertTrue(verify.isFinishing());
        VerifyRequestActivity verify2 = start(VerifyRequestActivity.class);
        click(verify2, R.id.actionbar_home_tv_back);
        assertEquals(LoginActivity.class.getName(), next(verify2));

        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.activity_login_free);
        assertEquals(WorkerHomeActivity.class.getName(), next(login));
        // The guest path reaches home without marking anyone as logged in.
        assertFalse(UserLoginService.getInstance(login).isLoginUser());
        // Starting home as a guest must finish setup without throwing; nothing else is asserted
        // about it.
        start(WorkerHomeActivity.class);
    }

    /**
     * Returns the class name of the screen the log-in reply opens, waiting for that reply through
     * started().
     */
    private String logIn(String phone, String pin) throws Exception {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.activity_login_et_name, phone);
        type(login, R.id.activity_login_et_pwd, pin);
        click(login, R.id.activity_login_btn_logon);
        return started(login);
    }

    /**
     * Stands in for the gallery: it checks that the pick intent was launched and then returns the
     * given URI as the result data.
     */
    private static void pick(UserRegisterFaceActivity face, Uri uri) {
        click(face, R.id.native_gallery);
        Intent pick = shadowOf(face).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(face).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
    }

    /**
     * Fills every text field of the register form except the SMS code and leaves both spinners as
     * they are.
     */
    private void fillRegister(Activity reg, String phone, String pin, String confirm) {
        type(reg, R.id.register_number_et, phone);
        type(reg, R.id.register_pin_et, pin);
        type(reg, R.id.register_pin_confirm_et, confirm);
        type(reg, R.id.register_store_name_et, "好门店");
        type(reg, R.id.register_detail_address, "长寿路1号");
    }

    /**
     * setup() runs the activity through create, start and resume, and idle() then runs work that
     * was posted to the main looper during setup.
     */
    private static <T extends Activity> T start(Class<T> type) {
        T activity = Robolectric.buildActivity(type).setup().get();
        idle();
        return activity;
    }

    /** The splash's next screen after its 2 s. */
    private static String afterSplash(WelcomeActivity splash) {
        // Advances main-looper time by the splash's 2 s so that its posted routing runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertTrue(splash.isFinishing());
        return next(splash);
    }

    /** Waits for the reply that starts the next screen; its class name. */
    private static String started(Activity a) throws Exception {
        // Peeks instead of taking the intent, so next() can still consume the same intent
        // afterwards.
        waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        return next(a);
    }

    private static void idle() {
        // Runs only tasks already due on the main looper; delayed ones such as the countdown need
        // idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Idles after the click so that handlers posted by the click have run before the test
        // asserts.
        idle();
    }
}
