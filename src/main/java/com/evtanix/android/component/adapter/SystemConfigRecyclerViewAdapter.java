/*
 * Builds a settings list from ConfigItem objects, choosing a row layout from each item's selected
 * field: arrow rows, switch rows, tip text rows and blank spacer rows. onCreateViewHolder makes
 * the holder for the type, and onBindViewHolder calls that holder's bind, which applies
 * ThemeManager colors on every bind and wires clicks or switch changes to the listeners set on the
 * adapter. The item list is stored as given, and replacing it through setItems sends no
 * notification.
 */
package com.evtanix.android.component.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.HXSwitchButtonNew;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.List;

import unnamed.ConfigItem;

public class SystemConfigRecyclerViewAdapter extends RecyclerView.Adapter<SystemConfigRecyclerViewAdapter.ItemViewHolder> {

    /**
     * 箭头
     */
    public static final int TYPE_ARROW = 0;
    /**
     * 开关
     */
    public static final int TYPE_SWITCH = 1;
    /**
     * tip文字
     */
    public static final int TYPE_TIP = 2;
    /**
     * 空白
     */
    public static final int TYPE_SPACE = 3;

    /**
     * Every row is inflated with this context rather than the parent's.
     */
    private Context context;

    private List<ConfigItem> items;

    /**
     * May stay null; arrow rows then ignore clicks.
     */
    private OnItemClickListener itemClickListener;

    /**
     * May stay null; switch rows then still flip but report nothing.
     */
    private OnChangedListener changeListener;

    public SystemConfigRecyclerViewAdapter(List<ConfigItem> items, Context context) {
        this.items = items;
        this.context = context;
    }

