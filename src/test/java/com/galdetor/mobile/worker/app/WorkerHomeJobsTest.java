/*
 * Drives the worker home screen and the screens it opens against the test server, checking both
 * what the views show and what the server's store holds afterwards. Each test builds activities
 * with Robolectric and waits on the main looper, through waitUntil or settle, until replies have
 * landed. It then reads the views through small helpers that reach into list adapters, popup
 * windows and tab pages. Tests change the store directly, before or during a flow, to steer the
 * app into a case: version fields, added or removed orders, or a worker set on an order. Most
 * tests set the served versionCode to 1 first so that no update dialog appears, and log in where
 * the flow needs a user.
 */
package com.galdetor.mobile.worker.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import android.support.v7.widget.RecyclerView;

import com.galdetor.mobile.am.commoncomponents.hailong.customview.AgentRatingBar;
import com.galdetor.mobile.worker.app.dialog.DeliveryNeedsPicSelectDialog;
import com.galdetor.mobile.worker.app.dialog.UpdateVersionDialog;
import com.galdetor.mobile.worker.app.dialog.WorkerDetailDialog;
import com.galdetor.mobile.worker.app.homepage.BiddingActivity;
import com.galdetor.mobile.worker.app.homepage.WorkerHomeActivity;
import com.galdetor.mobile.worker.app.homepage.adapter.BiddingPageAdapter;
import com.galdetor.mobile.worker.app.homepage.adapter.MyTaskPageAdapter;
import com.galdetor.mobile.worker.app.homepage.bean.BiddingBean;
import com.galdetor.mobile.worker.app.taskdetail.WorkerTaskDetailActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Worker home: update check, open orders, order detail, bid, my tasks, rating the customer. */
public class WorkerHomeJobsTest extends ServerTest {

    /**
     * The object returned is the live record inside the store, so addProperty on it changes what
     * the next home screen built is served.
     */
    private JsonObject version() {
        return server.store.db.getAsJsonObject("version");
    }

    /**
     * setup() runs the whole start-up, so the screen's first requests, including the update check,
     * go out here.
     */
    private WorkerHomeActivity home() {
        return Robolectric.buildActivity(WorkerHomeActivity.class).setup().get();
    }

    /** The hsids of the open orders the bidding list shows, top to bottom. */
    private static List<String> shown(View page) {
        List<String> out = new ArrayList<String>();
        BiddingPageAdapter a = (BiddingPageAdapter) list(page, R.id.bidding_list).getAdapter();
        // A list with no adapter yet yields an empty result, so waiting on a size also works
        // before the first reply.
        if (a != null) for (BiddingBean b : a.getOrderListBeans()) out.add(b.getHsid());
        return out;
    }

