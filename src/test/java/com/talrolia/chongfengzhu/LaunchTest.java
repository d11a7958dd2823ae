package com.talrolia.chongfengzhu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.talrolia.chongfengzhu.activity.MainActivity;
import com.talrolia.chongfengzhu.activity.WelcomActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

/**
 * Start-up: App, then the launcher WelcomActivity, which after its splash opens MainActivity
 * with the home tab filled from the replacement server. The README's start command runs this class
 * alone; it prints what the screen shows and saves a picture of it as target/launch.png.
 */
public class LaunchTest extends AppTest {

    @Test
    public void launchOpensMainWithHomeTabFromServer() throws Exception {
        WelcomActivity welcome = start(WelcomActivity.class);
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(welcome.isFinishing());
        MainActivity main = next(welcome, MainActivity.class);
        View home = main.findViewById(R.id.vpMain);
        waitUntil(() -> texts(home).contains("商城满99元免配送费"));
        dialog().dismiss();

        List<String> shown = texts(home);
        assertTrue(shown.contains("满50减5,新人专享满100减15"));
        assertTrue(shown.containsAll(List.of("东北大米5kg", "29.50", "土鸡蛋30枚")));
        assertEquals(2, ((ViewPager) home.findViewById(R.id.vpBanner)).getAdapter().getCount());
        assertEquals(3, ((RecyclerView) home.findViewById(R.id.rvData)).getAdapter().getItemCount());

        View screen = main.getWindow().getDecorView();
        System.out.println("Screen shows: " + texts(screen, true));
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/launch.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture saved: " + png.getAbsolutePath());
    }
}
