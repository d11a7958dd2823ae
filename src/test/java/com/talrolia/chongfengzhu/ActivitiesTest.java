/*
 * Checks that each activity the manifest declares opens without error, given the extras its
 * callers pass, and that the main screen passes on keys it does not handle and keeps its stored
 * province when a location fix fails. The first test logs in through the server, then starts each
 * activity through AppTest's start, which settles pending requests. Failures are collected rather
 * than thrown, so one run names every broken screen.
 */
package com.talrolia.chongfengzhu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.KeyEvent;

import com.amap.api.location.AMapLocation;
import com.talrolia.chongfengzhu.activity.MainActivity;

import com.talrolia.chongfengzhu.http.member.AddressInfo;
import com.talrolia.chongfengzhu.http.member.BankInfo;
import com.talrolia.chongfengzhu.model.ViewImagesEntity;
import com.talrolia.common.utils.SPManageKt;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Every activity of the manifest opens and resumes, given the extras its callers pass; the main screen's own events. */
public class ActivitiesTest extends AppTest {

    @Test
    public void everyDeclaredActivityResumes() throws Exception {
        // Stores a session before any screen opens, so screens that read the stored mid and token
        // find one.
        loginAs(SEEDED_PHONE, SEEDED_PWD);
        // GET_ACTIVITIES fills the package info's activity list from the manifest, so screens need
        // no listing here.
        ActivityInfo[] declared = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        // Adding or removing a manifest activity fails this count until it is updated, so a new
        // screen cannot drop out of the loop unnoticed.
        assertEquals(34, declared.length);
        List<String> failed = new ArrayList<>();
        for (ActivityInfo info : declared) {
            try {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(info.name);
                // The simple class name picks the extras, so classes that share a simple name
                // would get the same intent.
                Activity activity = start(cls, extrasFor(cls.getSimpleName()));
                // A screen that finishes itself during setup also counts as opened.
                assertTrue(info.name, activity.getWindow().getDecorView().isShown() || activity.isFinishing());
            } catch (Throwable e) {
                failed.add(info.name + ": " + e);
            }
        }
        // The message lists each failing class with its exception.
        assertTrue(failed.toString(), failed.isEmpty());
    }

    @Test
    public void mainScreenPassesOtherKeysOnAndKeepsFailedFixesOut() {
        // The province is seeded first, so the later read shows whether the failed fix overwrote
        // it.
        SPManageKt.setLocationProvince("浙江省");
        MainActivity main = start(MainActivity.class);
        // False means MainActivity did not consume the volume key and passed it on.
        assertFalse(main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        AMapLocation failed = new AMapLocation("");
        // The error code marks a fix that failed for lack of location permission.
        failed.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION);
        main.onLocationChanged(failed);
        assertEquals("浙江省", SPManageKt.getLocationProvince());
    }

    /**
     * Maps an activity's simple name to the extras its callers put in the intent; any other name
     * gets an empty intent.
     */
    private static Intent extrasFor(String name) {
        Intent intent = new Intent();
        switch (name) {
            case "ProductInfoActivity":
                return intent.putExtra("dataid", "201").putExtra("type", 2);
            case "ShoppingCartActivity":
            case "PlaceOrderActivity":
            case "BankManagerActivity":
            case "AddressManagerActivity":
                return intent.putExtra("type", 2);
            case "ArticleActivity":
                return intent.putExtra("dataid", "301");
            case "ActivityWebView":
                return intent.putExtra("title", "常见问题").putExtra("url", "");
            case "ActivityViewImages":
                ArrayList<ViewImagesEntity> images = new ArrayList<>();
                // The image address points at the replacement server, so the viewer loads it over
                // loopback.
                images.add(new ViewImagesEntity(server.url() + "/files/p201.png"));
                return intent.putExtra("datas", images).putExtra("position", 0);
            case "PhoneAttestationActivity":
            case "ForgotNewPwdActivity":
                return intent.putExtra("phone", SEEDED_PHONE).putExtra("authcode", "000000");
            case "EditBankCardActivity":
                // An empty BankInfo lets the edit screen open with no card data.
                return intent.putExtra("data", new BankInfo());
            case "EditAddressActivity":
                return intent.putExtra("data", new AddressInfo());
            case "OrderInfoActivity":
                return intent.putExtra("orderid", "0");
            default:
                return intent;
        }
    }
}
