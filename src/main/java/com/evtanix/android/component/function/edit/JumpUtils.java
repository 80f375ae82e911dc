/*
 * Routes a jump string either to an in-app page action or to the shared URL loader.
 * isJumpUrlSupport and isVersionCodeSupport decide whether a component jump's versioncode
 * parameter is met by the running app version. jumpWithCheck runs that check before calling jump,
 * and can show a toast when it fails. jump tries a chain of special cases keyed on the web id
 * found in the string. Each case builds an action for MiddlewareProxy.executorAction and returns,
 * and anything not handled falls through to one lazily created HxURLIntent.
 */
package com.evtanix.android.component.function.edit;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.evtanix.middleware.HxURLIntent;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.Map;

import unnamed.ToastUtil;
import unnamed.SubStateMessage;
import unnamed.BridgeMessage;
import unnamed.FunctionConfig;
import unnamed.ConfigFlags;
import unnamed.MainUiManager;
import unnamed.ActionUtils;
import unnamed.PreferenceUtil;
import unnamed.TradePageIds;
import unnamed.JumpSdkManager;
import unnamed.ActionRequest2;
import unnamed.JumpHelper;
import unnamed.GotoFrameAction;
import unnamed.ActionCommand;

public class JumpUtils {
    /**
     * Key looked up among the parsed jump parameters to find the minimum app version a component
     * jump needs.
     */
    private static final String VERSION_CODE = "versioncode";
    private static HxURLIntent jumpIntent;

    /**
     * Created on the first call and reused by every later call, so all URL loading in this class
     * goes through one instance.
     */
    public static HxURLIntent getJumpIntent() {
        if (jumpIntent == null) {
            jumpIntent = new HxURLIntent();
        }
        return jumpIntent;
    }

    /**
     * An empty string gives false and a non-component string gives true. A component string whose
     * parameters parse to null or an empty map gives false. It passes when it has no versioncode
     * key, and otherwise passes only if the version check does.
     */
    public static boolean isJumpUrlSupport(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        if (!HxURLIntent.isComponentJumpAction(str)) {
            return true;
        }
        Map<String, String> parseJumpUri = HexinUtils.parseJumpUri(str);
        if (parseJumpUri != null && parseJumpUri.size() != 0) {
            return parseJumpUri.containsKey(VERSION_CODE) ? isVersionCodeSupport(parseJumpUri.get(VERSION_CODE)) : true;
        }
        return false;
    }

    /**
     * A non-numeric value counts as supported. For a numeric value, the running version must be at
     * least that number: with a running version of 120, "130" gives false and "120" gives true.
     */
    public static boolean isVersionCodeSupport(String str) {
        if (!HexinUtils.isNumerical(str)) {
            return true;
        }
        return MiddlewareProxy.getmRuntimeDataManager().getVersionCode() >= Integer.valueOf(str).intValue();
    }

