/*
 * Drives the articles tab of MainActivity against the replacement server: switching category, pull
 * to refresh, paging, opening an article that raises its view count, inline video play, and the
 * settings rows. Each article test first calls articlesTab, which opens the main screen, switches
 * to the articles page and waits until the first category's list has loaded. Counts and texts come
 * from the server's seeded data. The view count is read straight from the server before and after,
 * so the test checks the server as well as the screen.
 */
package com.talrolia.chongfengzhu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.talrolia.chongfengzhu.activity.AccountSecurityActivity;
import com.talrolia.chongfengzhu.activity.ActivityWebView;
import com.talrolia.chongfengzhu.activity.ArticleActivity;
import com.talrolia.chongfengzhu.activity.MainActivity;
import com.talrolia.chongfengzhu.activity.SettingActivity;
import com.talrolia.chongfengzhu.adapter.InfoAdapter;
import com.talrolia.chongfengzhu.fragment.FragmentAboutUs;
import com.talrolia.common.utils.SPManageKt;
import com.tencent.smtt.sdk.WebView;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowVideoView;

/** Articles by category, the article page, video items and the settings rows. */
public class ContentTest extends AppTest {
    /**
     * Set by articlesTab; readArticleCountsAView reads from it the activity that the list opened.
     */
    private MainActivity main;

