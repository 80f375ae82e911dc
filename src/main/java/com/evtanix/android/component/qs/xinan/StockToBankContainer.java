/*
 * Shows a home-page node with an intro text and a button, both filled from the first object of a
 * JSON array held in the item's data. setEnity and fetchRemoteData both parse that data into the
 * title, secondtitle and jumpurl fields. bindData then copies the non-empty title and second title
 * into the two views. Clicking the button runs a fixed GotoFrameAction through MiddlewareProxy.
 * Theme colors are reapplied on foreground and on theme change.
 */
package com.evtanix.android.component.qs.xinan;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.evtanix.android.component.firstpage.qs.AbsFirstpageNodeQs;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BridgeMessage;
import unnamed.FirstPageItem;
import unnamed.GotoFrameAction;
import unnamed.NodeCallback;
import unnamed.PageComponent;
import unnamed.ThemeListener;

public class StockToBankContainer extends AbsFirstpageNodeQs implements PageComponent,
        View.OnClickListener, ThemeListener {
    private TextView introText, licaButton;

    private static final String TITLE_KEY = "title", SECOND_TITLE_KEY = "secondtitle",
            JUMP_URL_KEY = "jumpurl";
    private String title, secondTitle, jumpUrl = null;

    public StockToBankContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StockToBankContainer(Context context) {
        super(context);
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void onForeground() {
        applyTheme();
    }

    @Override
    public void onBackground() {
    }

    @Override
    public void onRemove() {
    }

    @Override
    public void onPageFinishInflate() {
    }

    /**
     * Needs initViews to have run, because introText is dereferenced.
     */
    private void applyTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        introText.setTextColor(ThemeManager.getColor(getContext(),
                R.color.xn_first_page_node_title_text_color));
    }

    /**
     * Runs from onFinishInflate, so the views exist before any theme or bind call.
     */
    private void initViews() {
        introText = (TextView) findViewById(R.id.introdution_text);
        licaButton = (TextView) findViewById(R.id.licai_btn);
        licaButton.setOnClickListener(this);
    }

    /**
     * Reads only the array's first object, and keys that are missing leave earlier field values in
     * place.
     */
    private void parseJson(String json) {
        if (TextUtils.isEmpty(json))
            return;

        try {
            JSONObject obj = new JSONArray(json).getJSONObject(0);
            if (obj.has(TITLE_KEY)) {
                title = obj.getString(TITLE_KEY);
            }

            if (obj.has(SECOND_TITLE_KEY)) {
                secondTitle = obj.getString(SECOND_TITLE_KEY);
            }

            if (obj.has(JUMP_URL_KEY)) {
                jumpUrl = obj.getString(JUMP_URL_KEY);
            }
        } catch (JSONException e) {
            // Fields assigned before the failure keep their new values.
            e.printStackTrace();
        }
    }

    @Override
    public int OnNotifyProcess(String paramString) {
        return 0;
    }

    @Override
    public void bindData(Object obj) {
        // A null argument skips binding entirely, and the views show the parsed fields, not the
        // argument.
        if (obj != null) {
            if (!TextUtils.isEmpty(title))
                introText.setText(title);
            if (!TextUtils.isEmpty(secondTitle))
                licaButton.setText(secondTitle);
        }
    }

    @Override
    public void fetchRemoteData(FirstPageItem item, NodeCallback callback) {
        // Nothing is delivered when the item or its data is null, and the callback receives the
        // raw data string.
        if (item != null) {
            String data = item.data;
            if (data != null) {
                parseJson(data);
                callback.notifyNodeDataArrive(item.data);
            }
        }
    }

    @Override
    public void notifyThemeChanged() {
        applyTheme();
    }

    @Override
    public void fetchCachedData(FirstPageItem item, NodeCallback callback) {
    }

    @Override
    public void parseRuntimeParam(BridgeMessage message) {
    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }

    @Override
    public void onClick(View v) {
        // The shared listener is registered only on licaButton, and this check ignores any other
        // view.
        if (v == licaButton) {
            MiddlewareProxy.executorAction(new GotoFrameAction(1, 2734));
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    @Override
    public void setEnity(FirstPageItem item) {
        super.setEnity(item);
        // item must be non-null here, since item.data is read directly, and the parsed fields are
        // bound right away without waiting for a fetch.
        parseJson(item.data);
        bindData(item.data);
    }
}