    /**
     * Hides the divider for tip and spacer rows and for positions past the end of the list; other
     * rows show it in the themed divider color.
     */
    private void updateDivider(int position, View divider, Context context) {
        if (position < items.size()) {
            ConfigItem item = items.get(position);
            if (item.selected == TYPE_TIP || item.selected == TYPE_SPACE) {
                divider.setVisibility(View.GONE);
            } else {
                divider.setVisibility(View.VISIBLE);
                divider.setBackgroundColor(ThemeManager.getColor(context, R.color.lgt_post_poup_divider_color));
            }

        } else {
            divider.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The selected field holds the row type, one of the TYPE_ constants; onCreateViewHolder
        // treats any other value as a spacer.
        return items.get(position).selected;
    }

    /**
     * 根据指定index取指定项
     */
    public ConfigItem getItem(int index) {
        // Returns null only when the list is null; an index out of range still throws from
        // List.get.
        if (items != null) {
            return items.get(index);
        }
        return null;
    }

    /**
     * Linear search for the first item whose limit equals the argument; -1 when none matches or
     * the list is null.
     */
    public int findPosition(int limit) {
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).limit == limit) {
                    return i;
                }
            }
        }

        return -1;
    }


    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        holder.bind(items.get(position), position);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ARROW) {
            return new ArrowViewHolder(LayoutInflater.from(context).inflate(R.layout.item_left_text_right_arrow_layout, parent, false));
        } else if (viewType == TYPE_SWITCH) {
            return new SwitchViewHolder(LayoutInflater.from(context).inflate(R.layout.item_left_text_right_btn_layout, parent, false));
        } else if (viewType == TYPE_TIP) {
            return new TipViewHolder(LayoutInflater.from(context).inflate(R.layout.item_tip_text, parent, false));
        } else {
            // Every viewType other than arrow, switch or tip, including unknown values, gets a
            // spacer row.
            return new SpaceViewHolder(LayoutInflater.from(context).inflate(R.layout.item_space_tendp, parent, false));
        }
    }

    public void setItems(List<ConfigItem> items) {
        // No notify call is made here, so the caller must notify the adapter after replacing the
        // list.
        this.items = items;
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setChangedListener(OnChangedListener changeListener) {
        this.changeListener = changeListener;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {

        public ItemViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * The base holder binds nothing; each subclass overrides this for its own layout.
         */
        public void bind(ConfigItem item, int position) {

        }
    }

    /**
     * 空白
     */
    public class SpaceViewHolder extends ItemViewHolder {

        private View spaceView;

        public SpaceViewHolder(View itemView) {
            super(itemView);
            spaceView = itemView.findViewById(R.id.item_space_ten);
        }

        @Override
        public void bind(ConfigItem item, int position) {

            // The color is read on every bind, so a theme change shows once rows are rebound.
            spaceView.setBackgroundColor(ThemeManager.getColor(spaceView.getContext(), R.color.login_background_color));
        }
    }

    /**
     * tip文字
     */
    public class TipViewHolder extends ItemViewHolder {

        private TextView tipView;

        public TipViewHolder(View itemView) {
            super(itemView);
            tipView = (TextView) itemView.findViewById(R.id.tip_text);
        }

        @Override
        public void bind(ConfigItem item, int position) {
            tipView.setTextColor(ThemeManager.getColor(tipView.getContext(), R.color.text_light_color));
            tipView.setBackgroundColor(ThemeManager.getColor(tipView.getContext(), R.color.login_background_color));
            tipView.setText(item.label);
        }
    }


    /**
     * 箭头
     */
    public class ArrowViewHolder extends ItemViewHolder {

        private View rowView;
        private TextView titleView;
        private TextView subtitleView;
        private ImageView arrowView;

        public ArrowViewHolder(View itemView) {
            super(itemView);

            rowView = itemView;
            titleView = (TextView) itemView.findViewById(R.id.main_title);
            subtitleView = (TextView) itemView.findViewById(R.id.sub_title);
            arrowView = (ImageView) itemView.findViewById(R.id.arrow);

        }

        @Override
        public void bind(final ConfigItem item, final int position) {

            // Items with hasExtra show no arrow.
            if (item.hasExtra) {
                arrowView.setVisibility(View.GONE);
            } else {
                arrowView.setVisibility(View.VISIBLE);
                arrowView.setImageResource(ThemeManager.getDrawableRes(rowView.getContext(), R.drawable.weituo_firstpage_icon_arrow_right));
            }

            rowView.setBackgroundResource(ThemeManager.getDrawableRes(rowView.getContext(), R.drawable.list_item_selector));

            titleView.setTextColor(ThemeManager.getColor(rowView.getContext(), R.color.text_dark_color));
            // A stock code that HexinUtils.isNumerical accepts is shown in blue; other subtitles
            // use the light text color.
            if (HexinUtils.isNumerical(item.stockCode)) {
                subtitleView.setTextColor(ThemeManager.getColor(rowView.getContext(), R.color.new_blue));
            } else {
                subtitleView.setTextColor(ThemeManager.getColor(rowView.getContext(), R.color.text_light_color));
            }

            titleView.setText(item.label);
            subtitleView.setText(item.stockCode);


            // The listener captures the item and position from this bind, so it reports the row as
            // it was when last bound.
            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(item, position);
                    }
                }
            });

        }


    }

    /**
     * 开关
     */
    public class SwitchViewHolder extends ItemViewHolder {

        private View rowView;
        private TextView titleView;
        private HXSwitchButtonNew switchView;

        public SwitchViewHolder(View itemView) {
            super(itemView);

            rowView = itemView;
            titleView = (TextView) itemView.findViewById(R.id.main_title);
            switchView = (HXSwitchButtonNew) itemView.findViewById(R.id.switch_btn);

        }

        @Override
        public void bind(final ConfigItem item, final int position) {

            rowView.setBackgroundColor(ThemeManager.getColor(rowView.getContext(), R.color.chicang_item_color));
            titleView.setTextColor(ThemeManager.getColor(rowView.getContext(), R.color.text_dark_color));
            titleView.setText(item.label);
            // 先赋空监听器，避免复用导致 监听器设置出错的问题
            switchView.setOnChangedListener(null);
            // selected2 holds the switch state, while selected holds the row type.
            switchView.setChecked(item.selected2);
            switchView.setOnChangedListener(new HXSwitchButtonNew.OnChangedListener() {

                @Override
                public void onChanged(HXSwitchButtonNew mSwitchBtn, boolean CheckState) {

                    if (changeListener != null) {
                        // CheckState is the switch's new state as reported by HXSwitchButtonNew,
                        // passed on with the item and the bind-time position.
                        changeListener.onChangedListener(item, position, CheckState);
                    }
                }
            });
        }
    }

    public static interface OnItemClickListener {
        public void onItemClick(ConfigItem item, int position);
    }

    public static interface OnChangedListener {
        public void onChangedListener(ConfigItem item, int position, boolean CheckState);
    }


}
