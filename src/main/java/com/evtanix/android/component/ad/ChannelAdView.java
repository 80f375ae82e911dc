/*
 * Page that shows a channel ad in an embedded Browser and sizes itself taller than it is wide. On
 * a runtime message of type 43, the type ChannelAd sends, it builds the reward URL from the
 * carried AdModel and the device id and loads it. The other page callbacks do nothing.
 */
package com.evtanix.android.component.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.evtanix.android.component.Browser;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.Md5Util;
import unnamed.BridgeMessage;
import unnamed.PageComponent;

public class ChannelAdView extends RelativeLayout implements PageComponent{

    private Browser browser;
    private static final float FACTOR = 1.08f;

    public ChannelAdView(Context context) {
        super(context);
    }

    public ChannelAdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ChannelAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // parseRuntimeParam loads into this field, so the view must be inflated from a layout with
        // the browser_channelad child before a message arrives.
        browser = (Browser)findViewById(R.id.browser_channelad);
    }

    @Override
    public void parseRuntimeParam(BridgeMessage message) {
        if(message.getType() == 43){
            ChannelAd.AdModel adModel = (ChannelAd.AdModel)message.getData();
            if(adModel != null && adModel.isValid()){
                StringBuffer url = getRewardUrl(adModel);
                browser.loadUrl(url.toString());
            }
        }
    }

    @Override
    public int OnNotifyProcess(String data) {
        return 0;
    }

    // name由设备标识的MD5前8位加设备标识组成
    public StringBuffer getRewardUrl(ChannelAd.AdModel model){
        // Produces model.url?name=...&for=targetId, with each value appended as it is; substring
        // requires the MD5 string to have at least 8 characters.
        StringBuffer url = new StringBuffer();
        url.append(model.url+"?");
        String userId = HexinUtils.getEquipId(getContext());
        String um = Md5Util.md5OfBytes(userId.getBytes());
        String name = um.substring(0,8);
        name += userId;
        url.append("name="+name);
        url.append("&for="+model.targetId);
        return url;
    }

    @Override
    public void onForeground() {

    }

    @Override
    public void onBackground() {

    }

    @Override
    public void onRemove() {

    }

    @Override
    public void onPageFinishInflate() {

    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    @Override
    public void onActivity() {

    }

    //高度按宽度的1.08倍设置
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The height is 1.08 times the width just measured by super.onMeasure;
        // a 500 px width gives 540 px height.
        int width = getMeasuredWidth();
        // With a width of 0 the size from super.onMeasure is kept unchanged.
        if(width>0){
            int height = (int) (width * FACTOR);
            setMeasuredDimension(width,height);
        }
    }
}
