/*
 * Runs a margin-trading home page whose menu is read from a string-array resource and laid out in
 * a view pager, eight items per grid page, with one indicator dot per page. Setup runs on inflate
 * and again on every foreground, rebuilding items, pages, dots, the page listener and the exit
 * button each time. Item clicks first go to the inherited onItemClick and otherwise become frame
 * navigation actions. After login, onForeground can replay a menu click that GlobalActionUtil
 * stored earlier. The exit button logs out after a confirmation dialog.
 */
package com.evtanix.android.weituo.rzrq;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.evtanix.android.component.firstpage.staticpage.zhongxin.CustomGridView;
import com.evtanix.android.component.firstpage.staticpage.zhongxin.CustomViewPager;
import com.evtanix.android.component.firstpage.staticpage.zhongxin.entry.EntryViewPagerAdapter;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.base.MenuListViewWeituo;
import com.evtanix.middleware.GlobalActionUtil;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.CommonMessage;
import unnamed.DialogFactory;
import unnamed.GotoFrameAction;
import unnamed.MenuGridAdapter;
import unnamed.TradePageIds;
import unnamed.SubStateMessage;
import unnamed.WeituoAccountManager;

public class RzrqFirstPageTradeForViewPager extends RzrqFirstPageTrade {

    /**
     * Number of items per grid page; the code in setupViewPager repeats this as the literal 8.
     */
    private static final int PAGE_SIZE = 8;

    private List<MenuListViewWeituo.MenuItemData> menuItems;

    /**
     * One dot per pager page, replaced on each setup; the page listener reads whichever array is
     * current.
     */
    private ImageView[] pointViews;

    /**
     * Kept so the previous listener can be removed before a new one is added.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;

    /**
     * Assigned in setupViewPager, which must run before onForeground changes its visibility.
     */
    public Button exitButton;

    public RzrqFirstPageTradeForViewPager(Context context) {
        super(context);
    }

    public RzrqFirstPageTradeForViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onForeground() {
        super.onForeground();
        setupViewPager();
        // Sizes the list to the total height of its rows so it does not scroll on its own.
        setListViewHeightBasedOnChildren(listView);

        if (isLogin()) {
            // A menu click stored before login is replayed only when the resource flag allows it,
            // and it is cleared either way. The exit button is shown only when no stored click
            // exists.
            if (GlobalActionUtil.getInstance().getMenuData() != null) {
                if (getResources().getBoolean(R.bool.goto_clicked_page_after_rzrq_login)) {
                    onGridItemClick(GlobalActionUtil.getInstance().getMenuData());
                }
                GlobalActionUtil.getInstance().reset();
            } else {
                exitButton.setVisibility(View.VISIBLE);
            }
        } else {
            exitButton.setVisibility(View.GONE);
            // Logged out, the exit button is hidden and any stored click is dropped.
            GlobalActionUtil.getInstance().reset();
        }
    }

    @Override
    public void onPageFinishInflate() {
        super.onPageFinishInflate();
        // Runs on inflate and again on every foreground, so items, pages and listeners are rebuilt
        // each time. The old dot views and page listener are removed before new ones are added.
        setupViewPager();
    }

    @Override
    public void saveXYYybIndex() {
        int index = getResources().getInteger(R.integer.xy_yyb_idex);
        // The resource value -1 means no fixed branch index, so the one from MiddlewareProxy is
        // saved.
        if (index == -1) {
            index = MiddlewareProxy.getXYYybIndex(getContext());
        }
        MiddlewareProxy.saveYybIndex(getContext(), index);
    }

