/*
 * Drives the customer screens end to end under Robolectric against the stub server reached through
 * the inherited server field. Each test logs in, builds activities, clicks views, waits on
 * asynchronous answers with waitUntil, and then checks both the screen and the rows stored in
 * server.store. The helpers here find list rows, dialog views by tag, and plus tiles. They also
 * feed fake gallery, camera and crop results back through shadowOf(...).receiveResult, so photos
 * are added without any real picker. A Geocoder shadow and server.on handlers let single tests
 * shape the answers they need.
 */
package com.galdetor.mobile.worker.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.galdetor.mobile.am.commoncomponents.bean.BaseResponseBean;
import com.galdetor.mobile.am.commoncomponents.hailong.customview.AgentRatingBar;
import com.galdetor.mobile.am.core.netroid.NetroidManager;
import com.galdetor.mobile.worker.app.delivery.DeliveryNeedsActivity;
import com.galdetor.mobile.worker.app.homepage.CertifiedWorkerActivity;
import com.galdetor.mobile.worker.app.homepage.FindWorkerActivity;
import com.galdetor.mobile.worker.app.homepage.ValuatedWorkerActivity;
import com.galdetor.mobile.worker.app.homepage.bean.BiddingBean;
import com.galdetor.mobile.worker.app.homepage.request.WorkerTimeOrderRequest;
import com.galdetor.mobile.worker.app.login.LoginActivity;
import com.galdetor.mobile.worker.app.taskdetail.TaskDetailActivity;
import com.galdetor.mobile.worker.app.taskdetail.bean.TaskDetailWorkerInfoBean;
import com.galdetor.mobile.worker.app.taskdetail.request.TaskDetailRequest;
import com.galdetor.mobile.worker.app.usercenter.PersonCenterActivity;
import com.galdetor.mobile.worker.app.utils.ResponseListener;
import com.galdetor.mobile.worker.app.workervaluation.WorkerValuationActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Customer side: my orders, choosing a bid, rating the worker, publishing a need, certified and rated workers. */
public class CustomerJobsTest extends ServerTest {

    /**
     * The given id names a container whose first child is the RecyclerView. The activity is laid
     * out after the lookup so that the list has measured views before callers ask for holders.
     */
    private static RecyclerView rows(Activity a) {
        RecyclerView list = (RecyclerView) ((ViewGroup) a.findViewById(R.id.worker_delivery_list)).getChildAt(0);
        layout(a);
        return list;
    }

