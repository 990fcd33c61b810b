/*
 * These tests drive the customer's person centre and the screens around it under Robolectric. A
 * user is logged in first, and `server` answers the app's requests. Each test reaches a screen by
 * clicking through from FindWorkerActivity or PersonCenterActivity, takes the intent the shadow
 * recorded as started, and builds the next activity from it, so screens are linked only by the
 * intents the app itself sends. Camera, gallery and crop answers are fed back through
 * receiveResult, and asynchronous work is awaited with waitUntil on toasts, drawables or finishing
 * state. Afterwards the server's store and UserLoginService's saved user are both read to show
 * that a change reached each side.
 */
package com.galdetor.mobile.worker.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.galdetor.mobile.am.commoncomponents.basecomponents.BaseFragment;
import com.galdetor.mobile.am.commoncomponents.constants.AppConstants;
import com.galdetor.mobile.worker.app.base.FrameSecondLevelActivity;
import com.galdetor.mobile.worker.app.homepage.FindWorkerActivity;
import com.galdetor.mobile.worker.app.homepage.ValuatedWorkerActivity;
import com.galdetor.mobile.worker.app.imagebrowser.ImageBrowserBaseActivity;
import com.galdetor.mobile.worker.app.login.LoginActivity;
import com.galdetor.mobile.worker.app.login.UserInfoModifyActivity;
import com.galdetor.mobile.worker.app.login.UserLoginService;
import com.galdetor.mobile.worker.app.login.bean.UserLoginBean;
import com.galdetor.mobile.worker.app.usercenter.NameModifyActivity;
import com.galdetor.mobile.worker.app.usercenter.PersonCenterActivity;
import com.galdetor.mobile.worker.app.usercenter.PhoneNumberModifyActivity;
import com.galdetor.mobile.worker.app.usercenter.SpecialNoteActivity;
import com.galdetor.mobile.worker.app.usercenter.StoreModifyActivity;
import com.galdetor.mobile.worker.app.utils.FrameUtils;
import com.galdetor.stub.server.StubServer;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The customer's person centre and the screens beside it, against the stand-in server. */
public class PersonCentreJobsTest extends ServerTest {

    /** Logs the customer in as LoginActivity does: LL001, then the user is saved. */
    @Before
    public void logIn() throws Exception {
        // Later tests read and change the store row with memberId "3" and expect the name 王丽 and
        // the number 13900000001, so those values belong to this login.
        login("13900000001", "123456");
    }

    /** FindWorkerActivity's left icon opens the person centre. */
    private PersonCenterActivity openPersonCentre() {
        FindWorkerActivity home = Robolectric.buildActivity(FindWorkerActivity.class).setup().get();
        bar(home, R.id.actionbar_home_tv_left_icon).performClick();
        // getNextStartedActivity takes the recorded intent off the shadow's queue, so each started
        // screen can be read only once and a later call sees the next one or null.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(PersonCenterActivity.class.getName(), intent.getComponent().getClassName());
        // Building from the captured intent carries over its extras, as a real launch would.
        return Robolectric.buildActivity(PersonCenterActivity.class, intent).setup().get();
    }

    private static Bitmap picture(int colour) {
        // Any size and colour would do: the crop answers below hand the app a Bitmap under "data",
        // and the colours only keep the uploads apart.
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        return bitmap;
    }

