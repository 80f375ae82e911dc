/*
 * A query page whose request function id and page id are set once from a styled attribute when it
 * is built, then replaced by parseRuntimeParam when a menu item arrives. Each menu id maps to a
 * title, request id and page id, and that pair is copied into the base class fields
 * requestFunctionId and requestParam.
 */
package com.evtanix.android.weituo.yhlc;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import com.evtanix.android.view.base.MenuListViewWeituo;
import com.evtanix.android.weituo.base.WeiTuoQueryComponentBase;
import com.evtanix.plat.android.R;

import unnamed.TitleStruct;
import unnamed.ViewFactory;
import unnamed.BridgeMessage;

/**
 * 理财产品份额查询
 *
 */
public class YhlcProductPortionQuery extends WeiTuoQueryComponentBase {

    private int requestId = 3087;
    private int pageId = 20352;
    // 一级标题
    private String title;

    public YhlcProductPortionQuery(Context context) {
        this(context, null);
    }

    public YhlcProductPortionQuery(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    @Override
    public void init(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.yhlcTransaction);
        // Reads attribute index 0 with default 1; only the value 2 switches to the 3090 and 20355
        // pair, the same pair as the 3090 menu entry.
        int type = typedArray.getInt(0, 1);
        if (type == 2) {
            pageId = 20355;
            requestId = 3090;
        }
        typedArray.recycle();
    }

    @Override
    public String getNoDataTipStr() {
        return getResources().getString(R.string.no_data_return);
    }

    /**
     * The title is null until a menu message sets it, and both side title areas are shown.
     */
    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct ts = new TitleStruct();
        TextView title2 = (TextView) ViewFactory.createTitleView(getContext(),
                title);
        title2.setText(title);
        ts.setMiddleView(title2);
        ts.setLeftVisible(true);
        ts.setRightVisible(true);
        return ts;
    }

    @Override
    public void parseRuntimeParam(BridgeMessage msg) {
        if (msg == null) {
            return;
        }
        // Only type 5 messages are read, and their data must be a menu item.
        if (msg.getType() == 5) {
            Object obj = msg.getData();
            int key = ((MenuListViewWeituo.MenuItemData) obj).id;

            switch (key) {
                // 产品份额查询
                case 3087:
                    title = "产品份额查询";
                    requestId = 3087;
                    pageId = 20352;
                    break;
                // 账号信息
                case 3090:
                    title = "账户信息";
                    requestId = 3090;
                    pageId = 20355;
                    break;
                // 当日委托查询
                case 3094:
                    title = "当日委托查询";
                    requestId = 3094;
                    pageId = 20369;

                    break;
                // 产品信息查询
                case 3807:
                    title = getResources().getString(R.string.yhlc_cpxx_query_title);
                    requestId = 3807;
                    pageId = 20370;

                    break;
                // 基金评测查询
                case 3808:
                    title = "基金评测查询";
                    requestId = 3808;
                    pageId = 20374;
                    break;
                // 理财评测信息查询
                case 3809:
                    title = "示例理财评测信息查询";
                    requestId = 3809;
                    pageId = 20375;
                    break;

            }
            // An unknown menu id keeps the previous ids and title, and they are still copied into
            // the base class fields.
            requestFunctionId = requestId;
            requestParam = pageId;
        }
    }
}
