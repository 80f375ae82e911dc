/*
 * Shows connection details: the communication service's debug text, the hangqing and weituo
 * addresses cached by ConnectAddressManager, and the all-hangqing text from RuntimeDataManager.
 * After inflation it registers as an address listener and runs refreshConnectInfo. An address that
 * is not cached yet is requested by frame id, and notifyReceiveSucc stores the reply on the main
 * thread and refreshes again. A missing all-hangqing text is fetched through a
 * HangqingServerInfoNetwork whose callback posts the result to the view. onRemove must be called
 * to drop the listener and the network object.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evtanix.android.component.webjs.HangqingServerInfoNetwork;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.CommunicationService;
import com.evtanix.plat.android.R;

import unnamed.ResponseData;
import unnamed.BinaryResponse;
import unnamed.ConnectAddressManager;
import unnamed.RuntimeDataManager;
import unnamed.ReceiverInstanceRegistry;

public class ConnectInfo extends FrameLayout implements ConnectAddressManager.ReceiveListener {

private TextView hangqingInfoView;

private HangqingServerInfoNetwork hqServerInfo;

private final String hangqingLabel = "行情：";

private TextView allHangqingInfoView;

private final String weituoLabel = "委托：";

private TextView weituoInfoView;

private TextView currentInfoView;

/**
 * Bound to the main looper, so address replies update the views only on the UI thread, whatever
 * thread delivers them.
 */
private Handler mainHandler;

public ConnectInfo(Context context, AttributeSet attrs) {
super(context, attrs);
mainHandler = new Handler(Looper.getMainLooper());
}

public ConnectInfo(Context context) {
super(context);
mainHandler = new Handler(Looper.getMainLooper());
}

@Override
public void onFinishInflate() {
super.onFinishInflate();
hangqingInfoView = (TextView) findViewById(R.id.hangqing_info_detail);
weituoInfoView = (TextView) findViewById(R.id.weituo_info_detail);
currentInfoView = (TextView) findViewById(R.id.current_info_detail);
allHangqingInfoView = (TextView) findViewById(R.id.all_hangqing_info_detail);
// The four views are bound first because the refresh below writes to them at once. This
// registration is undone only in onRemove.
ConnectAddressManager.getInstance().addListener(this);

refreshConnectInfo();
}

private void refreshConnectInfo() {
CommunicationService service = CommunicationService.getInstance();
if (service != null) {
String currentInfo = service.getConnectionDebugInfo();
currentInfoView.setText(currentInfo);

String hangqingAdress = ConnectAddressManager.getInstance().getHangqingAddress();
if (TextUtils.isEmpty(hangqingAdress)) {
// When no address is cached, it is requested with frame id 2200. notifyReceiveSucc stores the
// reply and calls this method again, which then takes the else branch and shows the address.
ConnectAddressManager.getInstance().requestAddress(2200);
} else {
hangqingInfoView.setText("行情：" + hangqingAdress);
}
// The weituo address is shown or requested only when the middleware reports a non-empty current
// account.
if (!TextUtils.isEmpty(MiddlewareProxy.getCurrentAccount())) {
String weituoAdress = ConnectAddressManager.getInstance().getWeituoAddress();
if (TextUtils.isEmpty(weituoAdress)) {
ConnectAddressManager.getInstance().requestAddress(2699);
} else {
weituoInfoView.setText("委托：" + weituoAdress);
}
}
}
// Runs even when the communication service is missing.
RuntimeDataManager mManager = MiddlewareProxy.getmRuntimeDataManager();
if (mManager != null) {
String allHangqingStr = mManager.getAllHangqingInfo();
if (allHangqingStr != null && !"".equals(allHangqingStr)) {
allHangqingInfoView.setText(allHangqingStr);
} else {
// A new network object is created on every refresh while the text is still empty. The previous
// one is released first, and only the latest one is kept for onRemove.
if (hqServerInfo != null) {
hqServerInfo.setmHqInfoListener(null);
ReceiverInstanceRegistry.unregister(hqServerInfo);
}
hqServerInfo = new HangqingServerInfoNetwork();
hqServerInfo.setmHqInfoListener(new HangqingServerInfoNetwork.OnHangqingServerInfoReceiveListener() {

@Override
public void onHangqingServerInfoReceive(String back) {
updateAllHangqingText(back);
}
});
hqServerInfo.requestHQServerInfo();
}
}
}

private void updateAllHangqingText(final String text) {
// post queues the text on this view's UI thread, whatever thread runs the callback. The null check
// covers a call made before the view was bound.
post(new Runnable() {

@Override
public void run() {
if (allHangqingInfoView != null) {
allHangqingInfoView.setText(text);
}
}
});
}

@Override
public void notifyReceiveSucc(final ResponseData response) {
mainHandler.post(new Runnable() {

@Override
public void run() {
if (response instanceof BinaryResponse) {
BinaryResponse result = (BinaryResponse) response;
int frameId = result.getFrameId();
byte[] buff = result.getBuffer();
// Only binary responses with frame id 2200 or 2699 are handled, and other frames are ignored. The
// buffer is decoded with the platform default charset.
if (frameId == 2200) {
String str = new String(buff);
ConnectAddressManager.getInstance().setHangqingAddress(str);
refreshConnectInfo();
} else if (frameId == 2699) {
String str = new String(buff);
ConnectAddressManager.getInstance().setWeituoAddress(str);
refreshConnectInfo();
}
}
}
});

}

/**
 * A second call finds hqServerInfo null and only repeats removeListener.
 */
public void onRemove() {
ConnectAddressManager.getInstance().removeListener(this);
if (hqServerInfo != null) {
hqServerInfo.setmHqInfoListener(null);
ReceiverInstanceRegistry.unregister(hqServerInfo);
hqServerInfo = null;
}
}

}
