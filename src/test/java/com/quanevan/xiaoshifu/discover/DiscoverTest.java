/*
 * Drives the discover screens end to end against the backend replacement: the home feed, job
 * categories, fields, search and the tutor list tab. Each test starts with student(...) and often
 * addTutors(n), opens a screen, waits for rows to show, taps them and checks the intents and
 * extras that those taps start. Failures come from pointing HttpConfig.baseUrl at port 1 on the
 * local host and then restoring it. Replies are held back by holding the server's lock or the
 * latch from holdBack. The very tall screen qualifier lets each RecyclerView lay out all its rows,
 * so shown text can be searched without scrolling.
 */
package com.quanevan.xiaoshifu.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.xiaoshifu.R;
import com.quanevan.xiaoshifu.commom.http.HttpConfig;
import com.quanevan.xiaoshifu.ui.discover.YSAreaListActivity;
import com.quanevan.xiaoshifu.ui.discover.YSJobListActivity;
import com.quanevan.xiaoshifu.ui.discover.YSSearchActivity;
import com.quanevan.xiaoshifu.ui.discover.YSTutorSetActivity;
import com.quanevan.xiaoshifu.ui.invite.YSInviteActivity;
import com.quanevan.xiaoshifu.ui.main.YSMainUIActivity;
import com.quanevan.xiaoshifu.ui.main.YSWebViewActivity;
import com.quanevan.xiaoshifu.ui.mine.YSFeedbackActivity;
import com.quanevan.xiaoshifu.ui.mine.YSUserPageActivity;
import com.quanevan.xiaoshifu.ui.mine.YsIntegralActivity;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

/** J5 home feed, J6 job categories, J7 fields, J8 search, J9 tutor list tab. */
@Config(qualifiers = "w360dp-h8000dp")
public class DiscoverTest extends DiscoverTestBase {

