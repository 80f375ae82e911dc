/*
 * Shows a list of help entries read from the wt_help.xml asset, each with a title and a text that
 * switches between a short summary and the full text. onForeground reloads the asset into
 * helpItems and gives the list a fresh HelpAdapter, whose getView picks the form to show from each
 * item's expanded flag. Item clicks flip those flags and record selectedIndex, then ask the
 * adapter to redraw. listView is found in onFinishInflate, which must run before onForeground.
 */
package com.evtanix.android.weituo.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.Xml;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import unnamed.BridgeMessage;
import unnamed.PageComponent;

public class WeiTuoHelpList extends LinearLayout implements PageComponent {
    /**
     * Number of characters kept from an item's content when it is shown in short form.
     */
    private static final int SUMMARY_LENGTH = 35;

    private ListView listView = null;
    private ArrayList<HelpItem> helpItems = null;
    /**
     * Position of the last clicked item, or -1 before any click; it survives the reloads in
     * onForeground, which is why the click handler checks it against the list size.
     */
    private int selectedIndex = -1;

    public WeiTuoHelpList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void lock() {
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void onBackground() {
    }

    @Override
    public int OnNotifyProcess(String str) {
        return 0;
    }

    @Override
    public void unlock() {
    }

    @Override
    public void onRemove() {
    }

    @Override
    public void onPageFinishInflate() {
    }

    private void initListView() {
        listView = (ListView) (this.findViewById(R.id.wt_listview));
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initListView();
    }

    @Override
    public void onForeground() {
        // The asset is parsed again on every return to the page, so all items start in short form;
        // if it cannot be opened, helpItems keeps its previous value and no adapter is set while
        // that is still null.
        loadHelpItems();
        if (helpItems != null) {
            if (helpItems != null) {
                final HelpAdapter adapter = new HelpAdapter();
                this.listView.setAdapter(adapter);
                this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (helpItems == null || helpItems.size() <= position || (position == AdapterView.INVALID_POSITION)) {
                            return;
                        }
                        HelpItem item = helpItems.get(position);
                        // expanded true means the short form. Clicking the selected item toggles
                        // it; clicking another shows that one in full and returns the previous
                        // selection to short form. Example: clicking 2 shows item 2 in full,
                        // clicking 5 then shows 5 in full and shortens 2, and clicking 5 again
                        // shortens 5.
                        if (position == selectedIndex) {
                            item.expanded = !item.expanded;
                        } else {
                            item.expanded = false;
                            if (selectedIndex != AdapterView.INVALID_POSITION && selectedIndex < helpItems.size()) {
                                helpItems.get(selectedIndex).expanded = true;
                            }
                            selectedIndex = position;
                        }
                        adapter.notifyDataSetChanged();
                    }
                });
                this.listView.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
                this.listView.setDivider(new ColorDrawable(ThemeManager.getColor(getContext(), R.color.list_divide_color)));
                this.listView.setDividerHeight(1);
            }
        }
    }

    public void parseRuntimeParam(BridgeMessage paramBridgeMessage) {

    }

    /**
     * 加载xml中的help item
     */
    private void loadHelpItems() {
        InputStream is = null;
        try {
            is = getContext().getAssets().open("wt_help.xml");
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Without the asset there is nothing to parse, and helpItems is left as it was.
        if (is == null) {
            return;
        }
        XmlPullParser parser = Xml.newPullParser();
        try {
            parser.setInput(is, "UTF-8");
            int event = parser.getEventType();
            HelpItem item = null;
            String title = null;
            String content = null;
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.START_DOCUMENT:
                        // The list is created at START_DOCUMENT, so each successful parse replaces
                        // the previous one.
                        helpItems = new ArrayList<HelpItem>();
                        break;
                    case XmlPullParser.START_TAG:
                        // name and content tags fill title and content through nextText, which
                        // leaves the parser on their end tag; once both are set an item is built.
                        if (!"help".equals(parser.getName())) {
                            if ("name".equals(parser.getName())) {
                                title = parser.nextText();
                            } else if ("content".equals(parser.getName())) {
                                content = parser.nextText();
                            }
                        }
                        if (title != null && content != null) {
                            item = new HelpItem(title, content, true);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                }
                // The item is added when the parser sits on a help tag with an item ready; title,
                // content and item are then reset so the next entry starts empty.
                if ("help".equals(parser.getName()) && item != null) {
                    helpItems.add(item);
                    item = null;
                    title = null;
                    content = null;
                }
                event = parser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // is cannot be null here, because the method returned earlier when the asset
                // failed to open.
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public class HelpItem {

        /**
         * expanded starts true, so new items show in short form; the constructor sets only title
         * and content.
         */
        public String title = "null";
        public String content = "null";
        public boolean expanded = true;

        public HelpItem(String name, String content, boolean back) {
            this.title = name;
            this.content = content;
        }
    }

    public class HelpAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return helpItems == null ? 0 : helpItems.size();
        }

        @Override
        public Object getItem(int position) {
            // Out-of-range positions give Integer 0 rather than throwing.
            return (helpItems == null || helpItems.size() <= position) ?
                    Integer.valueOf(0) : helpItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            if (helpItems == null || helpItems.size() <= position) {
                v.setTag(String.valueOf(position));
                return v;
            }
            // A recycled row is reused; a new one is inflated only when the list supplies none.
            if (v == null) {
                v = View.inflate(getContext(), R.layout.view_wt_help_item, null);
            }
            TextView titleTextView = (TextView) v.findViewById(R.id.help_name);
            titleTextView.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
            TextView contentTextView = (TextView) v.findViewById(R.id.help_content);
            contentTextView.setTextColor(ThemeManager.getColor(getContext(), R.color.text_light_color));

            HelpItem item = helpItems.get(position);
            String content = item.content;
            // Example with SUMMARY_LENGTH 35: a 50-character text with expanded true shows its
            // first 35 characters plus the wt_detail string; with expanded false, or any text of
            // 35 characters or fewer, the trimmed full text plus wt_breviary is shown.
            if (item.expanded && content.length() > SUMMARY_LENGTH) {
                content = content.substring(0, SUMMARY_LENGTH) + getContext().getResources().getString(R.string.wt_detail);
            } else {
                content = content.trim() + getContext().getResources().getString(R.string.wt_breviary);
            }
            titleTextView.setText(item.title);
            contentTextView.setText(content + "\n"); // 多加了一个空行
            // The row is tagged with its position as a string, matching the tag set for
            // out-of-range positions above.
            v.setTag(String.valueOf(position));
            return v;
        }
    }
}
