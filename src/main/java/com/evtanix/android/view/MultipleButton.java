/*
 * Shows one of several titled buttons at a time in a paged strip, with an expand area that opens a
 * popup list of all titles for picking one. setMultipleButtonTitles builds one full-size TextView
 * per title and gives them to the pager's adapter. Paging, list picks and setCurrentIndex all meet
 * in currentIndex and the userSwitched flag, which reach OnButtonSelectedListener through the
 * pager's page-change callback. The popup is built lazily, reused, and rebuilt after new titles.
 * Child views with ids button_container, expand_layout, expand_icon and line must come from
 * inflated XML, since they are only looked up in onFinishInflate.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 多按钮控件（由viewpager和一个展开按钮组成，滚动切换按钮）
 */
public class MultipleButton extends RelativeLayout implements View.OnClickListener
{

    private PopupWindow popupWindow;

    private StiffViewPager buttonPager;

    private ButtonPagerAdapter pagerAdapter;

    private OnButtonClickListener buttonClickListener;

    private OnButtonSelectedListener buttonSelectedListener;

    private OnExpandIconClickListener expandIconClickListener;

    private ImageView expandIcon;

    private RelativeLayout expandLayout;

    private int currentIndex = 0;

    private String[] titles;

    private Animation expandAnimation;

    private Animation collapseAnimation;

    private boolean scrollEnabled = true;// 是否能滑动

    /**
     * Pixel height cap used by onMeasure, and also the row height used when placing the popup
     * above the control.
     */
    private int defaultHeight;// 默认高度

    // true：弹出菜单出现在按钮下方	false：弹出菜单出现在按钮上方
    private boolean showAsDropDown = true;

    // 是否由滑动切换
    private boolean userSwitched = false;

    /**
     * Background resource set on the popup content on every show; 0 until setDialogBackgroundResId
     * is called.
     */
    private int dialogBackgroundRes = 0;

