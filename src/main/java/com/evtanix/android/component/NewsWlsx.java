/*
 * Shows a list of meetings. Each row has an optional date header, a report title and a line of
 * recommended stocks whose names are individually clickable. dealShowDataList writes a show_time
 * flag on the first row of each new MEETINGDATE, and getRealView reads that flag while binding
 * recycled rows. Tapping a row records it as read on a background thread and opens a detail page
 * built from baseUrl and the item ID. Tapping a stock name opens that stock's page and saves the
 * stock. Both jumps set hasJumpedOut.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import unnamed.ActionRequest;
import unnamed.SubStateMessage;
import unnamed.CommonMessage;
import unnamed.StockItem;
import unnamed.ThreadPool;
import unnamed.ActionRequest2;
import unnamed.GotoFrameAction;

public class NewsWlsx extends NewsShenGangListView {

    /**
     * Keys read from each row's data map.
     */
    private static final String REPORT_TITLE_KEY = "REPORTTITLE";

    private static final String ID_KEY = "ID";

    // 会议日期
    private static final String MEETING_DATE_KEY = "MEETINGDATE";

    // 标题
    private static final String TITLE_KEY = "TITLE";

    private static final String CONST_DESC_KEY = "CONSTDESC";

    private static final String CONST_CODE_KEY = "CONSTCODE";

    // 更新时间
    private static final String UPDATE_TIME_KEY = "UPDATETIME";

    // 推荐
    private static final String TRADING_CODE_KEY = "TRADINGCODE";

    public NewsWlsx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewsWlsx(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public NewsWlsx(Context context) {
        super(context);
    }

    /**
     * Colours the first five characters as the prefix, then walks the names in order, each span
     * covering a name plus its following separator. For "AB|1,CD|2" after a five-character prefix,
     * str is prefix+"AB、CD" with length 10: AB gets [5,8), and CD gets [8,11) clamped to [8,10).
     * The offsets assume the prefix is exactly five characters and that names and codes line up by
     * index.
     */
    private SpannableString buildLinkedText(String str, List<String> names, List<String> codes) {
        SpannableString returnSpan = new SpannableString(str);
        int color = ThemeManager.getColor(getContext(), R.color.new_gray_2);
        ForegroundColorSpan recommend = new ForegroundColorSpan(color);
        returnSpan.setSpan(recommend, 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        int end = 5;
        for (int i = 0; i < names.size(); i++) {
            end = end + names.get(i).length() + 1;
            int start = end - names.get(i).length() - 1;
            // The last name has no trailing separator, so its end would run one past the text;
            // clamping keeps setSpan in range.
            if (end > str.length()) {
                end = str.length();
            }
            StockLinkClickListener linkListener = new StockLinkClickListener(codes.get(i), names.get(i));
            returnSpan.setSpan(new LinkSpan(linkListener), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return returnSpan;
    }

    private void openDetail(String id) {
        hasJumpedOut = true;
        HashMap<String, String> map = new HashMap<String, String>();
        String zx_url = baseUrl;
        // The detail URL is baseUrl followed by servicehost and id query parameters; the page
        // title comes from a string resource.
        zx_url += "&servicehost=70101&id=" + id;
        map.put("zx_title", getResources().getString(R.string.shengang_wlsx));
        map.put("zx_url", zx_url);
        ActionRequest2 action = new GotoFrameAction(1, 5009);

        action.setParam(new SubStateMessage(19, map));
        MiddlewareProxy.executorAction(action);
    }

    /**
     * Makes a text range clickable by forwarding to a StockLinkClickListener; updateDrawState
     * replaces the default link look with the themed clickable colour and no underline.
     */
    public class LinkSpan extends ClickableSpan implements View.OnClickListener {

        private final StockLinkClickListener link;

        public LinkSpan(StockLinkClickListener link) {
            this.link = link;
        }

        @Override
        public void onClick(View v) {
            this.link.onClick(v);
        }

        @Override
        public void updateDrawState(TextPaint tp) {
            tp.setColor(ThemeManager.getColor(getContext(), R.color.clickable_color));
            tp.setUnderlineText(false);
        }

    }

    /**
     * Holds one stock's code and name taken from the recommend field.
     */
    public class StockLinkClickListener implements View.OnClickListener {

        private String stockCode;

        private String stockName;

        public StockLinkClickListener(String stockCode, String stockName) {
            super();
            this.stockCode = stockCode;
            this.stockName = stockName;
        }

        @Override
        public void onClick(View v) {
            if (TextUtils.isEmpty(stockCode)) {
                return;
            }
            // Codes longer than seven characters lose their first two characters, so "ab123456"
            // becomes "123456". The field itself is changed, so later clicks on the same span do
            // not strip it again.
            if (stockCode.length() > 7) {
                stockCode = stockCode.substring(2, stockCode.length());
            }
            // Opens the stock page with the stock wrapped in a prepared sub-state message, then
            // saves the stock and sets hasJumpedOut.
            ActionRequest2 rq = new ActionRequest(1, 2205, (byte) 1, (String) null);
            StockItem stockItem = new StockItem(stockName, stockCode, null);
            CommonMessage msg = new SubStateMessage(1, stockItem);
            msg.prepare();
            rq.setParam(msg);
            MiddlewareProxy.executorAction(rq);
            MiddlewareProxy.updateStockInfoToDb(stockItem);
            hasJumpedOut = true;
        }
    }

    /**
     * Clears the text first because the view may be recycled from another row. The recommend value
     * is a comma-separated list of name|code pairs; empty entries and entries without a code are
     * skipped. Names are appended with "、" after the prefix string, and the final separator is cut
     * before linking. If no pair is valid, the view stays empty.
     */
    private void bindRecommend(String recommend, TextView recommendTv) {
        recommendTv.setText("");
        if (!TextUtils.isEmpty(recommend)) {
            recommendTv.setMovementMethod(LinkMovementMethod.getInstance());
            String str = getResources().getString(R.string.shengang_recommend);
            String[] temps = recommend.split(",");
            List<String> names = new ArrayList<String>();
            List<String> codes = new ArrayList<String>();
            for (int i = 0; i < temps.length; i++) {
                String temp = temps[i];
                if (!TextUtils.isEmpty(temp)) {
                    System.out.println("temp = " + temp);
                    String nameAndCode[] = temp.split("\\|");
                    if (nameAndCode != null && nameAndCode.length > 1) {
                        names.add(nameAndCode[0]);
                        codes.add(nameAndCode[1]);
                        str += nameAndCode[0] + "、";
                    }
                }
            }
            if (names.size() > 0) {
                SpannableString linkedText = buildLinkedText(str.substring(0, str.length() - 1), names, codes);
                recommendTv.setText(linkedText);
            }
        }
    }

    @Override
    public void initListStyle() {
        // No dividers, and rows use the themed list-item selector.
        setDividerHeight(0);
        setSelector(ThemeManager.getDrawableRes(getContext(), R.drawable.bg_common_list_item));
    }

    @Override
    public void dealShowDataList(List<Map<String, String>> showdata) {
        // Null or empty data leaves everything untouched.
        if (showdata == null || showdata.size() <= 0) {
            return;
        }
        String time = "";
        // Starts from the MEETINGDATE of the last row in dataList, so appended data does not
        // repeat a header for a date that continues from earlier rows.
        if (dataList != null && dataList.size() > 0) {
            int last = dataList.size();
            Map<String, String> map = dataList.get(last - 1);
            if (map != null && !TextUtils.isEmpty(map.get(MEETING_DATE_KEY))) {
                time = map.get(MEETING_DATE_KEY);
            }
        }
        // Flags only the first row of each run of dates: with a previous last date A and new dates
        // A, A, B, B, the flags are false, false, true, false. Rows with empty dates get false and
        // do not change the running date.
        for (int i = 0; i < showdata.size(); i++) {
            Map<String, String> map = showdata.get(i);
            String tempTime = map.get(MEETING_DATE_KEY);
            if (!TextUtils.isEmpty(tempTime) && !time.equals(tempTime)) {
                map.put("show_time", "true");
                time = tempTime;
            } else {
                map.put("show_time", "false");
            }
        }
    }

    @Override
    public View getRealView(int position, View convertView, ViewGroup parent, List<Map<String, String>> showdata) {
        ItemViewHolder itemViewHolder = null;
        // Inflates the row and caches its three text views in a holder on first use; recycled
        // views reuse the holder from their tag.
        if (convertView == null) {
            itemViewHolder = new ItemViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.wlsx_item, null);
            itemViewHolder.titleView = (TextView) convertView.findViewById(R.id.title);
            itemViewHolder.timeView = (TextView) convertView.findViewById(R.id.time);
            itemViewHolder.recommendView = (TextView) convertView.findViewById(R.id.tuijian);
            convertView.setTag(itemViewHolder);
        } else {
            itemViewHolder = (ItemViewHolder) convertView.getTag();
        }

        final Map<String, String> item = showdata.get(position);
        if (item != null && item.size() >= 1) {
            String time = item.get(MEETING_DATE_KEY);

            String showTime = item.get("show_time");
            if ("true".equals(showTime)) {
                itemViewHolder.timeView.setVisibility(View.VISIBLE);
            } else {
                itemViewHolder.timeView.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(time)) {
                // Only dates of ten or more characters are shown, as characters 5 to 9, which for
                // a yyyy-MM-dd value is MM-dd.
                if (time.length() > 9) {
                    itemViewHolder.timeView.setText(time.substring(5, 10));
                }
            }
            itemViewHolder.titleView.setText(item.get(REPORT_TITLE_KEY));

            bindRecommend(item.get(TRADING_CODE_KEY), itemViewHolder.recommendView);

            // Read rows use the light colour for both title and date; unread rows use the dark
            // text colour for the title and the tab bar colour for the date.
            final int readColor = ThemeManager.getColor(getContext(), R.color.text_light_color);
            int unreadColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);

            convertView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Unread rows report the read state off the main thread: UPDATETIME is parsed
                    // as yyyy-MM-dd HH:mm:ss and ID as a long, and any parse failure is printed
                    // and skipped. The detail page opens either way.
                    if (!"true".equals(item.get("isread"))) {
                        try {
                            final String updateTime = item.get(UPDATE_TIME_KEY);
                            ThreadPool.getExecutor().execute(new Runnable() {

                                @Override
                                public void run() {
                                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
                                    try {
                                        Date d = format.parse(updateTime);
                                        MiddlewareProxy.insertNewsReaded(Long.parseLong(item.get(ID_KEY)), null, d
                                                .getTime());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    openDetail(item.get(ID_KEY));
                }

            });
            if ("true".equals(item.get("isread"))) {
                itemViewHolder.titleView.setTextColor(readColor);
                itemViewHolder.timeView.setTextColor(readColor);
            } else {
                itemViewHolder.titleView.setTextColor(unreadColor);
                itemViewHolder.timeView
                        .setTextColor(ThemeManager.getColor(getContext(), R.color.tabbar_dark_color));
            }
        }
        return convertView;
    }

    /**
     * Cached child views of one row, stored as the row view's tag.
     */
    public class ItemViewHolder {
        public TextView titleView;
        public TextView timeView;
        public TextView recommendView;
    }

}
