/*
 * Robolectric tests walk the personal tab and the screens it opens, checking each screen against
 * the member record and lists that the server returns for the stored token. The helpers find views
 * in the current dialog by text or by type, play the system picker and the permission screen,
 * write small PNG files to pick, and run one paging check shared by the address, wallet and
 * message lists. Both picker screens are driven in the same order: a permission request that is
 * denied, then a grant, then a picker answered with a result. The wallet and message tests first
 * top up the seeded member's wallet records, so they build on server state left by earlier runs.
 */
package com.talrolia.chongfengzhu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonObject;
import com.talrolia.chongfengzhu.activity.*;
import com.talrolia.chongfengzhu.adapter.ImagesAdapter;
import com.talrolia.chongfengzhu.fragment.FragmentPersonal;
import com.talrolia.chongfengzhu.http.member.AddressInfo;
import com.talrolia.chongfengzhu.model.ImageModel;
import com.talrolia.common.utils.SPManageKt;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The personal screens: profile, avatar, addresses, wallet, withdrawal, bank cards, feedback, messages. */
public class PersonalTest extends AppTest {

    private static MainActivity openMain() {
        // Any dialog showing once the main screen starts is dismissed, so later dialog lookups
        // find the dialog the test itself opens.
        MainActivity main = start(MainActivity.class);
        if (dialog() != null && dialog().isShowing()) dialog().dismiss();
        return main;
    }