    private static int count(RecyclerView list) {
        // -1 separates "no adapter yet" from an empty list, so a wait on a row count cannot pass
        // before the adapter is set.
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    private static View tagged(Dialog d, String tag) {
        // The picture dialog's options carry their labels as tags, which is also how
        // WorkerValuationActivity recognises them in onClick.
        return d.getWindow().getDecorView().findViewWithTag(tag);
    }

    /** My orders (OR002) as FindWorkerActivity shows them; the row of order 102 (two bids) is tapped and the detail built. */
    private TaskDetailActivity openDetail() throws Exception {
        FindWorkerActivity home = Robolectric.buildActivity(FindWorkerActivity.class).setup().get();
        final RecyclerView list = rows(home);
        // Nine rows is the size of this customer's order list in the stub data. The layout that
        // follows makes the holder at position 1 available.
        waitUntil(() -> count(list) == 9);
        layout(home);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // getNextStartedActivity consumes the recorded intent, so each started screen can be read
        // only once.
        Intent open = shadowOf(home).getNextStartedActivity();
        TaskDetailActivity detail = Robolectric.buildActivity(TaskDetailActivity.class, open).setup().get();
        final ListView bids = (ListView) detail.findViewById(R.id.activity_task_detail_tab_list);
        // The bids arrive asynchronously. Waiting for the adapter, then laying out, makes
        // getChildAt return rows in the callers.
        waitUntil(() -> bids.getAdapter() != null);
        layout(detail);
        return detail;
    }

    /** Taps "select" on the bid row and confirms the dialog (OR004). */
    private void choose(TaskDetailActivity detail, int row) throws Exception {
        ListView bids = (ListView) detail.findViewById(R.id.activity_task_detail_tab_list);
        bids.getChildAt(row).findViewById(R.id.activity_task_detail_workder_select).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.activity_common_dialog_ok).performClick();
        // Choosing is asynchronous, so the helper returns only once the success toast is the
        // latest one.
        waitUntil(() -> "选择工人成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    // Log-in first when no one is logged in; my orders by install time with the bid price range; the row,
    // the bar's icons and the publish icon navigate.
    @Test
    public void myOrdersShowBidRangeAndNavigate() throws Exception {
        FindWorkerActivity first = Robolectric.buildActivity(FindWorkerActivity.class).setup().get();
        // With nobody logged in, the first build of the order list starts the login screen
        // instead.
        assertEquals(LoginActivity.class.getName(), next(first));
        login("13900000001", "123456");
        FindWorkerActivity home = Robolectric.buildActivity(FindWorkerActivity.class).setup().get();
        final RecyclerView list = rows(home);
        waitUntil(() -> count(list) == 9);
        layout(home);
        // Position 0 is an order without bids and position 1 is one with bids, which is the row
        // openDetail taps.
        View open = list.findViewHolderForAdapterPosition(0).itemView, bidded = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("", text(open, R.id.activity_worker_delivery_product_bidding_cost));
        assertFalse(open.findViewById(R.id.activity_worker_delivery_confirm_worker_label).isEnabled());
        assertEquals("¥1920-2100", text(bidded, R.id.activity_worker_delivery_product_bidding_cost));
        // The holder of the order without bids, bound again to the one with bids, can be used again.
        ((com.galdetor.mobile.worker.app.homepage.adapter.WorkerDeliveryAdapter) list.getAdapter())
                .bindViewHolder(list.findViewHolderForAdapterPosition(0), 1);
        // The label was disabled for the order without bids. Its being enabled after the rebind
        // shows that each bind sets the state afresh.
        assertTrue(open.findViewById(R.id.activity_worker_delivery_confirm_worker_label).isEnabled());

        bidded.performClick();
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(TaskDetailActivity.class.getName(), detail.getComponent().getClassName());
        // bar() returns views from the custom action bar. The left icon leads to the person center
        // and the right icon to the certified workers.
        bar(home, R.id.actionbar_home_tv_left_icon).performClick();
        assertEquals(PersonCenterActivity.class.getName(), next(home));
        bar(home, R.id.actionbar_home_tv_right_icon).performClick();
        assertEquals(CertifiedWorkerActivity.class.getName(), next(home));
        home.findViewById(R.id.worker_delivery_fabu).performClick();
        assertEquals(DeliveryNeedsActivity.class.getName(), next(home));
    }

    // The bids of an order, a bid's items, call and rate refused before a choice, then the choice (OR004).
    @Test
    public void chooseBidMarksItWonAndAllowsCall() throws Exception {
        login("13900000001", "123456");
        TaskDetailActivity detail = openDetail();
        ListView bids = (ListView) detail.findViewById(R.id.activity_task_detail_tab_list);
        assertEquals(2, bids.getAdapter().getCount());
        View second = bids.getChildAt(1);
        assertEquals("李卫东", text(second, R.id.activity_task_detail_name));
        assertEquals("¥1920", text(second, R.id.activity_task_detail_bidding_cost));
        assertEquals("自带工具", text(second, R.id.activity_task_detail_description));
        assertEquals("4", ((AgentRatingBar) second.findViewById(R.id.activity_task_detail_ratingbar)).getRatingLevel());

        second.performClick();
        ViewGroup items = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.activity_big_dialog_container);
        assertEquals(2, items.getChildCount());
        assertEquals("强化地板x28x60", text(items.getChildAt(0), R.id.activity_big_dialog_label));
        ShadowDialog.getLatestDialog().dismiss();

        detail.findViewById(R.id.activity_task_detail_bottom_left).performClick();
        // Before any choice both buttons refuse: call asks for a chosen bid and rating says the
        // order is not finished, and neither starts a screen.
        assertEquals("请选择工人竞标 ", ShadowToast.getTextOfLatestToast());
        detail.findViewById(R.id.activity_task_detail_bottom_right).performClick();
        assertEquals("订单未完成，不允许评价", ShadowToast.getTextOfLatestToast());

        choose(detail, 1);
        // The chosen bid and the other bid of the order end in different stored statuses, both set
        // by the one choice.
        assertEquals("@!@6032", server.store.byId("bids", "hsid", "202").get("status").getAsString());
        assertEquals("@!@6033", server.store.byId("bids", "hsid", "201").get("status").getAsString());
        // A fresh row built for the chosen bid is disabled, so it can no longer be tapped.
        assertFalse(bids.getAdapter().getView(1, null, bids).isEnabled());
        detail.findViewById(R.id.activity_task_detail_bottom_left).performClick();
        // After the choice, the left button dials the chosen bid's worker directly with
        // ACTION_CALL.
        Intent call = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(Uri.parse("tel:13800000002"), call.getData());

        // A second choice on the same order is refused by the server and shown.
        bids.getChildAt(0).findViewById(R.id.activity_task_detail_workder_select).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.activity_common_dialog_ok).performClick();
        waitUntil(() -> "该订单已不能选择工人".equals(ShadowToast.getTextOfLatestToast()));

        // Opened again as a new screen, the detail knows the chosen worker: call and rate go ahead.
        TaskDetailActivity reopened = openDetail();
        reopened.findViewById(R.id.activity_task_detail_bottom_left).performClick();
        assertEquals(Uri.parse("tel:13800000002"), shadowOf(reopened).getNextStartedActivity().getData());
        reopened.findViewById(R.id.activity_task_detail_bottom_right).performClick();
        assertEquals(WorkerValuationActivity.class.getName(), next(reopened));
    }

