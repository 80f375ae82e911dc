/*
 * Serializable value holder extending YybInfo: the string constants are key names, and the public
 * fields hold the matching values as strings. Every field starts non-null, either empty or "0" for
 * supportType and isUserAgreeProtocal.
 */
package com.evtanix.android.weituo.yyb;

import java.io.Serializable;

import unnamed.YybInfo;

public class QsAppInfo extends YybInfo implements Serializable{

    /**
     * Changing this value makes instances serialized with the old value fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 公司编码
     */
    public static final String QSID = "qsID";

    /**
     * 公司拼音
     */
    public static final String QSPY = "qsPY";
    /**
     * 公司名称
     */
    public static final String QSNAME = "qsName";
    /**
     * 公司标识
     */
    public static final String QSSCHEME = "qsScheme";

    /**
     * 是否有效
     */
    public static final String ISVALID = "isvalid";

    public static final String TYPE = "type";

    /**
     * 资源包的md5
     */
    public static final String MD5 = "md5";

    /**
     * 显示的网址
     */
    public static final String SHOWURL = "showUrl";

    public static final String DATA = "data";

    public static final String CODE = "code";

    public static final String MSG = "msg";

    // -------以下为qsAppInfo字段---------
    /**
     * 广告语
     */
    public static final String QSADS = "qsAds";

    /**
     *  用户是否同意了协议
     */
    public static final String QSAGREEPROTOCAL = "agreeProtocl";

    /**
     * 下载链接
     */
    public static final String QSAPPURL = "qsAppUrl";

    /**
     * 第三方应用ID
     */
    public static final String QSAPPID = "qsAppId";

    public static final String QSSUPPORTVERSION = "supportVersion";

    public static final String QSAPPMINVERSION = "qsAppMinVersion";
    public static final String QSAPPVERSION = "qsAppVersion";
    public static final String QSAPPINFO = "qsAppInfo";
    public static final String QSAPPTYPE = "qsAppType";

    // 升级方式
    public static final String QSAPPUPDATETYPE = "qsAppUpdateType";
    public static final String QSAPPUPDATEINFO = "qsAppUpdateInfo";

    public static final String QSACTIVITYNAME = "qsActivityName";

    /**
     * Starts as "0"; no key constant in this class shares its name.
     */
    public String supportType = "0";

    /** 资源包的md5 */
    public String md5 = "";

    /** 是否有效 */
    public String isvalid = "";

    /** 显示的网址 */
    public String showUrl = "";

    public String qsID = "";
    public String qsPY = "";
    public String qsName = "";
    public String qsScheme = "";
    public String qsAds = "";
    public String qsAppUrl = "";
    public String qsAppId = "";
    public String qsAppMinVersion = "";
    public String qsAppVersion = "";
    public String qsAppInfo = "";
    public String qsAppType = "";

    // 升级方式
    public String qsAppUpdateType = "";
    public String qsAppUpdateInfo = "";

    public String qsActivityName = "";
    /**
     * Unlike most fields, this name differs from its key constant QSSUPPORTVERSION, whose value is
     * supportVersion. Likewise, isUserAgreeProtocal below pairs with QSAGREEPROTOCAL, whose value
     * is agreeProtocl.
     */
    public String qsSupportVersion = "";

    //用户是否同意了协议
    public String isUserAgreeProtocal = "0";
    
}
