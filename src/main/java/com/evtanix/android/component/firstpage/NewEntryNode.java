/*
 * A home-page card that shows a row of tappable icon entries taken from a JSON list in the node's
 * entity. setEnity parses entity.list into EntryItem objects, drops entries without an image URL
 * and passes the list to notifyNodeDataArrive. bindData then builds one icon-plus-label view per
 * entry inside a horizontal container, starts downloads of images not yet cached and fills icons
 * from ImageLoader. A tap is routed by the view's tag index into openItem, which picks an SDK
 * handler, a login-gated trade page, an http jump or generic URL loading. onBackground schedules
 * recycleTask to free icon bitmaps after a delay, and onForeground cancels it and reloads the
 * icons; onFinishInflate must run before setEnity because it resolves the views that setEnity and
 * the layout code use.
 */
package com.evtanix.android.component.firstpage;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.firstpage.qs.AbsFirstpageNodeQs;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.HxURLIntent;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.cache.BitmapCacheManager;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ImageLoader;
import unnamed.BridgeMessage;
import unnamed.GotoFrameAction;
import unnamed.ActionNavigator;
import unnamed.LoginManager;
import unnamed.RuntimeDataManager;
import unnamed.NodeCallback;
import unnamed.FirstPageItem;
import unnamed.UserInfo;
import unnamed.TradePageIds;
import unnamed.JumpSdkManager;
import unnamed.ActionRequest2;
import unnamed.JumpHelper;
import unnamed.SubStateMessage;

public class NewEntryNode extends AbsFirstpageNodeQs implements View.OnClickListener {
    /**
     * Page ids that, when a component jump resolves to them, are opened through goWeiTuoPageEvent
     * with its login check instead of the normal URL handling.
     */
    private static final ArrayList<Integer> specialPageIds = new ArrayList<Integer>();
    
    static {
        specialPageIds.add(3851);
    }

    private HorizontalScrollView scrollView;

    private LinearLayout itemContainer;

    private LinearLayout backgroundLayout;

    private RelativeLayout titleBar;

    private View divider;

    /**
     * Number of entries laid out without scrolling. The default of 4 is replaced in
     * onFinishInflate by a string resource, and the value also caps how many entries parseItems
     * reads when displayMode is 0.
     */
    private int columnCount = 4;

    /**
     * Read in onFinishInflate; setEnity hides the title bar when it is 0 and shows it for any
     * other value.
     */
    private int titleBarMode = 0;

    /**
     * Replaced on each setEnity; null when the entity's list is null or fails to parse.
     */
    private ArrayList<EntryItem> items;

    /**
     * Indexed like items and allocated to items.size() in buildEntryViews; a slot is filled only
     * for an entry with a non-empty imgUrl, which removeEmptyItems ensures for every entry after
     * setEnity.
     */
    private ItemHolder[] itemHolders;

    /**
     * Views of one entry, kept so icon and label can be updated by index without searching the
     * container.
     */
    public class ItemHolder {

        public ImageView icon;

        public TextView label;

    }

    /**
     * One parsed JSON entry; fields come from the keys imgurl, title, jumpurl and tjid.
     */
    public class EntryItem {

        public String imgUrl;

        public String title;

        public String jumpUrl;

        public String tjId;

    }

    public NewEntryNode(Context context) {
        super(context);
    }