    public static void jump(Activity activity, String str, String extraParam) {
        if (TextUtils.isEmpty(str)) {
            return;
        }
        // Only component jumps go through the web-id cases below; other strings skip straight to
        // URL loading at the end.
        if (HxURLIntent.isComponentJumpAction(str)) {
            String findWebId = JumpHelper.findWebId(str);
            // parseInt throws for a null or non-numeric id, and the exception is ignored, so such
            // ids continue to the later checks.
            try {
                if (Integer.parseInt(findWebId) == 2647) {
                    ActionUtils.dispatch(2647, new SubStateMessage(5, Integer.valueOf(findWebId)));
                    return;
                }
            } catch (Exception unused) {
            }
            // A result of -1 skips this whole block, and 0 and 1 each build an action. Any other
            // value leaves actionCommand null, so control reaches the web-id string checks.
            int isComponentJumpWtyw = HxURLIntent.isComponentJumpWtyw(str);
            if (-1 != isComponentJumpWtyw) {
                GotoFrameAction actionCommand = null;
                if (isComponentJumpWtyw != 0) {
                    if (1 == isComponentJumpWtyw) {
                        Map<String, Integer> parseParamMap = JumpHelper.parseParamMap(str);
                        // A null map leaves actionCommand null, so the shared send step below is
                        // skipped and the string checks run instead.
                        if (parseParamMap != null) {
                            actionCommand = new ActionCommand(1, parseParamMap.get("pagenaviid").intValue(), parseParamMap.get("webid").intValue());
                            FunctionConfig functionManager = MiddlewareProxy.getFunctionManager();
                            // When login_junp_tempstack equals 10000, the built command is sent
                            // only if ptLoginState() is true, and page 5003 opens otherwise. In
                            // both cases no web-id param is attached.
                            if (functionManager != null && functionManager.getIntValue("login_junp_tempstack", 0) == 10000) {
                                MiddlewareProxy.executorAction(!MiddlewareProxy.ptLoginState() ? new GotoFrameAction(1, 5003) : actionCommand);
                                return;
                            } else if (ConfigFlags.isDirectJumpEnabled()) {
                                actionCommand.setDirectJump(true);
                                MiddlewareProxy.executorAction(actionCommand);
                                return;
                            }
                        }
                    }
                } else {
                    FunctionConfig functionManager2 = MiddlewareProxy.getFunctionManager();
                    if (functionManager2 != null && functionManager2.getIntValue("login_junp_tempstack", 0) == 10000) {
                        // A non-numeric web id turns into frame 0 here instead of being rejected.
                        MiddlewareProxy.executorAction(MiddlewareProxy.ptLoginState()
                                ? new GotoFrameAction(1, HexinUtils.isNumerical(findWebId) ? Integer.valueOf(findWebId).intValue() : 0)
                                : new GotoFrameAction(1, 5003));
                        return;
                    } else if (ConfigFlags.isDirectJumpEnabled() && HexinUtils.isNumerical(findWebId)) {
                        if (MiddlewareProxy.ptLoginState()) {
                            // The branch condition guarantees findWebId is numeric here.
                            actionCommand = new GotoFrameAction(1, Integer.valueOf(findWebId).intValue());
                            actionCommand.setDirectJump(true);
                        } else {
                            GotoFrameAction gotoFrameAction2 = new GotoFrameAction(1, TradePageIds.getLoginPageId());
                            gotoFrameAction2.setParam(new BridgeMessage(5, Integer.valueOf(findWebId)));
                            MiddlewareProxy.getmRuntimeDataManager().setWeituoLoginJump(true);
                            MiddlewareProxy.setIsWeituoLoginParam(true);
                            actionCommand = gotoFrameAction2;
                        }
                        MiddlewareProxy.executorAction(actionCommand);
                        return;
                    }
                    // Fallback for case 0. If the login page id is 2602 and ptLoginState() is
                    // true, frame 4036 is used; otherwise the login page id is used unchanged.
                    int typeBizId = TradePageIds.getLoginPageId();
                    if (typeBizId == 2602 && MiddlewareProxy.ptLoginState()) {
                        typeBizId = 4036;
                    }
                    actionCommand = new GotoFrameAction(0, typeBizId);
                }
                // Reached by case 1 without temp-stack or direct jump, and by case 0 after the
                // fallback. A non-numeric web id drops the action and moves on to the checks
                // below.
                if (actionCommand != null && HexinUtils.isNumerical(findWebId)) {
                    actionCommand.setParam(new SubStateMessage(5, Integer.valueOf(findWebId)));
                    MiddlewareProxy.executorAction(actionCommand);
                    return;
                }
            }
            // Ids "3064" and "2602" both return without loading a URL. For "2602" nothing happens
            // when the UI manager is not a MainUiManager.
            if (TextUtils.equals(findWebId, "3064")) {
                GotoFrameAction actionCommand2 = new GotoFrameAction(0, 3064);
                actionCommand2.setParam(new SubStateMessage(5, 3064));
                actionCommand2.setPageNaviFrameId(5033);
                MiddlewareProxy.executorAction(actionCommand2);
                return;
            } else if (TextUtils.equals(findWebId, "2602")) {
                if (MiddlewareProxy.getUiManager() instanceof MainUiManager) {
                    MainUiManager mainUiManager = (MainUiManager) MiddlewareProxy.getUiManager();
                    mainUiManager.selectTab(mainUiManager.indexOfTab(6628), false);
                    return;
                }
                return;
            }
            // There is no return here: "2203" resets the stored market choice and then continues
            // through the filters and URL loading.
            if (TextUtils.equals(findWebId, "2203")) {
                setDefaultIndex(activity);
            }
            if (TextUtils.equals(findWebId, "2102")) {
                jumptoPushPage(JumpHelper.getForumValue(str));
                return;
            }
            // A web id listed in this resource array opens its frame with the string's URL params
            // attached, instead of loading the URL.
            String[] urlParamFilters = activity.getResources().getStringArray(R.array.firstpage_entry_list_jump_with_url_param_filters);
            int length = urlParamFilters.length;
            int i = 0;
            while (i < length) {
                String filter = urlParamFilters[i];
                if (filter.equals(findWebId)) {
                    ActionRequest2 gotoFrameAction3 = new GotoFrameAction(0, Integer.parseInt(filter));
                    gotoFrameAction3.setParam(new SubStateMessage(19, JumpHelper.getUrlParam(str)));
                    MiddlewareProxy.executorAction(gotoFrameAction3);
                    return;
                }
                i++;
            }
            // A web id listed here is handed to JumpSdkManager together with the full string.
            String[] sdkFilters = activity.getResources().getStringArray(R.array.firstpage_jiugongge_jump_sdk_filters);
            int sdkFilterCount = sdkFilters.length;
            for (int j = 0; j < sdkFilterCount; j++) {
                if (sdkFilters[j].equals(findWebId)) {
                    JumpSdkManager.getInstance().jump(findWebId, str);
                    return;
                }
            }
        }
        // The filter and script arrays are read by the same index, so the script at index i
        // belongs to filter i. Only the first filter found in the string sets a script.
        if (HxURLIntent.isComponentJumpAction(str)) {
            String[] urlFilters = activity.getResources().getStringArray(R.array.firstpage_jump_url_filters);
            for (int i = 0; i < urlFilters.length; i++) {
                if (str.contains(urlFilters[i])) {
                    String[] urlScripts = activity.getResources().getStringArray(R.array.firstpage_jump_url_javascript);
                    MiddlewareProxy.getmRuntimeDataManager().setJumpJavascript(urlScripts[i]);
                    break;
                }
            }
        }
        // Every path that did not return above ends here, including every non-component string.
        getJumpIntent().urlLoading(null, str, null, null, activity, null, true, extraParam);
    }