    @Test
    public void homeFeedListsFollowedTutorsPagesRefreshesAndOpensWhatEachEntryRoutesTo() {
        String me = student("13800000501");
        // Worked numbers, as the assertions expect: the followed field 电商 has 王磊 and 赵强 plus the 9
        // added tutors, 11 in all. The first page of 10 ends at 导师8, so 导师9 appears only after
        // load-more.
        addTutors(9);
        synchronized (server) {
            user(me).followAreas = new ArrayList<>(Arrays.asList("电商"));
        }
        Activity main = start(YSMainUIActivity.class);
        View feed = main.findViewById(R.id.rv_discoverList);
        waitUntil("feed", () -> shown(feed).contains("导师8-Java开发"));
        String s = shown(feed);
        // Groups first, then the tutors of the followed field, 10 to a page.
        assertTrue(s, s.indexOf("电商领域老司机") < s.indexOf("UI设计师|") && s.indexOf("UI设计师|") < s.indexOf("推荐老司机"));
        // Only the part after the followed-tutors header, so 李娜, who is outside 电商, must not
        // appear in it.
        String followed = s.substring(s.indexOf("推荐老司机"));
        assertTrue(followed.contains("王磊-Java开发") && followed.contains("赵强-算法工程师"));
        assertFalse(followed.contains("李娜") || followed.contains("导师9"));
        RefreshLayout refresh = main.findViewById(R.id.discoverList_refreshLayout);
        refresh.autoLoadMore();
        waitUntil("page 2", () -> shown(feed).contains("导师9-Java开发"));

        clickText(feed, "导师9-Java开发");
        // Added tutors carry the id 20000 plus their number, so 导师9 gives "20009".
        assertEquals("20009", started(YSUserPageActivity.class).getStringExtra("tutorId"));
        clickText(feed, "更多");
        Intent group = started(YSSearchActivity.class);
        assertEquals("jobArea", group.getStringExtra("intentKey"));
        assertEquals("电商", group.getStringExtra("intentValue"));
        clickBanner(main.findViewById(R.id.discover_banner));
        assertEquals("Java开发", started(YSSearchActivity.class).getStringExtra("intentSearch"));
        // Each quick-entry label is paired with the activity its tap must start.
        Object[][] entries = {{"职业分类", YSJobListActivity.class}, {"行业分类", YSAreaListActivity.class},
                {"常见疑问", YSWebViewActivity.class}, {"积分排名", YsIntegralActivity.class}};
        for (Object[] e : entries) {
            clickText(feed, (String) e[0]);
            started((Class<? extends Activity>) e[1]);
        }
        // The slot images get click listeners only after their own reply arrives, so the test
        // waits for the last slot before tapping all three.
        waitUntil("slots", () -> main.findViewById(R.id.iv_third).hasOnClickListeners());
        main.findViewById(R.id.iv_first).performClick();
        started(YSInviteActivity.class);
        main.findViewById(R.id.iv_second).performClick();
        Intent join = started(YSWebViewActivity.class);
        assertEquals("老司机入驻", join.getStringExtra("title"));
        assertTrue(join.getStringExtra("webUrl").endsWith("/h5/tutor"));
        main.findViewById(R.id.iv_third).performClick();
        started(YSFeedbackActivity.class);

        // A pull to refresh starts again at page 1 and reloads the slots too (YSDiscoverFragmentV2:190-191).
        synchronized (server) {
            // Changing the first slot's link type to 3 makes the slot reload visible. Holding the
            // server's lock keeps the refresh reply back while the layout is checked.
            server.data.getJSONArray("spread").getJSONObject(0).put("linkType", 3);
            refresh.autoRefresh();
            laidOutWhileHeld(feed);
        }
        // Taps again on each poll: until the reloaded slots arrive, the first slot still opens the
        // invite screen, and afterwards it opens the feedback screen.
        waitUntil("first slot reloaded", () -> {
            main.findViewById(R.id.iv_first).performClick();
            Intent next = started();
            return next != null && next.getComponent().getClassName().equals(YSFeedbackActivity.class.getName());
        });
        // 导师9 was only on page 2, so its absence shows the feed restarted at page 1.
        waitUntil("page 1 again", () -> shown(feed).contains("导师8-Java开发") && !shown(feed).contains("导师9"));
    }

    /** A pull after a failed first load asks again and ends (YSDiscoverFragmentV2:182-184). */
    @Test
    public void homeFeedPullRetriesAFailedFirstLoad() {
        String me = student("13800000506");
        synchronized (server) {
            user(me).followAreas = new ArrayList<>(Arrays.asList("电商"));
        }
        String backend = HttpConfig.baseUrl;
        // Requests to port 1 fail, so the first load ends with the network-error toast.
        HttpConfig.baseUrl = "http://127.0.0.1:1/api";
        Activity main = start(YSMainUIActivity.class);
        waitUntil("first load failed", () -> "网络异常，请稍后重试".equals(lastToast()));
        settle();
        HttpConfig.baseUrl = backend;
        RefreshLayout refresh = main.findViewById(R.id.discoverList_refreshLayout);
        // With the real address back, the pull must fill the feed and also return the layout to
        // RefreshState.None.
        refresh.autoRefresh();
        waitUntil("feed", () -> shown(main.findViewById(R.id.rv_discoverList)).contains("王磊-Java开发"));
        assertEquals(RefreshState.None, refresh.getState());
    }

    /** While the reload is held back, the list shows no more rows than its adapter holds (the old rows were cleared). */
    private static void laidOutWhileHeld(View list) {
        // Half a second of main-looper time lets the clear and a layout pass run while the reply
        // is still blocked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        RecyclerView rv = (RecyclerView) list;
        // More children than items would mean stale rows outlived the clear.
        assertTrue(rv.getChildCount() + " rows shown", rv.getChildCount() <= rv.getAdapter().getItemCount());
    }

