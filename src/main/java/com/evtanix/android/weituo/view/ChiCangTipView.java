/*
 * Tip banner for holdings that shows one of three messages, chosen by tip type, next to a close
 * area. setCurrentTipType stores the type and updates the text, its gravity and the close area's
 * visibility. Taps on the text or the close area are reported to TipClickListener together with
 * the stored type.
 */
package com.evtanix.android.weituo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.plat.android.R;

public class ChiCangTipView extends RelativeLayout implements View.OnClickListener {

    public static final int TYPE_CHICANG_CHANKAN = 0;

    public static final int TYPE_CHICANG_TONGBU = 1;

    public static final int TYPE_CHICANG_TONGBU_SUCCESS = 2;

    private ImageView closeButton;

    private View closeLayout;

    private TipClickListener clickListener;

    private TextView tipText;

    /**
     * Starts as TYPE_CHICANG_TONGBU, but nothing is shown until setCurrentTipType applies a type;
     * getCurrentTipType returns 1 before that.
     */
    private int tipType = 1;

    public ChiCangTipView(Context context) {
        super(context);
    }

    public ChiCangTipView(Context context, AttributeSet atts) {
        super(context, atts);
    }

    /**
     * The two sync tips are left-aligned with the close area visible. The success tip is centered
     * and hides the close area with INVISIBLE, so it still takes up its space. Any other type
     * leaves the text null, which TextView shows as empty, centered, with the close area visible.
     */
    private void applyTipType(int type) {
        String str = null;
        boolean visible = true;
        int g = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        switch (type) {
        case TYPE_CHICANG_CHANKAN:
            str = getResources().getString(R.string.mycaptial_tip_tongbu_chankan);
            g = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            break;

        case TYPE_CHICANG_TONGBU:
            str = getResources().getString(R.string.mycaptial_tip_tongbu);
            g = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            break;

        case TYPE_CHICANG_TONGBU_SUCCESS:
            str = getResources().getString(R.string.mycaptial_tip_tongbu_success);
            visible = false;
            break;
        }
        // The null checks let this run before inflation; in that case only tipType is kept, and
        // onFinishInflate does not re-apply it.
        if (null != closeLayout)
            closeLayout.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        if (null != tipText) {
            tipText.setText(str);
            tipText.setGravity(g);
        }
    }

    private void bindViews() {
        tipText = (TextView) findViewById(R.id.wt_header_tip_txt);
        closeButton = (ImageView) this.findViewById(R.id.wt_header_close_btn);
        closeLayout = this.findViewById(R.id.wt_header_close_layout);
        tipText.setOnClickListener(this);
        closeLayout.setOnClickListener(this);
    }

    public int getCurrentTipType() {
        return tipType;
    }

    public void initTheme() {
        // Uses fixed resources rather than ThemeManager, so these colors do not follow the theme.
        tipText.setTextColor(getResources().getColor(R.color.white));
        closeButton.setBackgroundResource(R.drawable.chicang_tip_close);
    }

    @Override
    public void onClick(View v) {
        if (null == clickListener)
            return;
        // The stored tipType is passed, so the listener can react differently to the same tap for
        // each tip.
        if (v == tipText) {
            clickListener.onTipClick(tipType);
        } else if (v == closeLayout) {
            clickListener.onCloseClick(tipType);
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        bindViews();
        initTheme();
    }

    public void setCurrentTipType(int type) {
        tipType = type;
        applyTipType(type);
    }

    public void setOnWTTipViewClickListener(TipClickListener listener) {
        clickListener = listener;
    }

    public static interface TipClickListener {

        public void onCloseClick(int tipType);

        public void onTipClick(int tipType);

    }
}
