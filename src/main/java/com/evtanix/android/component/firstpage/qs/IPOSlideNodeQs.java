/*
 * Shows a notice row made of a title and a NoticeViewFlipperIPOQs that requests the notice data
 * itself, and the node stays hidden until the flipper reports a visibility state. setEnity chooses
 * the URL the flipper requests: normally item.data, but the xg_xz_url member of the JSON in
 * item.extInfo when the ipoMode config is 10000. fetchRemoteData parses the inline item.list, and
 * bindData takes the first entry's jump URL to find the page id used on tap. A tap either jumps to
 * that page or, when ipoMode is not 0, runs a command whose page id depends on the flipper's
 * current state.
 */
package com.evtanix.android.component.firstpage.qs;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.GlobalActionUtil;
import com.evtanix.middleware.HxURLIntent;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ActionCommand;
import unnamed.ActionRequest2;
import unnamed.ActionUtils;
import unnamed.FirstPageItem;
import unnamed.GotoFrameAction;
import unnamed.IpoItem;
import unnamed.JumpHelper;
import unnamed.NodeCallback;
import unnamed.RuntimeDataManager;
import unnamed.TradePageIds;
import unnamed.SubStateMessage;

/**
 * 滚动公告
 */
public class IPOSlideNodeQs extends AbsFirstpageNodeQs implements View.OnClickListener,
        NoticeViewFlipperIPOQs.NoticeViewStateListener {
    private static final String TITLE_KEY = "title";

    private static final String SUBTITLE_KEY = "subtitle";

    private static final String JUMP_URL_KEY = "jumpurl";

    private static final String XG_XZ_URL_KEY = "xg_xz_url";

    private LinearLayout container;

    private TextView titleView;

    /**
     * Read once from the function config during inflation, with 0 as default; 0 selects the direct
     * page jump on tap, and 10000 also changes the request URL in setEnity.
     */
    private int ipoMode;

    /**
     * Stays 0 until bindData parses a numeric id from a component jump URL; a failed parse keeps
     * the previous value.
     */
    private int jumpTargetId;

    public NoticeViewFlipperIPOQs flipper;

    public IPOSlideNodeQs(Context context) {
        super(context);
    }

    public IPOSlideNodeQs(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void changeBackground() {
        setBackground();
    }

    /**
     * Expects a top-level JSON array of objects; missing keys leave fields unset. For example
     * [{"title":"A"}] gives one item titled A, while empty text or any parse error gives null.
     */
    public static ArrayList<IpoItem> parseItems(String data) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        ArrayList<IpoItem> list = null;
        try {
            list = new ArrayList<IpoItem>();
            JSONArray items = new JSONArray(data);
            JSONObject item = new JSONObject();
            int size = items.length();
            for (int i = 0; i < size; i++) {
                IpoItem rtItem = new IpoItem();
                item = items.getJSONObject(i);
                if (item.has(TITLE_KEY)) {
                    rtItem.title = item.optString(TITLE_KEY);
                }
                if (item.has(SUBTITLE_KEY)) {
                    rtItem.subtitle = item.optString(SUBTITLE_KEY);
                }
                if (item.has(JUMP_URL_KEY)) {
                    rtItem.url = item.getString(JUMP_URL_KEY);
                }
                list.add(rtItem);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;

        }
        return list;
    }

    /**
     * Only the first item's url is used; a URL that is not a component jump leaves jumpTargetId
     * unchanged. Any non-null argument that is not an ArrayList fails the cast.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void bindData(Object data) {
        if (data != null) {
            ArrayList<IpoItem> list = (ArrayList<IpoItem>) data;
            if (list.size() > 0) {
                IpoItem tmp = list.get(0);
                String jurl = tmp.url;
                if (HxURLIntent.isComponentJumpAction(jurl)) {
                    String web = JumpHelper.findWebId(jurl);
                    try {
                        jumpTargetId = Integer.parseInt(web);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public void fetchRemoteData(FirstPageItem item, NodeCallback callback) {
        if (item == null) {
            return;
        }
        // The notice list comes inline from item.list, not from a download, which is why
        // fetchCachedData does nothing.
        ArrayList<IpoItem> items = parseItems(item.list);
        if (items == null || items.size() == 0) {
            return;
        }
        if (callback != null) {
            callback.notifyNodeDataArrive(items);
        }

    }

    @Override
    public void fetchCachedData(FirstPageItem item, NodeCallback callback) {
    }

    @Override
    public void notifyThemeChanged() {
        changeBackground();
    }

    /**
     * The flipper drives this node's visibility through the listener; the state goes straight to
     * setVisibility, so it must be a View visibility constant.
     */
    @Override
    public void notifyViewState(int state) {
        setVisibility(state);
    }

    /**
     * Forwards the lifecycle to the flipper; flipper is assigned in onFinishInflate, which must
     * have run first.
     */
    @Override
    public void onBackground() {
        super.onBackground();
        flipper.onBackground();
    }

    /**
     * The node starts GONE and appears only when notifyViewState reports. The whole node is the
     * click target. onInitExtras runs after the flipper listener is set, and ipoMode is read last.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        titleView = (TextView) findViewById(R.id.tv_title);
        flipper = (NoticeViewFlipperIPOQs) findViewById(R.id.ipo_flipper);
        container = (LinearLayout) findViewById(R.id.firstpage_ipo_layout);
        setOffsetTopAndBottom(-1);
        setBackground();
        setOnClickListener(this);
        setVisibility(View.GONE);
        flipper.setNoticeViewStateListener(this);
        onInitExtras();
        ipoMode = MiddlewareProxy.getFunctionManager()
                .getIntConfig("is_navipage_one_key_stock_bond_shengou", 0);
    }

    /**
     * Empty hook run during inflation before ipoMode is read; subclasses may override it.
     */
    public void onInitExtras() {
    }

    @Override
    public void onForeground() {
        super.onForeground();
        flipper.onForeground();
    }

    /**
     * In mode 0 this jumps to jumpTargetId, which is still 0 if bindData never found an id;
     * otherwise it passes the negation of the flipper's isJump2XG.
     */
    @Override
    public void onClick(View view) {
        if (ipoMode == 0) {
            ActionUtils.gotoFrame(jumpTargetId);
        } else {
            requestXgToggle(!flipper.isJump2XG());
        }

    }

    /**
     * Builds one command whose page id depends on optTag. It hands the command to the global
     * action helper when that is in use. When the user is not logged in, it attaches the command
     * as a sub-state message to a jump to the login frame; otherwise it executes the command
     * directly. It returns quietly when there is no runtime data manager.
     */
    private void requestXgToggle(boolean optTag) {
        final RuntimeDataManager mRDM = MiddlewareProxy.getmRuntimeDataManager();
        if (mRDM == null) {
            return;
        }
        int pageid = optTag ? 3697 : 3691;
        ActionCommand command = new ActionCommand(1, 3698, pageid);
        if (ActionUtils.shouldUseGlobalAction()) {
            GlobalActionUtil.getInstance().runOrStoreAction(command, false);
        } else if (!mRDM.isLoggedIn()) {
            SubStateMessage subStateMessage = new SubStateMessage(53, command);
            ActionRequest2 action = new GotoFrameAction(1, TradePageIds.getLoginFrameId());
            action.setMessage(subStateMessage);
            MiddlewareProxy.executorAction(action);
        } else {
            MiddlewareProxy.executorAction(command);
        }
    }

    public void setBackground() {
        container.setBackgroundColor(ThemeManager.getColor(getContext(),
                R.color.new_firstpage_node_bg));
        titleView.setTextColor(ThemeManager.getColor(getContext(),
                R.color.sg_xxlb_red));
        flipper.setFlipperTheme();
    }

    /**
     * The title gets a trailing colon. In mode 10000, item.data is ignored and the flipper
     * requests only when extInfo is JSON with a valid xg_xz_url; malformed JSON is logged and
     * nothing is requested.
     */
    @Override
    public void setEnity(FirstPageItem item) {
        super.setEnity(item);
        if (item == null) {
            return;
        }
        titleView.setText(item.title + ":");
        String requestUrl = item.data;
        if (ipoMode == 10000) {
            String xgId = item.extInfo;
            if (!TextUtils.isEmpty(xgId)) {
                try {
                    JSONObject obj = new JSONObject(xgId);
                    if (obj.has(XG_XZ_URL_KEY) && isValidText(obj.optString(XG_XZ_URL_KEY))) {
                        requestUrl = obj.optString(XG_XZ_URL_KEY);
                        flipper.requestIPNotice(requestUrl);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            if (isValidText(requestUrl)) {
                flipper.requestIPNotice(requestUrl);
            }
        }
    }
}
