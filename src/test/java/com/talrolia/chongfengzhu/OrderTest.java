/*
 * Robolectric tests drive the order list and order detail screens against a test server, and check
 * each screen against the server's own order records. The static helpers place and read orders
 * straight through ShopTest.post, which sends the stored token, so each test logs in first and
 * then creates or looks up the orders it acts on. Each status action is tried twice: the dialog's
 * left button must leave the server's driverstatus as it was, and the right button must change it,
 * after which the screen is checked. Orders placed here stay on the server, so the seeded member
 * gains orders with every run.
 */
package com.talrolia.chongfengzhu;

import static com.talrolia.chongfengzhu.ShopTest.address;
import static com.talrolia.chongfengzhu.ShopTest.cartLine;
import static com.talrolia.chongfengzhu.ShopTest.post;
import static com.talrolia.chongfengzhu.ShopTest.row;
import static com.talrolia.chongfengzhu.ShopTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.talrolia.chongfengzhu.activity.MainActivity;
import com.talrolia.chongfengzhu.activity.OrderActivity;
import com.talrolia.chongfengzhu.activity.OrderInfoActivity;
import com.talrolia.chongfengzhu.fragment.FragmentPersonal;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

/** The order list, its actions, and the order detail. */
public class OrderTest extends AppTest {

    /** Places an order of one line through the server (a precondition) and returns its id. */
    static String order(String productid, int payway) {
        // Emptying the cart first makes the order hold exactly this one line, whatever earlier
        // tests left in the cart.
        ShopTest.clearCart();
        cartLine(productid, "", 1);
        // Only pay way 3, which the detail test shows as balance payment, sends the seeded pay
        // password; other ways send an empty one. The name, address parts and note sent here are
        // what the detail test later expects on screen.
        JsonObject r = post("/order/shopCarOrder", "payway", payway, "paypwd", payway == 3 ? SEEDED_PWD : "",
                "username", "张三", "userphone", "13912345678", "userprovince", "浙江省", "usercity", "杭州市",
                "userarea", "西湖区", "useraddress", "文一路1号", "note", "尽快送", "ordertype", 2);
        // The whole response is the assertion message, so a rejected order shows the server's
        // answer.
        assertEquals(r.toString(), "ok", r.get("status").getAsString());
        return r.get("data").getAsString();
    }

    /**
     * Returns the whole response rather than its data, because the delete checks read its status,
     * which turns to error once the order is gone.
     */
    static JsonObject info(String orderid) {
        return post("/order/orderInfo", "orderid", orderid);
    }

    /** The id of the logged-in member's latest order in the given state. */
    static String inState(int state) {
        // Up to 100 orders in that state come back and index 0 is taken as the latest, so this
        // throws if the member has none in that state.
        JsonArray list = post("/order/orderList", "state", state, "page", 1, "amount", 100).getAsJsonArray("data");
        return list.get(0).getAsJsonObject().get("orderid").getAsString();
    }

    static int count(OrderActivity list) {
        // Counts adapter items, which includes rows not laid out on screen.
        return ((RecyclerView) list.findViewById(R.id.rvData)).getAdapter().getItemCount();
    }