    /** Opens the main screen on the articles tab and waits for its first category's list. */
    private FragmentAboutUs articlesTab() {
        // Clears the first-run flag before the main screen is created.
        SPManageKt.setFirst(false);
        main = start(MainActivity.class);
        ((ViewPager) main.findViewById(R.id.vpMain)).setCurrentItem(2);
        FragmentAboutUs tab = null;
        // The last FragmentAboutUs found wins; if there is none, tab stays null and the next line
        // throws.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof FragmentAboutUs) {
                tab = (FragmentAboutUs) f;
            }
        }
        RecyclerView rv = tab.getView().findViewById(R.id.rvData);
        // The first category's list holds three items; the wait runs the looper while the http
        // thread answers.
        waitUntil(() -> rv.getAdapter().getItemCount() == 3);
        settle();
        return tab;
    }

    /**
     * The selected category's title is drawn larger, so comparing sizes shows which category is
     * selected.
     */
    private static float size(FragmentAboutUs tab, int i) {
        return tab.getCategoryDatas().get(i).tvTitle.getTextSize();
    }

    @Test
    public void browseArticlesByCategory() throws Exception {
        FragmentAboutUs tab = articlesTab();
        View view = tab.getView();
        RecyclerView rv = view.findViewById(R.id.rvData);
        assertEquals(List.of("平台动态", "生活小贴士"), texts(view.findViewById(R.id.llNav)));
        // The first category starts out selected.
        assertTrue(size(tab, 0) > size(tab, 1));
        waitUntil(() -> texts(rv).containsAll(List.of("平台上线啦", "配送范围说明", "平台介绍视频")));

        // pull to refresh: the same first page again, not appended
        SwipeRefreshLayout srl = view.findViewById(R.id.srlData);
        // The refresh listener is private, so it is read by reflection to run a pull without a
        // touch gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // Refreshing is set first, so its return to false shows that the reload has finished.
        srl.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(srl)).onRefresh();
        waitUntil(() -> !srl.isRefreshing());
        // Still three, so a refresh replaces the first page instead of appending it.
        assertEquals(3, rv.getAdapter().getItemCount());

        // another category: ten a page, the rest on scrolling to the end
        click(tab.getCategoryDatas().get(1).llFun);
        // The second category's first page holds ten items.
        waitUntil(() -> rv.getAdapter().getItemCount() == 10 && texts(rv).contains("大米怎么保存"));
        assertTrue(size(tab, 1) > size(tab, 0));
        // Advances the main looper one second so that work the category switch delayed has run
        // before the scroll.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Reaching the tenth row loads the next page, which adds one item, giving eleven.
        rv.scrollToPosition(9);
        waitUntil(() -> rv.getAdapter().getItemCount() == 11);
        // Settling before the final count shows that no further page was appended.
        settle();
        assertEquals(11, rv.getAdapter().getItemCount());
    }

    @Test
    public void readArticleCountsAView() {
        // The count is read before the list opens, so the later checks compare against it.
        int before = views();
        FragmentAboutUs tab = articlesTab();
        RecyclerView rv = tab.getView().findViewById(R.id.rvData);
        // Row 0 is the article that views reads, id 301.
        click(rv.findViewHolderForAdapterPosition(0).itemView);
        ArticleActivity article = next(main, ArticleActivity.class);
        waitUntil(() -> text(article, R.id.tvTitle1).equals("平台上线啦"));
        // The page shows the count already raised by this opening.
        assertEquals("浏览 " + (before + 1), text(article, R.id.tvView));
        // getView gives the platform WebView, whose shadow records the HTML passed to the last
        // loadDataWithBaseURL.
        String html = shadowOf((android.webkit.WebView) ((WebView) article.findViewById(R.id.wvView)).getView())
                .getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("<p>商城与预约服务同步上线，欢迎体验。</p>"));
        // The server's count rose by one, the same count the page showed.
        assertEquals(before + 1, views());
    }

    /** Views of article 301 as the list on the server gives them. */
    private static int views() {
        // Reads the first page of category 11, ten a page; asserting its id confirms the count
        // belongs to the article opened.
        JsonObject first = call("/company/infoList", Map.of("typeid", "11", "page", 1, "amount", 10))
                .getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals("301", first.get("id").getAsString());
        return first.get("views").getAsInt();
    }

    @Test
    public void tappingVideoCoverPlaysInline() {
        FragmentAboutUs tab = articlesTab();
        RecyclerView rv = tab.getView().findViewById(R.id.rvData);
        InfoAdapter.InfoHolder video = null;
        // A row is the video row when its llGoods1 block is visible; each row is scrolled to and
        // settled so that it is bound.
        for (int i = 0; i < 3; i++) {
            rv.scrollToPosition(i);
            settle();
            InfoAdapter.InfoHolder h = (InfoAdapter.InfoHolder) rv.findViewHolderForAdapterPosition(i);
            if (h.llGoods1.getVisibility() == View.VISIBLE) {
                video = h;
            }
        }
        assertEquals("平台介绍视频", video.tvTitle1.getText().toString());
        click(video.ivImg1);
        ShadowVideoView shadow = shadowOf(video.vvVideo);
        // The video view's shadow records the play state and path that the cover click set.
        assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());
        assertEquals(server.url() + "/files/intro.mp4", shadow.getVideoPath());
        assertEquals(View.GONE, video.ivImg1.getVisibility());
        // the row is bound again, as when the list recycles it: its cover is back to start the video
        ((InfoAdapter) rv.getAdapter()).onBindViewHolder(video, video.getAdapterPosition());
        assertEquals(View.VISIBLE, video.ivImg1.getVisibility());
    }

    @Test
    public void settingsRowsOpenTheirScreens() throws Exception {
        SettingActivity setting = start(SettingActivity.class);
        // Places a file in the image disk cache folder so the clear-cache row has something to
        // delete.
        File cached = new File(setting.getCacheDir(), "image_manager_disk_cache/a.0");
        cached.getParentFile().mkdirs();
        Files.write(cached.toPath(), new byte[] {1, 2, 3});
        click(setting, R.id.llqlhc);
        assertFalse(cached.exists());
        assertEquals("清除成功", toast());

        click(setting, R.id.llAccountSecurity);
        // next asserts that the row started exactly this class.
        next(setting, AccountSecurityActivity.class);

        click(setting, R.id.llXy);
        ActivityWebView web = next(setting, ActivityWebView.class);
        assertEquals("用户使用协议及隐私政策", ((TextView) web.findViewById(R.id.tvTitle)).getText().toString());
        // The agreement page loads a fixed host, not the replacement server.
        assertEquals("https://api.sample-host.example/company/contentInfo.do?action=10001",
                ((WebView) web.findViewById(R.id.wvView)).getUrl());
    }
}
