/*
 * Robolectric tests cover shopping from the catalogue tabs through the product page, cart and
 * checkout to each pay way, using the server's cart, order list and balance as the reference. The
 * static helpers here are shared with the order tests; post adds the stored token to every
 * request, so a member must be logged in before any of them is called. Each test builds its cart
 * and addresses through the server, opens a screen, acts on it and compares its text with figures
 * the server computes. A pay way is chosen by the id of its row in the pay dialog and confirmed
 * with the dialog's OK button.
 */
package com.talrolia.chongfengzhu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.GridView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.talrolia.chongfengzhu.activity.ActivityViewImages;
import com.talrolia.chongfengzhu.activity.AddressManagerActivity;
import com.talrolia.chongfengzhu.activity.MainActivity;
import com.talrolia.chongfengzhu.activity.OrderActivity;
import com.talrolia.chongfengzhu.activity.PlaceOrderActivity;
import com.talrolia.chongfengzhu.activity.ProductInfoActivity;
import com.talrolia.chongfengzhu.activity.SettingPayPwdActivity;
import com.talrolia.chongfengzhu.activity.ShoppingCartActivity;
import com.talrolia.chongfengzhu.adapter.AdPagerAdapter;
import com.talrolia.chongfengzhu.adapter.BannerIndexAdapter;
import com.talrolia.chongfengzhu.adapter.ViewImageAdapter;
import com.talrolia.chongfengzhu.fragment.FragmentAppointment;
import com.talrolia.chongfengzhu.fragment.FragmentHome;
import com.talrolia.chongfengzhu.http.order.ShopProduct;
import com.talrolia.chongfengzhu.model.ViewImagesEntity;
import com.talrolia.chongfengzhu.wxapi.WXPayEntryActivity;
import com.talrolia.common.utils.SPManageKt;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/** The catalogue tabs, product page, cart, checkout and the three pay ways. */
public class ShopTest extends AppTest {
    /**
     * The left and right buttons of the two-button confirm dialog: in every test here left
     * dismisses and right goes ahead.
     */
    static final int LEFT = R.id.tv_common_left, RIGHT = R.id.tv_common_right;

    static JsonObject post(String path, Object... kv) {
        // The token goes in first, so a token pair in kv replaces it; later pairs replace earlier
        // ones with the same key. kv must alternate String keys and values, or the cast or index
        // throws.
        Map<String, Object> p = new HashMap<>();
        p.put("token", SPManageKt.getToken());
        for (int i = 0; i < kv.length; i += 2) p.put((String) kv[i], kv[i + 1]);
        return call(path, p);
    }

    static void cartLine(String productid, String unitid, int amount) {
        // type 2 is the shop cart that the shop tab and checkout use; an empty unitid adds the
        // product without a spec.
        post("/order/addShopCar", "productid", productid, "unitid", unitid, "amount", amount, "type", 2);
    }

    static void address(String name, String area, int flag) {
        // The checkout tests show that flag 1 makes this the address checkout picks first, while
        // flag 0 leaves it in the list only.
        post("/member/memberAddressModify", "name", name, "phone", "13912345678", "sex", 1, "provice", "浙江省",
                "city", "杭州市", "area", area, "address", "文一路1号", "flag", flag);
    }

    static void clearCart() {
        // Fetches the cart again after each delete and removes its first line until the size is
        // zero; a delete the server ignores keeps the loop running.
        for (int i = cart().size(); i > 0; i = cart().size()) {
            post("/order/delShopCar", "cartids", cart().get(0).getAsJsonObject().get("id").getAsString());
        }
    }

    static JsonArray cart() {
        return post("/order/myShopCarList", "type", 2).getAsJsonArray("data");
    }

    static double balance() {
        return post("/account/obtainMemberInfo").getAsJsonObject("data").get("amount").getAsDouble();
    }

