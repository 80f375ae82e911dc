/*
 * Shows two grids of shortcut entries, each built from a string-array resource whose entries are
 * split by a resource-defined separator into a label, a drawable name and an action. Each time the
 * container comes to the foreground it looks up its views and rebuilds both lists and adapters. An
 * empty list hides its grid together with that grid's title. Tapping an entry resolves its action,
 * reading a string resource when the action starts with "@", and passes it to JumpHelper. The
 * title bar carries a "看资金" button that fires a fixed action command.
 */
package com.evtanix.android.component.hangqing;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActionCommand;
import unnamed.BaseComponentContainer;
import unnamed.DeviceTypeUtil;
import unnamed.JumpHelper;
import unnamed.TitleStruct;
import unnamed.ViewFactory;

public class HangQingDataPage extends LinearLayout implements BaseComponentContainer {
    private RecyclerView recycler1;
    private RecyclerView recycler2;

    private String[] dataOne;
    private String[] dataTwo;

    private List<DataItem> items1;
    private List<DataItem> items2;

    private TextView title1View;
    private TextView title2View;

    private static final String stringType = "string";
    private static final String drawableType = "drawable";

    public HangQingDataPage(Context context) {
        this(context, null);
    }

    /**
     * Depends on onComponentContainerForeground having looked up the recyclers and titles, since
     * setupRecycler and setGone use them.
     */
    private void bindData() {
        items1 = parseItems(dataOne);
        items2 = parseItems(dataTwo);
        setupRecycler(recycler1, items1);
        setupRecycler(recycler2, items2);
    }

    private List<DataItem> parseItems(String[] items) {
        List<DataItem> outList = new ArrayList<>();
        for (String item : items) {
            // String.split treats the separator as a regular expression, so a separator that is a
            // regex metacharacter would split differently from its literal text.
            String[] arr = item.split(getResources().getString(R.string.data_split_char));
            // Only entries with exactly three parts are kept. If the separator were a comma,
            // "Label,icon,@name" is kept, while "Label,icon" or an entry with a fourth part is
            // dropped.
            if (arr.length == 3) {
                outList.add(new DataItem(arr[0], arr[1], arr[2]));
            }
        }
        return outList;
    }

    private void setupRecycler(RecyclerView rcv, List<DataItem> data) {
        if (data.size() == 0) {
            setGone(rcv);
        } else {
            rcv.setNestedScrollingEnabled(false);
            // Each grid shows four entries per row, and nested scrolling is off so the grid
            // scrolls with its parent.
            rcv.setLayoutManager(new GridLayoutManager(getContext(), 4));
            rcv.setAdapter(new DataAdapter(data));
        }
    }

    private void setGone(RecyclerView rcv) {
        // Any recycler other than recycler1 hides the second title.
        if (rcv == recycler1) {
            title1View.setVisibility(GONE);
        }else {
            title2View.setVisibility(GONE);
        }
        rcv.setVisibility(GONE);
    }

    @Override
    public boolean getBottomVisiable() {
        return true;
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct ts = new TitleStruct();
        // Only tablets get the left title view.
        if (DeviceTypeUtil.isTablet(getContext())) {
            ts.setLeftView(ViewFactory.createTitleView(getContext(), 2589));
        }
        ts.setRightView(ViewFactory.createTitleTextButton(getContext(),
                "看资金", 3, v -> {
                    MiddlewareProxy.executorAction(new ActionCommand(1, 2309, -1));
                }));
        return ts;
    }

    @Override
    public void onComponentContainerForeground() {
        // Views are looked up here rather than at inflation, so bindData and setGone work only
        // after this has run.
        recycler1 = findViewById(R.id.rcv_data_1);
        recycler2 = findViewById(R.id.rcv_data_2);
        title1View = (TextView) findViewById(R.id.tv_data_title_1);
        title2View = (TextView) findViewById(R.id.tv_data_title_2);
        title1View.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        title2View.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        bindData();
    }

    @Override
    public void onComponentContainerBackground() {

    }

    @Override
    public void onComponentContainerRemove() {

    }

    @Override
    public boolean onMenuItemSelected(MenuItem menuItem) {
        return false;
    }

    public HangQingDataPage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both resource arrays are read once here; every constructor chains to this one.
     */
    public HangQingDataPage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        dataOne =
                getResources().getStringArray(R.array.first_page_data_one);
        dataTwo =
                getResources().getStringArray(R.array.first_page_data_two);
    }

    public class DataAdapter extends RecyclerView.Adapter<DataHolder> {

        private List<DataItem> items;

        public DataAdapter(List<DataItem> items) {
            this.items = items;
        }

        private int getId(String rName,String type){
            // Resolves a resource by name at runtime; Resources.getIdentifier returns 0 when no
            // resource of that name and type exists.
            return getResources().getIdentifier(rName, type, getContext().getPackageName());
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(@NonNull DataHolder holder, int position) {
            DataItem item = items.get(position);
            holder.icon.setImageResource(getId(item.iconName, drawableType));
            holder.title.setText(item.label);
            // The action is resolved at click time, not at bind time, so a bad "@" name fails only
            // when the entry is tapped.
            holder.itemView.setOnClickListener(v -> {
                String actionU = item.actionName;
                // "@"开头时按字符串资源名解析，并保存解析结果
                if (actionU.startsWith("@")) {
                    String url = actionU.substring(1);
                    item.actionName = getResources().getString(getId(url, stringType));
                }
                // Receives either the literal action or the resolved string resource, with the
                // entry's label as the second argument.
                JumpHelper.jumpToUrl(item.actionName, item.label, 2804);
            });
        }

        @NonNull
        @Override
        public DataHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(getContext()).inflate(R.layout.item_data_layout, null);
            DataHolder dh = new DataHolder(v);
            dh.icon = v.findViewById(R.id.img_data);
            dh.title = v.findViewById(R.id.tv_data);
            // The label colour comes from the theme when the holder is created, not on each bind.
            dh.title.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
            return dh;
        }
    }

    /**
     * Fields are mutable because the click handler rewrites actionName after resolving an "@"
     * resource name.
     */
    public class DataItem {
        public String label;
        public String iconName;
        public String actionName;

        public DataItem(String label, String id, String u) {
            this.label = label;
            this.iconName = id;
            this.actionName = u;
        }
    }

    /**
     * icon and title are filled by DataAdapter.onCreateViewHolder, not by this constructor.
     */
    public class DataHolder extends RecyclerView.ViewHolder {

        private ImageView icon;
        private TextView title;

        public DataHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
