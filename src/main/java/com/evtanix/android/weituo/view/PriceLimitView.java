/*
 * A small hint badge, hidden at first, that appears when an entered price lies outside stored
 * upper and lower limits. setLimit stores the limits; in SANBAN mode it turns the sentinel or a
 * zero upper limit, and a zero lower limit, into NO_LIMIT. notifyPrice and notifyPirce then
 * compare a price against the limits and show or hide the view. clearLimit resets both limits and
 * hides it, and setLimit alone never changes visibility, so callers must notify again after
 * changing limits.
 */
package com.evtanix.android.weituo.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

public class PriceLimitView extends TextView {
    /**
     * Returned by parsePrice for empty or unparsable input in notifyPirce, and notifyPrice treats
     * it as a reason to hide.
     */
    private static final double INVALID_PRICE = -99.0;
    public static final double NO_LIMIT = -1.0;//未设置限价

    public static final int NORMAL = 0;//普通
    public static final int SANBAN = 1;//三板

    private static final double ZERO_LIMIT = 0;//0限价
    /**
     * Treated as no upper limit in SANBAN mode.
     */
    private static final double MAX_LIMIT_SENTINEL =99999.99;//委托时填为哨兵值得限价

    private double upperLimit;
    private double lowerLimit;
    private int limitType;
    private String hintText;

    public PriceLimitView(Context context) {
        super(context);
        this.limitType = NORMAL;
        this.upperLimit = NO_LIMIT;
        this.lowerLimit = NO_LIMIT;
        this.hintText ="";
        initStyle();
    }

    public PriceLimitView(Context context, int limitType) {
        super(context);
        this.upperLimit = NO_LIMIT;
        this.lowerLimit = NO_LIMIT;
        this.hintText ="";
        this.limitType = limitType;
        initStyle();
    }

    public PriceLimitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.limitType = NORMAL;
        this.upperLimit = NO_LIMIT;
        this.lowerLimit = NO_LIMIT;
        this.hintText ="";
        initStyle();
    }

    /**
     * hintText must be set before initStyle, which shows it, or shows the default tip when it is
     * empty.
     */
    public PriceLimitView(Context context, int limitType, String hintText) {
        super(context);
        this.upperLimit = NO_LIMIT;
        this.lowerLimit = NO_LIMIT;
        this.hintText = hintText;
        initStyle();
        this.limitType = limitType;
    }

    private void initStyle() {
        if(TextUtils.isEmpty(hintText)){
            setText(getResources().getString(R.string.price_limit_notice_tip));
        }else {
            setText(this.hintText);
        }
        setTextSize(TypedValue.COMPLEX_UNIT_PX,getContext().getResources().getDimensionPixelSize(R.dimen.weituo_font_size_smaller));
        setTextColor(ThemeManager.getColor(getContext(),R.color.new_while));
        setVisibility(GONE);
        setGravity(Gravity.CENTER);
        setBackgroundResource(R.drawable.price_limit_bg);
        setPadding(5,0,5,0);
    }

    /**
     * 检查一个数值是否超过上下限
     * @param prepareValue 被检查的数值
     * @return 超过限价范围
     */
    private boolean isOutOfLimit(double prepareValue){
        // Because && binds tighter than ||, each bound counts only when it is set; with upper 10
        // and no lower limit, 10.5 is out of range and -5 is not.
        if(upperLimit !=NO_LIMIT && prepareValue >upperLimit || lowerLimit !=NO_LIMIT && prepareValue <lowerLimit) {
            return true;
        }
        return false;
    }

    /**
     * Returns the given default for empty text, and also for text that fails to parse, after
     * printing the stack trace.
     */
    private Double parsePrice(String price,Double defaultInvalidPrice){
       Double retPrice = defaultInvalidPrice;
        if(!TextUtils.isEmpty(price)){
            try{
                retPrice = Double.parseDouble(price);
            }catch (NumberFormatException e){
                e.printStackTrace();
            }
        }
        return retPrice;
    }
    /**
     * 重置限价
     */
    public void clearLimit(){
        upperLimit = NO_LIMIT;
        lowerLimit = NO_LIMIT;
        setVisibility(View.GONE);
    }

    /**
     * 设置是否设置了上下限
     * @return 设置了上限或下限都返回true，否则false
     */
    public boolean isHasLimit(){
        return upperLimit !=NO_LIMIT || lowerLimit !=NO_LIMIT;
    }

    /**
     * 通知限制变化，可能会控制限价提示视图的可见性
     * @param prepareValue 被评估的数值
     */
    public void notifyPirce(String prepareValue){
        // Empty or non-numeric text becomes INVALID_PRICE, which hides the hint.
        Double valueD = parsePrice(prepareValue,INVALID_PRICE);
        notifyPrice(valueD);
    }

    /**
     * 通知限制变化，可能会控制限价提示视图的可见性
     * @param prepareValue 被评估的数值
     */
    public void notifyPrice(Double prepareValue){
        // The hint shows only for a parsed price that breaks a set limit.
        if(prepareValue ==INVALID_PRICE || !isOutOfLimit(prepareValue)){
            setVisibility(View.GONE);
        }else{
            setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置限价文本值,限价文本由字符串转换而来
     * @param upperStr 上限
     * @param lowerStr 下限
     */
    public void setLimit(String upperStr,String lowerStr){
        // Empty or unparsable strings become NO_LIMIT, so that side is left unchecked.
        double upper = parsePrice(upperStr,NO_LIMIT);
        double lower = parsePrice(lowerStr,NO_LIMIT);
        setLimit(upper,lower);
    }

    /**
     * 设置限价
     * @param upper 上限
     * @param lower 下限
     */
    public void setLimit(double upper,double lower){
        //三板时，上限为哨兵值或0、下限为0均视为未设置限价，视图不提示
        if(this.limitType == SANBAN){
            // Example in SANBAN mode: upper 99999.99 and lower 0 store NO_LIMIT for both sides, so
            // isHasLimit is false and the hint never shows.
            if(upper ==MAX_LIMIT_SENTINEL || upper == ZERO_LIMIT){
                upperLimit = NO_LIMIT;
            }else{
                upperLimit = upper;
            }
            if(lower == ZERO_LIMIT){
                lowerLimit = NO_LIMIT;
            }else{
                lowerLimit = lower;
            }
        }else{
            // In NORMAL mode values are stored as given, so a zero lower limit is enforced, and a
            // price below 0 shows the hint.
            upperLimit = upper;
            lowerLimit = lower;
        }
    }
}
