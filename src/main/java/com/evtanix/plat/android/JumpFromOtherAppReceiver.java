/*
 * Receives jump requests from other apps, keeps the parsed target in the static pendingJump, and
 * brings this app forward with its launch intent. Only a request whose param_type is
 * stock_assistant fills pendingJump; any other typed request clears it, and one without param_type
 * is ignored.
 */
package com.evtanix.plat.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import unnamed.ComponentInfo;

public class JumpFromOtherAppReceiver extends BroadcastReceiver {
    public static final String ACTION_JUMP = "com.evtanix.plat.android.jumpfromotherapp";
    public static ComponentInfo pendingJump;

    /**
     * Missing string extras become empty strings and a missing target page becomes 2205.
     * isCheckPage is true exactly when param_effective_pagelist is present, even if it is empty.
     */
    private void parseJumpParams(Bundle bundle) {
        String stockName = "";
        if (bundle.get("param_stock_name") != null) {
            stockName = bundle.get("param_stock_name").toString();
        }
        String stockCode = "";
        if (bundle.get("param_stock_code") != null) {
            stockCode = bundle.get("param_stock_code").toString();
        }
        int targetPageId = bundle.getInt("param_target_pageid", 2205);
        int[] effectiveList = bundle.getIntArray("param_effective_pagelist");
        boolean isCheckPage = effectiveList != null;
        String className = "";
        if (bundle.get("param_class_name") != null) {
            className = bundle.get("param_class_name").toString();
        }
        String packageName = "";
        if (bundle.get("param_package_name") != null) {
            packageName = bundle.get("param_package_name").toString();
        }
        pendingJump = new ComponentInfo(stockName, stockCode, targetPageId, effectiveList, className, packageName, isCheckPage, "stock_assistant", true);
    }

    @Override // android.content.BroadcastReceiver
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras != null) {
            try {
                if (extras.get("param_type") != null) {
                    // Cleared first so that a request of another type does not leave an older
                    // stock_assistant jump behind.
                    pendingJump = null;
                    if ("stock_assistant".equals(extras.get("param_type").toString())) {
                        parseJumpParams(extras);
                    }
                    // Launches the package named here through the package manager; any exception
                    // on the way is printed and the broadcast is otherwise dropped.
                    context.startActivity(context.getPackageManager().getLaunchIntentForPackage("com.evtanix.plat.android"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