    /** Taps the avatar and one choice of its dialog. */
    private static Intent choose(PersonCenterActivity centre, String choice) {
        centre.findViewById(R.id.actiivty_person_icon).performClick();
        // The avatar click shows a dialog whose choices are found by their visible label;
        // found.get(0) throws if the label is missing, which fails the test. The method returns
        // null when the choice starts no activity.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ArrayList<View> found = new ArrayList<>();
        dialog.findViewsWithText(found, choice, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        return shadowOf(centre).getNextStartedActivity();
    }

    @Test
    public void personCentreShowsUserOpensPagesAndReplacesAvatar() throws Exception {
        PersonCenterActivity centre = openPersonCentre();
        assertEquals("13900000001", text(centre, R.id.actiivty_person_store_type_more));
        assertEquals("王丽", text(centre, R.id.actiivty_person_username));
        centre.findViewById(R.id.actiivty_person_store_evaluate_container).performClick();
        assertEquals(ValuatedWorkerActivity.class.getName(), next(centre));
        centre.findViewById(R.id.actiivty_person_store_home_container).performClick();
        assertEquals(FindWorkerActivity.class.getName(), next(centre));

        // Camera: the photo lands in the file the app named, then the crop gives the square bitmap.
        Intent capture = choose(centre, "在线拍照");
        // The app names its own output file in EXTRA_OUTPUT. photo() writes a picture there as the
        // camera would, and the result is sent with null data, so the app has to read the file by
        // the path it chose.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri photo = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        photo(new File(photo.getPath()));
        shadowOf(centre).receiveResult(capture, Activity.RESULT_OK, null);
        Intent crop = shadowOf(centre).getNextStartedActivity();
        // The crop is asked to work on that same Uri.
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(photo, crop.getData());
        // The crop answers with the bitmap under "data". The app uploads it and toasts on success,
        // which the wait below looks for.
        shadowOf(centre).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", picture(Color.BLUE)));
        waitUntil(() -> "替换头像成功".equals(ShadowToast.getTextOfLatestToast()));
        // The store row now holds a headImg URL on the server, and the same URL is saved in the
        // local user info.
        String url = server.store.byId("users", "memberId", "3").get("headImg").getAsString();
        assertTrue(url.startsWith(server.baseUrl()));
        assertEquals(url, UserLoginService.getInstance(centre).getUserInfo().getHeadImg());
        // After the replacement the centre has set its own result code to 200.
        assertEquals(200, shadowOf(centre).getResultCode());

        // Gallery: the picked Uri goes to the crop.
        Intent pick = choose(centre, "本地相册");
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The pick reuses the camera file. The crop must receive the picked Uri unchanged, and no
        // crop answer is sent here, so nothing is uploaded.
        Uri picked = Uri.fromFile(new File(photo.getPath()));
        shadowOf(centre).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(picked, shadowOf(centre).getNextStartedActivity().getData());

        // View: the large preview shows the new avatar from the server.
        choose(centre, "浏览本图");
        // Viewing starts no activity; it shows a dialog whose image loads from the new headImg
        // asynchronously, hence the wait for a drawable.
        Dialog preview = ShadowDialog.getLatestDialog();
        assertTrue(preview.isShowing());
        final ImageView image = (ImageView) preview.findViewById(R.id.dialog_pic_select_image);
        waitUntil(() -> image.getDrawable() != null);
    }

    /** The return code of a session-only request (LL006), sent with the app's cookies. */
    private String sessionCheck() throws Exception {
        // setDoOutput turns the request into a POST to /app/login carrying only the code.
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/app/login").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write("code=LL006".getBytes(StandardCharsets.UTF_8));
        // The "\\A" delimiter makes next() return the whole body as one token, which is parsed as
        // JSON to read returnCode.
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
            return JsonParser.parseString(in.useDelimiter("\\A").next()).getAsJsonObject().get("returnCode").getAsString();
        }
    }