    static View tab(MainActivity main, Class<? extends Fragment> cls) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // requireView throws if the fragment has no view yet; a missing fragment fails with
            // the class name.
            if (cls.isInstance(f)) return f.requireView();
        }
        throw new AssertionError(cls.getName());
    }

    static View row(Activity a, int rvId, int position) {
        RecyclerView list = a.findViewById(rvId);
        // Only laid-out positions have view holders, so callers must scroll a far row into view
        // before asking for it.
        waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The main screen with the member loaded by the personal tab, as the wallet pay needs it. */
    static MainActivity main() {
        MainActivity main = start(MainActivity.class);
        // Waits until the application object holds the logged-in member, which is filled in by the
        // personal tab.
        waitUntil(() -> ((App) main.getApplication()).getMember() != null);
        return main;
    }

    /** Main screen → cart icon → 去结算 → checkout with its figures loaded. */
    static PlaceOrderActivity checkout(MainActivity main) {
        click(tab(main, FragmentHome.class).findViewById(R.id.clShopingCart));
        ShoppingCartActivity cart = next(main, ShoppingCartActivity.class);
        // The cart must list at least one line before checkout is pressed, since an empty cart
        // only shows a toast.
        waitUntil(() -> ((RecyclerView) cart.findViewById(R.id.rvData)).getAdapter().getItemCount() > 0);
        click(cart, R.id.tvGoPay);
        PlaceOrderActivity po = next(cart, PlaceOrderActivity.class);
        // The 5.00 delivery fee appears once the checkout figures have loaded from the server.
        waitUntil(() -> text(po, R.id.tvFree).equals("5.00元"));
        return po;
    }

    static void pay(PlaceOrderActivity po, int way) {
        // The pay button opens the pay-way dialog; the row's id picks the way and OK confirms it.
        click(po, R.id.tvOkPay);
        Dialog d = dialog();
        click(d.findViewById(way));
        click(d.findViewById(R.id.tvOk));
    }

    @Test
    public void browseShopAndAppointmentTabs() {
        loginAs(newMember("123456"), "123456");
        cartLine("201", "", 1);
        MainActivity main = start(MainActivity.class);
        View home = tab(main, FragmentHome.class);
        View appoint = tab(main, FragmentAppointment.class);
        // Both tabs load from the server; the rice line added above shows on the shop tab's badge
        // as 1, and the appointment tab's badge stays at 0.
        waitUntil(() -> texts(home).contains("商城满99元免配送费") && texts(appoint).contains("预约服务请提前一天下单"));
        settle();
        assertTrue(texts(home).containsAll(List.of("满50减5,新人专享满100减15", "东北大米5kg", "土鸡蛋30枚")));
        assertEquals("1", texts(home.findViewById(R.id.tvCartRad)).get(0));
        assertTrue(texts(appoint).containsAll(List.of("预约满80减8", "家庭保洁2小时", "家电清洗")));
        assertEquals("0", texts(appoint.findViewById(R.id.tvCartRad)).get(0));

        // While the user drags the banner, the auto-play tick leaves the page alone.
        ViewPager banner = home.findViewById(R.id.vpBanner);
        BannerIndexAdapter ads = (BannerIndexAdapter) banner.getAdapter();
        int shown = banner.getCurrentItem();
        // The adapter listens to the pager's scroll state; during a drag the auto-play handler's
        // message leaves the page as it was.
        ads.onPageScrollStateChanged(ViewPager.SCROLL_STATE_DRAGGING);
        ads.getHeadl().handleMessage(Message.obtain());
        assertEquals(shown, banner.getCurrentItem());
    }

    @Test
    public void openProductWithGalleryCommentsAndViewer() {
        loginAs(newMember("123456"), "123456");
        MainActivity main = start(MainActivity.class);
        View home = tab(main, FragmentHome.class);
        waitUntil(() -> texts(home).contains("东北大米5kg"));
        click(((RecyclerView) home.findViewById(R.id.rvData)).getChildAt(0));
        ProductInfoActivity pi = next(main, ProductInfoActivity.class);
        waitUntil(() -> text(pi, R.id.tvName).equals("东北大米5kg"));
        // Two gallery images, the first showing.
        assertEquals("1/2", text(pi, R.id.tvAdNums));
        assertEquals("￥39.90", text(pi, R.id.tvPrice1));
        assertEquals("￥29.50", text(pi, R.id.tvButie1));
        assertEquals("当季新米，颗粒饱满", text(pi, R.id.tvDesc));
        // The product description HTML is loaded into the underlying Android WebView of the
        // Tencent web view, read back through its Robolectric shadow.
        assertTrue(shadowOf((android.webkit.WebView) ((com.tencent.smtt.sdk.WebView) pi.findViewById(R.id.wvView)).getView())
                .getLastLoadDataWithBaseURL().data.contains("<p>东北大米，5kg装。</p>"));
        View comment = row(pi, R.id.rvComment, 0);
        assertTrue(texts(comment).containsAll(List.of("小王", "米很香，送货快")));
        // The first comment carries two images in its grid.
        assertEquals(2, ((GridView) comment.findViewById(R.id.gvImages)).getAdapter().getCount());

        // Tapping the second gallery view opens the viewer at that image.
        click(((AdPagerAdapter) ((ViewPager) pi.findViewById(R.id.vpAds)).getAdapter()).getViews().get(1));
        ActivityViewImages viewer = next(pi, ActivityViewImages.class);
        assertEquals("2/2", text(viewer, R.id.tvViewNum));
    }

    @Test
    public void viewerRemovesImagesInPlace() {
        ArrayList<ViewImagesEntity> images = new ArrayList<>();
        // Three image URLs on the test server, opened at the first.
        for (String name : List.of("a.png", "b.png", "c.png")) images.add(new ViewImagesEntity(server.url() + "/files/" + name));
        ActivityViewImages viewer = start(ActivityViewImages.class,
                new Intent().putExtra("datas", images).putExtra("position", 0));
        ViewPager vp = viewer.findViewById(R.id.vpData);
        ViewImageAdapter adapter = (ViewImageAdapter) vp.getAdapter();
        // Removing the current image moves the next one into its place, so the viewer shows b.png
        // as 1 of 2.
        viewer.removeImage();
        settle();
        // The next image takes the removed one's place, and the removed page leaves the pager.
        assertEquals("1/2", text(viewer, R.id.tvViewNum));
        assertTrue(adapter.getItems().get(vp.getCurrentItem()).getImgUrl().endsWith("b.png"));
        // Every page the pager still holds must belong to the adapter's current views, so no page
        // of the removed image is left behind.
        for (int i = 0; i < vp.getChildCount(); i++) assertTrue(adapter.getViews().contains(vp.getChildAt(i)));
        vp.setCurrentItem(1);
        viewer.removeImage();
        settle();
        // Removing the second of two leaves one image and one pager child; removing the last one
        // closes the viewer.
        assertEquals("1/1", text(viewer, R.id.tvViewNum));
        assertEquals(1, vp.getChildCount());
        viewer.removeImage();
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void setQuantityFromProductPage() {
        loginAs(newMember("123456"), "123456");
        cartLine("202", "", 2);
        ProductInfoActivity pi = start(ProductInfoActivity.class, new Intent().putExtra("dataid", "202").putExtra("type", 2));
        // The page shows the quantity already in the cart.
        waitUntil(() -> text(pi, R.id.tvAmount).equals("2"));
        click(pi, R.id.ivAdd);
        settle();
        assertEquals("3", text(pi, R.id.tvAmount));
        // The server's cart line follows each tap: 2 becomes 3 after the plus.
        assertEquals(3, cart().get(0).getAsJsonObject().get("amount").getAsInt());
        // Four minus taps from 3: the third reaches 0 and removes the line, and the fourth changes
        // nothing.
        for (int i = 0; i < 4; i++) click(pi, R.id.ivJian);
        settle();
        assertEquals("0", text(pi, R.id.tvAmount));
        assertEquals(0, cart().size());

        // with specs the dialog picks the spec and the quantity, from + and from −
        ProductInfoActivity specs = start(ProductInfoActivity.class,
                new Intent().putExtra("dataid", "203").putExtra("type", 2));
        // Product 203 has specs, so plus opens a dialog that picks the spec and quantity instead
        // of changing the line directly.
        waitUntil(() -> text(specs, R.id.tvName).equals("坚果礼盒"));
        click(specs, R.id.ivAdd);
        Dialog d = dialog();
        click(((RecyclerView) d.findViewById(R.id.rvData)).getChildAt(0).findViewById(R.id.tvName1));
        // Two plus taps in the dialog give an amount of 2 for the first spec.
        click(d.findViewById(R.id.ivJia));
        click(d.findViewById(R.id.ivJia));
        click(d.findViewById(R.id.btnOk));
        settle();
        JsonObject line = cart().get(0).getAsJsonObject();
        assertEquals("小盒装", line.get("unitname").getAsString());
        assertEquals(2, line.get("amount").getAsInt());
        // Minus also opens the dialog; picking the other spec and one plus adds a second cart
        // line, leaving two.
        click(specs, R.id.ivJian);
        d = dialog();
        click(((RecyclerView) d.findViewById(R.id.rvData)).getChildAt(0).findViewById(R.id.tvName2));
        click(d.findViewById(R.id.ivJia));
        click(d.findViewById(R.id.btnOk));
        settle();
        assertEquals(2, cart().size());

        // a product the server does not know: the buttons do nothing
        ProductInfoActivity gone = start(ProductInfoActivity.class, new Intent().putExtra("dataid", "999").putExtra("type", 2));
        // Product 999 does not load, and taps on either button leave the cart at two lines.
        click(gone, R.id.ivAdd);
        click(gone, R.id.ivJian);
        assertEquals(2, cart().size());
    }

    @Test
    public void addToBasketDialogGoesToCartOrRefreshesBadge() {
        loginAs(newMember("123456"), "123456");
        ProductInfoActivity pi = start(ProductInfoActivity.class,
                new Intent().putExtra("dataid", "201").putExtra("type", 2));
        waitUntil(() -> text(pi, R.id.tvName).equals("东北大米5kg"));
        // One plus adds the rice; the basket button then opens a dialog.
        click(pi, R.id.ivAdd);
        click(pi, R.id.tvbmaz);
        // The right button keeps the product page open and updates its badge to 1; the left button
        // opens the cart.
        click(inDialog(RIGHT));
        waitUntil(() -> text(pi, R.id.tvCartRad).equals("1"));
        click(pi, R.id.tvbmaz);
        click(inDialog(LEFT));
        ShoppingCartActivity cart = next(pi, ShoppingCartActivity.class);
        waitUntil(() -> texts(cart.findViewById(R.id.rvData)).contains("东北大米5kg"));
    }

    @Test
    public void cartChangesQuantitiesDeletesAndChecksOut() {
        loginAs(newMember("123456"), "123456");
        cartLine("202", "", 1);
        cartLine("203", "u2031", 19);
        // A line of cart type 1 belongs to the other cart and must not appear in this list of type
        // 2.
        post("/order/addShopCar", "productid", "101", "unitid", "", "amount", 1, "type", 1);
        ShoppingCartActivity cart = start(ShoppingCartActivity.class, new Intent().putExtra("type", 2));
        waitUntil(() -> ((RecyclerView) cart.findViewById(R.id.rvData)).getAdapter().getItemCount() == 2);
        // 1146.00 is one egg line at 25 plus nineteen of the 203 spec at 59 (25 + 1121).
        assertEquals("1146.00", text(cart, R.id.tvTotalPrice));
        View egg = row(cart, R.id.rvData, 0);
        // The egg line stays at 1 on minus and goes to 2 on plus; the nut line stops at 20 after
        // two plus taps from 19.
        click(egg.findViewById(R.id.ivJian));
        click(egg.findViewById(R.id.ivAdd));
        View nuts = row(cart, R.id.rvData, 1);
        click(nuts.findViewById(R.id.ivAdd));
        click(nuts.findViewById(R.id.ivAdd));
        settle();
        assertEquals(2, cart().get(0).getAsJsonObject().get("amount").getAsInt());
        assertEquals(20, cart().get(1).getAsJsonObject().get("amount").getAsInt());
        // 2 × 25 + 20 × 59 = 50 + 1180 = 1230.00.
        assertEquals("1230.00", text(cart, R.id.tvTotalPrice));

        // Remove asks first: left keeps both lines, right deletes the line.
        click(egg.findViewById(R.id.ivRemove));
        click(inDialog(LEFT));
        assertEquals(2, cart().size());
        click(egg.findViewById(R.id.ivRemove));
        click(inDialog(RIGHT));
        waitUntil(() -> cart().size() == 1);
        click(row(cart, R.id.rvData, 0).findViewById(R.id.ivRemove));
        click(inDialog(RIGHT));
        waitUntil(() -> text(cart, R.id.tvTotalPrice).equals("0.00"));
        assertEquals(0, cart().size());
        // With nothing left, checkout shows a toast and starts no activity.
        click(cart, R.id.tvGoPay);
        assertEquals("请先选购商品。", toast());
        assertNull(shadowOf(cart).getNextStartedActivity());
        // A newly opened empty cart shows the empty hint.
        ShoppingCartActivity empty = start(ShoppingCartActivity.class, new Intent().putExtra("type", 2));
        waitUntil(() -> empty.findViewById(R.id.llHint).getVisibility() == View.VISIBLE);
    }

    @Test
    public void checkoutShowsFiguresAndPicksAddress() {
        loginAs(newMember("123456"), "123456");
        cartLine("202", "", 2);
        PlaceOrderActivity po = start(PlaceOrderActivity.class, new Intent().putExtra("type", 2));
        waitUntil(() -> text(po, R.id.tvFree).equals("5.00元"));
        // Without any address the checkout says so and refuses to pay.
        assertEquals("请选择收货地址", text(po, R.id.tvAddress));
        pay(po, R.id.llAlipay);
        assertEquals("请选择收货地址", toast());

        address("张三", "西湖区", 1);
        address("李四", "滨江区", 0);
        PlaceOrderActivity po2 = start(PlaceOrderActivity.class, new Intent().putExtra("type", 2));
        waitUntil(() -> text(po2, R.id.tvFree).equals("5.00元"));
        // The flag-1 address is chosen when checkout opens; the phone is masked.
        assertEquals("浙江省杭州市西湖区文一路1号", text(po2, R.id.tvAddress));
        assertEquals("张三 (139****5678)", text(po2, R.id.tvName));
        // Two eggs make 50.0, which earns the 5.00 coupon.
        assertEquals("-￥5.00元", text(po2, R.id.tvCounp));
        assertEquals("50.0", text(po2, R.id.tvPrice2));

        click(po2, R.id.llAddress);
        AddressManagerActivity picker = next(po2, AddressManagerActivity.class);
        // Picking row 1 replaces the address; leaving the next picker by the back arrow keeps it.
        click(row(picker, R.id.rvData, 1));
        returnResult(po2, picker);
        assertEquals("浙江省杭州市滨江区文一路1号", text(po2, R.id.tvAddress));
        click(po2, R.id.llAddress);
        AddressManagerActivity back = next(po2, AddressManagerActivity.class);
        click(back, R.id.ivBack);
        returnResult(po2, back);
        assertEquals("浙江省杭州市滨江区文一路1号", text(po2, R.id.tvAddress));

        click(po2, R.id.llPayType);
        // Choosing the wallet row in the pay-type dialog changes the pay name shown.
        click(inDialog(R.id.llQb));
        click(inDialog(R.id.tvOk));
        assertEquals("钱包余额", text(po2, R.id.tvPayName));
    }

    @Test
    public void checkoutOfOneProductTotalsItsGoods() {
        loginAs(newMember("123456"), "123456");
        ShopProduct p = new ShopProduct();
        p.setProductid("202");
        p.setName("土鸡蛋30枚");
        p.setAmount(2);
        p.setPrice(25.0);
        // Type 3 checks out one product passed in the intent instead of the cart; 2 × 25.0 gives
        // 50.0.
        PlaceOrderActivity po = start(PlaceOrderActivity.class, new Intent().putExtra("type", 3).putExtra("data", p));
        assertEquals("50.0", text(po, R.id.tvPrice2));
    }

    @Test
    public void payFromWallet() {
        loginAs(SEEDED_PHONE, SEEDED_PWD);
        // The seeded member gets an address only if it has none, so reruns do not add more.
        if (post("/member/memberAddressList").getAsJsonArray("data").size() == 0) address("测试会员", "西湖区", 1);
        clearCart();
        cartLine("202", "", 2);
        double before = balance();
        PlaceOrderActivity po = checkout(main());
        assertEquals("50.0", text(po, R.id.tvPrice2));
        pay(po, R.id.llQb);
        Dialog pwd = dialog();
        ((android.widget.EditText) pwd.findViewById(R.id.etNum)).setText("123456");
        waitUntil(po::isFinishing);
        assertEquals("支付成功", toast());
        next(po, OrderActivity.class);
        // The balance drops by 50.0, which matches 50 of goods less the 5.00 coupon plus the 5.00
        // delivery fee.
        assertEquals(before - 50.0, balance(), 0.001);
        assertEquals(0, cart().size());
    }

    @Test
    public void walletWithoutPayPasswordLeadsToSettingIt() {
        loginAs(newMember("123456"), "123456");
        address("张三", "西湖区", 1);
        cartLine("202", "", 1);
        PlaceOrderActivity po = checkout(main());
        pay(po, R.id.llQb);
        // A fresh member has no pay password, so paying from the wallet shows a prompt instead of
        // the password dialog.
        assertTrue(texts(dialog().getWindow().getDecorView()).contains("请先设置支付密码？"));
        click(inDialog(LEFT));
        // Left dismisses without starting anything.
        assertNull(shadowOf(po).getNextStartedActivity());
        // the pay dialog opens on the wallet, chosen before, and is confirmed as it stands
        click(po, R.id.tvOkPay);
        click(inDialog(R.id.tvOk));
        assertEquals("钱包余额", text(po, R.id.tvPayName));
        // Right opens the pay-password screen, and the cart line stays because no order was
        // placed.
        click(inDialog(RIGHT));
        next(po, SettingPayPwdActivity.class);
        assertEquals(1, cart().size());
    }

    @Test
    public void payWithAlipayNotPaid() {
        loginAs(newMember("123456"), "123456");
        address("张三", "西湖区", 1);
        cartLine("202", "", 1);
        PlaceOrderActivity po = checkout(start(MainActivity.class));
        pay(po, R.id.llAlipay);
        // The Alipay payment does not complete in the test, so checkout ends with the failure
        // toast and opens the order list with viewflag 1.
        waitUntil(po::isFinishing);
        assertEquals("支付宝支付失败", toast());
        assertEquals(1, next(po, OrderActivity.class).getIntent().getIntExtra("viewflag", 0));
        JsonObject order = post("/order/orderList", "state", 0, "page", 1, "amount", 10)
                .getAsJsonArray("data").get(0).getAsJsonObject();
        // The order still exists, unpaid, in state 1 at the top of the state-0 list.
        assertEquals(1, order.get("state").getAsInt());
    }

    @Test
    public void alipayCancelledIsNotPaid() {
        loginAs(newMember("123456"), "123456");
        PlaceOrderActivity po = start(PlaceOrderActivity.class, new Intent().putExtra("type", 2));
        // what the Alipay SDK hands back when the user cancels: no result entry
        Message msg = Message.obtain();
        // The message carries the what value 3000 that the checkout handler is sent, holding a
        // result map like the one the test's comment describes.
        msg.what = 3000;
        msg.obj = Map.of("resultStatus", "6001", "memo", "用户中途取消");
        po.getHandler().sendMessage(msg);
        settle();
        assertEquals("支付宝支付失败", toast());
        assertTrue(po.isFinishing());
    }

    @Test
    public void payWithWeChatClosesOnWeChatsResult() {
        loginAs(newMember("123456"), "123456");
        address("张三", "西湖区", 1);
        cartLine("202", "", 1);
        PlaceOrderActivity po = checkout(start(MainActivity.class));
        pay(po, R.id.llWxPay);
        // The pay-parameter request succeeds; checkout stays open with its pay button disabled
        // until WeChat answers.
        waitUntil(() -> "获取支付参数成功".equals(toast()));
        assertFalse(po.isFinishing());
        assertFalse(po.findViewById(R.id.tvOkPay).isEnabled());

        // WeChat hands its pay result to the app's entry activity, as the SDK's channel does.
        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        Bundle b = new Bundle();
        // The pay response is written into the intent's extras in the form the entry activity
        // reads.
        resp.toBundle(b);
        String content = "weixin://sendresp", pkg = "com.tencent.mm";
        int sdk = 0x27000D00;
        WXPayEntryActivity wx = start(WXPayEntryActivity.class, new Intent().putExtras(b)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content).putExtra("_mmessage_sdkVersion", sdk)
                .putExtra("_mmessage_appPackage", pkg)
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, sdk, pkg)));
        // The entry activity finishes at once; after the looper runs, checkout closes and opens
        // the order list.
        assertTrue(wx.isFinishing());
        settle();
        assertTrue(po.isFinishing());
        next(po, OrderActivity.class);
    }

}
