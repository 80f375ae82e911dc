/*
 * Lists the account's over-the-counter fund holdings from page 22258 as cards. Each card shows two
 * columns in a two-column grid. When a server function switch is on, each card also gets a redeem
 * button that opens the redemption page with that row. When a resource flag allows it, tapping a
 * card opens the purchase page with that row instead.
 */
package com.evtanix.android.weituo.otc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.base.MTabLinearLayout;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.util.List;

import unnamed.GridItemViewHolder;
import unnamed.SubStateMessage;
import unnamed.ActionUtils;
import unnamed.TablePageAdapter;

public class OTCCC extends MTabLinearLayout {

    /**
     * Columns shown in each card's grid, in this order; they are also joined into the card title.
     */
    public static final int[] columnIds = new int[] {2607, 2606};

    public OTCCC(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public TablePageAdapter createTableAdapter(Context context) {
        final int textColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        final int backColor = ThemeManager.getColor(getContext(), R.color.list_item_bg);
        // Holds a drawable resource id, not a color, so it is applied with setBackgroundResource.
        final int openingColor = ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_btn_buy_bg);
        final int lineColor = ThemeManager.getColor(getContext(), R.color.list_divide_color);
        final int buyColor = ThemeManager.getColor(getContext(), R.color.new_red);
        return new TablePageAdapter(getContext(), R.layout.view_otc_cc_list_item) {
            @Override
            public void bindItem(GridItemViewHolder viewHolder, TableLine item, int position) {
                viewHolder.setText(R.id.name, model.getValue(position, 2607) + "("+ model.getValue(position, 2606) +")");
                viewHolder.setTextColor(R.id.name, buyColor);
                viewHolder.setBackgroundColor(R.id.divide2, lineColor);
                viewHolder.setBackgroundColor(R.id.buyback_sperator_line,lineColor);
                viewHolder.setBackgroundResource(R.id.more, openingColor);
                viewHolder.setBackgroundResource(R.id.buyback, openingColor);
                viewHolder.getContentView().setBackgroundColor(backColor);

                // Function value 10000 turns on the redeem button. Other values leave the button
                // and its separator at their layout visibility.
                if(MiddlewareProxy.getFunctionManager().getFunctionValue("otc_sh_btn_show", 0) == 10000){
                    viewHolder.getItemView().findViewById(R.id.buyback_sperator_line).setVisibility(View.VISIBLE);
                    viewHolder.getItemView().findViewById(R.id.buyback).setVisibility(View.VISIBLE);
                    viewHolder.getItemView().findViewById(R.id.buyback).setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Without column 2606 no row is dispatched, because the redemption
                            // page reads that column to build its request.
                            if(!tableAdapter.model.hasColumn(2606)) {
                                return;
                            }
                            TablePageAdapter.TableRow2 tableRow2 = new TablePageAdapter.TableRow2();
                            tableRow2.header = tableAdapter.model.header;
                            tableRow2.lines.add(tableAdapter.model.getRow(position));
                            // The row is wrapped as a one-line TableRow2 with the full header, the
                            // shape OTCBuyBack.parseRuntimeParam reads at row 0 for value type 6.
                            ActionUtils.dispatch(3650, new SubStateMessage(6, tableRow2));
                        }
                    });
                }

                // Each card makes a new ArrayAdapter for its grid holding only these column
                // values.
                List<String> array = model.getRowValues(position, columnIds);
                GridView gridView = (GridView) viewHolder.findView(R.id.gridView);
                gridView.setNumColumns(2);
                OTCCC.this.gridViewAdapter(gridView, array, textColor);
            }
        };
    }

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
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With the flag off, a tap on a card does nothing.
        if(getContext().getResources().getBoolean(R.bool.otc_cc_item_can_go_buy)){
            if(!tableAdapter.model.hasColumn(2606)) {
                return;
            }
            TablePageAdapter.TableRow2 tableRow2 = new TablePageAdapter.TableRow2();
            tableRow2.header = tableAdapter.model.header;
            tableRow2.lines.add(tableAdapter.model.getRow(position));
            ActionUtils.dispatch(3647, new SubStateMessage(6, tableRow2));
        }

    }

    @Override
    public void initRequest() {
        // Frame 3640 and page 22258 are the same frame and page that OTCBuyBack asks for again
        // after reply 3004.
        this.FRAME_ID = 3640;
        this.PAGE_ID = 22258;
    }

}
