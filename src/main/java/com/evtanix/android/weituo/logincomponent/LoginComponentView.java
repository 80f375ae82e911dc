/*
 * Base view for the login component's forms: showing one records the account and makes it visible,
 * hiding only collapses it, and removal drops the stored account.
 */
package com.evtanix.android.weituo.logincomponent;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import unnamed.AccountInfo;
import unnamed.LoginComponent;

/** What the login component's forms share: each shows itself for an account and hides again. */
public class LoginComponentView extends LinearLayout implements LoginComponent {
    protected AccountInfo account;

    public LoginComponentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void showLoginComponentView(AccountInfo account, int extraFlag) {
        this.account = account;
        setVisibility(VISIBLE);
    }

    @Override
    public void hideLoginComponentView() {
        // GONE means the hidden form takes no layout space; the stored account is kept until
        // removal clears it.
        setVisibility(GONE);
    }

    @Override
    public void onWeituoLoginComponentRemove() {
        account = null;
    }

    @Override
    public void requestLoginComponentFocus() {
        requestFocus();
    }
}