    private static int icon(View page, int row) {
        // findViewHolderForAdapterPosition returns null for rows not yet laid out, so callers lay
        // the window out before calling this.
        View item = list(page, R.id.bidding_list).findViewHolderForAdapterPosition(row).itemView;
        // getCreatedFromResId gives the resource id the drawable was loaded from, which can be
        // compared with R.drawable values.
        return shadowOf(((ImageView) item.findViewById(R.id.bidding_product_type)).getDrawable()).getCreatedFromResId();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static Intent nextIntent(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    /** Lets replies that change nothing arrive. */
    private static void settle() throws Exception {
        // Ten rounds of 100 ms of looper time plus 100 ms of real time, about one second in all,
        // for checks that expect nothing to change and so have no condition to wait on.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }

    @Test
    public void updateDialogDownloadsTheServedFileAndStartsItsInstall() throws Exception {
        WorkerHomeActivity home = home();
        // The dialog appears only after the version reply arrives, so it is waited for rather than
        // read right after setup.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof UpdateVersionDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("发现新版本 1.1", ((TextView) dialog.findViewById(R.id.dialog_update_version_title)).getText().toString());
        assertEquals("修复若干问题\n优化报价页面", ((TextView) dialog.findViewById(R.id.dialog_update_version_tv_msg)).getText().toString());
        // Tapping the button starts the download, and the progress bar shows at once.
        dialog.findViewById(R.id.dialog_update_version_btn).performClick();
        ProgressBar bar = (ProgressBar) dialog.findViewById(R.id.dialog_update_version_progress_bar);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // The dialog closes when the download completes, which is why the bar reads 100 by then.
        waitUntil(() -> !dialog.isShowing());
        assertEquals(100, bar.getProgress());
        Intent install = nextIntent(home);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install intent's data is the downloaded file, and its text matches what the server
        // serves for that version.
        assertEquals("Stand-in update package of version 1.1 (not a real APK).",
                new String(Files.readAllBytes(new File(install.getData().getPath()).toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void cancelLeavesOnlyAForcedUpdateAndACurrentVersionShowsNoDialog() throws Exception {
        WorkerHomeActivity home = home();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof UpdateVersionDialog);
        // With an update that is not required, cancel closes the dialog and leaves the home screen
        // running.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_update_version_cancel_btn).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(home.isFinishing());

        // With minVersionCode raised to 2, the next home screen treats the update as required:
        // cancelling then finishes the activity.
        version().addProperty("minVersionCode", "2");
        WorkerHomeActivity forced = home();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof UpdateVersionDialog && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_update_version_cancel_btn).performClick();
        assertTrue(forced.isFinishing());

        // reset clears the latest dialog, so the null check below sees only dialogs shown after
        // this point.
        ShadowDialog.reset();
        // With the served versionCode at 1 no dialog appears; settle gives the reply time to land,
        // as there is no condition to wait on.
        version().addProperty("versionCode", "1");
        home();
        settle();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void openOrdersPageSortFilterAndRefresh() throws Exception {
        login("13800000001", "123456");
        version().addProperty("versionCode", "1");
        WorkerHomeActivity home = home();
        View bidding = biddingPage(home);
        // Three open orders show for this worker, in 101, 102, 103 order.
        waitUntil(() -> shown(bidding).size() == 3);
        assertEquals(Arrays.asList("101", "102", "103"), shown(bidding));
        // Rows bind only after layout, and icon() needs bound rows.
        layout(home);
        assertEquals(R.drawable.indexdoor, icon(bidding, 0));
        assertEquals(R.drawable.indexdb, icon(bidding, 1)); // 102 lays floors
        // The right action bar button sorts; the same three come back reversed.
        home.findViewById(R.id.worker_actionbar_right).performClick();
        waitUntil(() -> shown(bidding).size() == 3);
        assertEquals(Arrays.asList("103", "102", "101"), shown(bidding));

        // The left button opens the district popup; choosing grid position 2 narrows the list to
        // 103 and 102.
        home.findViewById(R.id.worker_actionbar_left).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        GridView grid = (GridView) popup.getContentView().findViewById(R.id.activity_product_list_options_item_gridview);
        grid.performItemClick(null, 2, 2); // 徐汇区
        waitUntil(() -> shown(bidding).size() == 2);
        assertEquals(Arrays.asList("103", "102"), shown(bidding));
        home.findViewById(R.id.worker_actionbar_left).performClick();
        // The grid found when the popup first opened is clicked again after reopening it.
        grid.performItemClick(null, 0, 0); // 黄浦区
        // A district with no orders: settle lets the reply land, after which the list is empty and
        // the empty text is visible.
        settle();
        assertEquals(0, shown(bidding).size());
        assertEquals(View.VISIBLE, bidding.findViewById(R.id.empty_text).getVisibility());
        home.findViewById(R.id.worker_actionbar_left).performClick();
        // The popup's all option clears the district, and all three orders return.
        popup.getContentView().findViewById(R.id.activity_valuated_dialog_all).performClick();
        waitUntil(() -> shown(bidding).size() == 3);
    }

    /** The home screen's bidding page (the parent of its sort bar). */
    private static View biddingPage(WorkerHomeActivity home) {
        // The sort button sits two levels below the page, so this depends on that nesting in the
        // layout.
        return (View) home.findViewById(R.id.worker_actionbar_right).getParent().getParent();
    }

    private static RecyclerView list(View page, int listId) {
        // The id names a wrapper; the RecyclerView is its first child.
        return (RecyclerView) ((ViewGroup) page.findViewById(listId)).getChildAt(0);
    }

    /** Taps row i of the list as a person would (the list laid out first). */
    private static void tapRow(Activity a, View page, int listId, int i) {
        // Without layout the row has no view holder yet and the click would fail on null.
        layout(a);
        list(page, listId).findViewHolderForAdapterPosition(i).itemView.performClick();
    }

    private static void drag(View v, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        // Down, a move to the midpoint, a move to the end, then up, 50 ms apart at x 300, all
        // sharing the down time t.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, fromY, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 300, (fromY + toY) / 2, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 300, toY, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 300, toY, 0));
    }

    /** Opens the worker's detail of the order in row i of the open orders. */
    private WorkerTaskDetailActivity openDetail(WorkerHomeActivity home, int i) throws Exception {
        View bidding = biddingPage(home);
        // Waits for the three default orders, so this assumes no district filter and the store's
        // initial open orders.
        waitUntil(() -> shown(bidding).size() == 3);
        tapRow(home, bidding, R.id.bidding_list, i);
        // The row tap only records the started intent; the detail activity is built from that
        // intent here.
        return Robolectric.buildActivity(WorkerTaskDetailActivity.class, nextIntent(home)).setup().get();
    }

    @Test
    public void openOrdersLoadMoreAtTheEndKeepsTheDistrictAndPullToRefreshReloads() throws Exception {
        login("13800000001", "123456");
        version().addProperty("versionCode", "1");
        for (int i = 0; i < 22; i++) { // 22 more orders in 徐汇区, like 103
            JsonObject o = server.store.byId("orders", "hsid", "103").deepCopy();
            o.addProperty("hsid", "5" + i);
            // Each copy installs one more day (86400000 ms) after now, with hsids 50 to 521.
            o.addProperty("installTime", System.currentTimeMillis() + 86400000L * (i + 1));
            server.store.table("orders").add(o);
        }
        WorkerHomeActivity home = home();
        View bidding = biddingPage(home);
        // 3 plus 22 gives 25 orders: the first page holds 20, and reaching the end loads the other
        // 5.
        waitUntil(() -> shown(bidding).size() == 20);
        scrollToEnd(home, bidding);
        waitUntil(() -> shown(bidding).size() == 25);

        home.findViewById(R.id.worker_actionbar_left).performClick();
        ((GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.activity_product_list_options_item_gridview)).performItemClick(null, 2, 2); // 徐汇区
        // The district holds 103, 102 and the 22 copies, 24 in all, of which the first page shows
        // 20.
        waitUntil(() -> shown(bidding).size() == 20);
        scrollToEnd(home, bidding);
        // Waiting for at least 24 and then settling would catch a next page that dropped the
        // district and so reached 25 with 101.
        waitUntil(() -> shown(bidding).size() >= 24);
        settle();
        assertEquals(24, shown(bidding).size());
        assertFalse(shown(bidding).contains("101"));

        // With 102 removed, 24 orders remain; the wait below expects 20 shown including 101, so
        // the pulled reload is no longer limited to the district.
        server.store.table("orders").remove(server.store.byId("orders", "hsid", "102"));
        // The list goes back to its top before the pull-down drag.
        list(bidding, R.id.bidding_list).scrollToPosition(0);
        layout(home);
        drag(bidding.findViewById(R.id.fragment_home_new_pcf_refresh), 100, 1500);
        waitUntil(() -> shown(bidding).size() == 20 && shown(bidding).contains("101") && !shown(bidding).contains("102"));
    }

    @Test
    public void sortedOpenOrdersLoadMoreKeepsTheCitiesOfTheFirstPage() throws Exception {
        login("13800000001", "123456");
        version().addProperty("versionCode", "1");
        for (int i = 0; i < 22; i++) { // 22 more orders in another city
            JsonObject o = server.store.byId("orders", "hsid", "103").deepCopy();
            o.addProperty("hsid", "6" + i);
            // The copies get another city code, so the unsorted list still shows only the first
            // three.
            o.addProperty("city", "320100");
            server.store.table("orders").add(o);
        }
        WorkerHomeActivity home = home();
        View bidding = biddingPage(home);
        waitUntil(() -> shown(bidding).size() == 3);
        home.findViewById(R.id.worker_actionbar_right).performClick(); // the sort asks for every city
        waitUntil(() -> shown(bidding).size() == 20);
        scrollToEnd(home, bidding);
        // The next page after sorting keeps the cities the first page asked for, so all 25 end up
        // shown.
        waitUntil(() -> shown(bidding).size() == 25);
    }

    private static void scrollToEnd(Activity a, View page) {
        // Lay out, jump to the last loaded row, and lay out again so the jump takes effect and the
        // list's end is reached.
        layout(a);
        list(page, R.id.bidding_list).scrollToPosition(shown(page).size() - 1);
        layout(a);
    }

    @Test
    public void orderDetailShowsBidsItemsDescriptionAndPictures() throws Exception {
        login("13800000001", "123456");
        version().addProperty("versionCode", "1");
        WorkerTaskDetailActivity detail = openDetail(home(), 1); // 102: two bids
        // The tab's count matches the two bids on 102; once it shows, the rest of the detail has
        // arrived.
        waitUntil(() -> text(detail, R.id.activity_worker_task_detail_tab_today_info).equals("今天情况(2)"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.worker_delivery_bidding_icon).getVisibility());
        assertEquals("王丽", text(detail, R.id.activity_worker_task_detail_name));
        assertEquals("客厅和两间卧室铺强化地板", text(detail, R.id.activity_task_detail_tab_info_label_content));
        ViewGroup items = (ViewGroup) detail.findViewById(R.id.activity_task_detail_type_rowgroup);
        assertEquals("强化地板x60", ((RadioButton) items.getChildAt(0).findViewById(R.id.sub_radio_bt)).getText().toString());
        assertEquals("踢脚线x30", ((RadioButton) items.getChildAt(1).findViewById(R.id.sub_radio_bt)).getText().toString());
        ViewGroup pictures = (ViewGroup) detail.findViewById(R.id.activity_worker_task_detail_tab_info_pic_container);
        // One picture; tapping it opens the picture dialog.
        assertEquals(1, pictures.getChildCount());
        pictures.getChildAt(0).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof DeliveryNeedsPicSelectDialog && ShadowDialog.getLatestDialog().isShowing());
        // The tab list holds one row per bid.
        assertEquals(2, ((ListView) detail.findViewById(R.id.activity_worker_task_detail_tab_list)).getAdapter().getCount());
    }

    @Test
    public void bidIconOnlyForALoggedInApprovedWorker() throws Exception {
        version().addProperty("versionCode", "1");
        WorkerTaskDetailActivity guest = openDetail(home(), 0);
        // With no one logged in the bid icon stays hidden.
        assertEquals(View.GONE, guest.findViewById(R.id.worker_delivery_bidding_icon).getVisibility());
        login("13800000004", "123456"); // profile sent: its first log-in answers flag "1"
        WorkerTaskDetailActivity pending = openDetail(home(), 0);
        assertEquals(View.GONE, pending.findViewById(R.id.worker_delivery_bidding_icon).getVisibility());
    }

    private static EditText price(BiddingActivity a, int row) {
        // One child of the bidding frame per ordered item, each with its own price field.
        return (EditText) ((ViewGroup) a.findViewById(R.id.bidding_frame)).getChildAt(row).findViewById(R.id.activity_delivery_needs_door_item_et);
    }

    private static void submit(BiddingActivity a) {
        // Submit is the text on the right of the action bar.
        bar(a, R.id.actionbar_home_tv_right).performClick();
    }

    private BiddingActivity openBidding(int row) throws Exception {
        WorkerTaskDetailActivity detail = openDetail(home(), row);
        // A filled-in description shows the detail reply has arrived; only then is the bid icon
        // tapped.
        waitUntil(() -> detail.findViewById(R.id.activity_task_detail_tab_info_label_content) != null
                && ((TextView) detail.findViewById(R.id.activity_task_detail_tab_info_label_content)).length() > 0);
        detail.findViewById(R.id.worker_delivery_bidding_icon).performClick();
        // Opening the bid screen finishes the detail screen.
        assertTrue(detail.isFinishing());
        BiddingActivity bid = Robolectric.buildActivity(BiddingActivity.class, nextIntent(detail)).setup().get();
        // Prices are prefilled from the price list reply; a filled first row shows it has arrived.
        waitUntil(() -> price(bid, 0).length() > 0);
        return bid;
    }

    @Test
    public void bidPrefilledFromThePriceListIsStoredAndShowsInTasksAndDetail() throws Exception {
        login("13800000001", "123456");
        version().addProperty("versionCode", "1");
        BiddingActivity bid = openBidding(0); // 101: 免漆门x3, 门套线x12
        assertEquals("120", price(bid, 0).getText().toString());
        assertEquals("25", price(bid, 1).getText().toString());
        // 120x3 + 25x12 = 360 + 300 = 660.
        assertEquals("¥660", text(bid, R.id.bidding_price));
        price(bid, 1).setText("");
        submit(bid);
        // An empty price blocks the submission with a toast naming that item.
        assertEquals("请填写门套线的价格", toast());
        price(bid, 1).setText("30");
        // The total follows the edit: 120x3 + 30x12 = 360 + 360 = 720.
        assertEquals("¥720", text(bid, R.id.bidding_price));
        bid.findViewById(R.id.bidding_clean_label).performClick();
        type(bid, R.id.bidding_description_et, "周末上门");
        submit(bid);
        waitUntil(() -> "抢标成功".equals(toast()));
        assertEquals(WorkerHomeActivity.class.getName(), next(bid));
        assertTrue(bid.isFinishing());
        JsonObject stored = server.store.where("bids", "orderId", "101").get(0);
        assertEquals("1", stored.get("workerId").getAsString());
        assertEquals("720", stored.get("totalPrice").getAsString());
        // Each item is stored as name x price x quantity, joined with colons in row order.
        assertEquals("免漆门x120x3:门套线x30x12", stored.get("competitiveJson").getAsString());
        assertEquals("1", stored.get("specialJson").getAsString());
        assertEquals("周末上门", stored.get("description").getAsString());

        WorkerTaskDetailActivity detail = openDetail(home(), 0);
        // The detail of 101 now counts the one new bid.
        waitUntil(() -> text(detail, R.id.activity_worker_task_detail_tab_today_info).equals("今天情况(1)"));
        View tasks = tasks(home(), 1);
        // In tab 1 of my tasks, 101 is first among the 3 rows.
        waitUntil(() -> taskCount(tasks) == 3);
        assertEquals("101", ((MyTaskPageAdapter) list(tasks, R.id.task_list).getAdapter()).getOrderListBeans().get(0).getHsid());
    }

    @Test
    public void bidRefusedByTheServerWhenTheCustomerHasChosen() throws Exception {
        login("13800000001", "123456");
        version().addProperty("versionCode", "1");
        BiddingActivity bid = openBidding(2); // 103
        // The order gets another worker after the bid screen opened, so the server refuses the
        // submission.
        server.store.byId("orders", "hsid", "103").addProperty("workerId", "2");
        submit(bid);
        waitUntil(bid::isFinishing);
        assertEquals("抢标失败", toast());
        // A refused bid starts no next screen; the screen only finishes.
        assertNull(next(bid));
        // Only the bid already in the store for 103 remains; the refused one was not added.
        assertEquals(1, server.store.where("bids", "orderId", "103").size());
    }

    /** The home screen's task tab, showing its tab i (全部, 正在抢标, 已中标, 未中标, 已评价). */
    @SuppressWarnings("unchecked")
    private static View tasks(WorkerHomeActivity home, int i) throws Exception {
        home.findViewById(R.id.tab_task).performClick();
        View container = home.findViewById(R.id.fragment_orderlist_tabcontainer);
        ((ViewGroup) ((ViewGroup) container).getChildAt(0)).getChildAt(i).performClick();
        // The page views are read from the parent's private mTabViews list by reflection, so this
        // depends on that field's name.
        java.lang.reflect.Field f = container.getParent().getClass().getDeclaredField("mTabViews");
        f.setAccessible(true);
        return ((List<View>) f.get(container.getParent())).get(i);
    }

    private static int taskCount(View page) {
        RecyclerView.Adapter<?> a = list(page, R.id.task_list).getAdapter();
        // -1 before an adapter is set, so a wait for any count, even 0, does not pass early.
        return a == null ? -1 : a.getItemCount();
    }

    @Test
    public void myTasksFiveTabsAndCallTheCustomerOfAWonTask() throws Exception {
        login("13800000001", "123456");
        version().addProperty("versionCode", "1");
        WorkerHomeActivity home = home();
        // Rows per tab in tab order: 8 in all, 3 won, 2 rated.
        int[] expected = {8, 2, 3, 2, 2};
        for (int i = 0; i < 5; i++) {
            View page = tasks(home, i);
            final int n = expected[i];
            waitUntil(() -> taskCount(page) == n);
        }
        // The last tab opened in the loop was 4, so the won tab is opened again and waited on.
        View won = tasks(home, 2);
        waitUntil(() -> taskCount(won) == 3);
        layout(home);
        View row = list(won, R.id.task_list).findViewHolderForAdapterPosition(0).itemView;
        // The first won task shows its winning price.
        assertEquals("已中标 ¥880", text(row, R.id.bidded_label));
        row.findViewById(R.id.task_contact).performClick();
        Intent call = nextIntent(home);
        // The contact button dials the customer's number directly rather than opening the dialer.
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13900000001", call.getDataString());
    }

    @Test
    public void myTasksPullWithNoOneLoggedInEndsTheRefresh() throws Exception {
        version().addProperty("versionCode", "1");
        WorkerHomeActivity home = home();
        ViewGroup pull = (ViewGroup) tasks(home, 0).findViewById(R.id.fragment_home_new_pcf_refresh);
        layout(home);
        drag(pull, 100, 1500);
        // With no user the refresh ends at once, and the pull layout's last child returns to a
        // zero offset.
        assertEquals(0f, pull.getChildAt(pull.getChildCount() - 1).getTranslationY(), 0f);
    }

    @Test
    public void rateTheCustomerOfAWonTaskOnce() throws Exception {
        login("13800000001", "123456");
        version().addProperty("versionCode", "1");
        WorkerHomeActivity home = home();
        View won = tasks(home, 2);
        waitUntil(() -> taskCount(won) == 3);
        tapRow(home, won, R.id.task_list, 0); // 106, not rated yet
        WorkerTaskDetailActivity detail = Robolectric.buildActivity(WorkerTaskDetailActivity.class, nextIntent(home)).setup().get();
        // The rating icon shows for a won task that is not yet rated.
        waitUntil(() -> detail.findViewById(R.id.worker_delivery_has_evaluation_icon).getVisibility() == View.VISIBLE);
        detail.findViewById(R.id.worker_delivery_has_evaluation_icon).performClick();
        WorkerDetailDialog dialog = (WorkerDetailDialog) ShadowDialog.getLatestDialog();
        ((AgentRatingBar) dialog.findViewById(R.id.dialog_task_detail_ratingbar)).setLevel(4);
        dialog.findViewById(R.id.activity_detail_confirm).performClick();
        // Confirming finishes the detail screen once the server replies.
        waitUntil(detail::isFinishing);
        assertEquals("评价成功", toast());
        assertEquals("4", server.store.byId("orders", "hsid", "106").get("customerStar").getAsString());
        View rated = tasks(home, 4);
        // The rated tab goes from 2 tasks to 3.
        waitUntil(() -> taskCount(rated) == 3);

        tasks(home, 2);
        // The won tab still lists 3, so rating does not move a task out of it.
        waitUntil(() -> taskCount(won) == 3);
        tapRow(home, won, R.id.task_list, 1); // 105, rated before
        WorkerTaskDetailActivity done = Robolectric.buildActivity(WorkerTaskDetailActivity.class, nextIntent(home)).setup().get();
        waitUntil(() -> ((TextView) done.findViewById(R.id.activity_task_detail_tab_info_label_content)).length() > 0);
        // For a task rated before, the rating icon stays hidden.
        assertEquals(View.GONE, done.findViewById(R.id.worker_delivery_has_evaluation_icon).getVisibility());
    }
}