    // Redrawn: a bid row reused for the other bid after the choice is drawn for that bid, and the detail
    // given again (a refresh, WR002) shows the job and pictures once.
    @Test
    public void detailRedrawnForItsOwnData() throws Exception {
        login("13900000001", "123456");
        TaskDetailActivity detail = openDetail();
        choose(detail, 1);
        ListView bids = (ListView) detail.findViewById(R.id.activity_task_detail_tab_list);
        // Row 1's view is passed as the convert view for row 0. The chosen bid's disabled view
        // must come back enabled when drawn for the other bid.
        View reused = bids.getAdapter().getView(0, bids.getAdapter().getView(1, null, bids), bids);
        assertTrue(reused.isEnabled());
        assertTrue(reused.findViewById(R.id.activity_task_detail_workder_select).isEnabled());

        ViewGroup jobs = (ViewGroup) detail.findViewById(R.id.activity_task_detail_tab_info_container);
        ViewGroup pictures = (ViewGroup) detail.findViewById(R.id.activity_task_detail_tab_info_pic_container);
        // One picture before the refresh. The same count after setDetailPageBean shows that a
        // second bean replaces the drawn pictures and jobs rather than adding to them.
        assertEquals(1, pictures.getChildCount());
        final List<TaskDetailWorkerInfoBean> again = new ArrayList<TaskDetailWorkerInfoBean>();
        TaskDetailRequest refresh = new TaskDetailRequest(new ResponseListener<BaseResponseBean<TaskDetailWorkerInfoBean>>(detail) {
            @Override
            public void onSuccess(BaseResponseBean<TaskDetailWorkerInfoBean> response) {
                again.add(response.getData());
            }
        }, "102");
        refresh.setForceUpdate(true);
        NetroidManager.getInstance().addToRequestQueue(refresh);
        // The request's own callback collects the bean, which is then handed to the already open
        // screen to imitate a refresh.
        waitUntil(() -> !again.isEmpty());
        detail.setDetailPageBean(again.get(0));
        assertEquals(1, pictures.getChildCount());
        assertEquals(1, jobs.getChildCount());
    }