    @Test
    public void logOutClearsUserAndOpensLogInThatLeavesOnSecondBack() throws Exception {
        PersonCenterActivity centre = openPersonCentre();
        // The same request succeeds before logout and answers RELOGIN after it, so logout ends the
        // session on the server as well as clearing the local user.
        assertEquals(StubServer.SUCCESS, sessionCheck());
        centre.findViewById(R.id.actiivty_person_goback).performClick();
        waitUntil(() -> "退出登录成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(UserLoginService.getInstance(centre).isLoginUser());
        assertEquals(StubServer.RELOGIN, sessionCheck());
        Intent login = shadowOf(centre).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The login screen is started with "logout" set to true.
        assertTrue(login.getBooleanExtra("logout", false));

        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        // The key event is passed as null, so onKeyDown must act on the key code alone. The first
        // back only toasts and starts nothing; the second starts an intent in CATEGORY_HOME.
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertTrue(shadowOf(screen).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void avatarFromGalleryOnFreshStorageAndItsRefusals() throws Exception {
        PersonCenterActivity centre = openPersonCentre();
        // The file goes first because File.delete removes a directory only when it is empty; the
        // gallery path must then work with no camera directory at all.
        new File(AppConstants.CAMERA_SAVE_PATH, "picture.jpg").delete();
        new File(AppConstants.CAMERA_SAVE_PATH).delete(); // as on a fresh install: no camera photo yet
        Intent pick = choose(centre, "本地相册");
        // The chosen picture lives in the app's cache, apart from the camera folder.
        File chosen = photo(new File(centre.getCacheDir(), "mine.jpg"));
        shadowOf(centre).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(chosen)));
        Intent crop = shadowOf(centre).getNextStartedActivity();
        assertEquals(Uri.fromFile(chosen), crop.getData());
        shadowOf(centre).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", picture(Color.GREEN)));
        waitUntil(() -> "替换头像成功".equals(ShadowToast.getTextOfLatestToast()));
        // The chosen file still holds data after the upload.
        assertTrue(chosen.length() > 0);

        // A cancelled crop uploads nothing; a server out of reach fails the upload.
        Intent again = choose(centre, "本地相册");
        shadowOf(centre).receiveResult(again, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(chosen)));
        crop = shadowOf(centre).getNextStartedActivity();
        // Without this reset, the success toast from above would still be the latest one, and the
        // null checks below could not show that nothing new was toasted.
        ShadowToast.reset();
        shadowOf(centre).receiveResult(crop, Activity.RESULT_CANCELED, null);
        // Idling the main looper for 300 ms lets any posted work run before the absence of a toast
        // is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertNull(ShadowToast.getTextOfLatestToast());
        // Nor does a crop that answers without a picture.
        again = choose(centre, "本地相册");
        shadowOf(centre).receiveResult(again, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(chosen)));
        crop = shadowOf(centre).getNextStartedActivity();
        // RESULT_OK with only EXTRA_OUTPUT and no "data" bitmap leads to no upload and no toast.
        shadowOf(centre).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(chosen)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertNull(ShadowToast.getTextOfLatestToast());
        // With the server stopped, the upload's connection fails. The app toasts 提交失败 and the
        // latest dialog is no longer showing.
        server.stop();
        again = choose(centre, "本地相册");
        shadowOf(centre).receiveResult(again, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(chosen)));
        crop = shadowOf(centre).getNextStartedActivity();
        shadowOf(centre).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", picture(Color.BLACK)));
        waitUntil(() -> "提交失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // With no storage mounted, the camera is not started.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        // With MEDIA_REMOVED, the camera choice starts nothing, so choose returns null and a toast
        // asks for an SD card.
        assertNull(choose(centre, "在线拍照"));
        assertEquals("没有外部存储设备，请插入SD卡!", ShadowToast.getTextOfLatestToast());
    }

    /** Opens StoreModifyActivity from the centre's name row and waits for the shop types (D0002). */
    private StoreModifyActivity openStoreModify() throws Exception {
        return openStoreModify(openPersonCentre());
    }

    private StoreModifyActivity openStoreModify(PersonCenterActivity centre) throws Exception {
        // The name row, not the username view, opens StoreModifyActivity.
        centre.findViewById(R.id.actiivty_person_name_container).performClick();
        Intent intent = shadowOf(centre).getNextStartedActivity();
        assertEquals(StoreModifyActivity.class.getName(), intent.getComponent().getClassName());
        final StoreModifyActivity screen = Robolectric.buildActivity(StoreModifyActivity.class, intent).setup().get();
        final Spinner types = (Spinner) screen.findViewById(R.id.activity_store_modify_store_type_spinner);
        // The spinner gets its adapter only once the shop types arrive. Reading it earlier would
        // find no items or selection.
        waitUntil(() -> types.getAdapter() != null);
        return screen;
    }

    @Test
    public void storeModifySendsNameAndShopAndTheCentreShowsIt() throws Exception {
        // The centre is kept as a controller so it can be paused and resumed around the edit
        // screen. Its resume must refresh the shown name from the saved user.
        ActivityController<PersonCenterActivity> centre = Robolectric.buildActivity(PersonCenterActivity.class).setup();
        StoreModifyActivity screen = openStoreModify(centre.get());
        centre.pause();
        assertEquals("王丽", ((EditText) screen.findViewById(R.id.activity_store_modify_name_et)).getText().toString());
        Spinner types = (Spinner) screen.findViewById(R.id.activity_store_modify_store_type_spinner);
        // The three shop types come from the server, and the first selections match the user's
        // saved type and district.
        assertEquals(3, types.getCount());
        assertEquals("建材店", types.getSelectedItem());
        Spinner districts = (Spinner) screen.findViewById(R.id.activity_store_modify_construction_spinner);
        assertEquals("浦东新区", districts.getSelectedItem());
        // Position 2 is the third entry of each spinner. They are stored as companyType "@!@3003"
        // and zone "310104", as the checks below show.
        types.setSelection(2);
        districts.setSelection(2);
        type(screen, R.id.activity_store_modify_name_et, "王小丽");
        type(screen, R.id.activity_store_modify_store_name_et, "丽家装饰");
        type(screen, R.id.activity_store_modify_address_et, "漕溪北路1号");
        bar(screen, R.id.actionbar_home_tv_right).performClick();
        waitUntil(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(screen.isFinishing());
        centre.resume();
        assertEquals("王小丽", text(centre.get(), R.id.actiivty_person_username));

        JsonObject row = server.store.byId("users", "memberId", "3");
        assertEquals("王小丽", row.get("userName").getAsString());
        assertEquals("丽家装饰", row.get("companyName").getAsString());
        assertEquals("@!@3003", row.get("companyType").getAsString());
        assertEquals("310104", row.get("zone").getAsString());
        assertEquals("漕溪北路1号", row.get("address").getAsString());
        UserLoginBean saved = UserLoginService.getInstance(screen).getUserInfo();
        assertEquals("丽家装饰", saved.getCompanyName());
        assertEquals("@!@3003", saved.getCompanyType());

        // A second save that changes only the shop name keeps the district.
        StoreModifyActivity again = openStoreModify(centre.get());
        type(again, R.id.activity_store_modify_store_name_et, "丽家装饰二店");
        bar(again, R.id.actionbar_home_tv_right).performClick();
        // again is only assigned once, so the lambda can capture it.
        waitUntil(() -> again.isFinishing());
        assertEquals("丽家装饰二店", server.store.byId("users", "memberId", "3").get("companyName").getAsString());
        // The district spinner was not touched, yet zone stays 310104, so the screen preselects
        // the saved district before the second save.
        assertEquals("310104", server.store.byId("users", "memberId", "3").get("zone").getAsString());
    }

    @Test
    public void storeModifyRefusesEmptyFields() throws Exception {
        StoreModifyActivity screen = openStoreModify();
        View commit = bar(screen, R.id.actionbar_home_tv_right);
        // Each row holds name, shop name, address and the expected toast, with exactly one field
        // blank, so each toast names the field left empty.
        String[][] cases = {{"", "丽家装饰", "漕溪北路1号", "请输入姓名"}, {"王小丽", "", "漕溪北路1号", "请输入店铺名称"},
                {"王小丽", "丽家装饰", "", "请输入详细地址"}};
        for (String[] c : cases) {
            type(screen, R.id.activity_store_modify_name_et, c[0]);
            type(screen, R.id.activity_store_modify_store_name_et, c[1]);
            type(screen, R.id.activity_store_modify_address_et, c[2]);
            commit.performClick();
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        // After 500 ms of idling the screen is still open and companyName still holds the stored
        // 王氏建材, so no refused commit reached the server.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(screen.isFinishing());
        assertEquals("王氏建材", server.store.byId("users", "memberId", "3").get("companyName").getAsString());
        bar(screen, R.id.actionbar_home_tv_back).performClick();
        assertTrue(screen.isFinishing());
    }

    /**
     * The title is read from the shared action bar view, which every screen here uses.
     */
    private static String title(Activity screen) {
        return ((TextView) bar(screen, R.id.actionbar_home_tv_title)).getText().toString();
    }

    /**
     * The note row on the person centre opens SpecialNoteActivity.
     */
    private SpecialNoteActivity openNote() {
        PersonCenterActivity centre = openPersonCentre();
        centre.findViewById(R.id.actiivty_person_note).performClick();
        Intent intent = shadowOf(centre).getNextStartedActivity();
        assertEquals(SpecialNoteActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SpecialNoteActivity.class, intent).setup().get();
    }

    // The note typed and submitted is there again on the next visit from the person centre; back closes.
    @Test
    public void specialNoteIsKeptAndShownAgain() {
        SpecialNoteActivity note = openNote();
        assertEquals("特殊备注", title(note));
        type(note, R.id.activity_special_note_et, "周末上门\n先电话联系");
        // The toast and finishing are checked straight after the click with no wait, so the save
        // completes on the click itself.
        bar(note, R.id.actionbar_home_tv_right).performClick();
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertTrue(note.isFinishing());
        // A fresh centre and note screen show the text again, so it is kept beyond the first
        // activity instance, line break included.
        SpecialNoteActivity again = openNote();
        assertEquals("周末上门\n先电话联系", text(again, R.id.activity_special_note_et));
        bar(again, R.id.actionbar_home_tv_back).performClick();
        assertTrue(again.isFinishing());
    }

    /**
     * The bitmap is encoded as a 300x200 PNG and stored on the server. saveFile returns the string
     * used as that image's URL.
     */
    private String image(String name, int colour) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        picture(colour).compress(Bitmap.CompressFormat.PNG, 100, out);
        return server.saveFile(name, out.toByteArray());
    }

    @Test
    public void imageBrowserPagesThroughTheUrlListAndCloses() throws Exception {
        // The browser receives its URLs as an ArrayList under "urllist".
        ArrayList<String> urls = new ArrayList<>(Arrays.asList(image("a.png", Color.RED), image("b.png", Color.BLUE)));
        ImageBrowserBaseActivity browser = Robolectric.buildActivity(ImageBrowserBaseActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ImageBrowserBaseActivity.class).putExtra("urllist", urls)).setup().get();
        final ViewPager pager = (ViewPager) browser.findViewById(R.id.fragment_image_browser_hvp);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        // Each page is made current and the main looper is idled so the pager lays out that page's
        // child; the wait then lasts until the image has loaded.
        for (int page = 0; page < 2; page++) {
            pager.setCurrentItem(page);
            shadowOf(Looper.getMainLooper()).idle();
            final int at = page;
            waitUntil(() -> shown(pager, at) != null && shown(pager, at).getDrawable() != null);
        }
        assertFalse(browser.isFinishing());
        // A tap on a page's image closes the browser.
        shown(pager, 1).performClick();
        assertTrue(browser.isFinishing());
    }

    /** The page view of the pager's item (the adapter returns the view itself). */
    private static ImageView shown(ViewPager pager, int item) {
        // Children are not stored in item order, so a child is matched by its left edge: with a
        // pager 480 wide, item 1 is the child whose left is 480. Before layout, nothing matches
        // and null is returned, which the wait's first check allows for.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (pager.getAdapter().isViewFromObject(child, child) && child.getLeft() == item * pager.getWidth()) {
                return (ImageView) child;
            }
        }
        return null;
    }

    @Test
    public void modifyScreensOpenWithTitlesAndGoBack() {
        Class<?>[] screens = {NameModifyActivity.class, PhoneNumberModifyActivity.class, UserInfoModifyActivity.class};
        String[] titles = {"修改姓名", "修改手机号", "完善信息"};
        String[] actions = {"提交", "更改", "提交"};
        for (int i = 0; i < screens.length; i++) {
            // buildActivity needs a Class of an Activity subtype, which asSubclass supplies from
            // the Class<?> array.
            Activity screen = Robolectric.buildActivity(screens[i].asSubclass(Activity.class)).setup().get();
            assertEquals(titles[i], title(screen));
            assertEquals(actions[i], ((TextView) bar(screen, R.id.actionbar_home_tv_right)).getText().toString());
            bar(screen, R.id.actionbar_home_tv_back).performClick();
            // The message names the screen that did not finish.
            assertTrue(screens[i].getSimpleName(), screen.isFinishing());
        }
    }

    /** The caller's fragment: shows its "text" argument and keeps the result it gets. */
    public static class NoteFragment extends BaseFragment {
        /**
         * Both fields are written only by onActivityResult and read directly by the test.
         */
        int requestCode;
        Intent result;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
            TextView text = new TextView(getContext());
            // The fragment needs a bundle with "text"; without arguments, getArguments() returns
            // null and this throws.
            text.setText(getArguments().getString("text"));
            return text;
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            this.requestCode = requestCode;
            this.result = data;
        }
    }

    @Test
    public void secondLevelScreenShowsTheNamedFragmentWithItsBundle() {
        FragmentActivity host = Robolectric.buildActivity(FindWorkerActivity.class).setup().get();
        Bundle args = new Bundle();
        args.putString("text", "第一条");
        // FrameUtils puts the fragment class and bundle into the intent it starts from the host.
        // The second-level screen adds the fragment under its simple class name, which is the tag
        // looked up below.
        FrameUtils.openFrameSecondLevelActivity(host, NoteFragment.class, args);
        Intent intent = shadowOf(host).getNextStartedActivity();
        FrameSecondLevelActivity second = Robolectric.buildActivity(FrameSecondLevelActivity.class, intent).setup().get();
        NoteFragment shown = (NoteFragment) second.getSupportFragmentManager().findFragmentByTag("NoteFragment");
        assertEquals("第一条", ((TextView) shown.getView()).getText().toString());
        assertTrue(shown.isVisible());

        // The for-result form: started by the caller's fragment, whose onActivityResult gets the answer.
        NoteFragment caller = new NoteFragment();
        caller.setArguments(args);
        // commitNow attaches the caller at once, so it can start an activity for a result right
        // after.
        host.getSupportFragmentManager().beginTransaction().add(caller, "caller").commitNow();
        // The same bundle now carries the second text, which the newly opened screen must show.
        args.putString("text", "第二条");
        FrameUtils.openFrameSecondLevelActivityForResult(caller, NoteFragment.class, args, 7);
        intent = shadowOf(host).getNextStartedActivity();
        assertEquals(FrameSecondLevelActivity.class.getName(), intent.getComponent().getClassName());
        second = Robolectric.buildActivity(FrameSecondLevelActivity.class, intent).setup().get();
        shown = (NoteFragment) second.getSupportFragmentManager().findFragmentByTag("NoteFragment");
        assertEquals("第二条", ((TextView) shown.getView()).getText().toString());
        Intent answer = new Intent().putExtra("picked", "ok");
        // The result is delivered to the host activity, yet the caller sees request code 7 and the
        // extra, so the host passes the answer on to the fragment that started it.
        shadowOf(host).receiveResult(intent, Activity.RESULT_OK, answer);
        assertEquals(7, caller.requestCode);
        assertEquals("ok", caller.result.getStringExtra("picked"));
    }
}
