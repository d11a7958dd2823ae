package com.talrolia.chongfengzhu;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talrolia.common.http.HttpRequest;
import com.talrolia.common.utils.SPManageKt;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * Runs the app under Robolectric against the replacement server, started once per JVM on a free
 * loopback port; the app finds it through the service.url setting.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {
    protected static final String SEEDED_PHONE = "13800000001";
    protected static final String SEEDED_PWD = "123456";
    protected static StubServer server;
    private static long nextPhone = System.currentTimeMillis() % 100000000L;
    private static final List<ActivityController<?>> opened = new ArrayList<>();
    private static final ThreadPoolExecutor requests;

    static {
        server = StubServer.start(0);
        System.setProperty("service.url", server.url());
        try {
            Field executor = HttpRequest.class.getDeclaredField("executor");
            executor.setAccessible(true);
            requests = (ThreadPoolExecutor) executor.get(null);
        } catch (ReflectiveOperationException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    /** Runs the main looper until the condition holds, giving the http threads time to answer. */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Lets the requests in flight finish and runs their callbacks, and those of the requests that the
     * callbacks start, until the main looper has nothing left that is due.
     */
    protected static void settle() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        looper.idle();
        while (true) {
            drainRequests();
            if (looper.isIdle()) {
                return;
            }
            looper.idle();
        }
    }

    /**
     * Returns once every request handed to the http { } pool so far has finished and posted its
     * callback: a task for each of the pool's threads waits at one barrier, so all of them run only
     * when no earlier request holds a thread.
     */
    private static void drainRequests() {
        try {
            CyclicBarrier barrier = new CyclicBarrier(requests.getMaximumPoolSize() + 1);
            for (int i = 0; i < requests.getMaximumPoolSize(); i++) {
                requests.execute(() -> {
                    try {
                        barrier.await(60, TimeUnit.SECONDS);
                    } catch (Exception e) {
                        // the test thread reports the time-out
                    }
                });
            }
            barrier.await(60, TimeUnit.SECONDS);
        } catch (Exception e) {
            throw new RuntimeException("requests still in flight", e);
        }
    }

    /** Leaves no work behind: finishes the requests in flight, then closes the screens the test opened. */
    @After
    public void closeScreens() {
        settle();
        for (int i = opened.size() - 1; i >= 0; i--) {
            opened.get(i).close();
        }
        opened.clear();
        settle();
    }

    protected static <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent());
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        intent.setClass(org.robolectric.RuntimeEnvironment.getApplication(), cls);
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        opened.add(controller);
        settle();
        return controller.get();
    }

    /** Opens the activity that {@code from} started last, as Android would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertTrue("started " + intent.getComponent(), intent.getComponent().getClassName().equals(expected.getName()));
        return start(expected, intent);
    }

    /** Hands the result of a finished activity back to the one that started it for a result. */
    protected static void returnResult(Activity caller, Activity finished) {
        assertTrue(finished.isFinishing());
        Intent started = shadowOf(caller).getNextStartedActivityForResult().intent;
        shadowOf(caller).receiveResult(started, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        settle();
    }

    protected static void click(View view) {
        assertTrue(view.performClick());
        settle();
    }

    protected static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The view with this id in the latest dialog. */
    protected static View inDialog(int id) {
        return dialog().findViewById(id);
    }

    /** Every text under the view that is not hidden, in layout order. */
    protected static List<String> texts(View view) {
        return texts(view, false);
    }

    /** The same, limited to views that lie on the screen when {@code onScreen} is set. */
    protected static List<String> texts(View view, boolean onScreen) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE || onScreen && !view.getGlobalVisibleRect(new Rect())) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                out.addAll(texts(group.getChildAt(i), onScreen));
            }
        }
        return out;
    }

    /** Calls the replacement server directly, for preconditions that are not themselves under test. */
    protected static JsonObject call(String path, Map<String, Object> params) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(server.url() + path).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(new Gson().toJson(params).getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = conn.getInputStream()) {
                return new Gson().fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8), JsonObject.class);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** A phone number no test has used yet in this JVM. */
    protected static synchronized String newPhone() {
        nextPhone = (nextPhone + 7919) % 100000000L;
        return String.format("139%08d", nextPhone);
    }

    /** Registers a new member on the server (code read as the SMS would bring it) and returns its phone. */
    protected static String newMember(String pwd) {
        String phone = newPhone();
        call("/common/authCode", Map.of("phone", phone, "flag", 1));
        JsonObject r = call("/account/register", Map.of("phone", phone, "authcode", server.lastCode(phone),
                "password", pwd));
        assertTrue(r.toString(), "ok".equals(r.get("status").getAsString()));
        return phone;
    }

    /** Logs in through the server and stores the session where LoginActivity stores it. */
    protected static void loginAs(String phone, String pwd) {
        JsonObject r = call("/account/phoneLogin", Map.of("phone", phone, "pwd", pwd));
        assertTrue(r.toString(), "ok".equals(r.get("status").getAsString()));
        JsonObject data = r.getAsJsonObject("data");
        SPManageKt.setMid(data.get("mid").getAsString());
        SPManageKt.setToken(data.get("token").getAsString());
    }
}
