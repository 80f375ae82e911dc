package com.evtanix.plat.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.android.component.function.edit.FunctionEditPageWithSearch;
import com.evtanix.middleware.MiddlewareProxy;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.GotoFrameAction;

/**
 * Job 7: the edit-my-functions page (frame 3012) shows the user's own functions and the others by group, as the
 * content host's replacement serves them; its search keeps the functions whose name matches, and shows the blank view
 * when none does. No code in the tree opens 3012 (the home grid's modify entry opens 2290, which no page has), so the
 * tests open it on its id as the node config maps it. Its 编辑 sends a guest to the login; a signed-in user removes
 * and adds functions, and 完成 uploads them to the content host, whose next load shows the user's list; the last
 * function can't be removed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FunctionEditTest {

    @Test
    public void editPageShowsTheFunctionsAndSearchesThem() throws Exception {
        FunctionEditPageWithSearch page = page(open());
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

    @Test
    public void signedInUserEditsAndUploadsTheFunctions() throws Exception {
        Activity hexin = open();
        FunctionEditPageWithSearch page = page(hexin);
        while (shadowOf(hexin).getNextStartedActivity() != null) {
            // the starts the app made before
        }
        text(hexin.getWindow().getDecorView(), "编辑").performClick();
        Intent login = shadowOf(hexin).getNextStartedActivity();
        assertEquals("a guest is sent to log in", LoginAndRegisterActivity.class.getName(),
                login.getComponent().getClassName());

        // the user signs in (the user id and name the quote login fills in)
        MiddlewareProxy.getUserInfo().setUserId("700001");
        MiddlewareProxy.getUserInfo().setName("700001");
        text(hexin.getWindow().getDecorView(), "编辑").performClick();
        tap(page, R.id.rlv_function_list, "自选股");
        tap(page, R.id.rlv_more_list, "融资融券");
        assertEquals(List.of("数据中心", "股票交易", "融资融券"), StartMain.texts(page.findViewById(R.id.rlv_function_list)));
        text(hexin.getWindow().getDecorView(), "完成").performClick();
        assertTrue("the title says 编辑 again", text(hexin.getWindow().getDecorView(), "编辑") != null);

        assertTrue("the upload ends", ContentHosts.await(() -> !uploading()));

        // the content host keeps the user's list: the page opened again loads it from there
        MiddlewareProxy.executorAction(new GotoFrameAction(1, 2201));
        MiddlewareProxy.executorAction(new GotoFrameAction(1, 3012));
        assertTrue("the user's list comes back", ContentHosts.await(() -> page(hexin) != null && List.of("数据中心",
                "股票交易", "融资融券").equals(StartMain.texts(page(hexin).findViewById(R.id.rlv_function_list)))));
        assertTrue(StartMain.texts(page(hexin).findViewById(R.id.rlv_more_list)).contains("自选股"));
    }

    @Test
    public void theLastFunctionCannotBeRemoved() throws Exception {
        Activity hexin = open();
        FunctionEditPageWithSearch page = page(hexin);
        MiddlewareProxy.getUserInfo().setUserId("700002");
        MiddlewareProxy.getUserInfo().setName("700002");
        text(hexin.getWindow().getDecorView(), "编辑").performClick();
        tap(page, R.id.rlv_function_list, "自选股");
        tap(page, R.id.rlv_function_list, "数据中心");
        tap(page, R.id.rlv_function_list, "股票交易");
        assertEquals("应用数量不能少于1个", toast());
        assertEquals(List.of("股票交易"), StartMain.texts(page.findViewById(R.id.rlv_function_list)));
    }

    @Test
    public void aFailedUploadEndsTheUploading() throws Exception {
        Activity hexin = open();
        FunctionEditPageWithSearch page = page(hexin);
        MiddlewareProxy.getUserInfo().setUserId("700003");
        MiddlewareProxy.getUserInfo().setName("700003");
        text(hexin.getWindow().getDecorView(), "编辑").performClick();
        tap(page, R.id.rlv_more_list, "融资融券");
        // the content host is out of reach when the user taps 完成: the upload fails
        ContentHosts.stop();
        text(hexin.getWindow().getDecorView(), "完成").performClick();
        assertTrue("the uploading dialog goes away", ContentHosts.await(() -> !uploading()));
    }

    @Test
    public void anAddedFunctionStaysOutOfTheRegroupedOthers() throws Exception {
        Activity hexin = open();
        FunctionEditPageWithSearch page = page(hexin);
        MiddlewareProxy.getUserInfo().setUserId("700004");
        MiddlewareProxy.getUserInfo().setName("700004");
        text(hexin.getWindow().getDecorView(), "编辑").performClick();
        tap(page, R.id.rlv_more_list, "融资融券");
        // no other function is in 自选股's group (行情): removing it groups the others anew
        tap(page, R.id.rlv_function_list, "自选股");
        List<String> others = StartMain.texts(page.findViewById(R.id.rlv_more_list));
        assertTrue("the removed function joins the others: " + others, others.contains("自选股"));
        assertFalse("the added one is not among them: " + others, others.contains("融资融券"));
    }

    private static Activity open() throws Exception {
        ContentHosts.start();
        Activity hexin = StartMain.openHexin(new Intent(RuntimeEnvironment.getApplication(), Hexin.class), 10,
                activity -> false);
        MiddlewareProxy.executorAction(new GotoFrameAction(1, 3012));
        assertTrue("the page shows the functions", ContentHosts.await(() -> page(hexin) != null
                && StartMain.texts(page(hexin)).contains("融资融券")));
        return hexin;
    }

    /** Taps the function of that name in the list (an item of its recycler view, or of a group's own). */
    private static void tap(View root, int list, String name) {
        View view = text(root.findViewById(list), name);
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View text(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = text(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static boolean uploading() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing();
    }

    private static String toast() {
        return ShadowToast.getLatestToast() == null ? null
                : ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    private static FunctionEditPageWithSearch page(Activity hexin) {
        return (FunctionEditPageWithSearch) StartTest.find(hexin.getWindow().getDecorView(),
                FunctionEditPageWithSearch.class);
    }
}
