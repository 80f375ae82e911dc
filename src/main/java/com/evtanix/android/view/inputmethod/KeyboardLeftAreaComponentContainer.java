/*
 * Hosts a view chosen by keyboard type in the area to the left of the keyboard, and relays that
 * view's key presses to a KeyboardEvents receiver. setKeyboardType must come before onFinishInit.
 * onFinishInit inflates the view, adds it as a child and, if it is a KeyboardComponent, registers
 * this container as its listener. Clicks then reach onHexinKey, which forwards just the key code.
 */
package com.evtanix.android.view.inputmethod;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.evtanix.plat.android.R;

import unnamed.KeyboardComponent;
import unnamed.KeyboardEvents;

/**
 * 键盘左边空白区域容器，用于置放特殊业务，如满仓、半仓开关
 * 
 */
public class KeyboardLeftAreaComponentContainer extends FrameLayout implements KeyboardEvents.OnHexinKeyListener {

    public KeyboardLeftAreaComponentContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public KeyboardLeftAreaComponentContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyboardLeftAreaComponentContainer(Context context) {
        super(context);
    }

    /**
     * Defaults to 0, and no view is created for that value.
     */
    private int keyboardType;

    private KeyboardComponent componentView;

    private KeyboardEvents softKeyboard;

    /**
     * 完成构建
     * 
     * @return true if has finish init, otherwise return false.
     */
    public boolean onFinishInit() {
        boolean success = false;
        // The do-while(false) block lets break skip straight to the return with false. Each
        // successful call adds one more child.
        do {
            View view = createComponentView();
            if (view == null) {
                break;
            }
            // A view that is not a KeyboardComponent is still added, but it sends no keys here and
            // is skipped by onInitTheme.
            if (view instanceof KeyboardComponent) {
                componentView = (KeyboardComponent)view;
                componentView.setOnHexinKeyListener(this);
            }
            new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            addView(view);
            success = true;
        } while (false);
        return success;
    }

    /**
     * 创建包含的内容组件
     * 
     * @return 创建好的组件实例
     */
    private View createComponentView() {
        View view = null;
        // Only types 10 and 12 yield a view. Inflating with false leaves adding it to the caller.
        if (keyboardType == 10 || keyboardType == 12) {
            view =
                LayoutInflater.from(getContext()).inflate(R.layout.view_flash_order_left_keyboard, this, false);
        }
        return view;
    }

    /**
     * 透传键盘按下事件到底层
     */
    @Override
    public boolean onHexinKey(int keyCode, String keyName, String keyValue) {
        boolean success = false;
        // Only the key code reaches the receiver, with null as the second argument, so the name
        // and value are dropped. Returns false when no receiver is set.
        if (softKeyboard != null) {
            softKeyboard.onKey(keyCode, null);
            success = true;
        }
        return success;
    }

    /**
     * 初始化主题
     */
    public void onInitTheme() {
        // Does nothing before a successful onFinishInit.
        if (componentView != null) {
            componentView.initTheme();
        }
    }

    /**
     * 设置键盘类型
     * 
     * @param keyboardType 所属键盘的类型
     */
    public void setKeyboardType(int keyboardType) {
        this.keyboardType = keyboardType;
    }

    /**
     * 设置底层键盘接口
     * 
     * @param softKeyboard 底层键盘接口
     */
    public void setSoftKeyboard(KeyboardEvents softKeyboard) {
        this.softKeyboard = softKeyboard;
    }
}