    // After the choice the rating screen shows the worker's summary (OR006); stars and text are required; stars,
    // text and every picked photo go up once.
    @Test
    public void rateChosenWorkerWithPhotos() throws Exception {
        login("13900000001", "123456");
        TaskDetailActivity detail = openDetail();
        // This time row 0 is chosen. The stored review later shows workerId "1", the worker the
        // rating screen resolved.
        choose(detail, 0);
        detail.findViewById(R.id.activity_task_detail_bottom_right).performClick();
        Intent open = shadowOf(detail).getNextStartedActivity();
        assertEquals(WorkerValuationActivity.class.getName(), open.getComponent().getClassName());

        final WorkerValuationActivity rate = Robolectric.buildActivity(WorkerValuationActivity.class, open).setup().get();
        // The header name appears only after both the detail and OR006 answers, so the wait covers
        // the whole id lookup.
        waitUntil(() -> "张建国".equals(text(rate, R.id.activity_worker_valuation_name)));
        rate.findViewById(R.id.activity_worker_valuation_commit).performClick();
        assertEquals("请选择星级", ShadowToast.getTextOfLatestToast());
        AgentRatingBar stars = (AgentRatingBar) rate.findViewById(R.id.activity_worker_valuation_ratingbar);
        layout(rate);
        // A single ACTION_UP at half the bar's width, after layout gives the bar a width. The
        // stored review below expects this to record 3 stars.
        stars.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, stars.getWidth() / 2f, 1, 0));
        rate.findViewById(R.id.activity_worker_valuation_commit).performClick();
        assertEquals("请输入评价内容", ShadowToast.getTextOfLatestToast());

        // Two photos through the gallery and crop path. The stored review then holds two images,
        // each sent once.
        addPhoto(rate);
        addPhoto(rate);
        type(rate, R.id.activity_worker_valuation_content_et, "按时完工");
        rate.findViewById(R.id.activity_worker_valuation_commit).performClick();
        waitUntil(() -> "评价成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(rate.isFinishing());
        JsonObject review = server.store.byId("reviews", "orderId", "102");
        assertEquals("1", review.get("workerId").getAsString());
        assertEquals("3", review.get("star").getAsString());
        assertEquals(2, review.getAsJsonArray("imageList").size());
        // The worker's stored star value is checked after the review is saved, showing that the
        // server updates it.
        assertEquals("4.0", server.store.byId("users", "memberId", "1").get("star").getAsString());

        // Rating the same order again from the detail screen is refused by the server; the screen stays.
        detail.findViewById(R.id.activity_task_detail_bottom_right).performClick();
        // A new rating screen for the same order; setLevel(5) sets the stars directly instead of
        // by touch.
        final WorkerValuationActivity again = Robolectric.buildActivity(WorkerValuationActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        waitUntil(() -> "张建国".equals(text(again, R.id.activity_worker_valuation_name)));
        ((AgentRatingBar) again.findViewById(R.id.activity_worker_valuation_ratingbar)).setLevel(5);
        type(again, R.id.activity_worker_valuation_content_et, "再评");
        again.findViewById(R.id.activity_worker_valuation_commit).performClick();
        waitUntil(() -> "该订单已评价".equals(ShadowToast.getTextOfLatestToast()));
        // A refusal shows the server's message and keeps the screen open, unlike the success path,
        // which finishes.
        assertFalse(again.isFinishing());

        // The rated order now shows in rated orders (OR009).
        ValuatedWorkerActivity rated = Robolectric.buildActivity(ValuatedWorkerActivity.class).setup().get();
        final RecyclerView list = rows(rated);
        // The rated-orders list now has four rows, the new review included.
        waitUntil(() -> count(list) == 4);
    }

    /** Gallery pick then crop, through the picture dialog of the screen's plus tile. */
    private void addPhoto(Activity a) throws Exception {
        // The same helper serves both screens. It chooses the photo container by the activity's
        // type and takes its last child as the plus tile.
        ViewGroup tiles = (ViewGroup) a.findViewById(a instanceof DeliveryNeedsActivity
                ? R.id.activity_delivery_needs_pic_container : R.id.activity_worker_valuation_pic_container);
        View plus = tiles.getChildAt(tiles.getChildCount() - 1);
        plus.findViewById(R.id.activity_delivery_needs_pic_icon).performClick();
        tagged(ShadowDialog.getLatestDialog(), "本地相册").performClick();
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The temp file is empty. The screen only passes its Uri into the crop intent and never
        // reads it here.
        File chosen = File.createTempFile("pick", ".jpg");
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(chosen)));
        Intent crop = shadowOf(a).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        // The crop answer carries a 200 by 200 bitmap under "data", the extra both screens read.
        shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", bitmap));
    }

    // Install types and tabs, item quantities, a future date, two photos (one removed), the address check, the order.
    @Test
    public void publishNeedCreatesOpenOrder() throws Exception {
        login("13900000001", "123456");
        ActivityController<DeliveryNeedsActivity> controller = Robolectric.buildActivity(DeliveryNeedsActivity.class).setup();
        final DeliveryNeedsActivity form = controller.get();
        final ViewGroup rows = (ViewGroup) form.findViewById(R.id.activity_delivery_needs_door_container);
        // The item rows appear only after the job-type answer, so nothing in the form is touched
        // before then.
        waitUntil(() -> rows.findViewById(R.id.activity_delivery_needs_door_item_et) != null);
        // Each condition row is drawn as it will be sent: 有电梯 starts at "1", 需拆旧门 at "0".
        assertTrue(condition(form, "有电梯").isSelected());
        assertFalse(condition(form, "需拆旧门").isSelected());
        condition(form, "需拆旧门").performClick();
        assertTrue(condition(form, "需拆旧门").isSelected());
        Spinner types = (Spinner) form.findViewById(R.id.activity_delivery_needs_task_type_spinner);
        assertEquals(2, types.getCount());
        assertEquals(2, ((ViewGroup) form.findViewById(R.id.activity_delivery_needs_cb_container)).getChildCount());
        assertEquals("请选择木门安装", text(form, R.id.activity_delivery_needs_door_type));
        ((Spinner) form.findViewById(R.id.activity_delivery_needs_construction_spinner)).setSelection(12);

        ViewGroup items = (ViewGroup) rows.findViewById(R.id.activity_delivery_needs_door_inflater);
        ((EditText) items.getChildAt(0).findViewById(R.id.activity_delivery_needs_door_item_et)).setText("3");
        // Built from the row's own type and unit texts with x3 between them, this is the exact
        // string the stored professionalJson must equal.
        String firstItem = text(items.getChildAt(0), R.id.activity_delivery_needs_door_item_type)
                + "x3" + text(items.getChildAt(0), R.id.activity_delivery_needs_door_item_unit);

        form.findViewById(R.id.activity_delivery_needs_plan_date_select).performClick();
        AlertDialog pick = ShadowAlertDialog.getLatestAlertDialog();
        DatePicker date = find(pick.getWindow().getDecorView(), DatePicker.class);
        date.updateDate(Calendar.getInstance().get(Calendar.YEAR) + 1, 0, 15);
        pick.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the date dialog's callback before the test goes on.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        // The gallery and crop screens take the form to the back and bring it to the front again.
        addPhoto(form);
        // pause and resume stand in for the gallery and crop screens covering the form. The tile
        // count below shows that the photos survive it.
        controller.pause().resume();
        addPhoto(form);
        controller.pause().resume();
        ViewGroup tiles = (ViewGroup) form.findViewById(R.id.activity_delivery_needs_pic_container);
        // Two photo tiles plus the plus tile.
        assertEquals(3, tiles.getChildCount());
        tiles.getChildAt(0).findViewById(R.id.activity_delivery_needs_pic_icon).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        tiles.getChildAt(0).findViewById(R.id.activity_delivery_needs_pic_clear).performClick();
        // Removing the first photo leaves one photo and the plus tile, so only one image is sent.
        assertEquals(2, tiles.getChildCount());

        form.findViewById(R.id.activity_delivery_needs_commit).performClick();
        // The first commit stops at the empty address with a toast and sends nothing.
        assertEquals("请输入详细地址", ShadowToast.getTextOfLatestToast());
        ((TextView) form.findViewById(R.id.activity_delivery_needs_address_detail)).setText("世纪大道100号");
        form.findViewById(R.id.activity_delivery_needs_commit).performClick();
        waitUntil(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(form.isFinishing());

        List<JsonObject> mine = server.store.where("orders", "address", "世纪大道100号");
        assertEquals(1, mine.size());
        JsonObject order = mine.get(0);
        // Only one order has this address, so the checks read exactly the order this form sent.
        assertEquals("@!@1001", order.get("jobType").getAsString());
        assertEquals(firstItem, order.get("professionalJson").getAsString());
        // Position 12 set earlier on the district spinner arrives as this code.
        assertEquals("310115", order.get("zone").getAsString());
        assertEquals("3", order.get("customerId").getAsString());
        assertEquals(1, order.getAsJsonArray("imageList").size());
        // Both conditions go as "1": the one that started selected, and the one tapped once from
        // "0".
        assertEquals(JsonParser.parseString("{\"有电梯\":\"1\",\"需拆旧门\":\"1\"}"), JsonParser.parseString(order.get("specialJson").getAsString()));

        // It is in my orders and open for the workers of its district (WR001).
        FindWorkerActivity home = Robolectric.buildActivity(FindWorkerActivity.class).setup().get();
        final RecyclerView list = rows(home);
        // The customer's list grows from nine to ten rows with the new order.
        waitUntil(() -> count(list) == 10);
        final List<String> open = new ArrayList<String>();
        NetroidManager.getInstance().addToRequestQueue(new WorkerTimeOrderRequest(
                new ResponseListener<BaseResponseBean<ArrayList<BiddingBean>>>(home) {
                    @Override
                    public void onSuccess(BaseResponseBean<ArrayList<BiddingBean>> response) {
                        // "done" is added after the ids so that the wait can tell an empty answer
                        // from no answer yet.
                        for (BiddingBean b : response.getData()) open.add(b.getHsid());
                        open.add("done");
                    }
                }, "1", "desc", "310000", "310100", "310115", "20", "1"));
        waitUntil(() -> open.contains("done"));
        assertTrue(open.contains(order.get("hsid").getAsString()));
    }

    private static View condition(Activity form, String label) {
        // Condition views are found by their label tag inside the condition container.
        return form.findViewById(R.id.activity_delivery_needs_cb_container).findViewWithTag(label);
    }

    /**
     * Depth-first search that returns the first view of the given type, checking the root first,
     * or null when there is none.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    // Errors: a date already past is refused by the server ("提交失败", the form stays); five photos at most;
    // the corrected form then goes through.
    @Test
    public void publishRefusedForPastDateAndPhotosCapped() throws Exception {
        login("13900000001", "123456");
        final DeliveryNeedsActivity form = Robolectric.buildActivity(DeliveryNeedsActivity.class).setup().get();
        final ViewGroup rows = (ViewGroup) form.findViewById(R.id.activity_delivery_needs_door_container);
        waitUntil(() -> rows.findViewById(R.id.activity_delivery_needs_door_item_et) != null);
        ((EditText) rows.findViewById(R.id.activity_delivery_needs_door_item_et)).setText("2");
        // type() writes a date already past straight into the date field, bypassing the picker.
        type(form, R.id.activity_delivery_needs_plan_date_select, "2020-01-01 09:00");
        ((TextView) form.findViewById(R.id.activity_delivery_needs_address_detail)).setText("世纪大道1号");
        for (int i = 0; i < 5; i++) addPhoto(form);
        ViewGroup tiles = (ViewGroup) form.findViewById(R.id.activity_delivery_needs_pic_container);
        // After five photos the container holds five children, each with its clear button showing,
        // so no plus tile is among them.
        assertEquals(5, tiles.getChildCount());
        for (int i = 0; i < 5; i++) {
            assertEquals(View.VISIBLE, tiles.getChildAt(i).findViewById(R.id.activity_delivery_needs_pic_clear).getVisibility());
        }
        form.findViewById(R.id.activity_delivery_needs_commit).performClick();
        waitUntil(() -> "提交失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(form.isFinishing());
        // The customer still has nine orders, so the refused submit stored nothing.
        assertEquals(9, server.store.where("orders", "customerId", "3").size());

        // With the date corrected the same form goes through; 有电梯, tapped once, goes as "0".
        condition(form, "有电梯").performClick();
        // One tap deselects the condition that started selected. The corrected submit below then
        // sends it as "0".
        assertFalse(condition(form, "有电梯").isSelected());
        type(form, R.id.activity_delivery_needs_plan_date_select, (Calendar.getInstance().get(Calendar.YEAR) + 1) + "-01-15 09:00");
        form.findViewById(R.id.activity_delivery_needs_commit).performClick();
        waitUntil(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        String sent = server.store.where("orders", "address", "世纪大道1号").get(0).get("specialJson").getAsString();
        assertEquals("0", JsonParser.parseString(sent).getAsJsonObject().get("有电梯").getAsString());
    }

    /** Camera then crop, through the picture dialog of the form's plus tile; the camera writes where it is told. */
    private static void shoot(DeliveryNeedsActivity form, Intent cropped) throws Exception {
        ViewGroup tiles = (ViewGroup) form.findViewById(R.id.activity_delivery_needs_pic_container);
        // The plus tile is the last child. Its dialog option for the camera is found by tag.
        tiles.getChildAt(tiles.getChildCount() - 1).findViewById(R.id.activity_delivery_needs_pic_icon).performClick();
        tagged(ShadowDialog.getLatestDialog(), "在线拍照").performClick();
        Intent camera = shadowOf(form).getNextStartedActivity();
        // The camera intent's EXTRA_OUTPUT path receives a photo file before the result is
        // delivered with null data, as a real camera would leave it.
        photo(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(form).receiveResult(camera, Activity.RESULT_OK, null);
        // The crop screen's answer is the caller's intent, so each test decides whether a bitmap
        // comes back.
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK, cropped);
    }

    // Photos: a camera photo taken after an earlier photo was removed leaves the kept photo's file as it was;
    // a crop screen that answers without a picture adds none. An install type without tabs hides the tab area.
    @Test
    public void publishPhotosKeepTheirFilesAndTabsFollowTheType() throws Exception {
        login("13900000001", "123456");
        // Dropping this job type's tabs lets the last step select a type that has none.
        server.store.byId("jobTypes", "key", "@!@1002").remove("tabs");
        DeliveryNeedsActivity form = Robolectric.buildActivity(DeliveryNeedsActivity.class).setup().get();
        final View rows = form.findViewById(R.id.activity_delivery_needs_door_container);
        waitUntil(() -> rows.findViewById(R.id.activity_delivery_needs_door_item_et) != null);
        addPhoto(form);
        addPhoto(form);
        ViewGroup tiles = (ViewGroup) form.findViewById(R.id.activity_delivery_needs_pic_container);
        tiles.getChildAt(0).findViewById(R.id.activity_delivery_needs_pic_clear).performClick();
        // The remaining tile's icon tag holds its file path, so the test can read the kept photo's
        // bytes.
        File kept = new File((String) tiles.getChildAt(0).findViewById(R.id.activity_delivery_needs_pic_icon).getTag());
        byte[] before = Files.readAllBytes(kept.toPath());
        shoot(form, new Intent().putExtra("data", Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));
        assertEquals(3, tiles.getChildCount());
        // Equal bytes before and after show that the new camera photo did not write over the kept
        // file.
        assertArrayEquals(before, Files.readAllBytes(kept.toPath()));
        shoot(form, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(kept)));
        // A crop answer without a "data" bitmap leaves the tile count unchanged.
        assertEquals(3, tiles.getChildCount());

        ((Spinner) form.findViewById(R.id.activity_delivery_needs_task_type_spinner)).setSelection(1);
        // Selecting the type without tabs must hide the tab area once the screen has reacted.
        layout(form);
        waitUntil(() -> rows.getVisibility() == View.GONE);
    }

    /** The platform geocoder answering the addresses the test sets (the app makes a new Geocoder for each fix). */
    @Implements(Geocoder.class)
    public static class CityGeocoder {
        /**
         * Static, because the app makes a new Geocoder for each fix. The test replaces or fills
         * this list between steps, and every instance returns the same list.
         */
        static List<Address> found = new ArrayList<Address>();

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            return found;
        }
    }

    // Location: GPS off shows the no-fix message, a fix the geocoder cannot name the network message,
    // then a named fix is shown in the bar.
    @Test
    @Config(shadows = CityGeocoder.class)
    public void locateShowsAddressOrError() throws Exception {
        login("13900000001", "123456");
        DeliveryNeedsActivity form = Robolectric.buildActivity(DeliveryNeedsActivity.class).setup().get();
        LocationManager manager = (LocationManager) form.getSystemService(Context.LOCATION_SERVICE);
        // With GPS off, a tap on the bar's right button toasts the no-fix message at once.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        final TextView right = (TextView) bar(form, R.id.actionbar_home_tv_right);
        right.performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("无法获取有效定位依据"));

        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.23);
        fix.setLongitude(121.5);
        fix.setTime(System.currentTimeMillis());
        // An empty list means the geocoder names no place. The bar then shows 定位失败 and a network
        // toast appears.
        CityGeocoder.found = new ArrayList<Address>();
        right.performClick();
        // The simulated fix reaches the listener that the tap above registered.
        shadowOf(manager).simulateLocation(fix);
        waitUntil(() -> "定位失败".equals(right.getText().toString()));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("网络异常"));

        Address address = new Address(Locale.CHINA);
        address.setAdminArea("上海市");
        address.setSubLocality("浦东新区");
        address.setAddressLine(0, "上海市浦东新区世纪大道100号");
        // The address is added to the list the shadow already returns. The next fix shows its
        // first address line in the bar.
        CityGeocoder.found.add(address);
        right.performClick();
        waitUntil(() -> "上海市浦东新区世纪大道100号".equals(right.getText().toString()));
    }

    // Certified workers with the role filter; later pages keep the chosen role.
    @Test
    public void certifiedWorkersFilterByRoleAcrossPages() throws Exception {
        login("13900000001", "123456");
        // Copies of worker 1 with new ids and names give that role 26 workers, more than the first
        // page of 20.
        for (int i = 0; i < 25; i++) {
            JsonObject w = server.store.byId("users", "memberId", "1").deepCopy();
            w.addProperty("memberId", "9" + i);
            w.addProperty("userName", "木工" + i);
            server.store.table("users").add(w);
        }
        ActivityController<CertifiedWorkerActivity> certifiedController = Robolectric.buildActivity(CertifiedWorkerActivity.class).setup();
        CertifiedWorkerActivity certified = certifiedController.get();
        final RecyclerView list = rows(certified);
        waitUntil(() -> count(list) == 20);
        bar(certified, R.id.actionbar_home_tv_right).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        GridView grid = (GridView) popup.getContentView().findViewById(R.id.activity_product_list_options_item_gridview);
        assertEquals(3, grid.getAdapter().getCount());
        // Each grid label ends in a count. Item 0 is the show-all entry, and items 1 and 2 are the
        // two roles.
        assertEquals("显示全部20", ((Map<?, ?>) grid.getAdapter().getItem(0)).get("itemType"));
        assertEquals("木门安装工26", ((Map<?, ?>) grid.getAdapter().getItem(1)).get("itemType"));
        assertEquals("地板安装工1", ((Map<?, ?>) grid.getAdapter().getItem(2)).get("itemType"));
        // Picking item 2 filters to the role with a single worker.
        grid.performItemClick(null, 2, 2);
        waitUntil(() -> count(list) == 1);

        bar(certified, R.id.actionbar_home_tv_right).performClick();
        grid.performItemClick(null, 1, 1);
        waitUntil(() -> count(list) == 20);
        layout(certified);
        // Scrolling to the last row of the first page loads page 2 under the same role, which
        // brings the list to all 26.
        list.scrollToPosition(19);
        layout(certified);
        waitUntil(() -> count(list) == 26);

        // After page 2 a new filter and a return to the screen start again from page 1.
        bar(certified, R.id.actionbar_home_tv_right).performClick();
        grid.performItemClick(null, 2, 2);
        waitUntil(() -> count(list) == 1);
        bar(certified, R.id.actionbar_home_tv_right).performClick();
        grid.performItemClick(null, 1, 1);
        waitUntil(() -> count(list) == 20);
        layout(certified);
        list.scrollToPosition(19);
        layout(certified);
        waitUntil(() -> count(list) == 26);
        // pause and resume reload from page 1, so the list drops back to 20.
        certifiedController.pause().resume();
        waitUntil(() -> count(list) == 20);
    }

    // A page that has paging values but no row list shows no rows; the next visit shows the rows.
    @Test
    public void ratedOrdersPageWithoutRowsThenWithThem() throws Exception {
        login("13900000001", "123456");
        // The first OR009 answer has the paging values of page but a JSON null for its rows; every
        // later answer is page itself.
        final int[] asked = {0};
        JsonObject row = JsonParser.parseString("{\"workerName\":\"李卫东\",\"star\":\"4\"}").getAsJsonObject();
        com.galdetor.stub.server.StubServer.Paged page = new com.galdetor.stub.server.StubServer.Paged(java.util.Arrays.asList(row), 1, 20);
        server.on("OR009", c -> asked[0]++ > 0 ? page : new com.galdetor.stub.server.StubServer.Paged(com.google.gson.JsonNull.INSTANCE, page));
        ActivityController<ValuatedWorkerActivity> rated = Robolectric.buildActivity(ValuatedWorkerActivity.class).setup();
        final RecyclerView list = rows(rated.get());
        // The first visit's request must have been answered before resume asks again and gets the
        // row.
        waitUntil(() -> asked[0] == 1);
        rated.pause().resume();
        waitUntil(() -> count(list) == 1);
    }

    // Rated orders under the user's avatar and stars.
    @Test
    public void ratedOrdersListedUnderHeader() throws Exception {
        login("13900000001", "123456");
        ValuatedWorkerActivity rated = Robolectric.buildActivity(ValuatedWorkerActivity.class).setup().get();
        // The header's stars come from the logged-in user's own stored rating.
        assertEquals("5", ((AgentRatingBar) rated.findViewById(R.id.activity_certified_worker_ratingbar)).getRatingLevel());
        final RecyclerView list = rows(rated);
        waitUntil(() -> count(list) == 3);
        layout(rated);
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("李卫东", text(first, R.id.activity_valuated_worker_name));
        assertEquals("准时到场，干活利索", text(first, R.id.activity_valuated_worker_description));
    }
}
