/*
 * Robolectric tests that drive the account screens by typing into fields, clicking views and
 * waiting on toasts or finishing activities. Each test checks the outcome through the server, with
 * call and server.lastCode, rather than trusting only the UI. Logged-in tests start from loginAs
 * or from a fresh member made by newMember. accountSecurity clears the first-launch flag so that
 * the agreement dialog does not appear on MainActivity.
 */
package com.talrolia.chongfengzhu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.text.InputType;
import android.widget.EditText;

import com.talrolia.chongfengzhu.activity.AccountSecurityActivity;
import com.talrolia.chongfengzhu.activity.ForgotNewPwdActivity;
import com.talrolia.chongfengzhu.activity.ForgotPwdActivity;
import com.talrolia.chongfengzhu.activity.LoginActivity;
import com.talrolia.chongfengzhu.activity.MainActivity;
import com.talrolia.chongfengzhu.activity.ModifyLoginPwdActivity;
import com.talrolia.chongfengzhu.activity.ModifyPayPwdActivity;
import com.talrolia.chongfengzhu.activity.PersonalInfoActivity;
import com.talrolia.chongfengzhu.activity.PhoneAttestationActivity;
import com.talrolia.chongfengzhu.activity.PhoneAttestationInfoActivity;
import com.talrolia.chongfengzhu.activity.PhoneNewAttertationActivity;
import com.talrolia.chongfengzhu.activity.RegisterActivity;
import com.talrolia.chongfengzhu.activity.SettingActivity;
import com.talrolia.chongfengzhu.activity.SettingPayPwdActivity;
import com.talrolia.chongfengzhu.dialog.MemberXieyiDialog;
import com.talrolia.common.utils.SPManageKt;
import com.google.gson.JsonObject;

import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Account and security, run on the app's screens against the replacement server. */
public class AccountTest extends AppTest {

    private static String loginStatus(String phone, String pwd) {
        // Asks the server directly, bypassing the UI, and returns only the status field, which the
        // tests compare with ok or error.
        return call("/account/phoneLogin", Map.of("phone", phone, "pwd", pwd)).get("status").getAsString();
    }