    private static View tab(MainActivity main) {
        // Returns the view of the first FragmentPersonal among the activity's fragments, and fails
        // the test if there is none.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof FragmentPersonal) return f.getView();
        }
        throw new AssertionError("no personal tab");
    }

    /**
     * Depth-first search that checks a view before its children and returns the first match, or
     * null; a view that is not a ViewGroup only checks itself, as the loop condition then fails at
     * once.
     */
    private static View find(View root, Predicate<View> test) {
        if (test.test(root)) return root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View v = find(((ViewGroup) root).getChildAt(i), test);
            if (v != null) return v;
        }
        return null;
    }

    private static View inDialog(String text) {
        // Matches on exact text, so buttons, being TextViews, are found too; the first match in
        // tree order wins.
        return find(dialog().getWindow().getDecorView(),
                v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()));
    }

    private static View inDialog(Class<?> cls) {
        // Returns the first view in the dialog that is an instance of the class, which is the
        // dialog's only list or date picker in the tests below.
        return find(dialog().getWindow().getDecorView(), cls::isInstance);
    }

    private static String started(Activity a) {
        // Robolectric removes the intent it returns, so each call reads the next activity start;
        // with none started this throws instead of failing an assertion.
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    private static JsonObject member() {
        return call("/account/obtainMemberInfo", Map.of("token", SPManageKt.getToken())).getAsJsonObject("data");
    }

    private static int count(String path) {
        // Counts one page of up to 100 items, enough for the lists the tests build.
        return call(path, Map.of("token", SPManageKt.getToken(), "page", 1, "amount", 100)).getAsJsonArray("data").size();
    }

    private static Uri png(String name) throws Exception {
        // Writes a solid 8 by 8 bitmap into the app's cache directory; PNG is lossless, so the
        // quality argument of 100 has no effect.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** Plays the system picker's part: answers the picker the activity started last. */
    private static Intent answerPicker(Activity activity, Intent result) {
        // Checks that the activity asked for content of any kind, answers it with RESULT_OK and
        // the given intent, and returns the request so callers can check its extras.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, result);
        settle();
        return picker;
    }

    /**
     * Five permissions, in the order the denial below lists its five results.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE,
            Manifest.permission.CHANGE_WIFI_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    private static void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
    }

    /** The user refuses the permission screen that the activity opened last: no picker follows. */
    private static void denyPermissions(Activity a) {
        // The activity must have asked with request code 3000. The permission request is also
        // recorded as a started-for-result intent and is removed first, so the final check sees
        // only a picker.
        assertEquals(3000, shadowOf(a).getLastRequestedPermission().requestCode);
        shadowOf(a).getNextStartedActivityForResult(); // the permission screen
        // All five permissions come back denied; afterwards no picker may have been started.
        a.onRequestPermissionsResult(3000, PERMISSIONS, new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED,
                PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        settle();
        assertNull(shadowOf(a).getNextStartedActivityForResult());
    }

    /** Ten a page; scrolling to the end loads the next, a pull reloads page 1. */
    private static void pagesAndRefreshes(Activity a, int total) throws Exception {
        // Page one must bind exactly ten items, so every caller needs more than ten items on the
        // server.
        RecyclerView rv = a.findViewById(R.id.rvData);
        waitUntil(() -> rv.getAdapter().getItemCount() == 10);
        // 1.1 seconds of main-looper time pass before the scroll; the 100000-pixel scroll then
        // reaches the end and asks for page two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        rv.scrollBy(0, 100000);
        // Two pages hold at most 20 items: with 12 addresses the list grows to 12, with 25 records
        // it stops at 20.
        waitUntil(() -> rv.getAdapter().getItemCount() == Math.min(total, 20));
        SwipeRefreshLayout srl = a.findViewById(R.id.srlData);
        // The refresh listener that the activity set is read from SwipeRefreshLayout's private
        // field and called directly, since no swipe gesture is made; setRefreshing(true) first
        // puts the view in the state a pull would leave it in.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        srl.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(srl)).onRefresh();
        // A refresh reloads page one in place of the list, so the count falls back to ten.
        waitUntil(() -> rv.getAdapter().getItemCount() == 10);
    }

    private static String addBank(String bank, String account) {
        // data of the response is the new card's id, which the withdrawal calls use.
        return call("/member/memberBankAdd", Map.of("token", SPManageKt.getToken(), "bank", bank, "owner", "测试",
                "account", account)).get("data").getAsString();
    }

    /** Precondition: the seeded member has 12+ wallet records and messages (0.01 withdrawals). */
    private static void seededWithRecords() {
        // A new card is added on every call, so the seeded member's card list grows by one each
        // run.
        loginAs(SEEDED_PHONE, SEEDED_PWD);
        String bankid = addBank("工商银行", "6222000011112222");
        // The count is read once and not again: with 5 records the loop makes 7 withdrawals of
        // 0.01, with 12 or more it makes none. Each withdrawal must also produce a message, as the
        // message test expects one.
        for (int i = count("/member/memberWalletList"); i < 12; i++) {
            call("/member/memberCash", Map.of("token", SPManageKt.getToken(), "bankid", bankid, "money", 0.01,
                    "paypwd", SEEDED_PWD));
        }
    }

    private static void payPwd(WithdrawalActivity w, String pwd) {
        // The confirm button opens the password dialog; the test only sets the text in its etNum
        // field and clicks nothing more there.
        click(w, R.id.btnOk);
        ((TextView) inDialog(R.id.etNum)).setText(pwd);
        settle();
    }

    @Test
    public void personalTabShowsMemberAndGatesEntries() {
        // An empty token stands for being logged out: the tab offers login, and the wallet entry
        // opens the login screen instead of the balance.
        SPManageKt.setToken("");
        MainActivity out = openMain();
        assertEquals("立即登录", text(out, R.id.tvRename));
        click(tab(out).findViewById(R.id.llRed));
        assertEquals(LoginActivity.class.getName(), started(out));

        // A session the server no longer knows: the member never loads and confirming dials nothing.
        SPManageKt.setMid("M100000001");
        SPManageKt.setToken("expired");
        MainActivity stale = openMain();
        click(tab(stale).findViewById(R.id.llService));
        click(inDialog(R.id.tv_common_right));
        // The service dialog still opens and is confirmed, yet no dial intent follows.
        assertNull(shadowOf(stale).getNextStartedActivity());

        String phone = newMember("123456");
        loginAs(phone, "123456");
        MainActivity main = openMain();
        View tab = tab(main);
        // The default nickname ends in the phone's last four digits; for 13912345678, substring(7)
        // gives 5678.
        waitUntil(() -> texts(tab).containsAll(List.of("用户" + phone.substring(7), "查看订单")));
        click(tab.findViewById(R.id.llRed));
        assertEquals(BalanceActivity.class.getName(), started(main));
        click(tab.findViewById(R.id.llService));
        assertNotNull(inDialog("您确定要联系客服吗？"));
        click(inDialog(R.id.tv_common_right));
        // Confirming the service dialog starts a dial intent for the number it carries.
        assertEquals("tel:4000000000", shadowOf(main).getNextStartedActivity().getData().toString());
    }

    @Test
    public void editProfileSavesAndTabReloads() {
        String phone = newMember("123456");
        loginAs(phone, "123456");
        MainActivity main = openMain();
        View tab = tab(main);
        waitUntil(() -> texts(tab).contains("用户" + phone.substring(7)));
        click(tab.findViewById(R.id.llUserInfo));
        PersonalInfoActivity info = next(main, PersonalInfoActivity.class);
        waitUntil(() -> text(info, R.id.tvPhone).equals(phone));
        String id = member().get("id").getAsString();
        // The real-name field shows the member id's last eight characters; for an id such as
        // M100000001 that is 00000001.
        assertEquals(id.substring(id.length() - 8), text(info, R.id.tvRealName));
        assertEquals("用户" + phone.substring(7), text(info, R.id.etNickname));
        assertEquals("男", text(info, R.id.tvGradeName));
        assertEquals("保存", text(info, R.id.vFunction));

        type(info, R.id.etNickname, "小明");
        click(info, R.id.llGrade);
        ((ListView) inDialog(ListView.class)).performItemClick(null, 1, 1);
        settle();
        assertEquals("女", text(info, R.id.tvGradeName));
        click(info, R.id.llBirthday);
        ((DatePicker) inDialog(DatePicker.class)).updateDate(1990, 4, 6);
        click(inDialog("确定"));
        assertEquals("1990-05-06", text(info, R.id.tvBirthday));
        click(info, R.id.llAddress);
        // The region dialog is confirmed as it opens; its default pick must have three
        // space-separated parts, which the server then stores as province, city and area in that
        // order.
        click(inDialog("确定"));
        String[] region = text(info, R.id.tvAddress).split(" ");
        assertEquals(3, region.length);

        click(info, R.id.vFunction);
        // Saving closes the screen, and the tab must show the new nickname after it.
        waitUntil(info::isFinishing);
        assertEquals("修改成功", toast());
        waitUntil(() -> texts(tab).contains("小明"));
        JsonObject m = member();
        assertEquals(2, m.get("sex").getAsInt());
        assertEquals("1990-05-06", m.get("birthday").getAsString());
        assertArrayEquals(region, new String[] {m.get("province").getAsString(), m.get("city").getAsString(),
                m.get("area").getAsString()});

        // A new instance reads the saved values back from the server rather than from the first
        // screen.
        PersonalInfoActivity again = start(PersonalInfoActivity.class);
        waitUntil(() -> text(again, R.id.tvGradeName).equals("女"));
        assertEquals(String.join(" ", region), text(again, R.id.tvAddress));
    }

    @Test
    public void changeAvatarUploadsAndSavesWithProfile() throws Exception {
        loginAs(newMember("123456"), "123456");
        PersonalInfoActivity info = start(PersonalInfoActivity.class);
        waitUntil(() -> text(info, R.id.tvPhone).length() > 0);
        click(info, R.id.civHeadImage);
        // The first tap is refused and must open no picker; only after the grant does a second tap
        // open one.
        denyPermissions(info);
        grantPermissions();
        click(info, R.id.civHeadImage);
        answerPicker(info, new Intent().setData(png("avatar.png")));
        waitUntil(() -> "上传成功".equals(toast()));
        // The screen keeps the uploaded image's server URL and sends it only when the profile is
        // saved.
        String url = info.getData().getHeadimage();
        assertTrue(url.contains("/files/upload"));
        click(info, R.id.vFunction);
        waitUntil(info::isFinishing);
        assertEquals(url, member().get("headimage").getAsString());
    }

    @Test
    public void addAndEditDeliveryAddressFromCheckoutPicker() {
        loginAs(newMember("123456"), "123456");
        // Type 2 opens the list as a picker for checkout, with the picker title and rows that
        // return a result.
        AddressManagerActivity list = start(AddressManagerActivity.class, new Intent().putExtra("type", 2));
        assertEquals("选择收货地址", text(list, R.id.tvTitle));
        click(list, R.id.vFunction);
        EditAddressActivity edit = next(list, EditAddressActivity.class);
        // Validation runs in field order: name, then phone, then detailed address; each empty
        // field stops the save with its own toast.
        click(edit, R.id.btnOk);
        assertEquals("真实姓名不能为空", toast());
        type(edit, R.id.etRealname, "张三");
        click(edit, R.id.btnOk);
        assertEquals("联系电话不能为空", toast());
        type(edit, R.id.etPhone, "13912345678");
        click(edit, R.id.llAddress);
        click(inDialog("确定"));
        String region = text(edit, R.id.tvAddress);
        assertEquals(3, region.split(" ").length);
        click(edit, R.id.btnOk);
        assertEquals("详细地址不能为空", toast());
        type(edit, R.id.etAddress, "幸福路1号");
        click(edit, R.id.tvWoMan);
        click(edit, R.id.btnOk);
        waitUntil(edit::isFinishing);
        // The edit screen's result is handed back to the list, which reloads and shows the phone
        // masked as 139****5678.
        returnResult(list, edit);
        RecyclerView rv = list.findViewById(R.id.rvData);
        waitUntil(() -> texts(rv).contains("张三 (139****5678)"));
        // The region's three parts and the street appear as one string without spaces.
        assertTrue(texts(rv).contains(region.replace(" ", "") + "幸福路1号"));

        click(rv.getChildAt(0).findViewById(R.id.ivEdit));
        EditAddressActivity edit2 = next(list, EditAddressActivity.class);
        assertEquals(region, text(edit2, R.id.tvAddress));
        // The edit screen loads the saved address, including the sex picked before.
        assertTrue(edit2.findViewById(R.id.tvWoMan).isSelected());
        type(edit2, R.id.etRealname, "李四");
        click(edit2, R.id.btnOk);
        waitUntil(edit2::isFinishing);
        returnResult(list, edit2);
        waitUntil(() -> texts(rv).contains("李四 (139****5678)"));
        // Editing replaces the address instead of adding one, so one row remains.
        assertEquals(1, rv.getAdapter().getItemCount());

        click(rv.getChildAt(0));
        // In picker mode a row tap sets result code 2000 with the address as the serializable
        // extra data.
        assertEquals(2000, shadowOf(list).getResultCode());
        assertEquals("李四", ((AddressInfo) shadowOf(list).getResultIntent().getSerializableExtra("data")).getName());
    }

    @Test
    public void addressesPagedAndRefreshed() throws Exception {
        loginAs(newMember("123456"), "123456");
        for (int i = 0; i < 12; i++) {
            // provice is the field name this endpoint takes for the province.
            call("/member/memberAddressModify", Map.of("token", SPManageKt.getToken(), "name", "收货人" + i,
                    "phone", "13912345678", "provice", "浙江省", "city", "杭州市", "area", "西湖区", "address", "文一路" + i + "号"));
        }
        pagesAndRefreshes(start(AddressManagerActivity.class), 12);
    }

    @Test
    public void balanceShowsRecordsPagedAndRefreshes() throws Exception {
        seededWithRecords();
        BalanceActivity balance = start(BalanceActivity.class);
        double amount = member().get("amount").getAsDouble();
        // The balance shown must equal the server's amount for the member.
        waitUntil(() -> Double.parseDouble(text(balance, R.id.tvPrice)) == amount);
        waitUntil(() -> texts(balance.findViewById(R.id.rvData)).contains("提现"));
        pagesAndRefreshes(balance, count("/member/memberWalletList"));
        // The help link opens the web view screen with its title.
        click(balance, R.id.tvWt);
        assertEquals("常见问题", text(next(balance, ActivityWebView.class), R.id.tvTitle));
    }

    @Test
    public void withdrawToPickedCard() {
        loginAs(SEEDED_PHONE, SEEDED_PWD);
        addBank("建设银行", "6217000000001111");
        addBank("农业银行", "6228000000002222");
        double before = member().get("amount").getAsDouble();
        // The personal tab has loaded the member before the wallet is opened from it.
        MainActivity main = openMain();
        waitUntil(() -> texts(tab(main)).contains("查看订单"));
        click(tab(main).findViewById(R.id.llRed));
        BalanceActivity balance = next(main, BalanceActivity.class);
        click(balance, R.id.btnNext);
        WithdrawalActivity w = next(balance, WithdrawalActivity.class);
        waitUntil(() -> Double.parseDouble(text(w, R.id.tvAmount)) == before);
        // Taking all copies the available amount into the input; the close icon empties the input.
        click(w, R.id.tvAllAmount);
        assertEquals(text(w, R.id.tvAmount), text(w, R.id.etAmount));
        click(w, R.id.ivClose);
        assertEquals("", text(w, R.id.etAmount));

        // A card other than the first is picked; leaving the picker by its back arrow keeps it.
        click(w, R.id.llBanks);
        BankManagerActivity picker = next(w, BankManagerActivity.class);
        assertEquals("选择银行卡", text(picker, R.id.tvTitle));
        RecyclerView rv = picker.findViewById(R.id.rvData);
        waitUntil(() -> texts(rv).contains("建设银行"));
        // A card other than the first is picked: the search only accepts direct children of the
        // list whose texts include that bank.
        click(find(rv, v -> v.getParent() == rv && texts(v).contains("建设银行")));
        returnResult(w, picker);
        assertEquals("建设银行", text(w, R.id.tvOpenBank));
        // Only the account's last eight digits are shown: 6217000000001111 reads as ****00001111.
        assertEquals("尾号:****00001111", text(w, R.id.tvCardNum));
        click(w, R.id.llBanks);
        BankManagerActivity picker2 = next(w, BankManagerActivity.class);
        click(picker2, R.id.ivBack);
        returnResult(w, picker2);
        assertEquals("建设银行", text(w, R.id.tvOpenBank));

        // Checks in order: an empty amount, then an amount of 0, then a wrong password that keeps
        // the screen open, then the right one, which closes it.
        payPwd(w, "123456");
        assertEquals("请输入要提现的金额", toast());
        type(w, R.id.etAmount, "0");
        payPwd(w, "123456");
        assertEquals("提现金额不能少于0元", toast());
        type(w, R.id.etAmount, "1.5");
        payPwd(w, "654321");
        waitUntil(() -> "支付密码错误".equals(toast()));
        assertFalse(w.isFinishing());
        payPwd(w, "123456");
        waitUntil(w::isFinishing);
        assertEquals("提现申请已提交", toast());

        returnResult(balance, w);
        // The balance screen reloads after the result and shows the amount reduced by 1.5,
        // compared within 0.001.
        waitUntil(() -> Math.abs(Double.parseDouble(text(balance, R.id.tvPrice)) - (before - 1.5)) < 0.001);
        RecyclerView records = balance.findViewById(R.id.rvData);
        waitUntil(() -> records.getChildCount() > 0);
        // The newest wallet record, at the top, is the withdrawal as a negative amount.
        assertEquals("-1.50", ((TextView) records.getChildAt(0).findViewById(R.id.tvPrice)).getText().toString());
    }

    @Test
    public void withdrawWithoutPayPasswordAsksToSetOneOnConfirmOnly() {
        loginAs(newMember("123456"), "123456");
        // The member has been loaded by the personal tab before the withdrawal screen starts, as
        // the wallet pay needs it.
        MainActivity main = openMain();
        waitUntil(() -> texts(tab(main)).contains("查看订单"));
        WithdrawalActivity w = start(WithdrawalActivity.class);
        // A fresh member has no pay password, so confirming shows a prompt instead of the password
        // dialog; left dismisses it, right opens the pay-password screen.
        click(w, R.id.btnOk);
        assertNotNull(inDialog("请先设置支付密码？"));
        click(inDialog(R.id.tv_common_left));
        assertNull(shadowOf(w).getNextStartedActivity());
        click(w, R.id.btnOk);
        click(inDialog(R.id.tv_common_right));
        assertEquals(SettingPayPwdActivity.class.getName(), started(w));
    }

    @Test
    public void addBankCardShowsInList() {
        loginAs(newMember("123456"), "123456");
        BankManagerActivity list = start(BankManagerActivity.class);
        assertEquals("银行卡管理", text(list, R.id.tvTitle));
        // A fresh member has no cards, so the empty hint shows.
        assertEquals(View.VISIBLE, list.findViewById(R.id.llHint).getVisibility());
        click(list, R.id.vFunction);
        EditBankCardActivity edit = next(list, EditBankCardActivity.class);
        // Validation runs in order: holder name, card number, then bank; each empty field stops
        // the save with its own toast.
        click(edit, R.id.btnOk);
        assertEquals("请输入持卡人姓名", toast());
        type(edit, R.id.tvRealName, "王五");
        click(edit, R.id.btnOk);
        assertEquals("请输入银行卡号", toast());
        type(edit, R.id.etCardNum, "6222333344445555");
        click(edit, R.id.btnOk);
        assertEquals("请输入开户银行", toast());
        type(edit, R.id.tvOpenBank, "招商银行");
        click(edit, R.id.btnOk);
        waitUntil(edit::isFinishing);
        assertEquals("保存成功", toast());
        returnResult(list, edit);
        RecyclerView rv = list.findViewById(R.id.rvData);
        waitUntil(() -> texts(rv).containsAll(List.of("招商银行", "王五", "6222333344445555")));
        // A new edit screen starts empty, with nothing carried over from the card saved before.
        assertEquals("", text(start(EditBankCardActivity.class), R.id.etCardNum));
    }

    @Test
    public void feedbackWithImages() throws Exception {
        loginAs(newMember("123456"), "123456");
        FeedbackActivity fb = start(FeedbackActivity.class);
        // Sending without text is refused with a toast.
        click(fb, R.id.vFunction);
        assertEquals("请输入评论内容", toast());

        ((GridView) fb.findViewById(R.id.gvImages)).performItemClick(null, 0, 0);
        denyPermissions(fb);
        grantPermissions();
        GridView grid = fb.findViewById(R.id.gvImages);
        grid.performItemClick(null, 0, 0);
        ClipData clip = ClipData.newRawUri("", png("fb1.png"));
        clip.addItem(new ClipData.Item(png("fb2.png")));
        Intent result = new Intent();
        result.setClipData(clip);
        // Two images come back in ClipData, and the picker must have been asked for several at
        // once; two images and the add tile make three grid items.
        assertTrue(answerPicker(fb, result).getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        waitUntil(() -> grid.getAdapter().getCount() == 3);
        waitUntil(() -> grid.getChildCount() == 3);
        // Removing the first image leaves one image and the add tile.
        click(grid.getChildAt(0).findViewById(R.id.ivRemove));
        assertEquals(2, grid.getAdapter().getCount());

        // Six images fill the grid: the add tile goes and a seventh replaces none of them. An image
        // whose file cannot be decoded shows empty.
        ImagesAdapter images = (ImagesAdapter) grid.getAdapter();
        String kept = images.getModel(0).getImgUrl();
        // Six more images are offered to a grid that holds one: only five fit, so u6 is dropped
        // and the add tile goes. u1 points at a file that does not exist, and u2 to u6 have empty
        // paths.
        for (int i = 1; i <= 6; i++) {
            ImageModel m = new ImageModel();
            m.setImgFlag(2);
            m.setImgPath(i == 1 ? "/missing.png" : "");
            m.setImgUrl("u" + i);
            fb.addImage(m);
        }
        settle();
        List<String> urls = new java.util.ArrayList<>();
        for (int i = 0; i < images.getCount(); i++) urls.add(images.getModel(i).getImgUrl());
        // The image kept from the picker stays first and the new ones follow in the order added.
        assertEquals(List.of(kept, "u1", "u2", "u3", "u4", "u5"), urls);
        waitUntil(() -> grid.getChildCount() == 6);

        type(fb, R.id.etContent, "配送很快");
        click(fb, R.id.vFunction);
        waitUntil(fb::isFinishing);
        assertEquals("感谢您的反馈", toast());
    }

    @Test
    public void messagesPagedAndRefreshed() throws Exception {
        seededWithRecords();
        MessageActivity msgs = start(MessageActivity.class);
        assertEquals("消息通知", text(msgs, R.id.tvTitle));
        // The withdrawals made by seededWithRecords appear as messages.
        waitUntil(() -> texts(msgs.findViewById(R.id.rvData)).contains("提现申请已提交"));
        pagesAndRefreshes(msgs, count("/member/memberMessageList"));
    }
}