    public MultipleButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // Read once here, so a later change to the resource does not affect a built control.
        defaultHeight = context.getResources().getDimensionPixelSize(R.dimen.weituo_buysale_component_height);
    }

    @Override
    public void onFinishInflate()
    {
        super.onFinishInflate();
        // Child views exist only once inflation ends, which is why lookup waits until now rather
        // than the constructor.
        initViews();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int measureSpecHeightSize = MeasureSpec.getSize(heightMeasureSpec);
        // The height is capped and the mode kept: a 200px spec with a 120px default gives 120, and
        // an 80px spec stays 80.
        int targetHeight = measureSpecHeightSize > defaultHeight ? defaultHeight : measureSpecHeightSize;
        int measureSpecHeightMode = MeasureSpec.getMode(heightMeasureSpec);
        super.onMeasure(widthMeasureSpec,
                        MeasureSpec.makeMeasureSpec(targetHeight, measureSpecHeightMode));
    }

    private void initViews()
    {
        buttonPager = ((StiffViewPager) findViewById(R.id.button_container));
        // Keeps up to four pages on each side of the current one attached instead of destroyed.
        buttonPager.setOffscreenPageLimit(4);
        buttonPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {
                // Any scroll movement marks the next selection as user-made until setCurrentIndex
                // clears the flag again.
                userSwitched = true;
            }

            @Override
            public void onPageSelected(int position)
            {
                currentIndex = position;
                if (buttonSelectedListener != null)
                {
                    buttonSelectedListener.onMultipleButtonSelected(position, userSwitched);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {
            }
        });
        // Starts with no pages, so getCount is 0 until populateButtons installs a list.
        pagerAdapter = new ButtonPagerAdapter(null);
        buttonPager.setAdapter(pagerAdapter);
        expandLayout = ((RelativeLayout) findViewById(R.id.expand_layout));
        expandLayout.setOnClickListener(this);
        expandIcon = ((ImageView) findViewById(R.id.expand_icon));
        // The resting arrow points toward where the popup will open: down for drop-down, up
        // otherwise.
        if (showAsDropDown)
        {
            expandIcon.setImageResource(R.drawable.multiple_button_arrow_down);
        }
        else
        {
            expandIcon.setImageResource(R.drawable.multiple_button_arrow_up);
        }
    }

    private void rotateArrowBack()
    {
        if (expandAnimation == null)
        {
            // Built once and reused; fillAfter holds the rotated pose until the end callback swaps
            // in the matching still image and clears the animation.
            expandAnimation = new RotateAnimation(0f, -180f, Animation.RELATIVE_TO_SELF, 0.5f,
                                                  Animation.RELATIVE_TO_SELF, 0.5f);
            expandAnimation.setDuration(200);
            expandAnimation.setFillAfter(true);
            expandAnimation.setAnimationListener(new Animation.AnimationListener()
            {
                @Override
                public void onAnimationStart(Animation animation)
                {
                }

                @Override
                public void onAnimationRepeat(Animation animation)
                {
                }

                @Override
                public void onAnimationEnd(Animation animation)
                {
                    expandIcon.clearAnimation();
                    if (showAsDropDown)
                    {
                        expandIcon.setImageResource(R.drawable.multiple_button_arrow_down);
                    }
                    else
                    {
                        expandIcon.setImageResource(R.drawable.multiple_button_arrow_up);
                    }
                }
            });
        }
        expandIcon.startAnimation(expandAnimation);
    }

    private void rotateArrowForward()
    {
        if (collapseAnimation == null)
        {
            // Turns the arrow half a turn on opening, then on end shows the opposite resting image
            // so the arrow stays flipped while the popup is open.
            collapseAnimation = new RotateAnimation(0f, 180f, Animation.RELATIVE_TO_SELF, 0.5f,
                                                    Animation.RELATIVE_TO_SELF, 0.5f);
            collapseAnimation.setDuration(200);
            collapseAnimation.setFillAfter(true);
            collapseAnimation.setAnimationListener(new Animation.AnimationListener()
            {
                @Override
                public void onAnimationStart(Animation animation)
                {
                }

                @Override
                public void onAnimationRepeat(Animation animation)
                {
                }

                @Override
                public void onAnimationEnd(Animation animation)
                {
                    expandIcon.clearAnimation();
                    if (showAsDropDown)
                    {
                        expandIcon.setImageResource(R.drawable.multiple_button_arrow_up);
                    }
                    else
                    {
                        expandIcon.setImageResource(R.drawable.multiple_button_arrow_down);
                    }
                }
            });
        }
        expandIcon.startAnimation(collapseAnimation);
    }

    private void showButtonsDialog()
    {
        // Built lazily and reused; its width is the control's width at the moment of creation.
        if (popupWindow == null)
        {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            View contentView = inflater.inflate(R.layout.view_popupwindow_multiple_button_display, null);
            ListView listView = (ListView) contentView.findViewById(R.id.lv_buttons);
            listView.setDivider(new ColorDrawable(ThemeManager.getColor(getContext(), R.color.list_divide_color)));
            listView.setDividerHeight(1);
            listView.setSelector(ThemeManager.getDrawableRes(getContext(), R.drawable.bg_common_list_item));
            // The list adapter holds the titles array given at first creation. New titles only
            // reach the popup after popupWindow has been set to null, as setMultipleButtonTitles does.
            listView.setAdapter(new ButtonListAdapter(titles));
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    // Marks the change as a list pick, so the selected listener receives false.
                    userSwitched = false;
                    setCurrentIndex(position);
                    popupWindow.dismiss();
                }
            });
            // The last argument makes the popup focusable, so it takes input while shown.
            popupWindow = new PopupWindow(contentView, getWidth(), LayoutParams.WRAP_CONTENT, true);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener()
            {
                @Override
                public void onDismiss()
                {
                    // Every way the popup closes, item pick or outside touch, turns the arrow
                    // back.
                    rotateArrowBack();
                }
            });
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
        }

        // Reapplied on each show so a new background reaches a popup that already exists.
        popupWindow.getContentView().setBackgroundResource(dialogBackgroundRes);

        if (!popupWindow.isShowing())
        {
            if (showAsDropDown)
            {
                popupWindow.showAsDropDown(MultipleButton.this);
            }
            else
            {
                if (titles != null)
                {
                    Rect rect = new Rect();
                    getGlobalVisibleRect(rect);
                    Resources res = getContext().getResources();
                    int trade_buysell_layout_margin_width = res
                            .getDimensionPixelSize(R.dimen.weituo_buysale_component_height);
                    int titilesLength = titles.length;
                    int popupHeight = titilesLength
                            * res.getDimensionPixelSize(R.dimen.weituo_buysale_component_height);
                    // The offset sets the popup's top so that the rows end above the control:
                    // bottom 1000, row height 100, 3 titles gives 1000 - 100 - 300 = 600.
                    int yOffset = rect.bottom - trade_buysell_layout_margin_width - popupHeight;
                    popupWindow.showAtLocation(MultipleButton.this, Gravity.NO_GRAVITY, rect.left, yOffset);
                }
            }
            // Only runs when the popup was not already open, so repeated clicks do not spin the
            // arrow again.
            rotateArrowForward();
        }
    }

    private void populateButtons()
    {
        // titles must be non-null here; the loop reads it directly.
        List<TextView> buttons = new ArrayList<TextView>();
        for (String title : titles)
        {
            TextView button = new TextView(getContext());
            button.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            button.setGravity(Gravity.CENTER);
            button.setText(title);
            button.setTextColor(getResources().getColor(R.color.white));
            button.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                               getResources().getDimensionPixelSize(R.dimen.textsize_dp_small));
            // Each page button routes to onClick, which reports currentIndex rather than the
            // view's own position.
            button.setOnClickListener(this);
            buttons.add(button);
        }
        // With zero or one title there is nothing to pick, so the divider and expand area are
        // hidden.
        if (buttons.size() < 2)
        {
            findViewById(R.id.line).setVisibility(View.GONE);
            expandLayout.setVisibility(View.GONE);
        }
        else
        {
            findViewById(R.id.line).setVisibility(View.VISIBLE);
            expandLayout.setVisibility(View.VISIBLE);
        }
        // currentIndex is reset here, and the pager is moved back to page 0 once the new list is
        // in, so both refer to the first new title.
        currentIndex = 0;
        // Old pages are detached before the list swap; getItemPosition returning POSITION_NONE
        // then makes notifyDataSetChanged rebuild every page.
        buttonPager.removeAllViews();
        pagerAdapter.pages = buttons;
        pagerAdapter.notifyDataSetChanged();
        setCurrentIndex(0);
    }

    public void canScrollSwitch(boolean b)
    {
        // Stored so unlock can restore scrolling only when it was allowed here.
        this.scrollEnabled = b;
        buttonPager.canScroll(b);
    }

    public void dismissButtonsDialog()
    {
        if (isButtonsDialogShowing())
        {
            popupWindow.dismiss();
            // Dropping the instance makes the next show rebuild the list and take the current
            // width.
            popupWindow = null;
        }
    }

    public int getCurrentIndex()
    {
        return currentIndex;
    }

    public String getCurrentTitle()
    {
        // Requires titles to be set; the index comes from the last selection.
        return titles[currentIndex];
    }

    public boolean isButtonsDialogShowing()
    {
        return popupWindow != null ? popupWindow.isShowing() : false;
    }

    public void lock()
    {
        buttonPager.canScroll(false);
        expandLayout.setClickable(false);
        if (buttonPager.getAdapter() != null)
        {
            List<TextView> buttons = ((ButtonPagerAdapter) buttonPager.getAdapter()).getPages();
            if (buttons != null)
            {
                // Only the current page's button is disabled; other pages keep their click state.
                buttons.get(currentIndex).setClickable(false);
            }
        }
    }

    public void onClick(View v)
    {
        // A click on the expand area tells its listener first, then opens the popup.
        if (v == this.expandLayout)
        {
            if (expandIconClickListener != null)
            {
                expandIconClickListener.onMultipleButtonExpandIconClick();
            }
            showButtonsDialog();
        }
        else
        {
            if (buttonClickListener != null)
            {
                // Any other click comes from a page button and reports the current index.
                buttonClickListener.onMultipleButtonClick(this, currentIndex);
            }
        }
    }

    public void setBackgroundResId(int resId)
    {
        if (buttonPager.getAdapter() != null)
        {
            List<TextView> buttons = ((ButtonPagerAdapter) buttonPager.getAdapter()).getPages();
            if (buttons != null)
            {
                // Only buttons that exist now get the background; pages built by a later
                // setMultipleButtonTitles start without it.
                for (TextView button : buttons)
                {
                    button.setBackgroundResource(resId);
                }
            }
        }
        expandLayout.setBackgroundResource(resId);
        setBackgroundResource(resId);
    }

    public void setCurrentIndex(int index)
    {
        setCurrentIndex(index, false);
    }

    public void setCurrentIndex(int index, boolean animated)
    {
        // Stored before moving the pager so getCurrentIndex is correct even when the pager reports
        // no page change.
        currentIndex = index;
        userSwitched = false;
        buttonPager.setCurrentItem(index, animated);
    }

    public void setDialogBackgroundResId(int backgroundResId)
    {
        this.dialogBackgroundRes = backgroundResId;
    }

    public void setDialogShowAsDropDown(boolean b)
    {
        // The icon updates at once; the popup's placement is read at its next show.
        showAsDropDown = b;
        if (showAsDropDown)
        {
            expandIcon.setImageResource(R.drawable.multiple_button_arrow_down);
        }
        else
        {
            expandIcon.setImageResource(R.drawable.multiple_button_arrow_up);
        }
    }

    public void setDuration(int duration)
    {
        buttonPager.setScrollSpeed(duration);
    }

    public void setMulipleSplitColor(int resId)
    {
        // The argument goes to setBackgroundColor, so it is used as a color value, not a resource
        // id.
        findViewById(R.id.line).setBackgroundColor(resId);
    }

    public void setMultipleButtonTitles(String[] titles)
    {
        this.titles = titles;
        // dismissButtonsDialog clears popupWindow only when it is showing, so the next line clears
        // it in every case before pages are rebuilt.
        dismissButtonsDialog();
        popupWindow = null;
        populateButtons();
    }

    public void setOnMultipleButtonChangeListener(OnButtonSelectedListener listener)
    {
        this.buttonSelectedListener = listener;
    }

    public void setOnMultipleButtonClickListener(OnButtonClickListener listener)
    {
        this.buttonClickListener = listener;
    }

    public void setOnMultipleButtonExpandIconClickListener(OnExpandIconClickListener listene)
    {
        this.expandIconClickListener = listene;
    }

    public void unlock()
    {
        if (scrollEnabled)
        {
            buttonPager.canScroll(true);
        }

        expandLayout.setClickable(true);
        if (buttonPager.getAdapter() != null)
        {
            List<TextView> buttons = ((ButtonPagerAdapter) buttonPager.getAdapter()).getPages();
            if (buttons != null)
            {
                buttons.get(currentIndex).setClickable(true);
            }
        }
    }

    /**
     * Feeds the popup list from the titles array it was given; a check mark shows on the row
     * matching the outer control's currentIndex at bind time.
     */
    public class ButtonListAdapter extends BaseAdapter
    {
        private String[] titles;

        public ButtonListAdapter(String[] titles)
        {
            this.titles = titles;
        }

        public String getItem(int position)
        {
            return titles[position];
        }

        public int getCount()
        {
            return titles == null ? 0 : titles.length;
        }

        public long getItemId(int arg0)
        {
            // Every row reports id 0; the click handler uses position instead.
            return 0;
        }

        public View getView(int position, View convertView, ViewGroup parent)
        {
            View view = convertView;
            if (view == null)
            {
                // A recycled row is reused as is; the color, text and mark below are set on every
                // bind.
                view = LayoutInflater.from(getContext()).inflate(R.layout.multiple_button_list_item, null);
            }
            TextView titleView = (TextView) view.findViewById(R.id.tv_button_title);
            titleView.setTextColor(
                    ThemeManager.getColor(getContext(), R.color.weituo_firstpage_font_dark_color));

            titleView.setText(getItem(position));
            ImageView imageView = (ImageView) view.findViewById(R.id.iv_select);
            if (position == currentIndex)
            {
                imageView.setVisibility(View.VISIBLE);
            }
            else
            {
                // INVISIBLE rather than GONE keeps the mark's space so titles line up across rows.
                imageView.setVisibility(View.INVISIBLE);
            }
            return view;
        }
    }

    /**
     * Pages are the TextViews themselves, which also serve as the pager's item keys.
     */
    public class ButtonPagerAdapter extends PagerAdapter
    {
        private List<TextView> pages;

        public ButtonPagerAdapter(List<TextView> pages)
        {
            this.pages = pages;
        }

        public List<TextView> getPages()
        {
            return pages;
        }

        public void destroyItem(ViewGroup container, int position, Object object)
        {
            // After a list swap the pager can ask to destroy positions beyond the new list; those
            // are ignored.
            if (position < 0 || position >= getCount())
            {
                return;
            }
            container.removeView(pages.get(position));
        }

        public int getCount()
        {
            return pages == null ? 0 : pages.size();
        }

        public Object instantiateItem(ViewGroup container, int position)
        {
            TextView button = pages.get(position);
            container.addView(button);
            // The view itself is returned as the key, so isViewFromObject is an identity check.
            return button;
        }

        public boolean isViewFromObject(View view, Object object)
        {
            return view == object;
        }

        public int getItemPosition(Object object)
        {
            // Reports every page as gone, which makes notifyDataSetChanged rebuild all of them.
            return POSITION_NONE;
        }
    }

    public interface OnExpandIconClickListener
    {
        public void onMultipleButtonExpandIconClick();
    }

    public interface OnButtonSelectedListener
    {
        public void onMultipleButtonSelected(int index, boolean userSwitch);
    }

    public interface OnButtonClickListener
    {
        public void onMultipleButtonClick(View view, int index);
    }
}