    @Test
    public void jobCategoryOpensTheSearchForThatJob() {
        student("13800000502");
        Activity jobs = start(YSJobListActivity.class);
        View list = jobs.findViewById(R.id.rv_jobList);
        waitUntil("categories", () -> shown(list).contains("品牌公关"));
        // The first heading is 技术, followed by its first job, Java开发.
        assertTrue(shown(list).startsWith("技术|Java开发|"));
        clickText(list, "产品经理");
        Intent search = started(YSSearchActivity.class);
        assertEquals("position", search.getStringExtra("intentKey"));
        assertEquals("产品经理", search.getStringExtra("intentValue"));
        // Following the intent runs the search it carries; results are filtered by position, so
        // 王磊, who is in Java开发, must be absent.
        View results = followIntent(search).findViewById(R.id.rv_searchList);
        waitUntil("results", () -> shown(results).contains("李娜-产品经理"));
        assertFalse(shown(results).contains("王磊"));
    }

    @Test
    public void fieldOpensTheSearchForThatField() {
        student("13800000503");
        Activity areas = start(YSAreaListActivity.class);
        View list = areas.findViewById(R.id.area_list);
        waitUntil("fields", () -> shown(list).contains("企业服务"));
        clickText(list, "电商");
        Intent search = started(YSSearchActivity.class);
        assertEquals("jobArea", search.getStringExtra("intentKey"));
        assertEquals("电商", search.getStringExtra("intentValue"));
        View results = followIntent(search).findViewById(R.id.rv_searchList);
        // The 电商 field holds 赵强 and 王磊 but not 李娜.
        waitUntil("results", () -> shown(results).contains("赵强-算法工程师"));
        assertTrue(shown(results).contains("王磊-Java开发"));
        assertFalse(shown(results).contains("李娜"));
    }

    @Test
    public void searchRunsOnEnterPagesAndSaysWhenNothingMatches() {
        student("13800000504");
        // No text and no filter: nothing is asked, nothing is shown.
        Activity blank = start(YSSearchActivity.class);
        // Enter on an empty box with no filter handed in must leave both the total and the list
        // empty.
        enter(blank.findViewById(R.id.et_search));
        settle();
        assertEquals("", text(blank, R.id.tv_total));
        assertEquals("", shown(blank.findViewById(R.id.rv_searchList)));

        // A banner hands in a search text: it runs at once.
        Intent handed = new Intent(RuntimeEnvironment.getApplication(), YSSearchActivity.class);
        handed.putExtra("intentSearch", "产品");
        Activity search = start(YSSearchActivity.class, handed);
        View results = search.findViewById(R.id.rv_searchList);
        // Exactly two seeded tutors match 产品, and the header repeats the search text.
        waitUntil("results", () -> text(search, R.id.tv_total).equals("共2个"));
        assertEquals("与产品相关的老司机", text(search, R.id.tv_about));
        assertTrue(shown(results).contains("李娜-产品经理") && shown(results).contains("陈晨-UI设计师"));

        // Typed text with Enter; 20 to a page, the next page when the end is reached.
        addTutors(21);
        EditText box = search.findViewById(R.id.et_search);
        box.setText("导师");
        enter(box);
        // 21 matches at 20 a page: the total reads 共21个 but page 1 stops at 导师20. The trailing
        // dash keeps 导师2 from also matching 导师20 or 导师21.
        waitUntil("typed search", () -> text(search, R.id.tv_total).equals("共21个") && shown(results).contains("导师20-"));
        assertFalse(shown(results).contains("导师21-") || shown(results).contains("李娜"));
        ((RefreshLayout) search.findViewById(R.id.searchList_refreshLayout)).autoLoadMore();
        waitUntil("page 2", () -> shown(results).contains("导师21-Java开发"));
        clickText(results, "导师21-Java开发");
        assertEquals("20021", started(YSUserPageActivity.class).getStringExtra("tutorId"));

        // The keyboard's search key (an action with no key event) searches too; a failed pull ends.
        box.setText("产品");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil("keyboard search", () -> text(search, R.id.tv_total).equals("共2个"));
        String backend = HttpConfig.baseUrl;
        // The pull goes to port 1 and fails; the spinner must still return to None.
        HttpConfig.baseUrl = "http://127.0.0.1:1/api";
        RefreshLayout refresh = search.findViewById(R.id.searchList_refreshLayout);
        refresh.autoRefresh();
        waitUntil("refresh failed", () -> "网络异常，请稍后重试".equals(lastToast()));
        assertEquals(RefreshState.None, refresh.getState());
        HttpConfig.baseUrl = backend;

        box.setText("没有这个人");
        // Holding the server's lock while Enter fires keeps the reply back, so the check sees the
        // old results cleared before the empty answer lands.
        synchronized (server) {
            enter(box);
            laidOutWhileHeld(results);
        }
        waitUntil("nothing found", () -> text(search, R.id.tv_total).equals("共0个"));
        // With zero matches, only the empty-state text remains.
        assertEquals("未搜索到相关老司机|", shown(results));
    }

