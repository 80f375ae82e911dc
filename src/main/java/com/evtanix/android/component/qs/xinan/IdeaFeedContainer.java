/*
 * Shows a tappable titled home page node. setEnity shows the entity title, takes the first
 * "jumpurl" from the JSON array in entity.list, and applies theme colors. A tap on the title bar
 * parses that URL. It may stop with a version dialog. Otherwise it opens the URL in the browser if
 * it has an HTTP header, or routes it through HxURLIntent if not.
 */
package com.evtanix.android.component.qs.xinan;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.firstpage.qs.AbsFirstpageNodeQs;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.HxURLIntent;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.NodeCallback;
import unnamed.FirstPageItem;
import unnamed.JumpHelper;

public class IdeaFeedContainer extends AbsFirstpageNodeQs implements View.OnClickListener {

    /**
     * Assigned only when parseJumpUrl finds a jumpurl key, so otherwise it keeps whatever value it
     * already had.
     */
    private String jumpUrl;
    private RelativeLayout titleBar;
    private TextView titleText;

    public IdeaFeedContainer(Context context) {
        super(context);
    }

    public IdeaFeedContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    @Override
    public void fetchRemoteData(FirstPageItem entity, NodeCallback callback) {

    }

    @Override
    public void fetchCachedData(FirstPageItem entity, NodeCallback callback) {

    }

    @Override
    public void notifyThemeChanged() {
        applyTheme();
    }

    @Override
    public void bindData(Object data) {

    }

    @Override
    public void setEnity(FirstPageItem entity) {
        // titleText must already exist, so initViews (run from onFinishInflate) has to come before
        // this call. A null entity shows an empty title.
        super.setEnity(entity);
        titleText.setText(entity == null ? "" : entity.title);
        parseJumpUrl();
        applyTheme();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        titleBar = (RelativeLayout) findViewById(R.id.titlebar);
        titleBar.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.title);
    }

    /**
     * 从跳转链接中解析需要的数据
     */
    private void parseJumpUrl() {
        // Only element 0 is read. For '[{"jumpurl":"a"},{"jumpurl":"b"}]' jumpUrl becomes "a". A
        // parse error is printed and leaves jumpUrl unchanged.
        if (entity != null && !TextUtils.isEmpty(entity.list)) {
            try {
                JSONArray array = new JSONArray(entity.list);
                if (array.length() > 0) {
                    JSONObject jsonObject = array.getJSONObject(0);
                    if (jsonObject.has("jumpurl")) {
                        jumpUrl = jsonObject.getString("jumpurl");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 应用主题
     */
    private void applyTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.new_firstpage_node_item_bg));
        titleText.setTextColor(ThemeManager.getColor(getContext(), R.color.xn_user_center_menu_text_color));
    }

    @Override
    public void onClick(View v) {
        if (v == titleBar) {
            Map<String, String> map = HexinUtils.parseJumpUri(jumpUrl);
            if (map != null) {
                String versionCode = map.get("versioncode");
                // An unsupported version stops here with a dialog built from the "versiontip"
                // entry.
                if (!isVersionSupported(versionCode)) {
                    String versionTip = map.get("versiontip");
                    showVersionNotSupportDialog(versionTip);
                    return;
                }
            }

            boolean back = false;
            if (map != null) {
                // The back flag is true when the parsed map has a non-empty value under the key
                // held in the browser_back_type string resource.
                String backType = map.get(getResources().getString(R.string.browser_back_type));
                if (!TextUtils.isEmpty(backType)) {
                    back = true;
                }
            }
            HxURLIntent httpIntent = new HxURLIntent();
            // URLs with an HTTP header open in the browser with frame id 2804. Other URLs go
            // through urlLoading, which needs the context to be an Activity.
            if (httpIntent.isHttpHeader(jumpUrl)) {
                JumpHelper.jumpToBrowser(jumpUrl, entity.title, 2804, "no", back);
            } else {
                httpIntent.urlLoading(null, jumpUrl, null, null, (Activity)getContext(), null, true, this.entity.title);
            }
        }
    }
}
