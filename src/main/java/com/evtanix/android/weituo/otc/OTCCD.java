/*
 * Lists the pending over-the-counter fund orders from page 22260 and lets the user cancel one.
 * Each row is drawn as a card with a two-column grid. A tap first shows a dialog of the row's
 * fields in the order of a resource id list, and confirming sends cancel request 22279 for that
 * row. Server reply 3008 shows a notice, and the list is requested again when that notice closes.
 * The inner adapter and holder classes render the dialog's label/value lines.
 */
package com.evtanix.android.weituo.otc;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.AutoScaleTextView;
import com.evtanix.android.view.base.MTabLinearLayout;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.List;

import unnamed.GridItemViewHolder;
import unnamed.DialogFactory;
import unnamed.ResultMessage;
import unnamed.ConfirmDialog;
import unnamed.TradeRequestBuilder;
import unnamed.TablePageAdapter;

public class OTCCD extends MTabLinearLayout {
    /**
     * Columns shown in each card's grid, in this order; they also form the card title as
     * "2607(2606)".
     */
    public static final int[] columnIds = new int[] {2607, 2606};
    public OTCCD(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public TablePageAdapter createTableAdapter(Context context) {
        final int textColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        final int colorRed = ThemeManager.getColor(getContext(), R.color.new_red);
        final int backColor = ThemeManager.getColor(getContext(), R.color.list_item_bg);
        final int dividerColor = ThemeManager.getColor(getContext(), R.color.list_divide_color);
        return new TablePageAdapter(getContext(), R.layout.view_otc_cd_list_item) {
            @Override
            public void bindItem(GridItemViewHolder viewHolder, TableLine item, int position) {
                viewHolder.setText(R.id.name, model.getValue(position, 2607) + "("+ model.getValue(position, 2606) +")");
                viewHolder.setTextColor(R.id.name, colorRed);
                viewHolder.getContentView().setBackgroundColor(backColor);
                viewHolder.setBackgroundColor(R.id.divide, dividerColor);
                List<String> array = model.getRowValues(position, columnIds);
                GridView gridView = (GridView) viewHolder.findView(R.id.gridView);
                gridView.setNumColumns(2);
                OTCCD.this.gridViewAdapter(gridView, array, textColor);
            }
        };
    }

    /**
     * Text color is set on each view the ArrayAdapter returns, so it also holds for recycled
     * views.
     */
    private void gridViewAdapter(GridView gridView, List<String> array, final int textColor) {
        gridView.setAdapter(new ArrayAdapter<String>(getContext(), R.layout.view_otc_cc_gridview_text, array) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View itemView = super.getView(position, convertView, parent);
                if (itemView instanceof TextView) {
                    ((TextView) itemView).setTextColor(textColor);
                }

                return itemView;
            }
        });
    }

    @Override
    public boolean handleTextDataReply(final ResultMessage msg) {
        boolean isHandle = false;
        int pageId =  msg.getId();
        switch (pageId) {
            // Reply 3008 is the only reply handled here; any other id returns false so that other
            // handlers can take it.
            case 3008:
                isHandle = true;
                AlertDialog alertDialog = new AlertDialog.Builder(getContext())
                        .setTitle(getResources().getString(R.string.revise_notice))
                        .setMessage(msg.getContent())
                        .setPositiveButton(getResources().getString(R.string.ok_str), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        })
                        .create();

                // The refresh runs when the dialog is dismissed in any way, by the button or
                // otherwise, so the list always reloads after the notice.
                alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        request0();
                    }
                });

                alertDialog.show();
                break;
        }
        return isHandle;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // Rapid repeated taps are ignored so that only one confirmation dialog opens.
        if (HexinUtils.isDoubleClick()){
            return;
        }
        // Column 2606 is the first field of the cancel request, so rows without it cannot be
        // cancelled.
        if(!tableAdapter.model.hasColumn(2606)) {
            return;
        }
        // Takes the values of the columns listed in weituo_otc_confrim_dialog_showid, in that
        // order; DialogItemHolder.bind splits each entry at ':' into label and value.
        final List<String> array = tableAdapter.model.getRowValues(position, getResources().getIntArray(R.array.weituo_otc_confrim_dialog_showid));
        View dview = LayoutInflater.from(getContext()).inflate(R.layout.weituo_confirm_dialog_otc_cd, null);
        // The final position and this dialog are captured by the button listeners below, so the
        // request targets the row that was tapped.
        final ConfirmDialog dialog = DialogFactory.createViewDialog(getContext(), "撤单确认", dview, "取消", "确认撤单", true);
        RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.confrim_dialog_gridView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        DialogAdapter adapter = new DialogAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setItems(array);
        dialog.findViewById(R.id.cancel_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        dialog.findViewById(R.id.ok_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog != null) {
                    dialog.dismiss();

                    // Control ids 36676, 36770, 36771 and 36772 line up by position with columns
                    // 2606, 2135, 2141 and 2631 of the tapped row.
                    int[] orderReqCtrlFields = new int[] {36676, 36770, 36771, 36772};
                    String[] orderReqCtrlData = new String[] {tableAdapter.model.getValue(position, 2606),
                            tableAdapter.model.getValue(position, 2135),
                            tableAdapter.model.getValue(position, 2141),
                            tableAdapter.model.getValue(position, 2631)};
                    request0(22279, TradeRequestBuilder.ofFields(orderReqCtrlFields, orderReqCtrlData).build());
                    dialog.dismiss();
                }
            }
        });

        dialog.show();
    }

    /**
     * Items are set once before the dialog shows; setItems does not notify the RecyclerView, so
     * later changes would not redraw.
     */
    public class DialogAdapter extends RecyclerView.Adapter<DialogItemHolder> {
        public List<String> items;

        @Override
        public int getItemCount() {
            // A null list counts as empty, so the RecyclerView draws nothing.
            return items != null ? items.size() : 0;
        }

        @Override
        public void onBindViewHolder(DialogItemHolder viewHolder, int position) {
            viewHolder.bind(items.get(position));
        }

        @Override
        public DialogItemHolder onCreateViewHolder(ViewGroup viewGroup, int index) {
            // Inflates with the parent but without attaching, so the RecyclerView can place and
            // recycle each line.
            return new DialogItemHolder(LayoutInflater.from(getContext()).inflate(R.layout.view_otc_cd_dialog_gridview_text, viewGroup, false));
        }

        public void setItems(List<String> array) {
            this.items = array;
        }
    }

    /**
     * Inner class so that it can use the enclosing view's getContext for inflation and theme
     * colors.
     */
    public class DialogItemHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public AutoScaleTextView valueView;

        public DialogItemHolder(View viewHolder) {
            super(viewHolder);
            // The theme color is applied once when the holder is created, not on each bind.
            int textColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
            titleView = viewHolder.findViewById(R.id.title);
            titleView.setTextColor(textColor);
            valueView = viewHolder.findViewById(R.id.values);
            valueView.setTextColor(textColor);
        }

        public void bind(String item) {
            String[] array = item.split(":", 2);
            // An entry without a ':' is skipped. Only the first ':' separates label from value,
            // so values that contain a colon, such as times, stay whole. A skipped entry keeps
            // whatever text the holder had from an earlier item.
            if (array == null || array.length != 2) {
                return;
            }

            // The label keeps its colon, so an entry "Code:000001" shows "Code:" and "000001".
            titleView.setText(array[0] != null? array[0] + ":" : "");
            valueView.setText(array[1] != null? array[1] : "");
        }
    }

    @Override
    public void initRequest() {
        // Same frame as OTCCC, but page 22260 loads the list of orders.
        this.FRAME_ID = 3640;
        this.PAGE_ID = 22260;
    }
}
