/*
 * Shows four tappable share icons in a LinearLayout and passes each tap to a SharePopWindow as an
 * integer id. onFinishInflate looks up the four icons by resource id, makes this view their click
 * listener, and then themes the icons and their labels. The layout must therefore contain all four
 * icons and their matching text views. onClick picks the id from the tapped icon and hands it to
 * the listener set through setWeiXinShowPopWindow, if one has been set.
 */
package com.evtanix.android.component.share;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

import unnamed.SharePopWindow;

public class WeixinDialog3 extends LinearLayout implements View.OnClickListener {
    private ImageView weixinFriendsView;

    private ImageView weixinFriendView;

    private ImageView sinaWeiboView;

    private ImageView qqFriendView;

    /**
     * Receives the chosen id. It stays null until setWeiXinShowPopWindow is called, and taps are
     * ignored until then.
     */
    private SharePopWindow popWindowListener;

    public WeixinDialog3(Context context) {
        super(context);
    }

    public WeixinDialog3(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Views are looked up here rather than in the constructors because child views exist only
        // after inflation has finished.
        weixinFriendsView = (ImageView) findViewById(R.id.weixin_friends);
        weixinFriendsView.setOnClickListener(this);
        weixinFriendView = (ImageView) findViewById(R.id.weixin_friend);
        weixinFriendView.setOnClickListener(this);
        sinaWeiboView = (ImageView) findViewById(R.id.sina_weibo);
        sinaWeiboView.setOnClickListener(this);
        qqFriendView = (ImageView) findViewById(R.id.qq_friend);
        qqFriendView.setOnClickListener(this);
        // Must run after the four icon fields are assigned, since applyTheme sets bitmaps on them.
        applyTheme();
    }

    @Override
    public void onClick(View view) {
        // Starts at 2, so a view that matches none of the four icons also yields 2, the same as
        // the first branch.
        int componentId = 2;//分享到weixin
        // Matching compares references against the stored views, so each icon maps to one id:
        // weixin_friends 2, weixin_friend 1, sina_weibo 3, qq_friend 4.
        if (view == weixinFriendsView) {
            componentId = 2;
        } else if (view == weixinFriendView) {
            componentId = 1;
        } else if (view == sinaWeiboView) {
            componentId = 3;
        } else if (view == qqFriendView) {
            componentId = 4;
        }
        if (popWindowListener != null) {
            popWindowListener.shareToPlatform(componentId);
        }
    }

    /**
     * 更换主题
     */
    private void applyTheme() {
        // All four labels get the same themed colour. A text view id that is missing from the
        // layout fails here.
        TextView weixinFriend = (TextView) findViewById(R.id.weixin_friend_text);
        weixinFriend.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));

        TextView weixinFriends = (TextView) findViewById(R.id.weixin_friends_text);
        weixinFriends.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));

        TextView sinaWeibo = (TextView) findViewById(R.id.sina_weibo_text);
        sinaWeibo.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));

        TextView qqFriend = (TextView) findViewById(R.id.qq_friend_text);
        qqFriend.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));

        // The icons are replaced by bitmaps from ThemeManager.getTransformedBitmap, overriding any
        // image the layout declared.
        weixinFriendsView.setImageBitmap(ThemeManager.getTransformedBitmap(
                getContext(), R.drawable.weixin_friends));
        weixinFriendView.setImageBitmap(ThemeManager.getTransformedBitmap(
                getContext(), R.drawable.weixin_friend));
        sinaWeiboView.setImageBitmap(ThemeManager.getTransformedBitmap(
                getContext(), R.drawable.sina_share));
        qqFriendView.setImageBitmap(ThemeManager.getTransformedBitmap(
                getContext(), R.drawable.share_qqfriend));

    }

    /**
     * Can be called before or after inflation, because the listener is read only when a tap
     * arrives.
     */
    public void setWeiXinShowPopWindow(SharePopWindow popWindowListener) {
        this.popWindowListener = popWindowListener;
    }
}
