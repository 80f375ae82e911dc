/*
 * Shows an H5 page in a Browser with a buy button, and runs the purchase flow for a product whose
 * id arrives with the page link. parseRuntimeParam splits the incoming '@'-separated string into
 * URL, extra parameter and product id, loads the URL, and asks ProductInfoRequest for cached pay
 * configuration. receiveSMSPayConfigData stores that configuration and the dialog type it carries.
 * A buy click checks login and permission flags, then opens action 1721, opens the pay dialog from
 * stored configuration, or sets pendingShow and requests fresh configuration so the reply opens
 * the dialog. onForeground and onBackground attach and detach the browser as the title bar's back
 * handler, and onRemove releases the browser and the request listener.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.evtanix.android.component.v14.FragmentTejiBuyDescriptionDialog;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.util.HashMap;

import unnamed.ActionRequest;
import unnamed.ActionRequest2;
import unnamed.BridgeMessage;
import unnamed.BaseComponentContainer;
import unnamed.LoginManager;
import unnamed.PageComponent;
import unnamed.ProductInfoRequest;
import unnamed.SubStateMessage;
import unnamed.TitleStruct;
import unnamed.UserInfo;

public class TejiJCALWebView extends RelativeLayout implements PageComponent, View.OnClickListener,
        ProductInfoRequest.Listener, BaseComponentContainer {
    //客户端传递过来的H5链接
    private String customerUrl;
    //链接中的附加参数，有值时隐藏购买按钮
    private String extraParam;
    //显示H5页面的浏览器
    private Browser browser;
    //购买按钮
    private Button buyButton;
    //特色产品id
    private String productId = null;
    //是否已登录
    private boolean loggedIn;
    // 特色产品信息
    private ProductInfoRequest productRequest;
    // 点击购买发送短信获取产品本次短信发送支付信息。
    private HashMap<Integer, Object> payConfig;
    // 弹出支付对话框标识
    private int dialogType;

    public TejiJCALWebView(Context context) {
        super(context);
    }

    public TejiJCALWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The login state is read again on each buy click (the user may sign in meanwhile).
        loggedIn = isLoggedIn();
    }

    // 支付配置数据返回后是否需要弹出支付框
    private boolean pendingShow = false;

    public TejiJCALWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 检查用户权限位9
     */
    private boolean checkPermissionNine() {
        UserInfo userInfo = MiddlewareProxy.getUserInfo();
        if (userInfo == null || userInfo.isTemporaryUser()) {
            return false;
        }
        // Guests and temporary users fail before the flag string is read; otherwise position 9 of
        // UserInfo.getPermissionFlags() must be '1', as decided by isUserFlagSet.
        return isUserFlagSet(9);

    }

    /**
     * 检查用户权限位12
     */
    private boolean checkPermissionTwelve() {
        UserInfo userInfo = MiddlewareProxy.getUserInfo();
        if (userInfo == null || userInfo.isTemporaryUser()) {
            return false;
        }
        // Same rule as checkPermissionNine, applied to flag position 12.
        return isUserFlagSet(12);

    }

    private boolean isLoggedIn() {
        UserInfo userInfo = MiddlewareProxy.getUserInfo();
        // True only for a non-null user that is not temporary.
        return userInfo != null && !userInfo.isTemporaryUser() && userInfo != null && !userInfo.isTemporaryUser();

    }


    /**
     * 根据支付类型弹出对应的购买对话框或页面
     */
    private void showPayDialog() {
        // dialogType comes from the last receiveSMSPayConfigData call, and callers only get here
        // once payConfig is set; a value matching none of the five TejiBuyDescriptionDialog
        // constants opens nothing.
        if (dialogType == TejiBuyDescriptionDialog.ONESENDSMS
                || dialogType == TejiBuyDescriptionDialog.GOTOJINGDOU
                || dialogType == TejiBuyDescriptionDialog.URLBUY) {
            //针对不同android版本采用不同的对话框样式
            if (Build.VERSION.SDK_INT >= 14) {
                // API 14 and above show the fragment dialog built from payConfig on the UI
                // manager's activity; older versions route the same payConfig through action 2788.
                FragmentTejiBuyDescriptionDialog dialog = new FragmentTejiBuyDescriptionDialog(payConfig);
                dialog.show(MiddlewareProxy.getUiManager().getActivity().getFragmentManager(), "dialog");
            } else {
                ActionRequest2 tq = new ActionRequest(1, 2788);
                BridgeMessage runtimeParam = new SubStateMessage(0, payConfig);
                tq.setParam(runtimeParam);
                MiddlewareProxy.executorAction(tq);
            }
        } else if (dialogType == TejiBuyDescriptionDialog.TWOSENDSMS) {
            // The TWOSENDSMS and THREESENDSMS types go to actions 1719 and 1720, each receiving
            // the whole payConfig map as message data.
            ActionRequest2 tq = new ActionRequest(1, 1719);
            BridgeMessage runtimeParam = new SubStateMessage(0, payConfig);
            tq.setParam(runtimeParam);
            MiddlewareProxy.executorAction(tq);
        } else if (dialogType == TejiBuyDescriptionDialog.THREESENDSMS) {
            ActionRequest2 tq = new ActionRequest(1, 1720);
            BridgeMessage runtimeParam = new SubStateMessage(0, payConfig);
            tq.setParam(runtimeParam);
            MiddlewareProxy.executorAction(tq);
        }
    }

    /**
     * 检查某位是否为1
     *
     * @param index
     * @return
     */
    private boolean isUserFlagSet(int index) {
        // A negative index is rejected before the user is read.
        if (index < 0) {
            return false;
        }
        UserInfo userInfo = MiddlewareProxy.getUserInfo();
        boolean result = false;
        String text = null;
        if (userInfo != null) {
            text = userInfo.getPermissionFlags();
        }
        // A missing user or flag string counts as length 0, so any index at or past the end yields
        // false; e.g. flags "0000000001001" (length 13) give true for 9 and 12, and false for 13.
        if ((text != null ? text.length() : 0) <= index) {
            return result;
        }
        result = text.charAt(index) == '1';
        return result;
    }

    /**
     * 请求产品信息，isCache为true时读取缓存，否则请求数据。
     */
    private void requestProductInfo(boolean isCache) {
        UserInfo userInfo = MiddlewareProxy.getUserInfo();
        String userId = null;
        if (userInfo != null) {
            userId = userInfo.getUserId();
        }
        // Nothing is requested without a non-empty user id and a product id; productRequest then
        // keeps whatever it held before.
        if (userId != null && !userId.equals("") && productId != null) {
            // A new request object is created on each call and registered with this view as its
            // listener.
            productRequest = new ProductInfoRequest();
            productRequest.setProductId(productId);
            productRequest.setListener(this);
            // The page-open path reads the cache; the buy click passes false to fetch fresh data.
            if (isCache) {
                productRequest.loadCached();
            } else {
                productRequest.request();
            }
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Both views come from the inflated layout; the button is optional, and without it only
        // the browser is wired.
        browser = (Browser) findViewById(R.id.browser);
        buyButton = (Button) findViewById(R.id.btn_cjcldg);
        if (buyButton != null) {
            buyButton.setOnClickListener(this);
        }
    }

    @Override
    public int OnNotifyProcess(String type) {
        return 0;
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }

    @Override
    public void onRemove() {
        // Requires the browser found in onFinishInflate. Removing the listener keeps a late
        // product-info reply from reaching this removed view.
        browser.destroy();
        browser = null;
        if (productRequest != null) {
            productRequest.removeListener(this);
        }
    }

    @Override
    public TitleStruct getTitleStruct() {
        return null;
    }

    @Override
    public void onBackground() {
        // Undoes the registration made in onForeground, so back actions stop going to this page's
        // browser while it is hidden.
        if (MiddlewareProxy.getUiManager() != null && MiddlewareProxy.getUiManager().getTitleBar() != null) {
            // 还原
            MiddlewareProxy.getUiManager().getTitleBar().removeOnBackActionOnTopListener();
        }
    }

    @Override
    public void onForeground() {
        // Clears any leftover waiting flag when the page becomes visible, so a reply opens the
        // dialog only for a click made after this point.
        pendingShow = false;
        if (MiddlewareProxy.getUiManager() != null && MiddlewareProxy.getUiManager().getTitleBar() != null) {
            // Registers the browser with the title bar so a back action on top goes to it;
            // onBackground removes it again.
            MiddlewareProxy.getUiManager().getTitleBar().setOnBackActionOnTopListener(browser);
        }
    }

    @Override
    public void parseRuntimeParam(BridgeMessage paramBridgeMessage) {
        // Only message type 19 carries the link; other messages are ignored.
        if (paramBridgeMessage != null && paramBridgeMessage.getType() == 19) {
            customerUrl = (String) paramBridgeMessage.getData();
            // 链接格式：url@附加参数@产品id
            String[] temUrl = customerUrl.split("@");
            // Example: "page@@113" splits to ["page", "", "113"]; the empty middle part keeps the
            // button visible and 113 becomes the product id. Java's split drops trailing empty
            // parts, so "page@x@" yields two parts and no product id.
            customerUrl = temUrl[0];
            // extraParam is only assigned when a second part exists, so a link without one keeps
            // the value from an earlier call.
            if (temUrl.length > 1) {
                extraParam = temUrl[1];

            }
            // The literal text "null" counts as an empty value.
            if (extraParam != null && !extraParam.equals("") && !extraParam.equals("null") && buyButton != null) {
                buyButton.setVisibility(View.GONE);
            }
            // The URL loads before product info is fetched, and loads even when no product id is
            // present.
            browser.loadCustomerUrl(customerUrl);
            //拉取产品信息。
            if (temUrl.length == 3 && temUrl[2] != null && !"".equals(temUrl[2])) {
                this.productId = temUrl[2];
                requestProductInfo(true);
            }

        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_cjcldg) {
            loggedIn = isLoggedIn();
            if (loggedIn) {

                UserInfo userInfo = MiddlewareProxy.getUserInfo();
                String userId = null;
                if (userInfo != null) {
                    userId = userInfo.getUserId();
                }
                // A logged-in user with no user id skips the permission checks and goes straight
                // to action 1721 with the product id.
                if (userId != null && !userId.equals("")) {
                    // Product 101 needs both flags 12 and 9, product 113 needs flag 9; a user
                    // holding them opens action 1721 with the product id instead of paying. Any
                    // other product always goes to payment.
                    if ("101".equals(productId)) {
                        boolean twelve = checkPermissionTwelve();
                        boolean nine = checkPermissionNine();
                        if (!twelve || !nine) {
                            // With configuration already received the dialog opens at once;
                            // otherwise the flag makes the next receiveSMSPayConfigData open it
                            // after a fresh request.
                            if (payConfig != null) {
                                showPayDialog();
                            } else {
                                pendingShow = true;
                                requestProductInfo(false);
                            }
                        } else {
                            ActionRequest2 tq = new ActionRequest(1, 1721);
                            BridgeMessage runtimeParam = new SubStateMessage(0, productId);
                            tq.setParam(runtimeParam);
                            MiddlewareProxy.executorAction(tq);
                        }
                    } else if ("113".equals(productId)) {
                        boolean nine = checkPermissionNine();
                        if (!nine) {
                            if (payConfig != null) {
                                showPayDialog();
                            } else {
                                pendingShow = true;
                                requestProductInfo(false);
                            }
                        } else {
                            ActionRequest2 tq = new ActionRequest(1, 1721);
                            BridgeMessage runtimeParam = new SubStateMessage(0, productId);
                            tq.setParam(runtimeParam);
                            MiddlewareProxy.executorAction(tq);
                        }
                    } else {
                        if (payConfig != null) {
                            showPayDialog();
                        } else {
                            pendingShow = true;
                            requestProductInfo(false);
                        }
                    }
                } else {
                    ActionRequest2 tq = new ActionRequest(1, 1721);
                    BridgeMessage runtimeParam = new SubStateMessage(0, productId);
                    tq.setParam(runtimeParam);
                    MiddlewareProxy.executorAction(tq);
                }


            } else {
                // Guests are only sent to login; they must click again after signing in.
                LoginManager.getInstance().gotoLogin();
            }
        }
    }

    @Override
    public void receiveSMSPayConfigData(HashMap<Integer, Object> data) {
        // The reply always replaces the stored configuration and dialog type, whether or not a
        // click is waiting.
        payConfig = data;
        // The map must hold an Integer under TejiBuyDescriptionDialog.dataIDS[2]; a missing entry
        // throws on unboxing.
        dialogType = (Integer) payConfig.get(TejiBuyDescriptionDialog.dataIDS[2]);
        if (pendingShow) {
            // post runs the dialog on this view's UI thread in a later message-loop turn; the flag
            // is cleared first so one click shows one dialog.
            post(new Runnable() {
                @Override
                public void run() {
                    pendingShow = false;
                    showPayDialog();
                }
            });
        }
    }

    @Override public void onPageFinishInflate() {}

    @Override public void onComponentContainerBackground() {}

    @Override public void onComponentContainerForeground() {}

    @Override public void onComponentContainerRemove() {}

    @Override public boolean getBottomVisiable() { return false; }

    @Override public boolean onMenuItemSelected(MenuItem item) { return false; }
}