    private static MemberXieyiDialog agreement() {
        // Scans every dialog shown so far and returns the first agreement dialog that is still
        // showing, or null when none is; the tests use null to tell that the agreement was not
        // shown again.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown instanceof MemberXieyiDialog && shown.isShowing()) {
                return (MemberXieyiDialog) shown;
            }
        }
        return null;
    }

    /** Logs in as a fresh member and opens the 账号与安全 screen from 设置, with the personal tab loaded. */
    private static AccountSecurityActivity accountSecurity(String phone, String pwd) {
        loginAs(phone, pwd);
        // Clearing the first-launch flag keeps the agreement dialog from appearing on
        // MainActivity.
        SPManageKt.setFirst(false);
        start(MainActivity.class);
        // Waits for the member to load, so screens opened from settings can use it; later tests
        // read its paypwdFlag.
        waitUntil(() -> ((App) RuntimeEnvironment.getApplication()).getMember() != null);
        SettingActivity setting = start(SettingActivity.class);
        click(setting, R.id.llAccountSecurity);
        // The click on llAccountSecurity is expected to start the account security screen, which
        // next returns.
        return next(setting, AccountSecurityActivity.class);
    }

    @Test
    public void agreementShownUntilAccepted() {
        // A fresh run starts with the first-launch flag set, so MainActivity shows the agreement.
        assertTrue(SPManageKt.isFirst());
        start(MainActivity.class);
        // Cancel leaves the flag set, so the next start shows the agreement again.
        click(agreement().findViewById(R.id.btnCancle));
        assertTrue(SPManageKt.isFirst());

        start(MainActivity.class);
        // Accepting clears the flag, and the third start then finds no agreement dialog showing.
        click(agreement().findViewById(R.id.btnOk));
        assertFalse(SPManageKt.isFirst());
        start(MainActivity.class);
        assertNull(agreement());
    }

    @Test
    public void loginWithPhoneAndPassword() {
        LoginActivity login = start(LoginActivity.class);
        EditText pwd = login.findViewById(R.id.etPwd);
        // Each click on the eye icon toggles the password field between the visible and masked
        // input types; two clicks return it to masked.
        click(login, R.id.ivPwd);
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, pwd.getInputType());
        click(login, R.id.ivPwd);
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, pwd.getInputType());

        type(login, R.id.etUsername, SEEDED_PHONE);
        type(login, R.id.etPwd, SEEDED_PWD);
        click(login, R.id.btnLogin);
        waitUntil(login::isFinishing);
        // A successful login stores a 32-character token and the member id of the seeded account.
        assertEquals(32, SPManageKt.getToken().length());
        assertEquals("M100000001", SPManageKt.getMid());
        next(login, MainActivity.class);
    }

    @Test
    public void loginChecksAndWrongPassword() {
        LoginActivity login = start(LoginActivity.class);
        // The first four cases fail in order on an empty phone, a 7-digit phone, an empty password
        // and a five-character password; the last pairs a valid phone with the wrong password.
        // Each case waits for its own toast.
        String[][] cases = {
                {"", "", "手机号不能为空"}, {"1380000", "", "请输入有效手机号"}, {SEEDED_PHONE, "", "密码不能为空"},
                {SEEDED_PHONE, "12345", "密码不能少于6位"}, {SEEDED_PHONE, "654321", "手机号或密码错误"}};
        for (String[] c : cases) {
            type(login, R.id.etUsername, c[0]);
            type(login, R.id.etPwd, c[1]);
            click(login, R.id.btnLogin);
            waitUntil(() -> c[2].equals(toast()));
        }
        // No case may log in: the screen stays open and no member id is stored.
        assertFalse(login.isFinishing());
        assertEquals("", SPManageKt.getMid());
    }

    @Test
    public void registerWithVerificationCode() {
        String phone = newPhone();
        RegisterActivity reg = start(RegisterActivity.class);
        type(reg, R.id.etUsername, phone);
        click(reg, R.id.btnSendCode);
        // After sending, the button counts down from 60 seconds and stays disabled.
        waitUntil(() -> "60s后重发".equals(text(reg, R.id.btnSendCode)));
        assertEquals("发送成功", toast());
        assertFalse(reg.findViewById(R.id.btnSendCode).isEnabled());

        type(reg, R.id.etPwd, "abc123");
        type(reg, R.id.etOkPwd, "abc124");
        // Picks whichever code differs from the one the server sent, so the server must reject it.
        type(reg, R.id.etAuthcode, server.lastCode(phone).equals("000000") ? "111111" : "000000");
        click(reg, R.id.btnRegister);
        // This toast is checked without waiting, so the two passwords are compared before any
        // request is made.
        assertEquals("两次密码不一致!", toast());
        type(reg, R.id.etOkPwd, "abc123");
        click(reg, R.id.btnRegister);
        waitUntil(() -> "验证码错误".equals(toast()));

        type(reg, R.id.etAuthcode, server.lastCode(phone));
        click(reg, R.id.btnRegister);
        waitUntil(reg::isFinishing);
        assertEquals(32, SPManageKt.getToken().length());
        next(reg, MainActivity.class);
        // Logging in with the new password through the server confirms that the account was
        // created.
        assertEquals("ok", loginStatus(phone, "abc123"));
    }

    @Test
    public void recoverPasswordInTwoSteps() {
        String phone = newMember("old111");
        ForgotPwdActivity forgot = start(ForgotPwdActivity.class);
        type(forgot, R.id.etUsername, phone);
        click(forgot, R.id.btnSendCode);
        waitUntil(() -> "发送成功".equals(toast()));
        type(forgot, R.id.etAuthcode, server.lastCode(phone));
        click(forgot, R.id.btnNext);
        // The first step finishes once the code is accepted and opens the new-password screen.
        waitUntil(forgot::isFinishing);

        ForgotNewPwdActivity newPwd = next(forgot, ForgotNewPwdActivity.class);
        type(newPwd, R.id.etPwd, "new222");
        type(newPwd, R.id.etOkPwd, "new222");
        click(newPwd, R.id.btnOk);
        waitUntil(newPwd::isFinishing);
        assertEquals("ok", loginStatus(phone, "new222"));
        // The old password must now fail, which shows it was replaced rather than kept alongside
        // the new one.
        assertEquals("error", loginStatus(phone, "old111"));
    }

    @Test
    public void changeLoginPassword() {
        String phone = newMember("old111");
        AccountSecurityActivity security = accountSecurity(phone, "old111");
        click(security, R.id.llSetLoginPwd);
        ModifyLoginPwdActivity modify = next(security, ModifyLoginPwdActivity.class);
        type(modify, R.id.etOldPwd, "wrong1");
        type(modify, R.id.etNewsPwd, "new222");
        type(modify, R.id.etOkPwd, "new222");
        click(modify, R.id.btnOk);
        waitUntil(() -> "原密码错误".equals(toast()));
        // A wrong old password leaves the screen open so the user can retry.
        assertFalse(modify.isFinishing());

        // Only the old-password field is retyped; the new-password fields keep their values.
        type(modify, R.id.etOldPwd, "old111");
        click(modify, R.id.btnOk);
        waitUntil(modify::isFinishing);
        assertEquals("ok", loginStatus(phone, "new222"));
        assertEquals("error", loginStatus(phone, "old111"));
    }

    @Test
    public void setPayPasswordReloadsPersonalTab() {
        String phone = newMember("abc123");
        AccountSecurityActivity security = accountSecurity(phone, "abc123");
        App app = (App) RuntimeEnvironment.getApplication();
        // A fresh member has no pay password, shown by paypwdFlag 0.
        assertEquals(0, app.getMember().getPaypwdFlag());
        click(security, R.id.llSetPayPwd);
        SettingPayPwdActivity set = next(security, SettingPayPwdActivity.class);
        type(set, R.id.etPwd, "888888");
        type(set, R.id.etOkPwd, "888888");
        click(set, R.id.btnOk);
        waitUntil(set::isFinishing);
        // Waits for the in-memory member to change to 1, which requires the app to fetch the
        // member again after saving.
        waitUntil(() -> app.getMember().getPaypwdFlag() == 1);
    }

    @Test
    public void changePayPasswordFromAccountSecurity() {
        String phone = newMember("abc123");
        loginAs(phone, "abc123");
        // Sets a pay password of 888888 on the server first, with flag 1 and an empty old
        // password, so the screen should open the modify form rather than the set form.
        call("/account/modifyPayPwd", Map.of("token", SPManageKt.getToken(), "flag", 1, "newspwd", "888888", "oldpwd", ""));
        AccountSecurityActivity security = accountSecurity(phone, "abc123");
        click(security, R.id.llSetPayPwd);
        ModifyPayPwdActivity modify = next(security, ModifyPayPwdActivity.class);
        type(modify, R.id.etOldPwd, "777777");
        type(modify, R.id.etNewsPwd, "999999");
        type(modify, R.id.etOkPwd, "999999");
        click(modify, R.id.btnOk);
        waitUntil(() -> "原支付密码错误".equals(toast()));
        type(modify, R.id.etOldPwd, "888888");
        click(modify, R.id.btnOk);
        waitUntil(modify::isFinishing);
        // Calls the server with 999999 as both the old and the new password; status ok shows that
        // 999999 is now the pay password.
        JsonObject r = call("/account/modifyPayPwd",
                Map.of("token", SPManageKt.getToken(), "flag", 2, "newspwd", "999999", "oldpwd", "999999"));
        assertEquals("ok", r.get("status").getAsString());
    }

    @Test
    public void changeBoundPhoneInThreeSteps() {
        String phone = newMember("abc123");
        String newPhone = newPhone();
        AccountSecurityActivity security = accountSecurity(phone, "abc123");
        click(security, R.id.llPhoneAuth);
        PhoneAttestationInfoActivity info = next(security, PhoneAttestationInfoActivity.class);
        // The info screen fills in the current phone after loading, hence the wait.
        waitUntil(() -> text(info, R.id.tvPhone).equals("您当前绑定的手机号码为 +86 " + phone));
        click(info, R.id.btnOk);

        PhoneAttestationActivity verify = next(info, PhoneAttestationActivity.class);
        // The verify step prefills the bound phone in the username field.
        assertEquals(phone, text(verify, R.id.etUsername));
        click(verify, R.id.btnSendCode);
        waitUntil(() -> "发送成功".equals(toast()));
        type(verify, R.id.etAuthcode, server.lastCode(phone));
        click(verify, R.id.btnNext);
        waitUntil(verify::isFinishing);

        PhoneNewAttertationActivity bind = next(verify, PhoneNewAttertationActivity.class);
        type(bind, R.id.etUsername, newPhone);
        click(bind, R.id.btnSendCode);
        // For the new phone the test waits on the server for a code rather than on a toast.
        waitUntil(() -> server.lastCode(newPhone) != null);
        type(bind, R.id.etAuthcode, server.lastCode(newPhone));
        click(bind, R.id.btnOk);
        waitUntil(bind::isFinishing);
        assertEquals("ok", loginStatus(newPhone, "abc123"));
        // Login now works with the new phone and fails with the old one, using the same password.
        assertEquals("error", loginStatus(phone, "abc123"));
    }

    @Test
    public void logoutOnlyOnConfirm() {
        loginAs(SEEDED_PHONE, SEEDED_PWD);
        PersonalInfoActivity info = start(PersonalInfoActivity.class);
        click(info, R.id.btnExit);
        // The left dialog button cancels: the token keeps its 32 characters and no screen is
        // started.
        click(inDialog(R.id.tv_common_left));
        assertEquals(32, SPManageKt.getToken().length());
        assertNull(shadowOf(info).getNextStartedActivity());

        click(info, R.id.btnExit);
        click(inDialog(R.id.tv_common_right));
        assertEquals("", SPManageKt.getMid());
        // Confirming clears the member id and sets the token to the literal login.
        assertEquals("login", SPManageKt.getToken());
        assertTrue(info.isFinishing());
        next(info, LoginActivity.class);

        SPManageKt.setFirst(false);
        MainActivity main = start(MainActivity.class);
        // With the flag cleared to skip the agreement, MainActivity shows the login prompt, and
        // its user area leads to the login screen.
        assertEquals("立即登录", text(main, R.id.tvRename));
        click(main, R.id.llUserInfo);
        next(main, LoginActivity.class);
    }
}
