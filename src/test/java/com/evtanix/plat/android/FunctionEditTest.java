package com.evtanix.plat.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.evtanix.android.component.function.edit.FunctionEditPageWithSearch;
import com.evtanix.middleware.MiddlewareProxy;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import unnamed.GotoFrameAction;

/**
 * Job 7: the edit-my-functions page (frame 3012) shows the user's own functions and the others by group, as the
 * content host's replacement serves them; its search keeps the functions whose name matches, and shows the blank view
 * when none does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FunctionEditTest {

    @Test
    public void editPageShowsTheFunctionsAndSearchesThem() throws Exception {
        ContentHosts.start();
        Activity hexin = StartMain.openHexin(new Intent(RuntimeEnvironment.getApplication(), Hexin.class), 10,
                activity -> false);
        MiddlewareProxy.executorAction(new GotoFrameAction(1, 3012));
        assertTrue("the page shows the functions", ContentHosts.await(() -> page(hexin) != null
                && StartMain.texts(page(hexin)).contains("融资融券")));
        FunctionEditPageWithSearch page = page(hexin);
        List<String> texts = StartMain.texts(page);
        assertTrue("its own functions and the others by group: " + texts, texts.containsAll(List.of("我的应用",
                "自选股", "数据中心", "股票交易", "资讯", "交易", "新股申购")));

        page.getBinding().searchLayout.searchInput.setText("融资");
        assertTrue("the search keeps the matching function", ContentHosts.await(() ->
                page.getBinding().searchResultLayout.searchList.getVisibility() == View.VISIBLE
                        && page.getBinding().searchResultLayout.searchList.getAdapter().getItemCount() == 1));

        page.getBinding().searchLayout.searchInput.setText("无此功能");
        assertTrue("a search that matches nothing shows the blank view", ContentHosts.await(() ->
                page.getBinding().searchResultLayout.blankView.getVisibility() == View.VISIBLE
                        && page.getBinding().searchResultLayout.searchList.getVisibility() == View.GONE));
    }

    private static FunctionEditPageWithSearch page(Activity hexin) {
        return (FunctionEditPageWithSearch) StartTest.find(hexin.getWindow().getDecorView(),
                FunctionEditPageWithSearch.class);
    }
}
