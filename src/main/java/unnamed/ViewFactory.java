/*
 * Builds the parts of an app title bar as plain Android views: middle titles, left navigation
 * text, text and image buttons, button pairs, a radio switch between two pages, and inflated
 * search, push and right-text layouts. Each method is static and keeps no state. It reads sizes
 * from resources and themed colors and backgrounds through ThemeManager, then returns the view for
 * the caller to place. Image buttons get their bitmap only when MiddlewareProxy's UI manager and
 * its host are both present. Several builders reuse createBackImage and createTextButton, so the
 * ids and sizes those set are shared across many title bar items.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.evtanix.android.component.TitleBarTextView;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

public class ViewFactory {

    /**
     * Frame id compared in createTitleView(Context, int); it is the only value there that yields a
     * non-empty title.
     */
    public static final int TITLE_FUNCTION_ID_1 = 2201;
    public static final int TITLE_FUNCTION_ID_2 = 2815;
    public static final int TITLE_FUNCTION_ID_3 = 2589;

    public static View createSearchView(Context context) {
        // Inflated without a parent, so the XML root's layout_ attributes are not applied. The
        // cast requires the layout root to be a LinearLayout.
        return (LinearLayout) LayoutInflater.from(context).inflate(R.layout.view_title_search, null, false);
    }

    /**
     * 关闭画面，左border 右key
     */
    public static View createCloseTitleBar(Context context, OnClickListener listener) {

        // Children are added left to right: the back image (only when a listener is given), the
        // divider, then the close text. The one listener serves both the image and the text.
        LinearLayout layout = new LinearLayout(context);
        layout.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        layout.setVerticalGravity(Gravity.CENTER_VERTICAL);

        // With this fixed drawable createBackImage does not return null. The size set next uses
        // the height on both sides, replacing the default width.
        ImageView imageView = (ImageView) createBackImage(context, R.drawable.titlebar_back_normal_img);
        imageView.setLayoutParams(new LayoutParams(context.getResources().getDimensionPixelSize(R.dimen.titlebar_left_height), context.getResources().getDimensionPixelSize(R.dimen.titlebar_left_height)));
        // Without a listener the back image is built but never added, so only the divider and the
        // text show.
        if (imageView != null && listener != null) {
            imageView.setOnClickListener(listener);
            imageView.setPadding(context.getResources().getDimensionPixelSize(R.dimen.mgkh_default_320dp_of_5),
                    0, 0, 0);
            layout.addView(imageView);
        }
//                创建分割线
        ImageView divider = new ImageView(context);
        divider.setLayoutParams(new LayoutParams(context.getResources().getDimensionPixelSize(R.dimen.titlebar_line_width),
                context.getResources().getDimensionPixelSize(R.dimen.titlebar_line_height)));
        divider.setBackgroundResource(ThemeManager.getDrawableRes(context, R.drawable.title_bar_fenline));
        layout.addView(divider);
        divider.setId(R.id.title_bar_divider);

        TextView textView = new TextView(context);
        textView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, context.getResources().getDimensionPixelSize(R.dimen.titlebar_left_height)));
        // getDimensionPixelOffset truncates, while getDimensionPixelSize, used for the other sizes
        // here, rounds.
        int padding = context.getResources().getDimensionPixelOffset(R.dimen.mgkh_default_320dp_of_10);

        String title = context.getResources().getString(R.string.button_close);
        textView.setText(title);
        // This is the same id as the second button of the image pair builders, so a lookup of
        // title_bar_right2 finds this close text.
        textView.setId(R.id.title_bar_right2);
        textView.setTextColor(ThemeManager.getColor(context, R.color.titlebar_title_color));
        // The size is given in raw pixels because the dimension is already converted to pixels.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.button_text_size));
        textView.setBackgroundResource(ThemeManager.getDrawableRes(context, R.drawable.titlebar_item_bg));
        textView.setPadding(padding, 0, padding, 0);
        layout.addView(textView);
        textView.setGravity(Gravity.CENTER);

        if (listener != null) {
            textView.setOnClickListener(listener);
        }
        return layout;
    }

    /** A text button of the given kind (1, a plain text button, is the one callers give) that calls the listener. */
    public static View createTextButton(Context context, String text, int kind, View.OnClickListener listener) {
        // Goes through the two-argument form, so the button gets the same id title_bar_img, size
        // and theming.
        View button = createTextButton(context, text);
        button.setOnClickListener(listener);
        return button;
    }

    public static View createTextButton(Context context, String text) {
        // Returned as a Button. It shares the id title_bar_img with the images from
        // createBackImage and createSearchImage.
        Button textView = new Button(context);
        textView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, context.getResources().getDimensionPixelSize(R.dimen.titlebar_left_height)));
        textView.setId(R.id.title_bar_img);
        textView.setBackgroundResource(ThemeManager.getDrawableRes(context, R.drawable.titlebar_item_bg));
        textView.setText(text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.button_text_size));
        textView.setTextColor(ThemeManager.getColor(context, R.color.titlebar_title_color));
        return textView;
    }

    public static View createBackImage(Context context, int icon) {
        // An icon of -1 means no button and yields null. Callers must check the result or never
        // pass -1.
        View backImgView = null;
        if (icon != -1) {
            backImgView = new ImageView(context);
            backImgView.setLayoutParams(new LayoutParams(context.getResources().getDimensionPixelSize(R.dimen.titlebar_left_width), context.getResources().getDimensionPixelSize(R.dimen.titlebar_left_height)));
            backImgView.setId(R.id.title_bar_img);
            backImgView.setBackgroundResource(ThemeManager.getDrawableRes(context, R.drawable.titlebar_item_bg));
            // Without a UI manager or host no bitmap is set, and the view shows only the item
            // background.
            if (MiddlewareProxy.getUiManager() != null && MiddlewareProxy.getUiManager().getUiHost() != null) {
                ((ImageView) backImgView).setImageBitmap(ThemeManager.getBitmap(context, MiddlewareProxy.getUiManager().getUiHost().getBitmapSource(), icon));
            }
        }
        return backImgView;
    }

    /** A title bar image button with the icon; null for -1, like createBackImage. */
    public static View createImageView(Context context, int icon) {
        return createBackImage(context, icon);
    }

    /** A title bar image button with the icon and its tap listener. */
    public static View createImageView(Context context, int icon, OnClickListener listener) {
        View view = createBackImage(context, icon);
        if (view != null) {
            view.setOnClickListener(listener);
        }
        return view;
    }

    /** The title bar's back button: the back image, a tap goes back one page. */
    public static View createBackView(Context context) {
        // R.drawable.back is a real resource id, so the image is non-null here. Each tap sends a
        // StockFunctionRequest built with 1 through MiddlewareProxy.executorAction.
        View backView = createBackImage(context, R.drawable.back);
        backView.setOnClickListener(v -> MiddlewareProxy.executorAction(new StockFunctionRequest(1)));
        return backView;
    }

    /** Two title bar image buttons side by side (ids title_bar_right1 and title_bar_right2), one listener for both. */
    public static View createDualImageButton(Context context, int icon1, int icon2, OnClickListener listener) {
        LinearLayout pair = new LinearLayout(context);
        pair.setOrientation(LinearLayout.HORIZONTAL);
        // Index i pairs ids[i] with icons[i], so icon1 gets title_bar_right1 and icon2 gets
        // title_bar_right2, replacing createBackImage's id. Neither icon may be -1, because the
        // result is used without a null check.
        int[] ids = {R.id.title_bar_right1, R.id.title_bar_right2};
        int[] icons = {icon1, icon2};
        for (int i = 0; i < 2; i++) {
            View button = createBackImage(context, icons[i]);
            button.setId(ids[i]);
            button.setOnClickListener(listener);
            pair.addView(button);
        }
        return pair;
    }

    /** An empty title bar item: keeps a button's place where a page shows none. */
    public static View createBlankView(Context context) {
        View blankView = new View(context);
        // Same width and height as createBackImage's buttons, so swapping one for the other keeps
        // the layout in place.
        blankView.setLayoutParams(new LayoutParams(context.getResources().getDimensionPixelSize(R.dimen.titlebar_left_width), context.getResources().getDimensionPixelSize(R.dimen.titlebar_left_height)));
        return blankView;
    }

    /**
     * 搜索菜单设定
     */
    public static View createSearchImage(Context context, int icon, LinearLayout.LayoutParams params) {
        // Unlike createBackImage, the size comes from params and the background is the search
        // drawable. An icon of -1 still yields null.
        if (icon != -1) {
            View backImgView = new ImageView(context);
            backImgView.setLayoutParams(params);
            backImgView.setId(R.id.title_bar_img);
            backImgView.setBackgroundResource(ThemeManager.getDrawableRes(context, R.drawable.title_bar_search));
            if (MiddlewareProxy.getUiManager() != null && MiddlewareProxy.getUiManager().getUiHost() != null) {
                ((ImageView) backImgView).setImageBitmap(ThemeManager.getBitmap(context, MiddlewareProxy.getUiManager().getUiHost().getBitmapSource(), icon));
            }
            return backImgView;
        }
        return null;
    }

    /**
     * Labels the left and right radio buttons from the first two parsed entries and checks the one
     * whose page id matches gotoPageInstanceId. On a later change, it asks the current controller
     * to select the page named by the checked button's tag.
     */
    public static View createRadioTitleBar(Context context, int gotoPageInstanceId) {
        View view = LayoutInflater.from(context).inflate(R.layout.button_bar_in_title, null, false);
        RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.radiogroup_titlebar);
        RadioButton leftRadioButton = (RadioButton) radioGroup.findViewById(R.id.left_radio);
        RadioButton rightRadioButton = (RadioButton) radioGroup.findViewById(R.id.right_radio);
        leftRadioButton.setBackgroundResource(ThemeManager.getDrawableRes(context, R.drawable.tab_bg_titlebar_left));
        leftRadioButton.setTextColor(ThemeManager.getColorStateList(context, R.color.titlebar_radiotext_bg));
        rightRadioButton.setBackgroundResource(ThemeManager.getDrawableRes(context, R.drawable.tab_bg_titlebar_right));
        rightRadioButton.setTextColor(ThemeManager.getColorStateList(context, R.color.titlebar_radiotext_bg));
        // 设置文字和位置, 从res里读取
        List<TitleBarItem> items = parseTitleBarItems(context);
        // The theming above is already done by this point, but the method still returns null when
        // fewer than two entries parse, so callers must check.
        if (items.size() < 2) {
            return null;
        }
        // Only the first two parsed entries are used; any further ones are ignored.
        leftRadioButton.setText(items.get(0).label);
        rightRadioButton.setText(items.get(1).label);
        leftRadioButton.setTag(items.get(0).tag);
        rightRadioButton.setTag(items.get(1).tag);

        // If both entries match, the left one wins because it is tested first. If neither matches,
        // nothing is checked.
        if (items.get(0).pageId == gotoPageInstanceId) {
            radioGroup.check(R.id.left_radio);
        } else if (items.get(1).pageId == gotoPageInstanceId) {

            radioGroup.check(R.id.right_radio);
        }
        // The listener is attached after the initial check, so that first selection does not call
        // selectPage.
        radioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                PageController controller = MiddlewareProxy.getUiManager().getController();
                // The tag was stored as an autoboxed int, so this cast unboxes it. The view looked
                // up is the button that was just checked.
                int tag = (Integer) radioGroup.findViewById(checkedId).getTag();
                // Switches only when the controller is a HexinPage. A negative tag turns
                // switching off for that button.
                if (controller instanceof HexinPage && tag > -1) {
                    ((HexinPage) controller).selectPage(tag, null);
                }
            }
        });
        return view;
    }

    /**
     * 推送消息画面标题
     */
    public static View createPushView(Context context, String message) {
        return LayoutInflater.from(context).inflate(R.layout.view_title_push, null, false);
    }

    /**
     * 标题画面，右侧文字展示
     */
    public static View createRightTextView(Context context, ViewGroup unScrollLayout, String text, OnClickListener onClickListener) {
        // Inflated against unScrollLayout without attaching, so its layout params fit that parent
        // type, but adding the view is left to the caller.
        View txtRightView = LayoutInflater.from(context).inflate(R.layout.view_title_right, unScrollLayout, false);
        txtRightView.setBackgroundResource(ThemeManager.getDrawableRes(context, R.drawable.title_bar_leftview_textbg));
        txtRightView.setOnClickListener(onClickListener);
        // The text also serves as the content description read by accessibility services.
        txtRightView.setContentDescription(text);
        TextView txtView = (TextView) txtRightView.findViewById(R.id.titlebar_leftview_text);
        txtView.setTextColor(ThemeManager.getColor(context, R.color.titlebar_title_color));
        txtView.setText(text);

        return txtRightView;
    }

    /**
     * Middle title of a main page by its frame id: the self-stock page (TITLE_FUNCTION_ID_1) shows
     * its name; other pages get an empty title that they fill in.
     */
    public static View createTitleView(Context context, int frameId) {
        // Example: frameId 2201 gives the selfcodebar_title string; 2815 gives "".
        String title = frameId == TITLE_FUNCTION_ID_1 ? context.getString(R.string.selfcodebar_title) : "";
        return createMiddleTitle(context, title);
    }

    /** A title bar text button with the click listener; the tag is kept on the view. */
    public static View createTitleTextButton(Context context, String text, int tag, OnClickListener listener) {
        View button = createTextButton(context, text);
        // The int is autoboxed, so getTag() later returns an Integer.
        button.setTag(tag);
        button.setOnClickListener(listener);
        return button;
    }

    /** A title bar text item with the click listener; the tag is kept on the view. */
    public static View createTitleBarTextView(Context context, String text, int tag, OnClickListener listener) {
        // Unlike createTextButton, no id, layout size or theme color is set here.
        TitleBarTextView view = new TitleBarTextView(context);
        view.setText(text);
        view.setTag(tag);
        view.setOnClickListener(listener);
        return view;
    }

    /** Middle title of a page that fills in its title text later; empty until then. */
    public static View createTitleView(Context context) {
        return createMiddleTitle(context, "");
    }

    /** The title bar view of a page whose title its node gives; empty until the page fills it in. */
    public static View createTitleBarView(Context context) {
        return createTitleView(context);
    }

    /** Middle title of a page showing the title text. */
    public static View createTitleView(Context context, String title) {
        return createMiddleTitle(context, title);
    }

    /**
     * 标题栏中间标题，仅展示标题文字
     */
    public static View createMiddleTitle(Context context, String title) {
        // An anonymous TextView subclass, so the three overrides below apply to this view only.
        TextView result = new TextView(context) {
            // This textView may be focused
            @Override
            public void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
                // Focus losses stop here, so TextView's lost-focus handling never runs; gains go
                // through normally.
                if (focused) {
                    super.onFocusChanged(focused, direction, previouslyFocusedRect);
                }
            }

            // Only window focus gains are passed to the parent method.
            @Override
            public void onWindowFocusChanged(boolean hasWindowFocus) {
                if (hasWindowFocus) {
                    super.onWindowFocusChanged(hasWindowFocus);
                }
            }

            // Make current textView focused all times.
            @Override
            public boolean isFocused() {
                return true;
            }
        };

        result.setGravity(Gravity.CENTER);
        result.setId(R.id.title_bar_middle);
        // Height fills the bar and width follows the text, so Gravity.CENTER centers the text
        // within its own width.
        result.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        result.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.titlebar_title_size));
        result.setTextColor(ThemeManager.getColor(context, R.color.titlebar_title_color));
        // Resource id 0 clears any background.
        result.setBackgroundResource(0);
        result.setClickable(true);
        result.setText(title);
        return result;
    }

    public static View createLeftTitle(Context context, String leftNavigationText, int backImgId, OnClickListener onClickListener) {
        TitleBarTextView txtView;
        // The cast requires the view_title_left root to be a TitleBarTextView. The listener is set
        // on its inner titlebar_left_layout child, not on the root.
        txtView = (TitleBarTextView) LayoutInflater.from(context).inflate(R.layout.view_title_left, null, false);
        txtView.setText(leftNavigationText);
        txtView.setContentDescription(leftNavigationText);
        if(onClickListener != null) {
            txtView.findViewById(R.id.titlebar_left_layout).setOnClickListener(onClickListener);
        }
        txtView.setSplitLine(backImgId);
        return txtView;
    }

    /** 带提示的标题 */
    public static View createLeftTitleWithTips(Context context, String leftNavigationText, int backImgId, OnClickListener onClickListener, int iconResId, String iconText) {
        TitleBarTextView txtView;
        txtView = (TitleBarTextView)LayoutInflater.from(context).inflate(R.layout.view_title_left, null, false);
        txtView.setText(leftNavigationText);
        txtView.setContentDescription(leftNavigationText);
        if(onClickListener != null) {
            txtView.findViewById(R.id.titlebar_left_layout).setOnClickListener(onClickListener);
        }
        // Everything else matches createLeftTitle; the tips view is set before the split line.
        txtView.setTipsView(iconText, iconResId);
        txtView.setSplitLine(backImgId);
        return txtView;
    }

    public static View createTwoImageButtons(Context context, int imageRes1, int imageRes2, OnClickListener listener) {
        LinearLayout layout = new LinearLayout(context);
        layout.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        // Both images get this same LayoutParams object, so a later change through either view's
        // getLayoutParams affects both.
        LinearLayout.LayoutParams params = new LayoutParams(context.getResources().getDimensionPixelSize(R.dimen.titlebar_left_width), context.getResources().getDimensionPixelSize(R.dimen.titlebar_left_height));
        View imageRes1View = new ImageView(context);
        imageRes1View.setBackgroundResource(ThemeManager.getDrawableRes(context, R.drawable.titlebar_item_bg));
        imageRes1View.setLayoutParams(params);
        imageRes1View.setId(R.id.title_bar_right1);
        if (MiddlewareProxy.getUiManager() != null && MiddlewareProxy.getUiManager().getUiHost() != null) {
            ((ImageView) imageRes1View).setImageBitmap(ThemeManager.getBitmap(context, MiddlewareProxy.getUiManager().getUiHost().getBitmapSource(), imageRes1));
        }
        layout.addView(imageRes1View);
        View imageRes2View = new ImageView(context);
        imageRes2View.setBackgroundResource(ThemeManager.getDrawableRes(context, R.drawable.titlebar_item_bg));
        imageRes2View.setLayoutParams(params);
        imageRes2View.setId(R.id.title_bar_right2);
        if (MiddlewareProxy.getUiManager() != null && MiddlewareProxy.getUiManager().getUiHost() != null) {
            ((ImageView) imageRes2View).setImageBitmap(ThemeManager.getBitmap(context, MiddlewareProxy.getUiManager().getUiHost().getBitmapSource(), imageRes2));
        }
        layout.addView(imageRes2View);
        // A null listener leaves both images without a click handler.
        if (listener != null) {
            imageRes1View.setOnClickListener(listener);
            imageRes2View.setOnClickListener(listener);
        }
        return layout;
    }

    /**
     * One image button with id title_bar_right1, followed by the inflated search layout. Only the
     * image gets the listener.
     */
    public static View createRightImageBar(Context context, int imageRes1, OnClickListener listener) {
        LinearLayout layout = new LinearLayout(context);
        layout.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        LinearLayout.LayoutParams params = new LayoutParams(context.getResources().getDimensionPixelSize(R.dimen.titlebar_left_width), context.getResources().getDimensionPixelSize(R.dimen.titlebar_left_height));
        View imageRes1View = new ImageView(context);
        imageRes1View.setBackgroundResource(ThemeManager.getDrawableRes(context, R.drawable.titlebar_item_bg));
        imageRes1View.setLayoutParams(params);
        imageRes1View.setId(R.id.title_bar_right1);
        if (MiddlewareProxy.getUiManager() != null && MiddlewareProxy.getUiManager().getUiHost() != null) {
            ((ImageView) imageRes1View).setImageBitmap(ThemeManager.getBitmap(context, MiddlewareProxy.getUiManager().getUiHost().getBitmapSource(), imageRes1));
        }
        layout.addView(imageRes1View);

        // The inflated search view has no layout params, so addView gives it the horizontal
        // LinearLayout default of wrap-content on both sides.
        View searchbutton = createSearchView(context);
        layout.addView(searchbutton);
        if (listener != null) {
            imageRes1View.setOnClickListener(listener);
        }
        return layout;
    }

    /**
     * Each array entry has the form label:pageId:tag. Entries with fewer than three parts are
     * skipped, and extra parts are ignored. Example: "Name:12:0" gives label Name, pageId 12 and
     * tag 0.
     */
    private static List<TitleBarItem> parseTitleBarItems(Context context) {
        String[] temp = context.getResources().getStringArray(R.array.page_queue_title_bar);
        List<TitleBarItem> items = new ArrayList<TitleBarItem>();
        for (String arg : temp) {
            // split(":") drops trailing empty strings, so "A:1:" yields two parts and is skipped.
            String[] splited = arg.split(":");
            // Item must split with ":" , so the length will be 3 normal condition.
            if (splited.length < 3) {
                continue;
            }
            TitleBarItem item = new TitleBarItem();
            item.label = splited[0];
            // Both numbers must parse as int; otherwise NumberFormatException propagates out of
            // createRadioTitleBar.
            item.pageId = Integer.parseInt(splited[1]);
            item.tag = Integer.parseInt(splited[2]);
            items.add(item);
        }
        return items;
    }

    /**
     * Holds one parsed entry. tag goes onto a radio button and is read back when the selection
     * changes; pageId is only compared with gotoPageInstanceId.
     */
    public static class TitleBarItem {
        public String label;
        public int pageId;
        public int tag;
    }
}
