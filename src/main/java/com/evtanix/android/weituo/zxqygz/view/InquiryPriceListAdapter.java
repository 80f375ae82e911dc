/*
 * Binds a list of InquiryPriceItemBean rows to inflated item views and sends every user action to
 * an OnItemActionListener, keyed by the row's adapter position. Each StockViewHolder wires its
 * name, four step buttons, checkbox and two text fields once, in its constructor; refresh then
 * copies the bean at the holder's current position into the views. The adapter never writes a bean
 * itself, so applying typed text, steps and checks is up to the listener. The items list, keyboard
 * and listener are shared by all holders. The keyboard must be set before rows are created, and
 * the refreshing flag keeps refresh's own writes from reaching the listener.
 */
package com.evtanix.android.weituo.zxqygz.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.android.weituo.zxqygz.bean.InquiryPriceItemBean;
import com.evtanix.plat.android.R;

import java.util.List;

import unnamed.HexinKeyboard;

/**
 * The rows of the one-key inquiry / subscription page: each issue with its price and quantity
 * bounds, the price and quantity typed (or stepped with the minus and plus buttons) and whether
 * it is chosen; what the user does goes to the listener by the row's position.
 */
public class InquiryPriceListAdapter extends RecyclerView.Adapter<InquiryPriceListAdapter.StockViewHolder> {

    /**
     * Every callback gets the row's adapter position, read at the moment the action fires, never a
     * position captured at creation.
     */
    public interface OnItemActionListener {
        void onPriceMinusClick(int position);

        void onPricePlusClick(int position);

        void onItemClick(int position);

        void onCountTextChanged(int position, String selectCount);

        void onCountMinusClick(int position);

        void onCountPlusClick(int position);

        void onItemCheckedChanged(int position, boolean isChecked);

        void onPriceTextChanged(int position, String priceText);
    }

    /**
     * Held as given, not copied; after changing it elsewhere, setData or a notify call is needed
     * before rows redraw.
     */
    private List<InquiryPriceItemBean> items;
    private HexinKeyboard keyboard;
    private OnItemActionListener listener;

    /**
     * Read only in StockViewHolder's constructor, so holders created before this call get no focus
     * watchers.
     */
    public void setKeyboard(HexinKeyboard keyboard) {
        this.keyboard = keyboard;
    }

    public void setOnItemActionListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    /**
     * notifyDataSetChanged rebinds every shown row, so refresh runs again against the new list.
     */
    public void setData(List<InquiryPriceItemBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public StockViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_zxqygz_one_key_inquiry_price, parent,
                false);
        return new StockViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull StockViewHolder holder, int position) {
        // The position argument is unused; refresh reads getAdapterPosition itself.
        holder.refresh();
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before setData is called.
        return items == null ? 0 : items.size();
    }

    public class StockViewHolder extends RecyclerView.ViewHolder {
        private final TextView nameView;
        private final TextView priceRangeView;
        private final TextView numberRangeView;
        private final EditText priceView;
        private final EditText numberView;
        private final CheckBox checkBox;
        /** Set while refresh writes the row, so its own writes don't go back to the listener. */
        private boolean refreshing;

        /**
         * Runs once per holder, and these listeners then serve every item the holder is later
         * bound to.
         */
        StockViewHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.tv_onekey_stock_name);
            priceRangeView = view.findViewById(R.id.tv_onekey_price_range);
            numberRangeView = view.findViewById(R.id.tv_onekey_number_range);
            priceView = view.findViewById(R.id.et_onekey_price);
            numberView = view.findViewById(R.id.et_onekey_number);
            checkBox = view.findViewById(R.id.cb_onekey_item);
            // With no keyboard set, both fields are left without focus watchers.
            if (keyboard != null) {
                keyboard.addSystemFocusWatcher(new HexinKeyboard.FocusWatcher(priceView, 0));
                keyboard.addSystemFocusWatcher(new HexinKeyboard.FocusWatcher(numberView, 0));
            }
            // The name and the step buttons report only the position; stepping the value and range
            // checks belong to the listener.
            nameView.setOnClickListener(v -> listener.onItemClick(getAdapterPosition()));
            view.findViewById(R.id.btn_onekey_price_minus).setOnClickListener(
                    v -> listener.onPriceMinusClick(getAdapterPosition()));
            view.findViewById(R.id.btn_onekey_price_plus).setOnClickListener(
                    v -> listener.onPricePlusClick(getAdapterPosition()));
            view.findViewById(R.id.btn_onekey_number_minus).setOnClickListener(
                    v -> listener.onCountMinusClick(getAdapterPosition()));
            view.findViewById(R.id.btn_onekey_number_plus).setOnClickListener(
                    v -> listener.onCountPlusClick(getAdapterPosition()));
            // setChecked in refresh also fires this listener, so the flag keeps a rebind from
            // being reported as the user's check.
            checkBox.setOnCheckedChangeListener((button, isChecked) -> {
                if (!refreshing) {
                    listener.onItemCheckedChanged(getAdapterPosition(), isChecked);
                }
            });
            // One Watcher class serves both fields; its flag picks onPriceTextChanged or
            // onCountTextChanged.
            priceView.addTextChangedListener(new Watcher(true));
            numberView.addTextChangedListener(new Watcher(false));
        }

        /** Shows the row's item as it stands now. */
        public void refresh() {
            // A holder with no position (-1) or one past the list's end is left as it is.
            int position = getAdapterPosition();
            if (items == null || position < 0 || position >= items.size()) {
                return;
            }
            InquiryPriceItemBean item = items.get(position);
            // Raised before the first write and lowered after the last, because every setText and
            // setChecked in between would otherwise call back through Watcher or the checkbox
            // listener.
            refreshing = true;
            nameView.setText(item.stockName + " " + item.stockCode);
            priceRangeView.setText(item.priceLabel + " " + item.priceMinStr + "-" + item.priceMaxStr);
            numberRangeView.setText(item.numberLabel + " " + item.numberMinStr + "-" + item.numberMaxStr);
            // The bean's hint flags put the range texts in the selected state, which the row's
            // style can draw differently.
            priceRangeView.setSelected(item.showPriceHint);
            numberRangeView.setSelected(item.showNumberHint);
            // Text is written only when it differs, so a rebind does not reset a field the user is
            // typing in; a null bean value never equals the field's text, so setText(null) runs
            // and the field shows empty.
            if (!priceView.getText().toString().equals(item.priceInputStr)) {
                priceView.setText(item.priceInputStr);
            }
            if (!numberView.getText().toString().equals(item.numberInputStr)) {
                numberView.setText(item.numberInputStr);
            }
            // isEnable false locks the checkbox and both fields, while the name and step buttons
            // stay clickable.
            checkBox.setChecked(item.isChecked);
            checkBox.setEnabled(item.isEnable);
            priceView.setEnabled(item.isEnable);
            numberView.setEnabled(item.isEnable);
            refreshing = false;
        }

        /**
         * Only afterTextChanged acts, sending the field's whole text after each edit.
         */
        private class Watcher implements TextWatcher {
            private final boolean price;

            Watcher(boolean price) {
                this.price = price;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Skips refresh's own writes and holders with no position, so no callback ever
                // gets -1.
                if (refreshing || getAdapterPosition() < 0) {
                    return;
                }
                if (price) {
                    listener.onPriceTextChanged(getAdapterPosition(), s.toString());
                } else {
                    listener.onCountTextChanged(getAdapterPosition(), s.toString());
                }
            }
        }
    }
}
