/*
 * Shows an introduction panel built from an IntroduceData carried by a type 0 bridge message:
 * title, icon, detail text and an optional extra view. Each of the first three parts is hidden
 * when it is empty. Child views are bound in onFinishInflate, and onForeground applies the theme
 * colors. IntroduceData is a plain holder read through static getters.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

import unnamed.BridgeMessage;
import unnamed.PageComponent;

public class TechIntroducePage extends RelativeLayout implements PageComponent
{
    private LinearLayout container;
    private TextView titleView;
    private ImageView iconView;
    private TextView detailView;

    public TechIntroducePage(Context context)
    {
        super(context);
    }

    public TechIntroducePage(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public TechIntroducePage(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    public int OnNotifyProcess(String message)
    {
        return 0;
    }

    @Override
    public void lock()
    {

    }

    @Override
    public void unlock()
    {

    }

    @Override
    public void onActivity()
    {

    }

    @Override
    public void onPageFinishInflate()
    {

    }

    @Override
    public void onRemove()
    {

    }

    @Override
    public void onFinishInflate()
    {
        super.onFinishInflate();
        bindViews();
    }

    private void bindViews()
    {
        container = (LinearLayout) findViewById(R.id.container_tech);
        titleView = (TextView) findViewById(R.id.tv_tech_name);
        iconView = (ImageView) findViewById(R.id.iv_tech);
        detailView = (TextView) findViewById(R.id.tv_tech_detail);
    }

    @Override
    public void parseRuntimeParam(BridgeMessage bmsg)
    {
        // The message must be non-null, since its type is read directly. Only type 0 with
        // IntroduceData data updates the views.
        if (bmsg.getType() == 0 && bmsg.getData() instanceof IntroduceData)
        {
            setViewData((IntroduceData) bmsg.getData());
        }

    }

    private void setViewData(IntroduceData data)
    {
        if (data != null)
        {
            String title = IntroduceData.getTitle(data);
            int iconRes = IntroduceData.getIconRes(data);
            IntroduceData.getCode(data);
            String detail = IntroduceData.getDetail(data);
            if (!TextUtils.isEmpty(title))
            {
                titleView.setText(title);
                titleView.setVisibility(View.VISIBLE);
            }
            else
            {
                // Views are hidden here and shown again when a later message supplies the part.
                titleView.setVisibility(View.GONE);
            }
            // Only a positive resource id is shown; the id passes through
            // ThemeManager.getDrawableRes before it is set on the image.
            if (iconRes > 0)
            {

                iconView.setImageResource(ThemeManager.getDrawableRes(getContext(), iconRes));
                iconView.setVisibility(View.VISIBLE);
            }
            else
            {
                iconView.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(detail))
            {
                detailView.setText(detail);
                detailView.setVisibility(View.VISIBLE);
            }
            else
            {
                detailView.setVisibility(View.GONE);
            }
            if (IntroduceData.getView(data) != null && IntroduceData.getView(data).getParent() != container)
            {
                // The extra view is added only when it is not already in the container.
                container.addView(IntroduceData.getView(data));
            }

        }
    }

    @Override
    public void onForeground()
    {
        applyTheme();

    }

    /**
     * Colors the background and both text views; the icon is not recolored.
     */
    private void applyTheme()
    {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.gznhg_zcfx_open_guide_bg));
        titleView.setTextColor(ThemeManager.getColor(getContext(), R.color.gznhg_tips));
        detailView.setTextColor(ThemeManager.getColor(getContext(), R.color.gznhg_tips));

    }

    @Override
    public void onBackground()
    {

    }

    /**
     * A holder built with the code-only constructor has a null title and detail and iconRes -1, so
     * setViewData hides all three parts.
     */
    public static class IntroduceData
    {
        private String title;
        /**
         * Defaults to -1, so a holder without an icon id fails the positive check and its icon is
         * hidden.
         */
        private int iconRes = -1;
        private int code;
        private String detail;
        private View view;

        public IntroduceData(String title, int iconRes, String detail)
        {
            this.title = title;
            this.iconRes = iconRes;
            this.detail = detail;
        }

        public IntroduceData(String title, int iconRes, String detail, View view)
        {
            this.title = title;
            this.iconRes = iconRes;
            this.detail = detail;
            this.view = view;
        }

        public IntroduceData(int code)
        {
            this.code = code;
        }

        /**
         * The getters are static and take the instance; setViewData checks the holder for null
         * before calling them.
         */
        public static String getTitle(IntroduceData data)
        {
            return data.title;
        }

        public static int getIconRes(IntroduceData data)
        {
            return data.iconRes;
        }

        public static int getCode(IntroduceData data)
        {
            return data.code;
        }

        public static String getDetail(IntroduceData data)
        {
            return data.detail;
        }

        public static View getView(IntroduceData data)
        {
            return data.view;
        }

    }

}