    private void setupViewPager() {
        CustomViewPager viewPager = (CustomViewPager) findViewById(R.id.viewPager);
        viewPager.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_firstpage_menu_bg_color));

        ViewGroup pointsLayout = (ViewGroup) findViewById(R.id.points);
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());

        menuItems = new ArrayList();
        String[] menuDataArray = getResources().getStringArray(R.array.rzrq_first_page_item_data);
        for (int i = 0; i < menuDataArray.length; i++) {
            // Each entry holds name, frame id, flag and drawable name separated by colons; the
            // drawable name is turned into a resource id through getIdentifier, which gives 0 when
            // no drawable has that name.
            String[] parts = menuDataArray[i].split(":");
            String name = parts[0];
            int frameId = Integer.valueOf(parts[1]).intValue();
            int flag = Integer.valueOf(parts[2]).intValue();
            int drawableId = getResources().getIdentifier(parts[3], "drawable", getContext().getPackageName());
            menuItems.add(new MenuListViewWeituo.MenuItemData(name, frameId, flag, drawableId));
        }

        // Pages are rounded up, so 11 items give ceil(11 / 8) = 2 pages and 8 items give 1, and a
        // single page hides the dots.
        int pageCount = (int) Math.ceil((menuItems.size() * 1.0d) / 8.0d);
        if (pageCount == 1) {
            findViewById(R.id.points).setVisibility(View.GONE);
        }

        List<View> pageViews = new ArrayList();
        for (int page = 0; page < pageCount; page++) {
            CustomGridView gridView = (CustomGridView) layoutInflater.inflate(R.layout.first_page_custom_view_pager_qs_gridview, viewPager, false);
            // Each adapter gets the full list with its page index and page size, so it shows only
            // its own slice.
            gridView.setAdapter(new MenuGridAdapter(getContext(), menuItems, page, 8));
            final int pageIndex = page;
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // A position on a page is turned into a list index, so page 1, position 2
                    // gives 2 + 1 × 8 = 10.
                    onGridItemClick(menuItems.get(position + pageIndex * 8));
                }
            });
            pageViews.add(gridView);
        }

        viewPager.setAdapter(new EntryViewPagerAdapter(pageViews));
        if (pageChangeListener != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Highlights the dot of the selected page and unfocuses every other dot.
                for (int i = 0; i < pointViews.length; i++) {
                    if (i == position) {
                        pointViews[i].setBackgroundResource(R.drawable.page_focuese);
                    } else {
                        pointViews[i].setBackgroundResource(R.drawable.page_unfocused);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        };
        viewPager.addOnPageChangeListener(pageChangeListener);

        // Old dots are cleared and new ones built with the first page focused, since the pager
        // starts on page 0.
        pointsLayout.removeAllViews();
        pointViews = new ImageView[pageCount];
        for (int i = 0; i < pointViews.length; i++) {
            pointViews[i] = new ImageView(getContext());
            if (i == 0) {
                pointViews[i].setBackgroundResource(R.drawable.page_focuese);
            } else {
                pointViews[i].setBackgroundResource(R.drawable.page_unfocused);
            }
            pointsLayout.addView(pointViews[i]);
        }

        exitButton = (Button) findViewById(R.id.exit_button);
        exitButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.red_btn_bg));
        exitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showConfirmLogoutDialog();
            }
        });
    }

    public void onGridItemClick(MenuListViewWeituo.MenuItemData item) {
        // Navigation happens only when onItemClick does not handle the item and its frame id is
        // not 0. The item goes along in a SubStateMessage, and a sub-frame id other than -1 also
        // sets the target frame and marks the message.
        if (!onItemClick(item) && item.frameId != 0) {
            GotoFrameAction action = new GotoFrameAction(0, item.frameId);
            CommonMessage params = new SubStateMessage(5, item);
            action.setParams(params);
            if (item.subFrameId != -1) {
                action.setGotoFrameId(item.subFrameId);
                params.markSubFrame();
            }
            MiddlewareProxy.executorAction(action);
        }
    }

    @Override
    public void exitLogin() {
        WeituoAccountManager accountManager = WeituoAccountManager.getInstance();
        if (accountManager != null) {
            // The resource flag picks between the login page id and the fixed code 2647 as the
            // close target.
            int code = getResources().getBoolean(R.bool.is_rzrq_exit_jumploginpage) ?
                    TradePageIds.getLoginPageId() : 2647;
            accountManager.logoutWithCloseMode(code, WeituoAccountManager.CLOSE_LAST_EL_MODE);
        }
        initLoginButtons();
        isFirstLoad = false;
        listView.setSelection(0);
        MiddlewareProxy.getmRuntimeDataManager().getCreditState().reset();
    }

    public void showConfirmLogoutDialog() {
        String ok = getResources().getString(R.string.button_ok);
        String cancel = getResources().getString(R.string.button_cancel);
        String title = getResources().getString(R.string.system_info);
        String msg = getResources().getString(R.string.weituo_firstpage_exit_single_msg_text);

        // OK logs out and then dismisses; Cancel only dismisses.
        final Dialog dialog = DialogFactory.createTwoButtonDialog(
                getContext(), title, msg, cancel, ok);

        ((Button) dialog.findViewById(R.id.ok_btn)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                exitLogin();
                dialog.dismiss();
            }
        });

        ((Button) dialog.findViewById(R.id.cancel_btn)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    private void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter != null) {
            int totalHeight = 0;
            int count = listAdapter.getCount();
            for (int i = 0; i < count; i++) {
                View listItem = listAdapter.getView(i, null, listView);
                // Measuring with spec 0 means UNSPECIFIED, so each row reports its natural height.
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight();
            }

            ViewGroup.LayoutParams params = listView.getLayoutParams();
            // Rows plus the dividers between them, so 3 rows of 40 px with a 1 px divider give 120
            // + 2 = 122 px.
            params.height = (listAdapter.getCount() - 1) * listView.getDividerHeight() + totalHeight;
            listView.setLayoutParams(params);
        }
    }
}
