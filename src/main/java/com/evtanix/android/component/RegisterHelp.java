/*
 * Shows a help page of seven question and answer pairs under a title bar. When inflation finishes
 * it wires clicks on the back image and the title text to the hosting activity, then recolours the
 * title bar and every question and answer text from the current theme.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.LoginAndRegisterActivity;
import com.evtanix.plat.android.R;

/**
 * Serves as the click listener for its own back image and title text.
 */
public class RegisterHelp extends LinearLayout implements View.OnClickListener{
    
    /**
     * 登录注册业务逻辑封装类
     */
    private LoginAndRegisterActivity activity;
    
    private ImageView backImage;
    
    private TextView titleView;

    public RegisterHelp(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    /**
     * 创建控件
     */
     private void initViews() {
         // activity stays null when the context is not LoginAndRegisterActivity; onClick then
         // ignores every click.
         if(getContext() instanceof LoginAndRegisterActivity){
             activity = (LoginAndRegisterActivity) getContext();
         }
         backImage = (ImageView) findViewById(R.id.backimg);
         backImage.setOnClickListener(this);
         
         // The left title text is clickable too, and closes the page rather than going back.
         titleView = (TextView) findViewById(R.id.titlebar_leftview_text);
         titleView.setOnClickListener(this);
    }
     
     
     /**
      * Called once, from onFinishInflate, so a later theme change is not applied unless this runs
      * again. Every findViewById assumes the id exists in the inflated layout; a missing view
      * throws NullPointerException at its cast call.
      */
     private void applyTheme() {
         setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
         findViewById(R.id.page_title).setBackgroundResource(
                 ThemeManager.getDrawableRes(getContext(), R.drawable.titlebar_normal_bg_img));
         titleView.setTextColor(ThemeManager.getColor(getContext(), R.color.titlebar_title_color));
         // The back arrow is set as the image, while the separator below gets a background
         // drawable.
         backImage.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.titlebar_back_normal_img));
         
         ((TextView)findViewById(R.id.ask_one_title)).setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
         ((TextView)findViewById(R.id.ask_one_ans)).setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
         ((TextView)findViewById(R.id.ask_two_title)).setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
         ((TextView)findViewById(R.id.ask_two_ans)).setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
         ((TextView)findViewById(R.id.ask_three_title)).setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
         ((TextView)findViewById(R.id.ask_three_ans)).setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
         ((TextView)findViewById(R.id.ask_four_title)).setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
         ((TextView)findViewById(R.id.ask_four_ans)).setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
         ((TextView)findViewById(R.id.ask_five_title)).setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
         ((TextView)findViewById(R.id.ask_five_ans)).setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
         ((TextView)findViewById(R.id.ask_six_title)).setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
         ((TextView)findViewById(R.id.ask_six_ans)).setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
         ((TextView)findViewById(R.id.ask_seven_title)).setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
         ((TextView)findViewById(R.id.ask_seven_ans)).setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
         
         ((TextView)findViewById(R.id.login_tittle)).setTextColor(ThemeManager.getColor(getContext(), R.color.titlebar_title_color));
         ((ImageView) findViewById(R.id.title_bar_fenlineright_iv))
         .setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                 R.drawable.title_bar_fenline));
     }


    @Override
    public void onClick(View v) {
        // Without an activity both clicks do nothing.
        if(activity!=null){
            // Back image calls handleBack; the title text calls closePage.
            if(v == backImage){
                activity.handleBack();
            }else if(v == titleView){
                activity.closePage();
            }
        }
        
    }
    
    @Override
    public void onFinishInflate() {
        // initViews must run before applyTheme, which reads backImage and titleView.
        super.onFinishInflate();
        initViews();
        applyTheme();
    }

    public RegisterHelp(Context context) {
        super(context);
    }

}
