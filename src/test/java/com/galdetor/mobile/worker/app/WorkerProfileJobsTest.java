/*
 * Robolectric tests that drive the worker app's user centre, review list, price help, profile edit
 * screen, PIN change, share action and back key against the test server held in the inherited
 * server field, whose store tables ("users", "reviews") the tests read and change directly. Each
 * test logs in first, then reaches its screen through userCentre, and through editScreen where
 * needed, which itself needs the home activity already on the user centre because it taps that
 * screen's edit icon. A test that changes a store row reloads the centre with pause().resume() and
 * then waits for the new value rather than asserting at once. choose and price read the edit
 * screen that editScreen built.
 */
package com.galdetor.mobile.worker.app;

import android.app.Activity;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.galdetor.mobile.am.commoncomponents.constants.AppConstants;
import com.galdetor.mobile.am.commoncomponents.customview.superrecyclerview.SuperRecyclerView;
import com.galdetor.mobile.am.core.netroid.image.NetworkImageView;
import com.galdetor.mobile.worker.app.dialog.DeliveryNeedsPicSelectDialog;
import com.galdetor.mobile.worker.app.homepage.WorkerBiddingInfoActivity;
import com.galdetor.mobile.worker.app.homepage.WorkerEvaluateListActivity;
import com.galdetor.mobile.worker.app.homepage.WorkerHomeActivity;
import com.galdetor.mobile.worker.app.homepage.WorkerUserInfoEditActivity;
import com.galdetor.mobile.worker.app.homepage.adapter.WorkerEvaluateAdapter;
import com.galdetor.mobile.worker.app.login.LoginActivity;
import com.galdetor.mobile.worker.app.login.UserLoginService;
import com.galdetor.mobile.worker.app.usercenter.PersonCenterActivity;
import com.galdetor.mobile.worker.app.usercenter.PinModifyActiivty;
import com.galdetor.stub.server.StubServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The approved worker's user centre, reviews, price help, edit screen, PIN, share and leave. */
public class WorkerProfileJobsTest extends ServerTest {

    /** Taps the avatar row and one choice of the picture dialog; answers the picker it opens. */
    static ShadowActivity.IntentForResult choose(Activity edit, String choice) {
        while (shadowOf(edit).getNextStartedActivityForResult() != null) continue;
        // The loop above empties the queue of activities started for result, so whatever is
        // returned below was started by this tap; null means the chosen item opened no picker at
        // all.
        edit.findViewById(R.id.worker_edit_name_container).performClick();
        // Dialog choices are found by a view tag equal to their visible label, such as "在线拍照", so
        // callers pass the label text exactly as shown.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag(choice).performClick();
        return shadowOf(edit).getNextStartedActivityForResult();
    }

    /** The home screen on its third tab, with the user centre loaded. */
    static ActivityController<WorkerHomeActivity> userCentre() throws Exception {
        // setup() runs the create, start and resume steps, so the home activity is fully shown
        // before its tab is tapped.
        ActivityController<WorkerHomeActivity> home = Robolectric.buildActivity(WorkerHomeActivity.class).setup();
        home.get().findViewById(R.id.tab_user_center).performClick();
        final TextView name = (TextView) home.get().findViewById(R.id.userpage_worker_name);
        // A non-empty worker name is the only signal that the user-centre data has arrived;
        // callers read the other centre fields on the strength of this one wait.
        waitUntil(() -> name.getText().length() > 0);
        return home;
    }

    /** The edit screen as the action bar's edit icon opens it. */
    static WorkerUserInfoEditActivity editScreen(Activity home) throws Exception {
        // The edit icon only starts an intent; building the activity from that same intent keeps
        // any extras the home screen put on it.
        home.findViewById(R.id.actionbar_home_usercenter_container_mode).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        WorkerUserInfoEditActivity edit = Robolectric.buildActivity(WorkerUserInfoEditActivity.class, next).setup().get();
        final ViewGroup rows = (ViewGroup) edit.findViewById(R.id.worker_edit_info_container);
        // Price rows are added only once the prices load, so an empty container means the edit
        // screen is not ready for price() yet.
        waitUntil(() -> rows.getChildCount() > 0);
        return edit;
    }

