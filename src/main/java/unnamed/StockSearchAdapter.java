/*
 * Android list adapter for stock search results. It highlights the search keyword inside each
 * result's code, name and extra text, and lets the user add a stock to, or remove it from, the
 * self-stock list with a per-row button. setResults replaces the list and the keyword and
 * refreshes the view. getView binds each row through buildHighlightedItem and attaches the click,
 * touch and button listeners again on every bind. Self-stock change callbacks become message 5 on
 * the handler, which calls notifyDataSetChanged so that every row picks its add or delete action
 * again. Row clicks pass name, code and numeric market ID to the search listener, and touches hide
 * the soft keyboard.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.component.HexinStockSearchView;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;

@SuppressLint("DefaultLocale")
public class StockSearchAdapter extends BaseAdapter implements SelfStockListener
{
    /**
     * Null until setResults runs. Every accessor treats null, or a position at or past the size,
     * as a missing row.
     */
    private ArrayList<StockItem> results;
    /**
     * Set only together with the results; the highlighting in buildHighlightedItem reads it.
     */
    public String keyword;
    public static final int MODE_1 = 1;
    public static final int MODE_2 = 2;
    public static final int MODE_3 = 3;
    public static final int MODE_4 = 4;
    public static final int MODE_5 = 5;
    private LayoutInflater inflater = null;
    private Context context;
    private HexinStockSearchView.SearchListener itemClickListener;
    /**
     * Defaults to true and is read and written only through its accessors here.
     */
    private boolean selfStockEnabled = true;// 检查此组件是否挂有添加 自选的功能
    private FrameComponent keyboardHelper; // 软键盘帮助类

    public StockSearchAdapter(Context context)
    {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * 收到消息5时强行调用notifyDataSetChanged()方法刷新列表
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler()
    {
        // Created as a field initializer with no Looper argument, so it binds to the looper of the
        // thread that constructs the adapter, and the refresh runs on that thread.
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
            case 5:
                StockSearchAdapter.this.notifyDataSetChanged();
                break;
            default:
                break;
            }
        }
    };

    /**
     * An out-of-range position yields an empty StockData rather than null, so getView always has
     * something to bind.
     */
    private StockData buildHighlightedItem(int position)
    {
        StockData stockData = new StockData();
        if (results == null || results.size() <= position)
            return stockData;
        StockItem item = results.get(position);
        int highLightColor = ThemeManager.getColor(context, R.color.search_bg_high_light_color);
         // The keyword-based highlight is the default. It is replaced below when the code contains
         // the keyword with the same letter case.
         CharSequence code=HexinUtils.getHighLightValue(item.code, keyword, highLightColor);
            if(item.code!=null)
            {
                // contains is case-sensitive, while the range comes from an uppercase indexOf.
                // Example: code "600519" with keyword "05" gives index 2 and last 4.
                if(item.code.contains(keyword))
                {
                    int index=item.code.toUpperCase().indexOf(keyword.toUpperCase());
                    int last=index+keyword.length();
                    code=HexinUtils.getHighLightValue(item.code, index, last, highLightColor);
                }
            }
            stockData.setCodeText(code);

        CharSequence name = null;
        // Same rule as for the code. An empty name goes to the keyword-based variant instead of a
        // range.
        if (!TextUtils.isEmpty(item.name))
        {
            if (item.name.contains(keyword))
            {
                int index = item.name.toUpperCase().indexOf(keyword.toUpperCase());
                int last = index + keyword.length();
                name = HexinUtils.getHighLightValue(item.name, index, last, highLightColor);
            }
            else
            {
                name = HexinUtils.getHighLightValue(item.name, keyword, highLightColor);
            }
        }
        else
        {
            name = HexinUtils.getHighLightValue(item.name, keyword, highLightColor);
        }
        stockData.setNameText(name);

        CharSequence extraHighLight = null;
        // extraA is highlighted by the same rule and shown in the pinyin slot.
        if (!TextUtils.isEmpty(item.extraA))
        {
            if (item.extraA.contains(keyword))
            {
                int index = item.extraA.toUpperCase().indexOf(keyword.toUpperCase());
                int last = index + keyword.length();
                extraHighLight = HexinUtils.getHighLightValue(item.extraA, index, last, highLightColor);
            }
            else
            {
                extraHighLight = HexinUtils.getHighLightValue(item.extraA, keyword, highLightColor);
            }
        }
        else
        {
            extraHighLight = HexinUtils.getHighLightValue(item.extraA, keyword, highLightColor);
        }
        stockData.setPinyinText(extraHighLight);
        // The market ID is copied so that the self-stock check and the button actions in getView
        // can use it.
        stockData.marketId = item.marketId;

        return stockData;

    }

    private void addSelfStockCode(String code, String exchangeType)
    {
        // A null code or market ID skips the middleware call.
        if (code == null || exchangeType == null)
        {
            return;
        }
        MiddlewareProxy.addSelfcode(2299, -1, code, null, exchangeType);
    }

    private void deleteSelfStockCode(String code, String exchangeType)
    {
        // Same guard as in addSelfStockCode before the delete.
        if (code == null || exchangeType == null)
        {
            return;
        }
        MiddlewareProxy.deleteSelfcode(2299, -1, code, exchangeType);
    }

    public FrameComponent getKeyboardHelper()
    {
        return keyboardHelper;
    }

    /**
     * 获取此条目的stockType
     */
    public int getStockType(int position)
    {
        // Example: market ID "17" gives 17. A non-numeric or null ID throws NumberFormatException
        // inside valueOf and gives -1, as an out-of-range row does.
        if (results == null || results.size() <= position)
            return -1;
        try
        {
            return Integer.valueOf(results.get(position).marketId);
        }
        catch (NumberFormatException e)
        {
        }
        return -1;
    }

    public int getCount()
    {
        if (results != null)
        {
            return results.size();
        }
        return 0;
    }

    public Object getItem(int position)
    {
        if (results == null || results.size() <= position)
            return null;
        return results.get(position);
    }

    /**
     * Every row reports ID 0.
     */
    public long getItemId(int position)
    {
        return 0;
    }

    public View getView(final int position, View convertView, ViewGroup parent)
    {
        // Inflated without a parent; recycled views skip inflation and are rebound below.
        if (convertView == null)
        {
            int id = PageLayoutMap.getLayoutId(1994);
            convertView = inflater.inflate(id, null);
        }
        // Views of another type skip data binding but still receive the listeners further down.
        if (convertView instanceof StockItemDisplay)
        {
            final StockData data = buildHighlightedItem(position);
            StockItemDisplay display = (StockItemDisplay) convertView;
            display.setStockInfo(data, position, 0);
            ImageView btn = display.getSelfStockButton();
            if (btn != null)
            {
                // 初始化
                if (MiddlewareProxy.isSelfStock(data.code, data.marketId))
                {
                    // The action is fixed at bind time. After an add or delete, selfStockChange
                    // posts message 5, the list rebinds, and the button switches to the other
                    // action.
                    btn.setOnClickListener(new View.OnClickListener()
                    {
                        public void onClick(View v)
                        {
                            // The event name uses the 1-based row, so row 0 records
                            // "jieguo.1.del".
                            StatisticsUtil.recordEvent("jieguo." + (position + 1) + ".del", true);
                            StockSearchAdapter.this.deleteSelfStockCode(data.code, data.marketId);
                        }
                    });
                }
                else
                {
                    btn.setOnClickListener(new View.OnClickListener()
                    {
                        public void onClick(View v)
                        {
                            StatisticsUtil.recordEvent("jieguo." + (position + 1) + ".add", true);
                            StockSearchAdapter.this.addSelfStockCode(data.code, data.marketId);
                        }
                    });
                }
            }
        }

        // The plain color is replaced by the drawable background whenever a click listener is set.
        convertView.setBackgroundColor(ThemeManager.getColor(context, R.color.global_bg));
        if (itemClickListener != null)
        {
            convertView.setBackgroundResource(ThemeManager.getDrawableRes(convertView.getContext(),
                    R.drawable.list_item_bg));
            // The captured position is looked up when the click happens, so the reported values
            // come from the results current at that moment.
            convertView.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    // Checked again because clearItemClickListener may null the listener after
                    // this row was bound; clicks then do nothing.
                    if (itemClickListener != null)
                    {
                        itemClickListener.onServiceStockSelected(getStockName(position), getStockCode(position), getStockType(position));
                    }
                }
            });
        }

        // Returns false so that the touch still reaches the click handling after the keyboard is
        // hidden.
        convertView.setOnTouchListener(new View.OnTouchListener()
        {
            public boolean onTouch(View v, MotionEvent event)
            {
                if (keyboardHelper != null)
                {
                    keyboardHelper.hideSoftKeyboard();
                }
                return false;
            }
        });
        // Formats the 0-based position into the list description string.
        convertView.setContentDescription(String.format(context.getString(R.string.list_description), position));
        return convertView;
    }

    public String getStockCode(int position)
    {
        if (results == null || results.size() <= position)
            return null;
        return results.get(position).code;
    }

    public String getStockName(int position)
    {
        if (results == null || results.size() <= position)
            return null;
        return results.get(position).name;
    }

    /**
     * 获取此条目的市场名称
     */
    public String getStockMarket(int position)
    {
        // An out-of-range row gives an empty string; a valid row returns extraA, which may be
        // null.
        if (results == null || results.size() <= position)
        {
            return "";
        }
        try
        {
            return results.get(position).extraA;
        }
        catch (NumberFormatException e)
        {
        }
        return "";
    }

    /**
     * 检查此组件是否挂有添加 自选的功能
     * 
     * @return true : 有 自选 功能
     */
    public boolean isSelfStockEnabled()
    {
        return selfStockEnabled;
    }

    public void clearItemClickListener()
    {
        itemClickListener = null;
    }

    public void setResults(ArrayList<StockItem> results, String keyword)
    {
        // Keeps the caller's list itself, so later changes to it show up on the next refresh.
        this.results = results;
        this.keyword = keyword;
        notifyDataSetChanged();
    }

    public void setItemClickListener(HexinStockSearchView.SearchListener listener)
    {
        this.itemClickListener = listener;
    }

    /**
     * 设置软键盘帮助类FrameComponent
     */
    public void setKeyboardHelper(FrameComponent keyboardHelper)
    {
        this.keyboardHelper = keyboardHelper;
    }

    /**
     * 设置此组件是否挂有添加 自选的功能
     */
    public void setSelfStockEnabled(boolean selfStockEnabled)
    {
        this.selfStockEnabled = selfStockEnabled;
    }

    /**
     * Ignores both arguments; any change refreshes every row through the handler.
     */
    @Override
    public void selfStockChange(boolean change, String code)
    {
        handler.sendEmptyMessage(5);
    }

    /**
     * No action is taken on a successful sync.
     */
    @Override
    public void syncSelfStockSuccess()
    {
    }
}
