/*
 * Builds the scrolling home page: the constructor registers the node factories the page shows, and
 * onFinishInflate wires the title bar, the badge listener and the static SDK interface. Clicks on
 * the entry grid are intercepted. A jumpUrl that carries this build's qsid and a webid is split on
 * "^" into webid and type and sent to dispatchAction. One with action=opentkh5sdk is handed to
 * JumpSdkManager. Scrolling fades the title bar background in and the banner ad out over
 * scrollThreshold pixels. That threshold is recomputed from the ad's laid-out height each time the
 * container comes to the foreground. onFinishInflate must run before the scroll, click and
 * foreground callbacks, because they use the views and the interface it sets.
 */
package com.evtanix.android.component.qs.xinan;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evtanix.android.component.FirstPageNaviBarQs;
import com.evtanix.android.component.firstpage.FirstpageVerticalScroller;
import com.evtanix.android.component.firstpage.qs.EntryListQs;
import com.evtanix.android.component.firstpage.qs.FirstPageDynamicQs;
import com.evtanix.android.component.firstpage.qs.FirstpageNodeCreatorQs;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.ExpandAllGridView;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.HashMap;
import java.util.Map;

import unnamed.ConfigManager;
import unnamed.RmlcGroupFrame;
import unnamed.SubStateMessage;
import unnamed.SdkInterface;
import unnamed.SdkInterfaceImpl;
import unnamed.BundledRequest;
import unnamed.BridgeMessage;
import unnamed.IdeaFeedbackNode;
import unnamed.PageEventListener;
import unnamed.FirstpageNodeQsMessage;
import unnamed.FirstpageNodeQsUserCenter;
import unnamed.FirstpageAdsYunYingNode;
import unnamed.NodeFactoryRegistry;
import unnamed.ActionNavigator;
import unnamed.BaseComponentContainer;
import unnamed.PageComponent;
import unnamed.TitleStruct;
import unnamed.UserInfo;
import unnamed.ActionRequest2;
import unnamed.EntryListNode;
import unnamed.JumpSdkManager;
import unnamed.ActionRequest;
import unnamed.Logger;
import unnamed.BadgeHelper;
import unnamed.ResourceStringResolver;
import unnamed.SecondaryManager;

/**
 * Serves as the page itself, the owner of its container lifecycle, the badge listener for the
 * title bar icon and the scroll listener that drives the fading title bar.
 */