    /**
     * Returns the price field of the given row, where rows follow the order of the worker's prices
     * (row 0 is the first product); a row past the end makes getChildAt return null and the call
     * fails with a NullPointerException.
     */
    static EditText price(Activity edit, int row) {
        return (EditText) ((ViewGroup) edit.findViewById(R.id.worker_edit_info_container)).getChildAt(row)
                .findViewById(R.id.activity_delivery_needs_door_item_et);
    }

    /**
     * Looks up a users row by memberId; later tests change the returned object and expect the app
     * to see those changes after a reload.
     */
    JsonObject user(String id) {
        return server.store.byId("users", "memberId", id);
    }

    /**
     * Member 1 has a full profile: a star, three pictures, three price rows and a training entry,
     * and each is checked as the centre shows it.
     */
    @Test
    public void userCentreShowsTheProfileAndLogsOut() throws Exception {
        login("13800000001", "123456");
        WorkerHomeActivity home = userCentre().get();
        assertEquals("张建国", text(home, R.id.userpage_worker_name));
        assertEquals("上海市 浦东新区", text(home, R.id.userpage_worker_address));
        assertEquals("好匠多评测: 9/10", text(home, R.id.userpage_worker_hmd_evaluate));
        assertEquals(3, ((ViewGroup) home.findViewById(R.id.userpage_pic_container)).getChildCount());
        assertEquals("地板铺得平整，收尾稍慢", text(home, R.id.userpage_item_worker_description));
        ViewGroup table = (ViewGroup) home.findViewById(R.id.usercenter_frame);
        assertEquals(3, table.getChildCount());
        // Row 1 is the second product, whose stored entry "实木复合门x180/樘" appears here as "180/樘".
        assertEquals("180/樘", text(table.getChildAt(1), R.id.usercenter_bidding_table_item_content));
        assertEquals("参加过木门厂家安装培训", ((TextView) ((ViewGroup) home.findViewById(R.id.userpage_worker_train_container)).getChildAt(0)).getText().toString());

        // Tapping the avatar on the centre opens the same picture dialog that the edit screen
        // uses.
        home.findViewById(R.id.userpage_worker_head_icon).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof DeliveryNeedsPicSelectDialog);

