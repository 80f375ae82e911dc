/*
 * A two-icon version of the share panel. After inflation it binds the weixin_friends and
 * weixin_friend icons, themes them and their labels, and sends the tapped icon's id to the
 * SharePopWindow given through setWeiXinShowPopWindow. Tapping weixin_friends sends 2 and tapping
 * weixin_friend sends 1.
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

public class WeixinDialog4 extends LinearLayout implements View.OnClickListener {
    private ImageView weixinFriendsView;

    private ImageView weixinFriendView;

    private SharePopWindow popWindowListener;

    public WeixinDialog4(Context context) {
        super(context);
    }

    public WeixinDialog4(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        weixinFriendsView = (ImageView) findViewById(R.id.weixin_friends);
        weixinFriendsView.setOnClickListener(this);
        weixinFriendView = (ImageView) findViewById(R.id.weixin_friend);
        weixinFriendView.setOnClickListener(this);
        // Called last because it sets bitmaps on the two icon fields assigned just above.
        applyTheme();
    }

    @Override
    public void onClick(View view) {
        // Any view other than the two icons keeps the starting value 2.
        int componentId = 2;//分享到weixin
        if (view == weixinFriendsView) {
            componentId = 2;
        } else if (view == weixinFriendView) {
            componentId = 1;
        }
        // The listener is used without a null check, so setWeiXinShowPopWindow must be called
        // before the first tap.
        popWindowListener.shareToPlatform(componentId);
    }

    /**
     * 更换主题
     */
    private void applyTheme() {
        TextView weixinFriend = (TextView) findViewById(R.id.weixin_friend_text);
        weixinFriend.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));

        TextView weixinFriends = (TextView) findViewById(R.id.weixin_friends_text);
        weixinFriends.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));

        weixinFriendsView.setImageBitmap(ThemeManager.getTransformedBitmap(
                getContext(), R.drawable.weixin_friends));
        weixinFriendView.setImageBitmap(ThemeManager.getTransformedBitmap(
                getContext(), R.drawable.weixin_friend));

    }

    public void setWeiXinShowPopWindow(SharePopWindow popWindowListener) {
        this.popWindowListener = popWindowListener;
    }
}