    @Test
    public void tutorListTabOpensTutorsAndItsBannerOpensTheCollection() throws Exception {
        student("13800000505");
        addTutors(20);
        // A pull while the first page is on its way: page 1 once, and the next page is page 2.
        CountDownLatch firstPage = holdBack("/user/totorList");
        Activity main = start(YSMainUIActivity.class);
        click(main, R.id.main_tab_teacher);
        RefreshLayout refresh = main.findViewById(R.id.techlist_refreshLayout);
        refresh.autoRefresh();
        // Released only once the pull has started, so both requests are in flight together.
        firstPage.countDown();
        View list = main.findViewById(R.id.recyclerView_teachlist);
        waitUntil("tutors", () -> shown(list).contains("周敏-用户运营") && refresh.getState() == RefreshState.None);
        // Lets any late reply of the overlapping loads arrive before paging, so load-more asks for
        // page 2 and brings 导师20.
        settle();
        refresh.autoLoadMore();
        waitUntil("page 2", () -> shown(list).contains("导师20-Java开发"));
        // A failed pull ends.
        String backend = HttpConfig.baseUrl;
        HttpConfig.baseUrl = "http://127.0.0.1:1/api";
        refresh.autoRefresh();
        // The failed pull must end its spinner; the real address is restored before the next tap.
        waitUntil("failed pull ended", () -> refresh.getState() == RefreshState.None);
        HttpConfig.baseUrl = backend;
        clickText(list, "李娜-产品经理");
        // Seeded tutors use ids 100xx, and 李娜 is 10002.
        assertEquals("10002", started(YSUserPageActivity.class).getStringExtra("tutorId"));

        View banner = list.findViewById(R.id.discover_banner);
        // The banner's first child holds its pages and gets children only after the banner data
        // arrives; before that, a click would hit nothing.
        waitUntil("banner", () -> ((android.view.ViewGroup) ((android.view.ViewGroup) banner).getChildAt(0)).getChildCount() > 0);
        clickBanner(banner);
        Intent collection = started(YSTutorSetActivity.class);
        // The banner hands its position to the collection screen, which then lists only tutors of
        // that position, so 李娜 is absent.
        assertEquals("Java开发", collection.getStringExtra("position"));
        Activity set = followIntent(collection);
        assertEquals("职场老司机特辑", text(set, R.id.title_text));
        View rows = set.findViewById(R.id.recyclerView_teachsetlist);
        waitUntil("collection", () -> shown(rows).contains("王磊-Java开发"));
        assertFalse(shown(rows).contains("李娜"));
        clickText(rows, "王磊-Java开发");
        assertEquals("10001", started(YSUserPageActivity.class).getStringExtra("tutorId"));
    }
}