    @Test
    public void listOrdersTenAPageAndOpenOne() {
        // A fresh member, so the list holds exactly the eleven orders placed below.
        loginAs(newMember("123456"), "123456");
        String first = order("201", 1);
        // Eleven orders in all: a first page of ten and one more, so the oldest is the only order
        // on page two.
        for (int i = 0; i < 9; i++) order("201", 1);
        String newest = order("201", 1);
        MainActivity main = start(MainActivity.class);
        click(tab(main, FragmentPersonal.class).findViewById(R.id.llOrder));
        OrderActivity list = next(main, OrderActivity.class);
        waitUntil(() -> count(list) == 10);
        List<String> shown = texts(row(list, R.id.rvData, 0));
        // Row 0 is the newest order. Its total of 34.50 is the rice's 29.50 price, as the product
        // page shows it in the shop tests, plus the 5.00 delivery fee; pay way 1 leaves it unpaid,
        // so the row offers cancel and pay.
        assertTrue(shown.toString(), shown.containsAll(List.of(info(newest).getAsJsonObject("data").get("ordernum")
                .getAsString(), "东北大米5kg", "待支付", "34.50", "取消", "去支付")));

        // A second of main-looper time passes before the scroll; 100000 pixels overshoots any
        // list, so the scroll reaches the end and page two is asked for.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ((RecyclerView) list.findViewById(R.id.rvData)).scrollBy(0, 100000);
        waitUntil(() -> count(list) == 11);
        // Index 10, the eleventh item, is the first order placed, because the list runs newest
        // first.
        assertEquals(first, list.getDatas().get(10).getOrderid());

        ((RecyclerView) list.findViewById(R.id.rvData)).scrollToPosition(10);
        // The row is scrolled into view first, because row() only finds holders for positions that
        // are laid out.
        click(row(list, R.id.rvData, 10));
        assertEquals(first, next(list, OrderInfoActivity.class).getOrderid());

        // Another fresh member with no orders: a newly started list must show the empty hint and
        // no rows.
        loginAs(newMember("123456"), "123456");
        OrderActivity empty = start(OrderActivity.class);
        waitUntil(() -> empty.findViewById(R.id.llHint).getVisibility() == View.VISIBLE);
        assertEquals(0, count(empty));
    }

    @Test
    public void cancelConfirmAndDeleteFromListAfterTheirDialogs() {
        loginAs(SEEDED_PHONE, SEEDED_PWD);
        // Two orders of product 202: pay way 1 leaves one awaiting payment, the wallet pays the
        // other, which then awaits acceptance; the later one sits at row 0.
        String waiting = order("202", 1);
        String paid = order("202", 3);
        OrderActivity list = start(OrderActivity.class);
        waitUntil(() -> texts(row(list, R.id.rvData, 1)).contains("待支付"));
        assertTrue(texts(row(list, R.id.rvData, 0)).contains("待接单"));

        // The left dialog button dismisses, so the paid order stays at driverstatus 2.
        click(row(list, R.id.rvData, 0).findViewById(R.id.btnFun2));
        click(inDialog(R.id.tv_common_left));
        assertEquals(2, info(paid).getAsJsonObject("data").get("driverstatus").getAsInt());
        click(row(list, R.id.rvData, 0).findViewById(R.id.btnFun2));
        // The right button acts: the row turns to delivered with delete and review buttons, and
        // the server records driverstatus 4.
        click(inDialog(R.id.tv_common_right));
        waitUntil(() -> texts(row(list, R.id.rvData, 0)).containsAll(List.of("已送达", "删除", "去评价")));
        assertEquals(4, info(paid).getAsJsonObject("data").get("driverstatus").getAsInt());

        // On the unpaid order the first button cancels: left keeps driverstatus 1, right moves it
        // to 6 and the row to cancelled.
        click(row(list, R.id.rvData, 1).findViewById(R.id.btnFun1));
        click(inDialog(R.id.tv_common_left));
        assertEquals(1, info(waiting).getAsJsonObject("data").get("driverstatus").getAsInt());
        click(row(list, R.id.rvData, 1).findViewById(R.id.btnFun1));
        click(inDialog(R.id.tv_common_right));
        waitUntil(() -> texts(row(list, R.id.rvData, 1)).contains("已取消"));
        assertEquals(6, info(waiting).getAsJsonObject("data").get("driverstatus").getAsInt());

        // On the now cancelled order the same button deletes: left leaves the order readable,
        // right drops one row and orderInfo then answers error.
        int before = count(list);
        click(row(list, R.id.rvData, 1).findViewById(R.id.btnFun1));
        click(inDialog(R.id.tv_common_left));
        assertEquals("ok", info(waiting).get("status").getAsString());
        click(row(list, R.id.rvData, 1).findViewById(R.id.btnFun1));
        click(inDialog(R.id.tv_common_right));
        waitUntil(() -> count(list) == before - 1);
        assertEquals("error", info(waiting).get("status").getAsString());
    }

