package com.evtanix.android.weituo.keeplogin;

import com.evtanix.android.weituo.ykfx.BindingWTInfo;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A user's authorization of one trade account (the broker, the account, its nature and type),
 * kept in the user's authorization file; BindingWTInfo is the binding kind of it.
 */
public abstract class TokenInfo implements Serializable {
    private static final long serialVersionUID = 1L;


    /**
     * 券商id
     */
    public String qsId;

    /**
     * 账号
     */
    public String accountStr;

    /**
     * 区分同一资金账号下的多个账号
     */
    public int accountNatureType;

    /**
     * 账号类型
     */
    public int accountType;

    /** The same account (broker, account and nature) as token. */
    public abstract boolean equal(TokenInfo token);

    /** The token can still log its account in (not voided by a password change). */
    public abstract boolean isAvailuable();

    public static BindingWTInfo parseJsonObjectToBindingWTInfo(JSONObject jo) {
        return BindingWTInfo.parseJsonObjectToBindingWTInfo(jo);
    }
}