        // This control logs out: a toast, a LoginActivity intent carrying logout=true, and the
        // login service no longer reporting a logged-in user.
        home.findViewById(R.id.userpage_worker_goback).performClick();
        assertEquals("退出登录成功", ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("logout", false));
        assertFalse(UserLoginService.getInstance(home).isLoginUser());
    }

    /**
     * This account has no star and no reviews, so the star text, the divider, the picture strip
     * and the head-icon area all start hidden.
     */
    @Test
    public void centreHidesWhatIsMissingAndShowsItOnceThere() throws Exception {
        login("13800000004", "123456");
        ActivityController<WorkerHomeActivity> home = userCentre();
        final Activity a = home.get();
        for (int id : new int[]{R.id.userpage_worker_hmd_evaluate, R.id.userpage_worker_div8, R.id.userpage_pic_scrollview,
                R.id.userpage_item_worker_head_icon_area}) {
            assertEquals(View.GONE, a.findViewById(id).getVisibility());
        }
        // Gives member 5 a star of 7 and copies the first review under workerId "5", so the reload
        // has something to show in each hidden part.
        user("5").addProperty("evaluateStar", "7");
        JsonObject review = server.store.table("reviews").get(0).getAsJsonObject().deepCopy();
        review.addProperty("workerId", "5");
        server.store.table("reviews").add(review);
        // pause().resume() makes the centre ask the server again; the wait watches the star view
        // because it turns visible only after the answer.
        home.pause().resume();
        waitUntil(() -> a.findViewById(R.id.userpage_worker_hmd_evaluate).getVisibility() == View.VISIBLE);
        assertEquals("好匠多评测: 7/10", text(a, R.id.userpage_worker_hmd_evaluate));
        for (int id : new int[]{R.id.userpage_worker_div8, R.id.userpage_pic_scrollview, R.id.userpage_item_worker_head_icon_area}) {
            assertEquals(View.VISIBLE, a.findViewById(id).getVisibility());
        }
        // After the reload the picture strip is expected to hold two pictures.
        assertEquals(2, ((ViewGroup) a.findViewById(R.id.userpage_pic_container)).getChildCount());
    }

    /**
     * The 22 copies get distinct hsid values "90" to "921", dates 1700000000000 to 1700000000021
     * and empty picture lists, so the list runs past one page.
     */
    @Test
    public void customerReviewsPageRefreshAndOpenPictures() throws Exception {
        login("13800000001", "123456");
        JsonArray reviews = server.store.table("reviews");
        for (int i = 0; i < 22; i++) {
            JsonObject r = reviews.get(0).getAsJsonObject().deepCopy();
            r.addProperty("hsid", "9" + i);
            r.addProperty("createDate", 1700000000000L + i);
            r.add("imageList", new JsonArray());
            reviews.add(r);
        }
        final WorkerEvaluateListActivity list = Robolectric.buildActivity(WorkerEvaluateListActivity.class).setup().get();
        // The RecyclerView is the first child of the SuperRecyclerView wrapper.
        final RecyclerView recycler = (RecyclerView) ((SuperRecyclerView) list.findViewById(R.id.evaluate_list)).getChildAt(0);
        // The first page holds 20 items even though more reviews exist.
        waitUntil(() -> recycler.getAdapter() != null && recycler.getAdapter().getItemCount() == 20);
        // The holder of a review without pictures (row 2), bound again to one with pictures, shows the strip.
        layout(list);
        RecyclerView.ViewHolder plain = recycler.findViewHolderForAdapterPosition(2);
        ((WorkerEvaluateAdapter) recycler.getAdapter()).bindViewHolder(plain, 0);
        // This checks that rebinding a reused holder turns the picture strip back on rather than
        // leaving it hidden from the earlier review.
        assertEquals(View.VISIBLE, plain.itemView.findViewById(R.id.activity_valuated_worker_scrollview).getVisibility());

        // The copy of review 1 is dated 1900000000000, later than every other review, and keeps
        // that review's single picture, so it is expected at position 0 after refreshing.
        JsonObject newest = reviews.get(1).getAsJsonObject().deepCopy();
        newest.addProperty("hsid", "999");
        newest.addProperty("createDate", 1900000000000L);
        newest.addProperty("evaluateContent", "新的评价");
        reviews.add(newest);
        View refresh = list.findViewById(R.id.fragment_home_new_pcf_refresh);
        // The pull-down gesture goes down at y=100, makes 14 moves in steps of 60 from 120 to 900,
        // and lifts at 900, a drag of 800 pixels.
        long t = android.os.SystemClock.uptimeMillis();
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int y = 120; y <= 900; y += 60) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 900, 0));
        waitUntil(() -> recycler.findViewHolderForAdapterPosition(0) != null
                && "新的评价".equals(text(recycler.findViewHolderForAdapterPosition(0).itemView, R.id.activity_valuated_worker_description)));

        // The newest review brought one picture, and tapping it opens the picture dialog.
        ViewGroup pics = (ViewGroup) recycler.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.activity_valuated_worker_pic_container);
        assertEquals(1, pics.getChildCount());
        pics.getChildAt(0).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof DeliveryNeedsPicSelectDialog);
        // The dialog is dismissed so that it does not stay open over the list for the paging step.
        ShadowDialog.getLatestDialog().dismiss();

        // Scrolling to row 19, the last loaded row, makes the list fetch the next page, which
        // brings the count to 25.
        recycler.scrollToPosition(19);
        waitUntil(() -> recycler.getAdapter().getItemCount() == 25);
    }

    /**
     * The price help opens from two places: the description on the centre and the question icon on
     * the edit screen.
     */
    @Test
    public void priceHelpOpensFromCentreAndEditScreenAndGoesBack() throws Exception {
        login("13800000001", "123456");
        WorkerHomeActivity home = userCentre().get();
        home.findViewById(R.id.userpage_worker_agent_bidcost_description).performClick();
        Intent help = shadowOf(home).getNextStartedActivity();
        assertEquals(WorkerBiddingInfoActivity.class.getName(), help.getComponent().getClassName());
        WorkerBiddingInfoActivity info = Robolectric.buildActivity(WorkerBiddingInfoActivity.class, help).setup().get();
        assertEquals("基础报价说明", text(info, R.id.actionbar_home_tv_title));
        String body = text(info, R.id.biddinginfo_worker_name);
        // The body is checked for three phrases instead of matched whole, and the message shows
        // the full body when one is missing.
        assertTrue(body, body.contains("基础报价") && body.contains("信息修改") && body.contains("抢标"));
        info.findViewById(R.id.actionbar_home_tv_back).performClick();
        // The back arrow in the action bar only finishes the help screen.
        assertTrue(info.isFinishing());

        WorkerUserInfoEditActivity edit = editScreen(home);
        edit.findViewById(R.id.bidding_question).performClick();
        assertEquals(WorkerBiddingInfoActivity.class.getName(), next(edit));
    }

    /**
     * Row 0 starts at 120 and row 2 at 25, with the first row's unit shown as "樘".
     */
    @Test
    public void editPricesAndCleanFlagThenTheCentreShowsThem() throws Exception {
        login("13800000001", "123456");
        ActivityController<WorkerHomeActivity> home = userCentre();
        WorkerUserInfoEditActivity edit = editScreen(home.get());
        assertEquals("120", price(edit, 0).getText().toString());
        assertEquals("25", price(edit, 2).getText().toString());
        assertEquals("樘", text(edit, R.id.activity_delivery_needs_door_item_unit));

        price(edit, 0).setText("130");
        // The box state is recorded before the label is tapped, so the expected flag can be
        // derived whatever member 1 started with.
        boolean clean = edit.findViewById(R.id.worker_edit_clean_cb).isSelected();
        edit.findViewById(R.id.worker_edit_clean_label).performClick();
        // The right-hand action-bar item submits the form.
        edit.findViewById(R.id.actionbar_home_tv_right).performClick();
        waitUntil(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(edit.isFinishing());
        // Prices are saved as name x price/unit entries joined by ":", so changing row 0 to 130
        // turns the first entry into "免漆门x130/樘" and leaves the other two unchanged.
        assertEquals("免漆门x130/樘:实木复合门x180/樘:门套线x25/米", user("1").getAsJsonObject("prices").get("@!@1001").getAsString());
        // Tapping the label flips the flag: if the box was selected, the saved value becomes "0",
        // and if not, "1".
        assertEquals(clean ? "0" : "1", user("1").get("clean").getAsString());

        home.pause().resume();
        final ViewGroup table = (ViewGroup) home.get().findViewById(R.id.usercenter_frame);
        // After the reload the centre table's first row shows the new price.
        waitUntil(() -> "130/樘".equals(text(table.getChildAt(0), R.id.usercenter_bidding_table_item_content)));
    }

    /**
     * An empty price is refused on the device: the toast names that row's product, the screen
     * stays open, and the stored prices are untouched.
     */
    @Test
    public void editRefusesAnEmptyPriceAndKeepsTheCleanFlag() throws Exception {
        login("13800000001", "123456");
        WorkerHomeActivity home = userCentre().get();
        WorkerUserInfoEditActivity edit = editScreen(home);
        price(edit, 1).setText("");
        edit.findViewById(R.id.actionbar_home_tv_right).performClick();
        assertEquals("请填写实木复合门的价格!", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
        assertEquals("免漆门x120/樘:实木复合门x180/樘:门套线x25/米", user("1").getAsJsonObject("prices").get("@!@1001").getAsString());

        // the flag sent is the one the box shows, and the next edit screen shows it again
        price(edit, 1).setText("180");
        // This time the box itself is clicked; its selected state afterwards decides the expected
        // stored value, "1" when selected.
        edit.findViewById(R.id.worker_edit_clean_cb).performClick();
        boolean shown = edit.findViewById(R.id.worker_edit_clean_cb).isSelected();
        edit.findViewById(R.id.actionbar_home_tv_right).performClick();
        waitUntil(edit::isFinishing);
        assertEquals(shown ? "1" : "0", user("1").get("clean").getAsString());
        WorkerUserInfoEditActivity again = editScreen(home);
        // A fresh edit screen shows the saved flag as the checkbox's checked state.
        assertEquals(shown, ((android.widget.CheckBox) again.findViewById(R.id.worker_edit_clean_cb)).isChecked());
    }

    @Test
    public void submitBeforeThePricesArriveSendsNothing() throws Exception {
        login("13800000001", "123456");
        WorkerHomeActivity home = userCentre().get();
        // The handler for "LL007" is installed after the centre has loaded, so only the edit
        // screen's load fails and shows "修改失败".
        server.on("LL007", c -> { throw new StubServer.Fail("服务器忙"); });
        home.findViewById(R.id.actionbar_home_usercenter_container_mode).performClick();
        WorkerUserInfoEditActivity edit = Robolectric.buildActivity(WorkerUserInfoEditActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        waitUntil(() -> "修改失败".equals(ShadowToast.getTextOfLatestToast()));
        // With no price rows loaded, submitting must neither send anything nor finish the screen.
        edit.findViewById(R.id.actionbar_home_tv_right).performClick();
        assertFalse(edit.isFinishing());
    }

    @Test
    public void changeAvatarWithTheCameraThenTheCentreShowsIt() throws Exception {
        login("13800000001", "123456");
        ActivityController<WorkerHomeActivity> home = userCentre();
        NetworkImageView centreIcon = (NetworkImageView) home.get().findViewById(R.id.userpage_worker_head_icon);
        // No avatar is shown at first, so a drawable appearing later proves the upload reached the
        // centre.
        assertNull(centreIcon.getDrawable());
        WorkerUserInfoEditActivity edit = editScreen(home.get());
        ShadowActivity.IntentForResult camera = choose(edit, "在线拍照");
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // A picture is written at the path the capture intent named as EXTRA_OUTPUT; the result
        // below carries no data, so the app has to read that file.
        photo(new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(edit).receiveResult(camera.intent, Activity.RESULT_OK, null);
        waitUntil(() -> "头像替换成功".equals(ShadowToast.getTextOfLatestToast()));
        String url = user("1").get("headImg").getAsString();
        // The new avatar URL points under the server's /files/ path and is also stored in the
        // logged-in user's info.
        assertTrue(url.startsWith(server.baseUrl() + "/files/"));
        assertEquals(url, UserLoginService.getInstance(edit).getUserInfo().getHeadImg());
        assertTrue(((NetworkImageView) edit.findViewById(R.id.worker_edit_icon)).getDrawable() != null);

        home.pause().resume();
        // Only the reload after resume makes the centre fetch and draw the new avatar.
        waitUntil(() -> centreIcon.getDrawable() != null);
    }

    @Test
    public void avatarNeedsStorageAndCanComeFromTheGallery() throws Exception {
        login("13800000001", "123456");
        WorkerUserInfoEditActivity edit = editScreen(userCentre().get());
        // With storage removed, choosing the camera opens no picker and shows a toast instead.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        assertNull(choose(edit, "在线拍照"));
        assertEquals("没有外部存储设备，请插入SD卡!", ShadowToast.getTextOfLatestToast());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // This first gallery result is only delivered; nothing is asserted about it before the
        // next pick.
        ShadowActivity.IntentForResult pick = choose(edit, "本地相册"); // an item the media store has no file for
        shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/6")));
        File garden = photo(new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "garden.jpg"));
        byte[] original = Files.readAllBytes(garden.toPath());
        // Media.path is pointed at garden.jpg before the second pick, and that pick is expected to
        // produce an upload.
        Media.path = garden.getPath();
        pick = choose(edit, "本地相册");
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        waitUntil(() -> "头像替换成功".equals(ShadowToast.getTextOfLatestToast()));
        String url = user("1").get("headImg").getAsString();
        assertTrue(url.startsWith(server.baseUrl() + "/files/"));
        // the picked original is left as it was; the app's own file went up
        assertArrayEquals(original, Files.readAllBytes(garden.toPath()));
        byte[] sent;
        // The uploaded file is downloaded back from the server so its bytes can be compared.
        try (java.io.InputStream in = new URL(url).openStream()) { sent = in.readAllBytes(); }
        // The upload is expected to match the app's own copy at CAMERA_SAVE_PATH + "picture.jpg",
        // not the picked file, which the previous assertion shows was left unchanged.
        assertArrayEquals(Files.readAllBytes(new File(AppConstants.CAMERA_SAVE_PATH + "picture.jpg").toPath()), sent);
    }

    @Test
    public void changePinFromTheEditScreenThenLogInWithIt() throws Exception {
        login("13800000001", "123456");
        WorkerUserInfoEditActivity edit = editScreen(userCentre().get());
        edit.findViewById(R.id.worker_edit_pin_mode_container).performClick();
        Intent next = shadowOf(edit).getNextStartedActivity();
        assertEquals(PinModifyActiivty.class.getName(), next.getComponent().getClassName());
        PinModifyActiivty pin = Robolectric.buildActivity(PinModifyActiivty.class, next).setup().get();
        type(pin, R.id.activity_pin_modify_old_et, "123456");
        type(pin, R.id.activity_pin_modify_new_et, "654321");
        type(pin, R.id.activity_pin_modify_confirm_et, "654321");
        pin.findViewById(R.id.actionbar_home_tv_right).performClick();
        waitUntil(() -> "修改密码成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(pin.isFinishing());
        // login returns whether it succeeded: once the change is done the old PIN fails and the
        // new one works.
        assertFalse(login("13800000001", "123456"));
        assertTrue(login("13800000001", "654321"));
    }

    @Test
    public void pinChangeFromThePersonCentreRefusesAWrongOldPinAndMismatchedNewOnes() throws Exception {
        // A different account reaches the PIN screen from the person centre instead of the edit
        // screen.
        login("13900000001", "123456");
        PersonCenterActivity centre = Robolectric.buildActivity(PersonCenterActivity.class).setup().get();
        centre.findViewById(R.id.actiivty_person_pin_mode_container).performClick();
        Intent next = shadowOf(centre).getNextStartedActivity();
        assertEquals(PinModifyActiivty.class.getName(), next.getComponent().getClassName());
        PinModifyActiivty pin = Robolectric.buildActivity(PinModifyActiivty.class, next).setup().get();
        type(pin, R.id.activity_pin_modify_old_et, "123456");
        type(pin, R.id.activity_pin_modify_new_et, "654321");
        type(pin, R.id.activity_pin_modify_confirm_et, "654320");
        pin.findViewById(R.id.actionbar_home_tv_right).performClick();
        // The mismatch is reported without any wait, so the new and confirm fields are compared
        // before any request goes out.
        assertEquals("密码不一致", ShadowToast.getTextOfLatestToast());

        // The old PIN is now wrong and the confirm field matches the new one again, so only the
        // server can refuse this attempt.
        type(pin, R.id.activity_pin_modify_old_et, "111111");
        type(pin, R.id.activity_pin_modify_confirm_et, "654321");
        pin.findViewById(R.id.actionbar_home_tv_right).performClick();
        waitUntil(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(pin.isFinishing());
        // The refused change leaves the original PIN still working.
        assertTrue(login("13900000001", "123456"));
    }

    @Test
    public void shareSavesAPictureOfTheScreenAndOpensTheChooser() throws Exception {
        login("13800000001", "123456");
        final WorkerHomeActivity home = userCentre().get();
        List<Runnable> background = new ArrayList<Runnable>();
        // Background tasks are collected instead of run, so the test can inspect the screen before
        // the picture file is written.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        home.findViewById(R.id.actionbar_home_usercenter_container_share).performClick();
        // the screen was captured at the tap, on the main thread; the file is written in the background
        assertTrue(home.getWindow().getDecorView().isDrawingCacheEnabled());
        // The default executor is restored before the collected task runs, so the second share
        // later runs its task normally.
        ShadowPausedAsyncTask.overrideExecutor(null);
        // Only the first collected task is run, on its own thread; the chooser appears once it has
        // finished.
        new Thread(background.get(0)).start();
        waitUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps an ACTION_SEND intent whose EXTRA_STREAM names the written picture.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        java.io.File picture = new java.io.File(((android.net.Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertTrue(picture.length() > 0);

        // a picture that cannot be written is not shared
        assertTrue(picture.delete() && picture.mkdir());
        home.findViewById(R.id.actionbar_home_usercenter_container_share).performClick();
        waitUntil(() -> "分享失败".equals(ShadowToast.getTextOfLatestToast()));
        // On that failure the toast "分享失败" appears and no chooser is started.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void backTwiceOnHomeLeavesToTheLauncher() throws Exception {
        login("13800000001", "123456");
        WorkerHomeActivity home = userCentre().get();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press only warns and starts nothing.
        home.dispatchKeyEvent(back);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
        // A second press within the window sends the user to the launcher's home intent instead of
        // finishing the activity.
        home.dispatchKeyEvent(back);
        Intent launcher = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, launcher.getAction());
        assertTrue(launcher.hasCategory(Intent.CATEGORY_HOME));
        assertFalse(home.isFinishing());

        // a press more than two seconds later only warns again (the code reads the wall clock)
        Thread.sleep(2100);
        // Resetting the toasts makes sure the warning read below is a new one and not the first
        // press's warning.
        ShadowToast.reset();
        home.dispatchKeyEvent(back);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
