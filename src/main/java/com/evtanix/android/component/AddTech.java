/*
 * Shows a list of the technical indicators that are currently hidden and lets the user move them
 * back into the shown set, either by tapping a row or its add button. The item lists and key lists
 * are filled from TechDataManager when the view is built, and the display order is worked out in
 * onFinishInflate. Each tap moves one key from the display and the candidate list to the front of
 * the shown-key list and sets a flag. When the container is removed, the flag causes the shown and
 * hidden lists to be rebuilt and handed back to TechDataManager.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.RedTipTextView;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

import unnamed.BaseComponentContainer;
import unnamed.RuntimeDataManager;
import unnamed.TechConfig;
import unnamed.TechDataManager;
import unnamed.TechDataManager.TechInfo;
import unnamed.TechDataManager.TechItem;
import unnamed.TitleStruct;

/**
 * 隐藏菜单部分
 */
public class AddTech extends LinearLayout implements BaseComponentContainer, View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Permission id passed to HexinUtils.hasPermission; its result decides which group leads the
     * display order in buildDisplayList.
     */
    public static int LEVEL2SID = 12;
    private ListView listView;
    private TechAdapter adapter;

    /**
     * Copy of the shown techs. Entries are looked up here for keys that were already shown when
     * the list is saved.
     */
    private LinkedList<TechDataManager.TechItem> allItems;
    /**
     * Copy of the hidden techs. Entries the user adds back are removed from it on exit, so it ends
     * up as the new hidden list.
     */
    private LinkedList<TechItem> userItems;

    /**
     * Keys of the hidden techs, which are the candidates offered for adding. A key is removed once
     * it is tapped.
     */
    private LinkedList<String> allCodes;
    /**
     * Keys of the shown techs. Added keys are pushed to the front, so the newest addition comes
     * first in the saved order.
     */
    private LinkedList<String> userCodes;

    /**
     * Key-to-info lookup. Every key put into displayList has an entry, because onFinishInflate
     * skips keys without one, and getView and the comparator rely on that.
     */
    private HashMap<String, TechInfo> itemMap;
    private ArrayList<String> displayList;

    private boolean changed = false;

    public AddTech(Context context) {
        super(context);
        initData();
    }

    public AddTech(Context context, AttributeSet attrs) {
        super(context, attrs);
        initData();
    }

    /**
     * Both lists are new LinkedLists filled with addAll, so removing items here does not change
     * the lists the manager returned.
     */
    private void initData() {
        TechDataManager techManager = TechDataManager.getInstance();
        allItems = new LinkedList<TechDataManager.TechItem>();
        allItems.addAll(techManager.getShownTechs());

        userItems = new LinkedList<TechDataManager.TechItem>();
        userItems.addAll(techManager.getHiddenTechs());

        userCodes = new LinkedList<String>();
        allCodes = new LinkedList<String>();

        // The keys cross over: shown items fill userCodes and hidden items fill allCodes.
        collectCodes(allItems, userCodes);
        collectCodes(userItems, allCodes);

        itemMap = techManager.getTechInfoByKey();

    }

    /**
     * Appends each item's key in list order. A null or empty list adds nothing.
     */
    private void collectCodes(LinkedList<TechItem> items, LinkedList<String> liststring) {
        if (items != null && items.size() > 0) {
            for (TechItem item : items) {
                liststring.add(item.getKey());
            }
        }
    }

    /**
     * Appends the four groups into displayList. Without the permission the order is list2, list4,
     * list1, list3. With it the order is list1, list2, list4, list3, so list3 always comes last.
     */
    private void buildDisplayList(ArrayList<String> list1, ArrayList<String> list2, ArrayList<String> list3, ArrayList<String> list4) {
        if (!HexinUtils.hasPermission(LEVEL2SID)) {
            for (int i = 0; i < list2.size(); i++) {
                displayList.add(list2.get(i));
            }
            for (int i = 0; i < list4.size(); i++) {
                displayList.add(list4.get(i));
            }
            for (int i = 0; i < list1.size(); i++) {
                displayList.add(list1.get(i));
            }
            for (int i = 0; i < list3.size(); i++) {
                displayList.add(list3.get(i));
            }
        }
        else {
            for (int i = 0; i < list1.size(); i++) {
                displayList.add(list1.get(i));
            }
            for (int i = 0; i < list2.size(); i++) {
                displayList.add(list2.get(i));
            }
            for (int i = 0; i < list4.size(); i++) {
                displayList.add(list4.get(i));
            }
            for (int i = 0; i < list3.size(); i++) {
                displayList.add(list3.get(i));
            }
        }

    }

    /**
     * Orders keys by where their tech id sits in RED_TIP_TECH_IDS. A null or empty list is left
     * alone.
     */
    private void sortDisplayList(ArrayList<String> techKeys) {
        if (techKeys != null && techKeys.size() != 0) {
            Collections.sort(techKeys, new Comparator<String>() {
                public int compare(String key1, String key2) {
                    int techId1 = itemMap.get(key1).getTechId();
                    int techId2 = itemMap.get(key2).getTechId();
                    // Equal positions return 0, and Collections.sort is stable, so those keys keep
                    // their collected order.
                    if (TechConfig.RED_TIP_TECH_IDS.indexOf(techId1) < TechConfig.RED_TIP_TECH_IDS.indexOf(techId2)) {
                        return -1;
                    } else if (TechConfig.RED_TIP_TECH_IDS.indexOf(techId1) > TechConfig.RED_TIP_TECH_IDS.indexOf(techId2)) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
            });
        }
    }

    @Override
    public void onComponentContainerForeground() {

    }

    @Override
    public void onComponentContainerBackground() {

    }

    @Override
    public void onComponentContainerRemove() {

        LinkedList<TechItem> changedItems = new LinkedList<TechItem>();
        Iterator<String> iterator = null;
        iterator = userCodes.iterator();
        // Nothing is written back unless a row was tapped, so simply opening and closing the list
        // leaves the settings as they were.
        if (changed) {
            // 组件移除时更新修改过后的数据
            RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
            if (runtimeDataManager != null) {
                runtimeDataManager.setTechSettingChanged(true);
            }
            while (iterator.hasNext()) {
                String itemKey = iterator.next();
                // A key that is still in userItems was newly added: its item moves from the hidden
                // list into the new shown list. Other keys were already shown and are taken from
                // allItems. For example, userCodes [X, A, B] with only X hidden gives a shown list
                // [X, A, B] and a hidden list without X.
                if (TechDataManager.containsTech(userItems, itemKey)) {
                    changedItems.add(TechDataManager.findTechByKey(userItems, itemKey));
                    userItems.remove(TechDataManager.findTechByKey(userItems, itemKey));
                } else {
                    changedItems.add(TechDataManager.findTechByKey(allItems, itemKey));
                }
            }

            // The rebuilt shown list follows userCodes order, and userItems now holds only the
            // techs still hidden.
            TechDataManager.getInstance().setTechLists(changedItems, userItems);
        }
    }

    @Override
    public TitleStruct getTitleStruct() {
        return null;
    }

    public void onFinishInflate() {
        super.onFinishInflate();
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        listView = (ListView) findViewById(R.id.hide_list);
        listView.setSelector(ThemeManager.getDrawableRes(getContext(), R.drawable.list_item_pressed_bg));
        adapter = new TechAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setDivider(new ColorDrawable(ThemeManager.getColor(getContext(), R.color.list_divide_color)));
        listView.setDividerHeight(1);
        // displayList is first created here. Until then the adapter's getCount sees null and
        // reports zero rows.
        displayList = new ArrayList<String>();
        ArrayList<String> redTipTechList = new ArrayList<String>();
        ArrayList<String> red2TipTechList = new ArrayList<String>();
        ArrayList<String> LevelTechList = new ArrayList<String>();
        ArrayList<String> otherTechList = new ArrayList<String>();
        // Read once here and used to drop the level-2, charge and one red-tip group entries. The
        // skip test below reads the same flag again.
        boolean hideExp = MiddlewareProxy.isHideChargeIndex();
        for (int i = 0; i < allCodes.size(); i++) {
            TechInfo techInfo = itemMap.get(allCodes.get(i));
            // Keys with no info, and charge indices while those are hidden, never reach the
            // display.
            if (techInfo == null || (MiddlewareProxy.isHideChargeIndex() && MiddlewareProxy.isChargeIndexByKey(techInfo.getKey()))) {
                continue;
            }
            if (TechDataManager.getInstance().isHiddenTechId(techInfo.getTechId())) {
                continue;
            }
            int techId = techInfo.getTechId();
            // Each key goes into exactly one group, tested in this order: level-2 ids, then
            // red-tip ids, then charge ids, then everything else.
            if (TechConfig.LEVEL2_TECH_IDS.contains(techId)) {
                if (!hideExp) {
                    redTipTechList.add(allCodes.get(i));
                }
            }
            else if (TechConfig.RED_TIP_TECH_IDS.contains(techId)) {
                if (!(hideExp && techId == 7140)) {
                    red2TipTechList.add(allCodes.get(i));
                }
            }
            else if (TechConfig.CHARGE_TECH_IDS.contains(techId)) {
                if (!hideExp) {
                    LevelTechList.add(allCodes.get(i));
                }
            }
            else {
                otherTechList.add(allCodes.get(i));
            }
        }
        // Only the red-tip group is re-sorted. The other groups keep the order of allCodes.
        sortDisplayList(red2TipTechList);
        buildDisplayList(redTipTechList, red2TipTechList, LevelTechList, otherTechList);

        // Posted so the refresh runs on the UI thread after inflation has finished, when
        // displayList is complete.
        post(new Runnable() {
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Rows come straight from displayList by position. getItem and getItemId carry no data.
     */
    public class TechAdapter extends BaseAdapter {

        public int getCount() {
            if (displayList != null) {
                return displayList.size();
            }
            return 0;
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        /**
         * A recycled row is reused, so both the level-2 icon and the red tip are set explicitly
         * each time to avoid showing stale state.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = (LayoutInflater.from(getContext())).inflate(R.layout.view_add_tech, null);
            }
            RedTipTextView title = (RedTipTextView) convertView.findViewById(R.id.name);
            ImageView level2Icon = (ImageView) convertView.findViewById(R.id.level2);
            level2Icon.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.level2_img_label));
            title.setTextColor(ThemeManager.getColor(getContext(), R.color.hangqing_xuangu_rukou_textcolor));
            title.setText(itemMap.get(displayList.get(position)).getDisplayName());
            int techId = itemMap.get(displayList.get(position)).getTechId();
            if (TechConfig.LEVEL2_TECH_IDS.contains(techId)) {
                level2Icon.setVisibility(View.VISIBLE);
            }
            else {
                level2Icon.setVisibility(View.INVISIBLE);
            }
            if (TechConfig.RED_TIP_TECH_IDS.contains(techId)) {
                title.setRedTipVisibility(View.VISIBLE);
            }
            else {
                title.setRedTipVisibility(View.INVISIBLE);
            }
            ImageView addTechBtn = (ImageView) convertView.findViewById(R.id.add_button);
            addTechBtn.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.add_tech_button));
            addTechBtn.setClickable(true);
            // A new listener is attached on every bind, so the captured position always matches
            // the row as it was last drawn.
            addTechBtn.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    changed = true;
                    // Same move as onItemClick: remove the key from the display and the
                    // candidates, put it at the front of userCodes, then refresh.
                    String itemKey = displayList.remove(position);
                    allCodes.remove(itemKey);
                    userCodes.addFirst(itemKey);
                    adapter.notifyDataSetChanged();
                }
            });
            return convertView;
        }
    }

    /**
     * Tapping anywhere on a row adds that tech, exactly as its add button does.
     */
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        changed = true;
        String itemKey = displayList.remove(position);
        allCodes.remove(itemKey);
        userCodes.addFirst(itemKey);
        adapter.notifyDataSetChanged();
    }

    public boolean getBottomVisiable() {
        return false;
    }

    public void onClick(View v) {

    }

    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

}
