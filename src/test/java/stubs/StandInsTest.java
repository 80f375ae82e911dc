package stubs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.xerial.snappy.Snappy;
import org.xerial.snappy.SnappyLoader;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.Result2;

/** The stand-ins in stubs/ do what their callers expect (a plain Application: the app's own is not built yet). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class StandInsTest {

    private Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static void layout(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    private static void drag(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            float y = fromY + (toY - fromY) * i / 10;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    @Test
    public void snappyLoadsTheNativeLibraryAndUncompresses() throws Exception {
        final boolean[] loaded = new boolean[1];
        Snappy.init(activity(), new SnappyLoader.OnSnappyLoadListener() {
            @Override
            public void onSuccess() {
                loaded[0] = true;
            }

            @Override
            public void onFail() {
                loaded[0] = false;
            }
        });
        assertTrue(loaded[0]);
        assertTrue(Snappy.isSupportSnappy);
        // raw snappy: length 5, one literal of 5 bytes
        byte[] compressed = {5, 4 << 2, 'h', 'e', 'l', 'l', 'o'};
        assertTrue(Snappy.isValidCompressedBuffer(compressed, 0, compressed.length));
        byte[] out = new byte[Snappy.uncompressedLength(compressed, 0, compressed.length)];
        Snappy.uncompress(compressed, 0, compressed.length, out, 0);
        assertArrayEquals("hello".getBytes(StandardCharsets.US_ASCII), out);
    }

    @Test
    public void pullToRefreshListShowsItsListAndCallsItsListener() {
        Activity activity = activity();
        PullToRefreshListView refreshView = new PullToRefreshListView(activity);
        ListView list = refreshView.getRefreshableView();
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, Arrays.asList("a", "b", "c")));
        final List<String> calls = new ArrayList<>();
        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> view) {
                calls.add("down");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> view) {
                calls.add("up");
            }
        });
        activity.setContentView(refreshView);
        layout(refreshView, 480, 800);
        assertEquals(3, list.getCount());
        drag(refreshView, 10, 600);
        assertEquals(Arrays.asList("down"), calls);
        refreshView.onRefreshComplete();
        refreshView.setMode(PullToRefreshBase.Mode.DISABLED);
        drag(refreshView, 10, 600);
        assertEquals(1, calls.size());
    }

    @Test
    public void slidingMenuShowsAndHidesItsMenu() {
        Activity activity = activity();
        TextView page = new TextView(activity);
        activity.setContentView(page);
        SlidingMenu menu = new SlidingMenu(activity);
        final List<String> events = new ArrayList<>();
        menu.setOnOpenedListener(() -> events.add("opened"));
        menu.setOnClosedListener(() -> events.add("closed"));
        menu.attachToActivity(activity, SlidingMenu.SLIDING_CONTENT);
        TextView menuView = new TextView(activity);
        menu.setMenu(menuView);
        assertSame(page, menu.getContent());
        layout(menu, 480, 800);
        menu.showMenu(false);
        assertTrue(menu.isMenuShowing());
        assertEquals(View.VISIBLE, menu.getBehindView().getVisibility());
        menu.showContent(false);
        assertFalse(menu.isMenuShowing());
        assertEquals(View.INVISIBLE, menu.getBehindView().getVisibility());
        assertEquals(Arrays.asList("opened", "closed"), events);
    }

    @Test
    public void smartRefreshLayoutRefreshesAndLoadsMore() {
        Activity activity = activity();
        SmartRefreshLayout layout = new SmartRefreshLayout(activity);
        layout.addView(new FrameLayout(activity));
        final List<String> calls = new ArrayList<>();
        layout.setOnRefreshListener((Result2 r) -> calls.add("refresh"));
        layout.setOnLoadMoreListener((Result2 r) -> calls.add("more"));
        assertTrue(layout.autoRefresh());
        assertTrue(layout.isRefreshing());
        layout.finishRefresh();
        assertFalse(layout.isRefreshing());
        assertEquals(Arrays.asList("refresh"), calls);
    }

    @Test
    public void quickAdapterBindsEachItem() {
        Activity activity = activity();
        final List<String> bound = new ArrayList<>();
        BaseQuickAdapter<String, BaseViewHolder> adapter =
                new BaseQuickAdapter<String, BaseViewHolder>(android.R.layout.simple_list_item_1) {
                    @Override
                    protected void convert(BaseViewHolder helper, String item) {
                        helper.setText(android.R.id.text1, item);
                        bound.add(item);
                    }
                };
        adapter.setNewData(new ArrayList<>(Arrays.asList("x", "y")));
        assertEquals(2, adapter.getItemCount());
        FrameLayout parent = new FrameLayout(activity);
        for (int i = 0; i < adapter.getItemCount(); i++) {
            BaseViewHolder holder = adapter.createViewHolder(parent, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            assertEquals(adapter.getItem(i), ((TextView) holder.getView(android.R.id.text1)).getText().toString());
        }
        assertEquals(Arrays.asList("x", "y"), bound);
        ShadowLooper.idleMainLooper();
    }
}
