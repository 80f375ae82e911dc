/*
 * Binds push MessageData items to message-list rows and handles taps on them. convert styles each
 * row by forum and read state, and shows an optional image, an optional intro and a formatted
 * creation time. onItemClick takes one of three paths. Stock-linked messages open a price page,
 * and trade-feedback messages are ignored. Any other message is marked read and handed, as JSON,
 * to a frame action.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.evtanix.android.component.push.base.MessageData;
import com.evtanix.android.component.push.column.AbstractColumnList;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONObject;

/**
 * 新闻消息adapter
 */
public class NewsMessageAdapter extends BaseQuickAdapter<MessageData,BaseViewHolder> implements BaseQuickAdapter.OnItemClickListener {
    /**
     * columnList and context are set only by the column-list constructor; the other three
     * constructors leave both null and register no click listener.
     */
    private AbstractColumnList columnList;
    private Context context;

    public NewsMessageAdapter(AbstractColumnList columnList, int layoutResId) {
        super(layoutResId);
        // dateFormat is declared below, but its initializer runs before this constructor body, so
        // it already exists here; rows then show times in the Asia/Shanghai zone regardless of
        // device zone.
        dateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        context = columnList.getContext();
        this.columnList = columnList;
        setOnItemClickListener(this);
    }

    private SimpleDateFormat dateFormat = new SimpleDateFormat(MiddlewareProxy.getHexin().getResources().getString(
            R.string.message_column_list_date_format));

    /**
     * 跳转到消息页面
     */
    private void dispatchMessageAction(GotoFrameAction action, MessageData messageData) {
        Bundle bundle = new Bundle();
        // The whole message is serialized with Gson, and the same JSON string is stored under both
        // the message and title keys before the bundle is wrapped in a BridgeMessage built with
        // 12.
        String jsonData = new Gson().toJson(messageData, MessageData.class);
        bundle.putString("message", jsonData);
        bundle.putString("title", jsonData);
        BridgeMessage bm = new BridgeMessage(12, bundle);
        action.setBridgeMessage(bm);
        MiddlewareProxy.executorAction(action);
    }
    /**
     * 个股价格关联
     */
    private boolean handleStockPriceLink(String ext, String content) {
        boolean isglObj = false;
        if (ext != null && !"".equals(ext)) {
            String msgtype = null;
            try {
                // ext is URL-decoded as GBK and parsed as JSON. Any decode or parse failure is
                // only printed and leaves msgtype null, so the method returns false. Null or empty
                // ext also returns false without parsing.
                String jsonStr = URLDecoder.decode(ext, "GBK");
                JSONObject jobj = new JSONObject(jsonStr);
                if (jobj.has("msgtype")) {
                    msgtype = jobj.optString("msgtype");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Only a msgtype of GJYJ opens the stock price page for content and reports the click
            // as handled.
            if ("GJYJ".equals(msgtype)) {
                MiddlewareProxy.gotoStockPrice(content);
                isglObj = true;
            }
        }
        return isglObj;
    }

    @Override
    public void convert(BaseViewHolder helper, MessageData item) {
        /**
         * 设置数据
         */
        TextView title = helper.getView(R.id.view_newsgroup_item_title);

        //成交反馈推送特殊处理：文字字号mid、不显示省略号
        if (PushService.FORUM_TRADE_FEEDBACK.equals(item.forum)) {
            // Rows are recycled, so both branches set size and ellipsize; trade-feedback rows use
            // the medium font and no ellipsis so the full title shows.
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(
                    R.dimen.weituo_font_size_medium));
            title.setEllipsize(null);
        } else {
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(
                    R.dimen.hxui_dp_16));
            title.setEllipsize(TextUtils.TruncateAt.END);
        }

        title.setText(item.title);
        // read == 1 gives the dimmed text4 color; any other value gives the themed text1 color.
        title.setTextColor(item.read == 1 ? context.getResources().getColor(
                com.evtanix.lib.hxui.R.color.hxui_common_color_text4) : ThemeManager.getColor(context, R.color
                .hxui_common_color_text1));

        //设置bottom图片、简介的显示
        View bottom = helper.getView(R.id.view_newsgroup_item_bottom);
        // The bottom area is hidden only when there is no image and the intro is either empty or
        // turned off in UserSession; when an image is present, the intro flag is not consulted.
        if (TextUtils.isEmpty(item.attractImg) && (TextUtils.isEmpty(item.intro) || !UserSession.getInstance().introEnabled)) {
            //没有图片、没有类容
            bottom.setVisibility(View.GONE);
        } else {
            bottom.setVisibility(View.VISIBLE);

            //设置bottom图片、简介的显示
            ImageView tuImgView = helper.getView(R.id.view_newsgroup_item_img);
            if (!TextUtils.isEmpty(item.attractImg)) {
                tuImgView.setVisibility(View.VISIBLE);
                // Glide loads through the base adapter's mContext and shows message_load_error if
                // loading fails.
                Glide.with(mContext)
                        .load(item.attractImg)
                        .error(R.drawable.message_load_error)
                        .into(tuImgView);
            } else {
                // The image is hidden here and shown again above when a later item has one.
                tuImgView.setVisibility(View.GONE);
            }

            // An empty intro clears the view's previous text.
            if (!TextUtils.isEmpty(item.intro)) {
                TextView intro = helper.getView(R.id.view_newsgroup_item_intro);
                intro.setText(item.intro);
                intro.setTextColor(item.read == 1 ? context.getResources().getColor(
                        com.evtanix.lib.hxui.R.color.hxui_common_color_text4) : ThemeManager.getColor(context, com
                        .evtanix.lib.hxui.R.color.hxui_common_color_text3));
            } else {
                helper.setText(R.id.view_newsgroup_item_intro, "");
            }
        }

        TextView tv = helper.getView(R.id.view_newsgroup_item_source);
        // createtime is read as epoch milliseconds by new Date(long).
        tv.setText(dateFormat.format(new Date(item.createtime)));
        tv.setTextColor(context.getResources().getColor(com.evtanix.lib.hxui.R.color.hxui_common_color_text4));
        helper.setBackgroundRes(R.id.ll_item, ThemeManager.getDrawableRes(context, R.drawable.view_message_bg_selector));
        helper.setBackgroundColor(R.id.v_divider_line, ThemeManager.getColor(context, R.color.hxui_common_color_divider));
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The action is built up front but used only on the last path, after the stock-link and
        // trade-feedback checks have returned early.
        GotoFrameAction action = new GotoFrameAction(1, 2110);
        MessageData messageData = (MessageData) adapter.getItem(position);
        //个股价格关联
        if (handleStockPriceLink(messageData.ext, messageData.content)) {
            return;
        }
        //成交反馈 不可点击
        if (PushService.FORUM_TRADE_FEEDBACK.equals(messageData.forum)) {
            return;
        }
        // read is set before notifyItemChanged so the rebind in convert picks the read colors.
        messageData.read = 1;
        notifyItemChanged(position);
        dispatchMessageAction(action, messageData);
    }

    public NewsMessageAdapter(int layoutResId, @Nullable List<MessageData> data) {
        super(layoutResId, data);
    }

    public NewsMessageAdapter(@Nullable List<MessageData> data) {
        super(data);
    }

    public NewsMessageAdapter(int layoutResId) {
        super(layoutResId);
    }
}