    @Test
    public void orderDetailShowsOrderAndCancelsIt() {
        loginAs(SEEDED_PHONE, SEEDED_PWD);
        String paid = order("202", 3);
        // The balance is read before the screen opens so the refund can be checked against it.
        double balance = post("/account/obtainMemberInfo").getAsJsonObject("data").get("amount").getAsDouble();
        OrderActivity list = start(OrderActivity.class);
        click(row(list, R.id.rvData, 0));
        OrderInfoActivity detail = next(list, OrderInfoActivity.class);
        waitUntil(() -> text(detail, R.id.tvSdsj2).equals("等待接单"));
        assertEquals("取消订单", text(detail, R.id.btnFun2));
        assertEquals(info(paid).getAsJsonObject("data").get("ordernum").getAsString(), text(detail, R.id.tvOrderNum));
        // One egg line: 25.00 goods plus 5.00 delivery with a 0.00 coupon gives the 30.00 total
        // shown.
        assertEquals("5.00", text(detail, R.id.tvPsf));
        assertEquals("-￥0.00", text(detail, R.id.tvCoupon));
        assertEquals("￥30.00", text(detail, R.id.tvTotalPrice));
        // The four address parts sent by order() appear joined without spaces.
        assertEquals("浙江省杭州市西湖区文一路1号", text(detail, R.id.tvAddress));
        assertEquals("余额支付", text(detail, R.id.tvPayType));
        assertEquals("尽快送", text(detail, R.id.tvOrderNote));
        waitUntil(() -> texts(detail.findViewById(R.id.rvData)).contains("土鸡蛋30枚"));

        click(detail, R.id.btnFun2);
        click(inDialog(R.id.tv_common_left));
        assertEquals(2, info(paid).getAsJsonObject("data").get("driverstatus").getAsInt());
        click(detail, R.id.btnFun2);
        click(inDialog(R.id.tv_common_right));
        // Cancelling hides the action button and returns the 30.00 paid to the balance, compared
        // within 0.001.
        waitUntil(() -> text(detail, R.id.tvSdsj2).equals("订单已取消"));
        assertEquals(View.GONE, detail.findViewById(R.id.btnFun2).getVisibility());
        assertEquals(balance + 30.0, post("/account/obtainMemberInfo").getAsJsonObject("data").get("amount").getAsDouble(), 0.001);

        // Going back hands the detail's result to the list, which must then show the order as
        // cancelled at row 0.
        click(detail, R.id.ivBack);
        returnResult(list, detail);
        waitUntil(() -> count(list) > 0 && texts(row(list, R.id.rvData, 0)).contains("已取消"));
    }

    @Test
    public void orderDetailConfirmsReceiptAndDeletesEarlierOrders() {
        loginAs(SEEDED_PHONE, SEEDED_PWD);
        // Orders in states 3 and 5 come from the seeded member's data; inState throws if either is
        // missing.
        String delivering = inState(3), reviewed = inState(5);
        OrderInfoActivity detail = start(OrderInfoActivity.class, new Intent().putExtra("orderid", delivering));
        waitUntil(() -> text(detail, R.id.btnFun2).equals("确认收货"));
        // For an order in delivery this field holds a fixed time from the seeded data instead of a
        // status text.
        assertEquals("2024-06-10 12:00:00", text(detail, R.id.tvSdsj2));
        assertEquals("￥104.00", text(detail, R.id.tvTotalPrice));
        click(detail, R.id.btnFun2);
        click(inDialog(R.id.tv_common_left));
        // Confirming receipt: left keeps driverstatus 3, right turns the screen to delivered and
        // the button to review.
        assertEquals(3, info(delivering).getAsJsonObject("data").get("driverstatus").getAsInt());
        click(detail, R.id.btnFun2);
        click(inDialog(R.id.tv_common_right));
        waitUntil(() -> text(detail, R.id.tvSdsj2).equals("订单已送达"));
        assertEquals("去评价", text(detail, R.id.btnFun2));

        // A reviewed order offers delete; after the right button its id must be absent from the
        // state-0 list of up to 1000 orders.
        OrderInfoActivity done = start(OrderInfoActivity.class, new Intent().putExtra("orderid", reviewed));
        waitUntil(() -> text(done, R.id.btnFun2).equals("删除订单"));
        click(done, R.id.btnFun2);
        click(inDialog(R.id.tv_common_right));
        waitUntil(() -> "订单已删除".equals(toast()));
        assertFalse(post("/order/orderList", "state", 0, "page", 1, "amount", 1000).getAsJsonArray("data").toString()
                .contains("\"orderid\":\"" + reviewed + "\""));
    }
}
