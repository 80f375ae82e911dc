/*
 * Wraps the option trading view and overlays a two-tab header that is hidden until showTopView is
 * called. After inflation, onFinishInflate finds the StockOptionTransaction child, gives it the
 * cd_all_btn image and adds the header. Each tab click on the header updates both the header and
 * the transaction, so both show the same tab. When showTopView shows the header, it picks the tab
 * from the transaction's list state.
 */
package com.evtanix.android.weituo.ggqq;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

public class StockOptionTransFrameLayout extends RelativeLayout {
    private StockOptionTransaction transaction;
    private StockOptionCCTopView switchView;

    public StockOptionTransFrameLayout(Context context) {
        super(context);
    }

    public StockOptionTransFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StockOptionTransFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    private int toVisibility(boolean bool) {
        // INVISIBLE rather than GONE, so the hidden header keeps its place in the layout.
        return bool ? View.VISIBLE : View.INVISIBLE;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        // The layout must contain this view and cd_all_btn, and the casts assume their types.
        transaction = (StockOptionTransaction) findViewById(R.id.stock_option_jiaoyi_page);

        ImageView tmp = (ImageView) findViewById(R.id.cd_all_btn);
        transaction.setChedanView(tmp);

        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, the header's own height.
        addView(getSwitchView(), createLayoutParams(-1, -2));
    }

    private RelativeLayout.LayoutParams createLayoutParams(int width, int height) {
        return new RelativeLayout.LayoutParams(width, height);
    }

    private StockOptionCCTopView getSwitchView() {
        // Built once and cached, so later calls return the same header.
        if (switchView != null) {
            return switchView;
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated without a parent, so its size comes from the params passed to addView.
        View view = inflater.inflate(R.layout.view_option_chicangchedan_and_head, null);
        switchView = (StockOptionCCTopView) view;
        switchView.bringToFront();
        switchView.setVisibility(INVISIBLE);

        OnClickListener onClickListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The work is posted, so header and transaction switch together after the click
                // event, the header first.
                StockOptionTransFrameLayout.this.post(new Runnable() {
                    @Override
                    public void run() {
                        switchView.onChedanTxClick();
                        transaction.onChedanTxClick();
                    }
                });
            }
        };

        switchView.setClickListenerForChedan(onClickListener);
        onClickListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                StockOptionTransFrameLayout.this.post(new Runnable() {
                    @Override
                    public void run() {
                        switchView.onChicangTxClick();
                        transaction.onChicangTxClick();
                    }
                });
            }
        };
        switchView.setClickListenerForChicang(onClickListener);
        return switchView;
    }

    public void showTopView(boolean bool, int fid) {
        int visible = toVisibility(bool);
        // Does nothing before onFinishInflate has built the header.
        if (switchView != null) {
            switchView.setVisibility(visible);
            if (visible == View.VISIBLE) {
                // List state 0 selects the chicang tab and any other value the chedan tab; the
                // transaction itself is not changed here.
                if (transaction.getListState() == 0) {
                    switchView.onChicangTxClick();
                } else {
                    switchView.onChedanTxClick();
                }
            }
        }
    }
}