    public NewEntryNode(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Dereferences the views resolved in initViews, so it can only run after onFinishInflate.
     */
    private void applyTheme() {
        backgroundLayout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.firstpage_entry_node_bg));
        titleBar.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.firstpage_listview_bg));
        divider.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
    }

    private void initViews() {
        scrollView = (HorizontalScrollView) findViewById(R.id.firstpage_newentry_scroll);
        itemContainer = (LinearLayout) findViewById(R.id.firstpage_newentry_ll);
        backgroundLayout = (LinearLayout) findViewById(R.id.backgroundlayout);
        titleBar = (RelativeLayout) findViewById(R.id.titlebar);
        titleBar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A title bar tap opens the entity's url; the literal string "null" is treated the
                // same as an empty URL.
                String jumpUrl = entity == null ? "" : entity.url;
                if (!TextUtils.isEmpty(jumpUrl) && !"null".equals(jumpUrl)) {
                    ActionNavigator.navigate(getContext(), jumpUrl);
                    String fromTitle = entity == null ? "" : entity.title;
                    JumpHelper.jumpToUrl(jumpUrl, fromTitle, 2804);
                }
            }
        });
        divider = findViewById(R.id.divider);
    }

    private boolean isSpecialPage(int pageId) {
        // ArrayList has no indexOf(int), so pageId is boxed and compared with Integer.equals
        // rather than used as a position.
        if (specialPageIds != null && specialPageIds.indexOf(pageId) > -1) {
            return true;
        }
        return false;
    }

    private boolean isUserLogin() {
        boolean userLogin = false;
        // Reports not logged in when no runtime data manager exists yet.
        if (MiddlewareProxy.getmRuntimeDataManager() != null) {
            userLogin = MiddlewareProxy.getmRuntimeDataManager().isWeituoLogin();
        }
        return userLogin;
    }

    private void openItem(EntryItem item) {
        if (item == null) {
            return;
        }
        // An entry with no jump URL is ignored silently.
        String jumpUrl = item.jumpUrl;
        // 后台没设置url
        if (TextUtils.isEmpty(jumpUrl)) {
            return;
        }
        // Stays null unless the URL is a component jump action; id.equals(null) below is then
        // false, so no SDK filter can match.
        String jumpWebId = null;
        
        if (HxURLIntent.isComponentJumpAction(jumpUrl)) {
        	jumpWebId =JumpHelper.findWebId(jumpUrl);
        	String[] jumpIds = getResources().getStringArray(R.array.firstpage_jiugongge_jump_sdk_filters);
        	// Listed web ids are handed to the SDK handler and skip the normal navigation below.
        	for(String id:jumpIds){
        		if(id.equals(jumpWebId)){
                    JumpSdkManager.getInstance().handleJump(jumpWebId, jumpUrl);
                    return;
        		}
        	}
        }
        try {
            // Parse failures of jumpWebId land in the catch below, and then nothing is opened.
            if (HexinUtils.isNumerical(jumpWebId) && isSpecialPage(Integer.parseInt(jumpWebId))) {
                goWeiTuoPageEvent(Integer.parseInt(jumpWebId));
            } else {
                // 先进行webid的跳转，如果满足，直接跳转到对应页面；否则使用配置的jumpUrl进行后续处理
                HxURLIntent intent = new HxURLIntent();
                // URLs that look like http go through JumpHelper with the entry title; others go
                // through urlLoading, whose cast requires the view's context to be an Activity.
                if (intent.isHttpHeader(jumpUrl)) {
                    JumpHelper.jumpToUrl(jumpUrl, item.title, 2804);
                } else {
                    intent.urlLoading(null, jumpUrl, null, null, (Activity) getContext(),
                        null, true, item.title);
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    private void removeEmptyItems() {
        if (items == null || items.size() == 0) {
            return;
        }
        // The i-- after a removal makes the entry that shifted into slot i get checked too.
        // Example: image URLs ["a", "", "b"]: at i = 1 the empty one is removed, i becomes 0, then
        // i = 1 checks "b".
        for (int i = 0; i < items.size(); i++) {
            String imgUrl = items.get(i).imgUrl;
            if (imgUrl == null || imgUrl.equals("")) {
                items.remove(i);
                i--;
            }
        }

    }

    /**
     * Fetches each bitmap synchronously with no listener; when one is available the frame drawable
     * becomes the image and the transformed bitmap the background, so the picture shows behind the
     * frame. Entries still downloading keep the default background.
     */
    private void loadItemIcons() {
        if (items == null || items.size() == 0) {
            return;
        }
        if (itemHolders == null || itemHolders.length == 0) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            String imgUrl = items.get(i).imgUrl;
            Bitmap bmp = ImageLoader.getInstance().getBitmap(HexinApplication.getInstance(), imgUrl, null, false);
            if (bmp != null) {
                itemHolders[i].icon.setImageResource(R.drawable.firstpage_node_newentry_icon_bg);
                // setBackground exists only from API 16, so older versions use the deprecated
                // setBackgroundDrawable.
                if(Build.VERSION.SDK_INT <16){
                	itemHolders[i].icon.setBackgroundDrawable(new BitmapDrawable(getResources(), ThemeManager
                            .getTransformedBitmap(bmp)));
                }else{
                	itemHolders[i].icon.setBackground(new BitmapDrawable(getResources(), ThemeManager
                      .getTransformedBitmap(bmp)));
                }

            }
        }

    }

    /**
     * Same icon filling as loadItemIcons plus label colour and container theme, so a theme switch
     * recolours everything already built.
     */
    private void refreshItemViews() {
        if (items == null || items.size() == 0) {
            return;
        }
        if (itemHolders == null || itemHolders.length == 0) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            String imgUrl = items.get(i).imgUrl;
            Bitmap bmp = ImageLoader.getInstance().getBitmap(HexinApplication.getInstance(), imgUrl, null, false);
            if (bmp != null) {
                itemHolders[i].icon.setImageResource(R.drawable.firstpage_node_newentry_icon_bg);
                if(Build.VERSION.SDK_INT <16){
                	   itemHolders[i].icon.setBackgroundDrawable(new BitmapDrawable(getResources(), ThemeManager
                               .getTransformedBitmap(bmp)));
                }else{
                	 itemHolders[i].icon.setBackground(new BitmapDrawable(getResources(), ThemeManager
                             .getTransformedBitmap(bmp)));
                }

            }
            itemHolders[i].label.setTextColor(ThemeManager.getColor(getContext(),
                R.color.firstpage_entrynode_item_textcolor));
        }
        applyTheme();
    }

    /**
     * Also stores the new list in items before returning it. With displayMode 0 only the first
     * columnCount entries are read: 6 entries and columnCount 4 give 4 items, while 2 entries and
     * columnCount 4 give 2, since optJSONObject returns null past the end and those slots are
     * skipped.
     */
    private ArrayList<EntryItem> parseItems(String content) {
        if (content == null) {
            return null;
        }
        items = new ArrayList<EntryItem>();
        try {
            JSONArray arr = new JSONArray(content);
            if (arr.length() == 0) {
                return items;
            }
            int length = arr.length();
            if (entity.displayMode == 0) {
                length = columnCount;
            }
            for (int i = 0; i < length; i++) {
                JSONObject joobj = arr.optJSONObject(i);
                if (joobj != null) {
                    EntryItem item = new EntryItem();
                    item.imgUrl = joobj.optString("imgurl");
                    item.title = joobj.optString("title");
                    item.jumpUrl = joobj.optString("jumpurl");
                    // getString throws when tjid is missing, which makes the whole parse return
                    // null instead of a partial list.
                    item.tjId = joobj.getString("tjid");
                    items.add(item);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return items;

    }

    @Override
    public void fetchCachedData(FirstPageItem item, NodeCallback callback) {
        // Cancels a pending bitmap recycle so icons about to be shown are not freed.
        if (handler != null) {
            handler.removeCallbacks(recycleTask);
        }
        if (items != null && items.size() != 0) {
            // Re-delivers the last parsed list; with no list the card is hidden.
            notifyNodeDataArrive(items);
        } else {
            setVisibility(GONE);
        }
    }

    @Override
    public void fetchRemoteData(FirstPageItem item, NodeCallback callback) {
        // Data arrives only through setEnity, so there is nothing to fetch here.
        return;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Stays hidden until setEnity receives a non-null entity.
        setVisibility(GONE);
        // Throws NumberFormatException if the resource is not a plain integer.
        columnCount = Integer.parseInt(getResources().getString(R.string.first_page_entrylist_count));
        initViews();
        applyTheme();
        setOffsetTopAndBottom(-1);
        titleBarMode = MiddlewareProxy.getFunctionManager().getValue("new_entry_node_is_show_titlebar", 0);
    }

    /**
     * Returns false as soon as one entry's image is on local storage; a null or empty list counts
     * as all missing.
     */
    private boolean isAllBitmapsMissing() {
        if (items != null && items.size() > 0) {
            for (EntryItem item : items) {
                if (item != null && !TextUtils.isEmpty(item.imgUrl)
                    && ImageLoader.getInstance().hasLocalBitmap(HexinApplication.getInstance(), item.imgUrl)) {
                    return false;
                }
            }
        }
        return true;
    }

    private boolean isBitmapCached(String link) {
        return ImageLoader.getInstance().isBitmapCached(HexinApplication.getInstance(), link);
    }

    private void buildEntryViews() {
        if (items == null || items.size() == 0) {
            setVisibility(GONE);
            return;
        }
        int sz = items.size();
        // More entries than columnCount switches to the scrolling layout with a wider container.
        boolean isScrollEntry = sz > columnCount;

        itemHolders = new ItemHolder[sz];

        int margin = computeMargin(isScrollEntry);

        itemContainer.removeAllViews();
        // Below one screen each entry gets the same margin on both sides; otherwise the first has
        // no margins and every later one only a left margin, so gaps sit between entries.
        if (sz < columnCount) {
            for (int i = 0; i < sz; i++) {//图标个数小于一个屏幕时，重新计算item外边距
                if (items.get(i).imgUrl != null && !items.get(i).imgUrl.equals("")) {
                    addEntryView(margin, margin, i);
                }
            }
        } else {
            // 第一个item，左边距为0，以后每个item的左边距相等
            for (int i = 0; i < sz; i++) {
                if (items.get(i).imgUrl != null && !items.get(i).imgUrl.equals("")) {
                    if (i == 0) {
                        addEntryView(0, 0, i);
                    } else {
                        addEntryView(margin, 0, i);
                    }
                }
            }
        }
        if (isScrollEntry) {
            ViewGroup.LayoutParams lp = itemContainer.getLayoutParams();
            // Container width is one item width plus two margins per entry. Example: 6 entries,
            // item width 150 and margin 93 give 6 × (186 + 150) = 2016 px.
            lp.width = (sz) * (computeMargin(true) * 2 + getDimenPixel(R.dimen.firstpage_node_newentry_item_width));
            itemContainer.setLayoutParams(lp);
        }

    }

    private void downloadAllBitmaps() {
        if (items != null && items.size() > 0) {
            int sz = items.size();
            for (int i = 0; i < sz; i++) {
                if (items.get(i) != null) {
                    downloadBitmap(items.get(i).imgUrl);
                }
            }
        }
    }

    private void downloadBitmap(String url) {
        // Only uncached images are requested, so repeated bindData calls do not start duplicate
        // downloads.
        if (!isBitmapCached(url)) {
            ImageLoader.getInstance().getBitmap(HexinApplication.getInstance(), url, new ImageLoader.ImageLoadListener() {

                @Override
                public void onBitmapDownloadComplete() {
                    // Icons are refreshed once any of the item images is on local storage.
                    if (!isAllBitmapsMissing()) {
                        // post runs the refresh on the view's UI message queue, where view updates
                        // belong.
                        post(new Runnable() {

                            @Override
                            public void run() {
                                loadItemIcons();
                                refreshItemViews();
                            }
                        });

                    }

                }
            }, true);
        }
    }

    /**
     * 计算每个item的外边距，没有item时返回-1
     */
    private int computeMargin(boolean isScrollStyle) {
        // Example for a 1080 px screen, side margin 30, item width 150, columnCount 4: 3 items
        // give (1020 − 450) / 3 / 2 = 95 on each side; 4 items give (1020 − 600) / 3 = 140 per
        // gap; scrolling gives (1050 − 675) / 4 = 93 after integer truncation.
        if (items == null || items.size() == 0) {
            return -1;
        }

        int margin = -1;
        int width = getResources().getDisplayMetrics().widthPixels;
        int itemWidth = getDimenPixel(R.dimen.firstpage_node_newentry_item_width);
        int itemsNum = items.size();
        if (!isScrollStyle) {//图标总个数不超过一个屏幕时
                int restWithoutMargin = width - getDimenPixel(R.dimen.firstpage_node_margin_left_new) * 2;
                if (itemsNum < columnCount) {  
                    margin = (restWithoutMargin - itemWidth * itemsNum) / itemsNum / 2;//每个图标左右的边距 用1/2 *
                } else {
                    // itemNum == columnCount
                    int rest = restWithoutMargin - itemWidth * itemsNum;
                    // The n − 1 divisor spreads the leftover width over the gaps between entries
                    // only, because buildEntryViews gives the first entry no margin.
                    margin = rest / (itemsNum - 1);
                }
            return margin;
        } else {
            int rest = width - getDimenPixel(R.dimen.firstpage_node_margin_left_new);
            // Reserves room for 4.5 item widths when columnCount is 4, with the rest split into
            // columnCount left margins.
            margin = (rest - (int) (itemWidth * (columnCount + 0.5))) / columnCount;
        }
        return margin;
    }

    private int getDimenPixel(int dimenRes) {
        return getContext().getResources().getDimensionPixelSize(dimenRes);
    }

    /**
     * itemHolders must already be allocated, which buildEntryViews does before calling this.
     */
    private void addEntryView(int marginLeft, int marginRight, int index) {
        if (items == null || items.size() < index) {
            return;
        }
        LinearLayout wrapper = new LinearLayout(getContext());
        wrapper.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
            getDimenPixel(R.dimen.firstpage_node_newentry_item_width),
            LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_VERTICAL;
        lp.leftMargin = marginLeft;
        lp.rightMargin = marginRight;

        ImageView iconView = new ImageView(getContext());
        iconView.setScaleType(ImageView.ScaleType.FIT_XY);
        LinearLayout.LayoutParams ilayoutParams = new LinearLayout.LayoutParams(
            getDimenPixel(com.chad.library.R.dimen.dp_40), getDimenPixel(com.chad.library.R.dimen.dp_40));
        ilayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        iconView.setBackgroundResource(R.drawable.firstpage_node_ads_item_bg);
        wrapper.addView(iconView, ilayoutParams);

        TextView labelTextView = new TextView(getContext());
        labelTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
            getDimenPixel(R.dimen.firstpage_entrylist_item_textsize));
        labelTextView.setTextColor(ThemeManager.getColor(getContext(),
            R.color.firstpage_entrynode_item_textcolor));
        // Labels are limited to five ems on a single line.
        labelTextView.setMaxEms(5);
        labelTextView.setLines(1);
        LinearLayout.LayoutParams textLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT);
        textLp.gravity = Gravity.CENTER_HORIZONTAL;
        textLp.topMargin = getDimenPixel(R.dimen.firstpage_node_yunying_tv_margin_left);
        wrapper.addView(labelTextView, textLp);

        itemContainer.addView(wrapper, lp);
        ItemHolder holder = new ItemHolder();
        holder.icon = iconView;
        holder.label = labelTextView;
        labelTextView.setText(items.get(index).title);
        itemHolders[index] = holder;
        // The tag is the entry's index in items, read back in onClick.
        wrapper.setTag(index);
        wrapper.setOnClickListener(this);
    }

    @Override
    public void bindData(Object obj) {
        // Views and holders are built first so the icon loading below has slots to fill.
        buildEntryViews();
        // Images not yet on local storage are downloaded; the icons are filled from whatever
        // ImageLoader returns right now.
        downloadAllBitmaps();
        loadItemIcons();
        refreshItemViews();
    }

    @Override
    public void onForeground() {
        super.onForeground();
        if (handler != null) {
            handler.removeCallbacks(recycleTask);
        }
        loadItemIcons();
        refreshItemViews();
    }

    /**
     * Recycles the container's bitmaps only when the main Hexin activity reports idle; when the
     * current activity is not Hexin it recycles without that check. onForeground refills the icons
     * afterwards.
     */
    private Runnable recycleTask = new Runnable() {

        @Override
        public void run() {
            if (MiddlewareProxy.getUiManager() != null
                && MiddlewareProxy.getUiManager().getActivity() != null) {
                if (MiddlewareProxy.getUiManager().getActivity() instanceof Hexin) {
                    if (!((Hexin) MiddlewareProxy.getUiManager().getActivity()).isIdle()) {
                        return;
                    }
                }

            }
            if (itemContainer != null) {
                BitmapCacheManager.getInstance().recycleBitmapByView(itemContainer);
            }
        }
    };

    @Override
    public void onBackground() {
        super.onBackground();
        if (handler != null) {
            // Delayed by 1000 ms; onForeground or fetchCachedData cancel it if the card returns
            // sooner.
            handler.postDelayed(recycleTask, 1000);
        }
    }

    @Override
    public void notifyThemeChanged() {
        super.notifyThemeChanged();
        // Reapplies icons, label colours and backgrounds from the new theme.
        refreshItemViews();
    }

    @Override
    public void onClick(View v) {
        // Only the entry wrappers register this listener, and each carries an Integer tag, so the
        // cast holds.
        int tag = (Integer) v.getTag();
        if (items != null && items.size() >= tag) {
            EntryItem item = items.get(tag);
            if (item != null) {
                openItem(item);
            }
        }

    }

	/**
	 * Uses UserInfo login, unlike isUserLogin, which asks the runtime data manager. When logged in
	 * it flags a login-state change and resets LoginManager, then wraps the page id inside a
	 * GotoFrameAction that sendRequest dispatches. It returns true in every case.
	 */
	public boolean requestPageAfterLogin(int pageId) {
		UserInfo userinfo = MiddlewareProxy.getUserInfo();
		if (userinfo != null && userinfo.isLogin()) {
			resetRuntimeState();
		}
		ActionRequest2 mRequest = new GotoFrameAction(19,TradePageIds.getTradePageId());
		mRequest.setParam(new SubStateMessage(5,
				pageId));
		sendRequest(new SubStateMessage(
				53, mRequest));
		return true;
	}
	
    private void resetRuntimeState() {
		RuntimeDataManager runi = MiddlewareProxy.getmRuntimeDataManager();
		if (runi != null) {
			runi.setLoginStateChanged(true);
		}
		LoginManager.getInstance().reset();
	}
	
	
	public void sendRequest(BridgeMessage message) {
		// Frame 2602 receives the wrapped message as its parameter, without transition animation.
		GotoFrameAction action = new GotoFrameAction(0, 2602);
		if (message != null) {
			action.setParam(message);
		}
		action.setUseAnimation(false);
		MiddlewareProxy.executorAction(action);
	}

    public void goWeiTuoPageEvent(int weituoId) {
        // Logged in: the target page opens directly with its id as the sub-state; otherwise the
        // request goes through requestPageAfterLogin.
        if (isUserLogin()) {
            // 登录成功后，构造这个消息
            SubStateMessage msg = new SubStateMessage(5, weituoId);
            GotoFrameAction gotoFrameAction = new GotoFrameAction(0, weituoId);
            gotoFrameAction.setParam(msg);
            gotoFrameAction.setUseAnimation(false);
            MiddlewareProxy.executorAction(gotoFrameAction);
        } else {
            requestPageAfterLogin(weituoId);
        }
    }

    @Override
    public void setEnity(FirstPageItem entity) {
        super.setEnity(entity);
        // A null entity leaves the card in its current visibility, hidden from inflation.
        if (entity == null) {
            return;
        }
        setVisibility(VISIBLE);

        if (titleBarMode == 0) {
            titleBar.setVisibility(View.GONE);
        } else {
            titleBar.setVisibility(View.VISIBLE);
        }

        // Parse, drop entries without images, then notify, so the list delivered never contains an
        // empty image URL.
        items = parseItems(entity.list);
        removeEmptyItems();
        notifyNodeDataArrive(items);
    }

}