public class FirstPageXiNan extends RelativeLayout implements PageComponent, BaseComponentContainer, PageEventListener, View.OnClickListener,
                              BadgeHelper.BadgeListener, FirstpageVerticalScroller.ScrollViewListener {
    private static final String TAG = "FirstPageXiNan";
    /**
     * TYPE and WEBID are matched as substrings of lowercased jumpUrl segments, and getParam then
     * cuts the value out of the original segment.
     */
    public static final String TYPE = "type";
    public static final String WEBID = "webid";
    /**
     * 意见反馈入口
     */
    public View feedbackButton;
    /**
     * 标题bar
     */
    public FirstPageNaviBarQs naviBar;
    /**
     * 标题
     */
    private TitleStruct titleStruct;
    /**
     * 接口
     */
    private static SdkInterface sdkInterface;
    private static SecondaryManager secondaryManager;
    /**
     * 消息提示空视图
     */
    private View msgView;
    /**
     * 默认标题栏高度
     */
    public int titleBarHeight = getResources().getDimensionPixelSize(R.dimen.titlebar_height);
    /**
     * 标题栏容器
     */
    private FrameLayout titleBarContainer;
    /**
     * 标题栏背景
     */
    private View titleBarBg;
    /**
     * 标题栏图标
     */
    private ImageView titleBarImage;
    /**
     * 云赢横幅广告的高度
     */
    private float scrollThreshold = 120.0f;
    /**
     * Found by id in onFinishInflate. Its scrollView and mAdsYunYing are used by initNaviBar, the
     * scroll callback and the container callbacks.
     */
    public FirstPageDynamicQs firstPageDynamicQs;
    private static final String QSID_KEY = "qsid";
    public static String getQsId(FirstPageXiNan instance) {
        return instance.qsId;
    }
    /**
     * Read from a string resource under the key "qsid" when the instance is created.
     * interceptItemClick only routes a jumpUrl to dispatchAction if it contains "qsid=" followed
     * by this value.
     */
    private final String qsId = new ResourceStringResolver(ConfigManager.getInstance().getContext()).getString(QSID_KEY);

    /**
     * Registers the node factories every time a page is constructed. The entry list node gets a
     * delegate that lays out a four-column grid and handles some item clicks itself.
     */
    public FirstPageXiNan(Context context, AttributeSet attrs) {
        super(context, attrs);
        int[] screenSize = HexinUtils.calculateSizeOfScreen(R.drawable.ad_default);
        FirstpageNodeCreatorQs.creatNodeBuilder(new FirstpageNodeCreatorQs.DefaultNodeBuilder());
        FirstpageAdsYunYingNode adsYunYingNode = new FirstpageAdsYunYingNode(R.layout.firstpage_node_adsyunying_qs_style2);
        // The two values of the computed size array are copied to the ad node in swapped order:
        // index 1 goes to adParamFirst and index 0 goes to adParamSecond.
        adsYunYingNode.adParamFirst = screenSize[1];
        adsYunYingNode.adParamSecond = screenSize[0];
        NodeFactoryRegistry.register(adsYunYingNode);
        EntryListNode entryListNode = new EntryListNode(R.layout.firstpage_node_entrylist_qs);
        entryListNode.setViewAdapter2(new EntryListQs.EntryDelegate() {
            public static final int COLUMN_COUNT = 4;
            public int margin = FirstPageXiNan.this.getResources().getDimensionPixelOffset(R.dimen._12dp);
            public int innerMargin = FirstPageXiNan.this.getResources().getDimensionPixelOffset(R.dimen._9dp);
            public int horizontalSpacing = FirstPageXiNan.this.getResources().getDimensionPixelOffset(R.dimen._3dp);
            public int verticalSpacing = FirstPageXiNan.this.getResources().getDimensionPixelOffset(R.dimen._5dp);
            public int itemWidth = FirstPageXiNan.this.getResources().getDimensionPixelOffset(R.dimen.firstpage_node_entrylist_item_width2);
            public int transparentColor = FirstPageXiNan.this.getResources().getColor(R.color.transparent);
            public int whiteColor = FirstPageXiNan.this.getResources().getColor(R.color.white);
            // A square itemWidth by itemWidth params object that getPageLayoutParams returns as
            // the same instance each time. It re-applies CENTER_VERTICAL gravity before returning
            // it.
            private LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(itemWidth, itemWidth);
            @Override
            public ViewGroup.LayoutParams getPageLayoutParams() {
                itemParams.gravity = Gravity.CENTER_VERTICAL;
                return itemParams;
            }

            @Override
            public GridView createGridView() {
                GridView gridview = new ExpandAllGridView(FirstPageXiNan.this.getContext());
                gridview.setClipChildren(false);
                gridview.setGravity(Gravity.CENTER);
                gridview.setHorizontalSpacing(horizontalSpacing);
                gridview.setVerticalSpacing(verticalSpacing);
                gridview.setSelector(R.color.transparent);
                gridview.setNumColumns(COLUMN_COUNT);
                gridview.setBackgroundColor(whiteColor);
                gridview.setCacheColorHint(Color.TRANSPARENT);
                return gridview;
            }

            @Override
            public AbsListView.LayoutParams getItemLayoutParams() {
                return null;
            }

            @Override
            public void attachPager(ViewGroup group) {
                LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) group.getLayoutParams();
                // Sized for exactly two rows of square items plus one vertical gap. For example,
                // itemWidth 100 px and verticalSpacing 5 px give 205 px. The bottom margin is
                // twice the top margin.
                ll.height = itemWidth * 2 + verticalSpacing;
                ll.bottomMargin = margin * 2;
                ll.topMargin = margin;
                group.setLayoutParams(ll);
            }

            @Override
            public boolean interceptItemClick(EntryListQs.Item item) {
                // Internal actions need the qsid match and the word webid together. The matching
                // jumpUrl is split on "^" into segments such as "webid=5008" and "type=2".
                if (item.jumpUrl != null && item.jumpUrl.contains("qsid=" + FirstPageXiNan.getQsId(FirstPageXiNan.this)) && item.jumpUrl.contains("webid")) {
                    String[] key_value = HexinUtils.split(item.jumpUrl, "^");
                    if (key_value == null) {
                        return false;
                    }
                    String webid = null;
                    int type = -1;
                    for (int i = 0; i < key_value.length; i++) {
                        String key_val = key_value[i];
                        if (key_val != null && !"".equals(key_val)) {
                            // A segment can set webid, type or both. A later matching segment
                            // overwrites an earlier one, and a type that fails to parse falls back
                            // to -1, meaning no type.
                            if (key_val.toLowerCase().contains(WEBID)) {
                                webid = getParam(WEBID, key_val);
                            }
                            if (key_val.toLowerCase().contains(TYPE)) {
                                try {
                                    type = Integer.parseInt(getParam(TYPE, key_val));
                                } catch (NumberFormatException e) {
                                    type = -1;
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    // With the example segments above, this calls dispatchAction(5008, item, 2),
                    // which opens the first SDK module with type 2. The jump is recorded
                    // afterwards, and true tells the caller the click was handled.
                    dispatchAction(Integer.valueOf(webid), item, type);
                    ActionNavigator.recordJumpEvent(FirstPageXiNan.this.getContext(), item.jumpUrl);
                    return true;
                } else if (item.jumpUrl != null && item.jumpUrl.contains("action=opentkh5sdk")) {
                    String[] key_value = HexinUtils.split(item.jumpUrl, "^");
                    if (key_value == null) {
                        return false;
                    }
                    String type = "";
                    String url = "";
                    for (int i = 0; i < key_value.length; i++) {
                        String key_val = key_value[i];
                        if (!TextUtils.isEmpty(key_val)) {

                            if (key_val.toLowerCase().contains(TYPE)) {
                                type = getParam(TYPE, key_val);
                            }
                            if (key_val.toLowerCase().contains("url")) {
                                url = getParam("url", key_val);
                            }
                        }
                    }
                    Map<String, String> map = new HashMap<>();
                    map.put("url", url);
                    map.put("flag", type);
                    JumpSdkManager.getInstance().openPage(map);
                    return true;
                }
                // Returns false when the jumpUrl is null or matches neither pattern.
                return false;
            }
        });
        NodeFactoryRegistry.register(entryListNode);
        NodeFactoryRegistry.register(new FirstpageNodeQsMessage());
        NodeFactoryRegistry.register(new FirstpageNodeQsUserCenter());
        NodeFactoryRegistry.register(new RmlcGroupFrame());
        NodeFactoryRegistry.register(new IdeaFeedbackNode());
    }

    /**
     * Returns the text after "name" and one more character. For "webid=5008" and name "webid", the
     * start is 0+5+1=6, so the result is "5008".
     */
    public static String getParam(String name, String str) {
        return extractParam(name, str);
    }

    /**
     * True when no user info is available or the current user is a temporary user (see
     * checkUserInfo).
     */
    public static boolean hasUserInfo(FirstPageXiNan instance) {
        return instance.checkUserInfo();
    }

    public static float getScrollThreshold(FirstPageXiNan instance) {
        return instance.scrollThreshold;
    }

    /**
     * Returns the value it stores, so a caller can use it directly as an expression.
     */
    public static float setScrollThreshold(FirstPageXiNan instance, float newValue) {
        instance.scrollThreshold = newValue;
        return newValue;
    }

    private static String extractParam(String name, String str) {
        // The index comes from the lowercased string but the substring is cut from the original.
        // The Math.min clamp keeps a bare "webid" at the end of a segment from going out of range:
        // min(6, 5) gives "".
        return str.substring(Math.min(str.toLowerCase().indexOf(name) + name.length() + 1, str.length()));
    }

    public static SdkInterface getSdkInterface() {
        return sdkInterface;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The order matters: initNaviBar reads firstPageDynamicQs.scrollView and
        // titleBarContainer, so both must be looked up first.
        firstPageDynamicQs = (FirstPageDynamicQs) findViewById(R.id.root);
        titleBarContainer = (FrameLayout) findViewById(R.id.first_page_title_bar_container);
        initNaviBar();
        BadgeHelper.getInstance().addListener(this);
        msgView = findViewById(R.id.msgview);
        if (msgView != null) {
            msgView.setVisibility(View.GONE);
        }
        // Static fields, so every instance shares them, and the most recently inflated page
        // replaces the objects. dispatchAction needs sdkInterface for actions 5008 and 5007.
        sdkInterface = new SdkInterfaceImpl(getContext());
        secondaryManager = new SecondaryManager(getContext());
    }

    /**
     * 初始化标题栏
     */
    private void initNaviBar() {
        titleStruct = new TitleStruct();
        // Inflated without a parent, so the layout params sized to titleBarHeight are built and
        // set explicitly here.
        naviBar = (FirstPageNaviBarQs) LayoutInflater.from(getContext()).inflate(R.layout.component_firstpage_navibar_xinan, null);
        // 当设备 SDK 版本大于等于 4.4 时，状态栏需要透明，所以标题栏高度需要添加状态栏高度
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            titleBarHeight += HexinUtils.getStatusBarHeight(getContext());
        }
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, titleBarHeight);
        lp.gravity = Gravity.TOP;
        naviBar.setLayoutParams(lp);
        titleBarBg = naviBar.findViewById(R.id.title_navibar_bg);
        titleBarBg.setBackgroundResource(
                ThemeManager.getDrawableRes(getContext(), R.drawable.titlebar_normal_bg_img));
        // Starts fully transparent to match scroll position 0, where onFirstPageScrollChanged also
        // sets alpha 0.
        titleBarBg.setAlpha(0);
        firstPageDynamicQs.scrollView.setScrollViewListener(this);
        titleBarImage = (ImageView) naviBar.findViewById(R.id.title_bar_img);
        titleBarImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses action id 3064 when hasUserInfo is true (no user info, or a temporary user)
                // and 2102 otherwise.
                ActionRequest action = new ActionRequest(1, hasUserInfo(FirstPageXiNan.this) ? 3064 : 2102);
                MiddlewareProxy.executorAction(action);
            }
        });
        titleBarContainer.addView(naviBar, lp);
    }

    /**
     * Returns true when MiddlewareProxy has no UserInfo, and otherwise returns the user's
     * isTempUser flag.
     */
    private boolean checkUserInfo() {
        UserInfo info = MiddlewareProxy.getUserInfo();
        if (info != null) {
            return info.isTempUser();
        }
        return true;
    }

    @Override
    public boolean getBottomVisiable() {
        return true;
    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }

    @Override
    public void parseRuntimeParam(BridgeMessage arg) {
    }

    @Override
    public void onBackground() {
    }

    @Override
    public void onForeground() {
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void onRemove() {
        // Undoes the addListener call from onFinishInflate, so the removed page stops getting
        // badge updates.
        BadgeHelper.getInstance().removeListener(this);
    }

    @Override
    public int OnNotifyProcess(String action) {
        return 0;
    }

    @Override
    public void notityPushUpdate() {
    }

    @Override
    public TitleStruct getTitleStruct() {
        // Hides the shared TitleStruct on every call, because the page adds its own naviBar to
        // titleBarContainer.
        titleStruct.setVisible(false);
        return titleStruct;
    }

    @Override
    public void onMove(boolean isShow) {
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void notifyBadgeUpdate(Boolean visible, Object object) {
        // Guards against badge updates that arrive before initNaviBar has created the icon.
        if (titleBarImage == null) {
            return;
        }
        if (visible) {
            titleBarImage.setImageResource(R.drawable.pushmessage_icon_point);
        } else {
            titleBarImage.setImageResource(R.drawable.pushmessage_icon);
        }
    }

    /**
     * The request starts with SubStateMessage(5, actionId) as its runtime parameter. The branches
     * below replace that parameter, change the target frame, or bypass the request and call the
     * SDK interface instead.
     */
    public void dispatchAction(int actionId, EntryListQs.Item item, int type) {
        Logger.logDebug(TAG, item.toString());
        ActionRequest a = new ActionRequest(0, actionId);
        a.setRuntimeParam(new SubStateMessage(5, actionId));
        // For 5004 the runtime parameter becomes a bundle that carries the item title under "9"
        // and its jumpUrl under "19". onClick builds the same shape for feedback.
        if (actionId == 5004) {
            a.setGotoFrameId(5004);
            Bundle bundle = new Bundle();
            bundle.putString("9",item.title);
            bundle.putString("19", item.jumpUrl);
            a.setRuntimeParam(new BundledRequest(4, bundle));
            MiddlewareProxy.executorAction(a);
        } else if (actionId == 3065) {
            a.setGotoFrameId(1568);
            MiddlewareProxy.executorAction(a);
        } else if (actionId == 5008) {
            // -1 means interceptItemClick found no usable type, so the module opens without one.
            if (type == -1) {
                sdkInterface.openFirstModule();
            } else {
                sdkInterface.openFirstModuleWithType(type);
            }
        } else if (actionId == 5007) {
            if (type == -1) {
                sdkInterface.openSecondModule();
            } else {
                sdkInterface.openSecondModuleWithType(type);
            }
        } else {
            // Any other id is executed with the default SubStateMessage parameter and no explicit
            // target frame.
            MiddlewareProxy.executorAction(a);
        }
    }

    @Override
    public void onClick(View v) {
        // Opens action 5004 with the feedback title and URL read from string resources, in the
        // same bundle layout that dispatchAction uses.
        if (feedbackButton == v) {
            ActionRequest2 a = new ActionRequest(0, 5004);
            Bundle bundle = new Bundle();
            bundle.putString("9",getResources().getString(R.string.feedback));
            bundle.putString("19", getResources().getString(R.string.feedback_url));
            a.setRuntimeParam(new BundledRequest(4, bundle));
            MiddlewareProxy.executorAction(a);
        }
    }

    @Override
    public void onComponentContainerForeground() {
        setTitleBGRes();
        if (msgView != null) {
            msgView.setVisibility(GONE);
        }
        firstPageDynamicQs.onComponentContainerForeground();
        firstPageDynamicQs.changeBackground();

        // The ad's height is only known after layout, so the threshold is computed in a posted
        // runnable rather than immediately.
        firstPageDynamicQs.mAdsYunYing.post(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "mAdsYunYing height:" + firstPageDynamicQs.mAdsYunYing.getHeight() + " " + firstPageDynamicQs.mAdsYunYing.getMeasuredHeight());
                // The threshold is the ad height minus the title bar height. For example, 400 px
                // minus 150 px gives a 250 px fade distance. A result of 0 or less is replaced by
                // 120 so the division in onFirstPageScrollChanged never uses a non-positive value.
                setScrollThreshold(FirstPageXiNan.this, firstPageDynamicQs.mAdsYunYing.getHeight() - titleBarHeight);
                if (getScrollThreshold(FirstPageXiNan.this) <= 0) {
                    //for protect
                    setScrollThreshold(FirstPageXiNan.this, 120);
                }
            }
        });

        naviBar.changeBackground();
        titleBarBg.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.titlebar_normal_bg_img));
        // The status bar is made translucent while the page is in front and reset when it goes to
        // the background. This matches the status bar height that initNaviBar adds to the title
        // bar.
        MiddlewareProxy.statusTranslucent(MiddlewareProxy.getUiManager().getActivity(), true);
    }

    @Override
    public void onComponentContainerBackground() {
        firstPageDynamicQs.onComponentContainerBackground();
        MiddlewareProxy.statusTranslucent(MiddlewareProxy.getUiManager().getActivity(), false);
    }

    @Override
    public void onComponentContainerRemove() {
        firstPageDynamicQs.onComponentContainerRemove();
        // Clears the ad listener once the container is removed.
        firstPageDynamicQs.mAdsYunYing.setYunYingAdListener(null);
    }

    public void setTitleBGRes() {
        // Both the UI manager and its title bar can be null, so each is checked before the
        // background is set.
        if (MiddlewareProxy.getUiManager() != null && MiddlewareProxy.getUiManager().getTitleBar() != null) {
            MiddlewareProxy.getUiManager().getTitleBar().setBGBitmapRes(R.drawable.titlebar_normal_bg_img);
        }
    }

    @Override
    public void onPageFinishInflate() {
    }

    @Override
    public void onFirstPageScrollChanged(int l, int t, int oldl, int oldt) {
        // Returns early if the ad view is absent, because every branch below also sets the ad's
        // alpha.
        if (firstPageDynamicQs.mAdsYunYing == null) {
            return;
        }

        if (t<=0){
            titleBarBg.setAlpha(0);
            firstPageDynamicQs.mAdsYunYing.setAlpha(1);
        }else if(t <= scrollThreshold){
            // A linear cross-fade. With threshold 120 and t 60, ralpha is 0.5, so the title bar
            // background and the ad are both half opaque. Past the threshold the background is
            // fully opaque and the ad is fully transparent.
            float ralpha = t*1.0f / scrollThreshold;
            titleBarBg.setAlpha(ralpha);
            firstPageDynamicQs.mAdsYunYing.setAlpha(1 - ralpha);
        }else{
            titleBarBg.setAlpha(1);
            firstPageDynamicQs.mAdsYunYing.setAlpha(0);
        }
    }
}