    /**
     * Returns true only when jump was called. An unsupported string returns false, with a toast
     * lasting 2000 only when showTip is set.
     */
    public static boolean jumpWithCheck(Activity activity, String str, String extraParam, boolean showTip) {
        if (isJumpUrlSupport(str)) {
            jump(activity, str, extraParam);
            return true;
        } else if (!showTip) {
            return false;
        } else {
            ToastUtil.makeText(activity, activity.getString(R.string.version_not_support_tip), 2000).show();
            return false;
        }
    }

    /**
     * Opens frame 2102, passing the forum value under the "pforum" key in a Bundle.
     */
    private static void jumptoPushPage(String str) {
        Bundle bundle = new Bundle();
        bundle.putString("pforum", str);
        ActionRequest2 gotoFrameAction = new GotoFrameAction(0, 2102);
        gotoFrameAction.setParam(new SubStateMessage(12, bundle));
        MiddlewareProxy.executorAction(gotoFrameAction);
    }

    /**
     * Resets the stored market selection in the "_sp_hexin_table" preferences to market id 0, sort
     * order 0 and the fixed market name.
     */
    private static void setDefaultIndex(Context context) {
        PreferenceUtil.putInt(context, "_sp_hexin_table", "gg_market_id", 0);
        PreferenceUtil.putString(context, "_sp_hexin_table", "market_name", "沪深A");
        PreferenceUtil.putInt(context, "_sp_hexin_table", "market_sort_order_id", 0);
    }
}
