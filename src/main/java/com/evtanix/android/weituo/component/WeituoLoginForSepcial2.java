/*
 * Finishes a trade login and routes the user onward once the server's login reply reaches
 * gotoWeituoHost. An empty reply clears the stored user info. Otherwise the runtime state is
 * marked logged in and the inherited directGotoFrameId picks one route: frame 2075, an SDK jump, a
 * trade request from buildRequestFor, a raw MiddlewareProxy.request, or a GotoFrameAction checked
 * by interceptAction and run by MiddlewareProxy.executorAction. receive then handles later
 * ResultMessage replies in its own way for frames 2647, 3200, 3416, 3418 and 3470, and passes the
 * rest to the parent class.
 */
package com.evtanix.android.weituo.component;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.ActionCommand;
import unnamed.ActionRequest2;
import unnamed.AbstractUIManager;
import unnamed.BinaryResponse;
import unnamed.DataResponse;
import unnamed.BridgeMessage;
import unnamed.ActionNavigator;
import unnamed.CtrlStruct;
import unnamed.GotoFrameAction;
import unnamed.JumpSdkManager;
import unnamed.ResponseData;
import unnamed.ResultMessage;
import unnamed.RiskCheckManager;
import unnamed.RuntimeDataManager;
import unnamed.StockItem;
import unnamed.StockOrderRequest;
import unnamed.SubStateMessage;
import unnamed.UserInfoManager;
import unnamed.TradeCapitalManager;

/**
 * Login screen variant that sends the user on to the frame stored in directGotoFrameId once the login
 * reply arrives. Several trade frames are reached by sending a request rather than by navigating
 * directly.
 */
public class WeituoLoginForSepcial2 extends WeituoLoginForSpecial{
    /**
     * Ctrl id of the status query sent after login when directGotoFrameId is 3470. While that
     * frame is set, receive passes a reply with id 3089 to judgePermission.
     */
    private static final int statusQueryCtrlId        = 21525;
    /**
     * Ctrl id of the request sent after login in place of opening frame 3180.
     */
    private static final int loginCtrlId              = 21625;

    /**
     * Delegates to the two-argument constructor with no attributes, for creating the view from
     * code.
     */
    public WeituoLoginForSepcial2(Context context) {
        this(context, null);
    }

    public WeituoLoginForSepcial2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Puts the current stock from RuntimeDataManager (name, code and market id) into a
     * BridgeMessage of type 21 and sets it as the action's parameter. If there is no runtime
     * manager or no current stock, an order request with an empty name and code and no market id
     * is sent instead. Both branches set addToHistory to false.
     */
    private ActionRequest2 buildTradeRequest(int frameId,int ctrlId){
        ActionCommand mAction=new ActionCommand(1,ctrlId,frameId);
        RuntimeDataManager mRuntimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
        if (mRuntimeDataManager != null && mRuntimeDataManager.getCurrentStock() != null) {
            StockItem mStockItem = mRuntimeDataManager.getCurrentStock();
            StockOrderRequest mStockOrderRequest = new StockOrderRequest(mStockItem.name,mStockItem.code,mStockItem.marketId);
            BridgeMessage mBridgeMessage = new BridgeMessage(21,mStockOrderRequest);
            mAction.setAddToHistory(false);
            mAction.setParam(mBridgeMessage);
            return mAction;
        }else {
            StockOrderRequest mStockOrderRequest = new StockOrderRequest("","");
            BridgeMessage mBridgeMessage = new BridgeMessage(21,mStockOrderRequest);
            mAction.setAddToHistory(false);
            mAction.setParam(mBridgeMessage);
            return mAction;
        }
    }

    @Override
    public ActionRequest2 buildRequestFor(int pageId) {
        // This checks the directGotoFrameId field, not pageId, so pageId only matters in the fallback
        // to super. Each group of three frames shares one ctrl id; for example 3182 is sent with
        // ctrl 3180.
        if (directGotoFrameId==6012 || directGotoFrameId==6013 || directGotoFrameId==6014){
            return buildTradeRequest(directGotoFrameId,3108);
        }else if (directGotoFrameId==3181 || directGotoFrameId==3182 || directGotoFrameId==3184){
            return buildTradeRequest(directGotoFrameId,3180);
        }else if (directGotoFrameId==3301 || directGotoFrameId==3302 || directGotoFrameId==3303){
            return buildTradeRequest(directGotoFrameId,4182);
        }else{
            // For any other frame the parent class builds the request for pageId. gotoWeituoHost
            // calls this with pageId equal to directGotoFrameId, so the two values agree on that
            // path.
            return super.buildRequestFor(pageId);
        }
    }

    @Override
    public void gotoWeituoHost(DataResponse mResponse) {
        // A missing reply or missing data counts as a failed login. A dialog shows the notice
        // string, exception 4 is recorded with -1, and the stored user info and login time are
        // reset to null and 0.
        if (mResponse == null || mResponse.getData() == null) {
            showDialog(getContext().getResources().getString(R.string.system_info), getContext().getResources().getString(R.string.weituo_notice));
            MiddlewareProxy.recordWeituoException(4, -1);
            UserInfoManager.getInstance(getContext()).setUserInfo(null);
            UserInfoManager.getInstance(getContext()).setLoginTime(0);
            return;
        }
        // For broker "166", a one-second wait runs before any login state is set.
        if("166".equals(qsid)){
            SystemClock.sleep(1000);
        }
        RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
        // If there is no RuntimeDataManager, nothing after this runs: no logged-in flag is set and
        // there is no navigation.
        if(runtimeDataManager != null) {
            runtimeDataManager.setWeituoLoggedIn(true);
            runtimeDataManager.setAccount(accountEdit.getText().toString());
            GotoFrameAction mAction;
            // needsRefresh is cleared here, so the capital refresh flags and the login-changed
            // state are set once per reset.
            if (needsRefresh) {
                TradeCapitalManager mTradeCapitalManager = TradeCapitalManager.getInstance();
                mTradeCapitalManager.needRefresh = true;
                mTradeCapitalManager.refreshed = false;
                needsRefresh = false;
                new GotoFrameAction(1, 2250, false);
                runtimeDataManager.setLoginChanging(false);
                runtimeDataManager.setLoginChanged(true);
            }
            // Frame 2075 is taken only when the function setting is_guojin is 10000 and
            // pendingFrameId is exactly "2075". pendingFrameId is then cleared so a later login
            // does not reuse it, and mAction goes on to the shared intercept-and-execute tail.
            int is_guojin = MiddlewareProxy.getFunctionManager().getInt("is_guojin", 0);
            if (null != pendingFrameId && is_guojin == 10000 && pendingFrameId.equals(String.valueOf(2075)) ) {
                runtimeDataManager.setAccount(accountEdit.getText().toString());
                mAction = new GotoFrameAction(0, 2075);
                pendingFrameId = null;
            }else{
                // The risk info refresh runs before any navigation, and only if the
                // is_query_user_risk_info setting is 10000 and needRiskCheck accepts the forward
                // action.
                if ( MiddlewareProxy.getFunctionManager().getInt("is_query_user_risk_info", 0) == 10000 ) {
                    if (needRiskCheck(getForwardEQAction())){
                        RiskCheckManager.getInstance().refresh();
                    }
                }
                // Each listed frame records one event code before routing. Frames not listed
                // record nothing, and this switch never changes the route taken.
                switch(directGotoFrameId){
                    case 2604:
                    	ActionNavigator.recordEvent(getContext(),"004002");
                        break;
                    case 2605:
                    	ActionNavigator.recordEvent(getContext(),"004005");
                        break;
                    case 2621:
                    	ActionNavigator.recordEvent(getContext(),"004008");
                        break;
                    case 3851:
                    	ActionNavigator.recordEvent(getContext(),"004009");
                        break;
                    case 3473:
                    	ActionNavigator.recordEvent(getContext(),"004004");
                        break;
                    case 2987:
                    	ActionNavigator.recordEvent(getContext(),"004010");
                        break;
                    case 2647:
                    	ActionNavigator.recordEvent(getContext(),"004203");
                    	break;
                    case 3000:
                    	ActionNavigator.recordEvent(getContext(),"004208");
                    	break;
                    case 3300:
                    	ActionNavigator.recordEvent(getContext(),"004006");
                    	break;
                    case 3322:
                    	ActionNavigator.recordEvent(getContext(),"004007");
                    	break;
                    case 3457:
                    	ActionNavigator.recordEvent(getContext(),"004209");
                    	break;
                    case 3629:
                    	ActionNavigator.recordEvent(getContext(), "004210");
                    	break;
                    case 2682:
                    	ActionNavigator.recordEvent(getContext(), "004001");
                    	break;
                    case 2683:
                    	ActionNavigator.recordEvent(getContext(), "004003");
                    	break;
                }
                // Ids 101 to 119 inclusive go to JumpSdkManager and never reach the frame actions
                // below. For example, 105 jumps, while 100 and 120 fall through.
                if(directGotoFrameId < 120 && directGotoFrameId > 100) {
                    JumpSdkManager.getInstance().jump(getContext(), directGotoFrameId);
                    return ;
                }
                // Default action for the target frame. The branches below either return with their
                // own handling or adjust this action's parameter and fall through to the shared
                // tail.
                mAction = new GotoFrameAction(0, directGotoFrameId);
                // These frames go through buildRequestFor instead of opening the frame directly.
                // 6012–6014, 3181, 3182, 3184, 3301 and 3302 get a trade request carrying the
                // current stock. 2682, 2604, 2605, 2683 and 2698 fall back to the parent's
                // buildRequestFor. interceptAction is not consulted on this path.
                if (directGotoFrameId == 2682 || directGotoFrameId == 2604|| directGotoFrameId == 2605|| directGotoFrameId == 2683|| directGotoFrameId == 2698|| directGotoFrameId == 6012 || directGotoFrameId == 6013 || directGotoFrameId == 6014 || directGotoFrameId == 3181
                        || directGotoFrameId == 3182
                        || directGotoFrameId == 3184
                        || directGotoFrameId == 3301
                        || directGotoFrameId == 3302){
                    MiddlewareProxy.executorAction(buildRequestFor(directGotoFrameId));
                    return;
                }
                // 2642 opens with sub-state 5 naming itself. 2643–2645, 2668 and 10000 open the
                // same way but with origin frame 2642 set. All of these then reach the shared
                // tail.
                if (directGotoFrameId == 2642) {
                    SubStateMessage mSt = new SubStateMessage(5, 2642);
                    mAction.setParam(mSt);
                } else if (directGotoFrameId == 2643 || directGotoFrameId == 2644 || directGotoFrameId == 2645 || directGotoFrameId == 2668 || directGotoFrameId == 10000) {
                    SubStateMessage mSt = new SubStateMessage(5, directGotoFrameId);
                    mAction.setOriginFrameId(2642);
                    mAction.setParam(mSt);
                }else if (directGotoFrameId == 2647) {
                    // If isSkipRzrqLogin is true, a raw request with reqctrl=2020 is sent instead
                    // of opening a login frame. Otherwise frame 3474 opens with sub-state 3 for
                    // 2602, unless interceptAction consumes it. Either way the method returns, and
                    // replies arriving while directGotoFrameId is still 2647 are handled in the
                    // 2647 branch of receive.
                    if(isSkipRzrqLogin()) {
                        MiddlewareProxy.request(2602, 1989, getInstanceid(),"reqctrl=2020\n");
                    }
                    else {
                        GotoFrameAction rzrqAction = new GotoFrameAction(0, 3474);
                        SubStateMessage mSt = new SubStateMessage(3, 2602);
                        rzrqAction.setAddToHistory(false);
                        rzrqAction.setParam(mSt);
                        if(interceptAction(rzrqAction))return;
                        MiddlewareProxy.executorAction(rzrqAction);
                    }
                    return;
                } else if (directGotoFrameId == 3914) {
                    // The runnable runs later on the view's queue and reads directGotoFrameId at that
                    // moment. This branch does not return, so the shared tail at the end still
                    // executes mAction straight away.
                    post(new Runnable() {

                        @Override
                        public void run() {
                            // Builds a new action with sub-state 5 and origin 3914 and sends it
                            // through the UI manager's dispatchRequest rather than executorAction.
                            // It does nothing if there is no UI manager.
                            GotoFrameAction mAction = new GotoFrameAction(0, directGotoFrameId);
                            AbstractUIManager mUiManager = MiddlewareProxy.getUiManager();
                            if (mUiManager != null) {
                                SubStateMessage mSt = new SubStateMessage(5, directGotoFrameId);
                                mAction.setOriginFrameId(3914);
                                mAction.setParam(mSt);
                                if(interceptAction(mAction))return;
                                mUiManager.dispatchRequest(mAction);
                            }
                        }
                    });
                }
                else if(directGotoFrameId == 3180){
                    // For 3180 the frame action is used only for the intercept check. If it is not
                    // intercepted, a request with loginCtrlId is sent and no frame is opened here.
                    if(interceptAction(mAction))return;
                    MiddlewareProxy.request(2601, loginCtrlId, getInstanceid(),null);
                    return ;
                }else if(directGotoFrameId == 3470){
                    // 3470 is stored in the inherited requestFrameId before the status query goes
                    // out. The query carries one control, 36732, with the value "isGetStatusNum".
                    requestFrameId = directGotoFrameId;
                    String text = "isGetStatusNum";
                    MiddlewareProxy.request(2601,statusQueryCtrlId,getInstanceid(),
                            String.format("ctrlcount=1\r\nctrlid_0=36732\r\nctrlvalue_0=%s", text));
                    return ;
                }else if(directGotoFrameId == 3200){
                    // 3200 sends a request with ctrl 2037 and an empty body. Its ResultMessage
                    // replies go to the 3200 branch of receive.
                    MiddlewareProxy.request(2601,2037,getInstanceid(),"");
                    return;
                }else if(directGotoFrameId == 3472){
                    // 3472 skips both interceptAction and executorAction and goes straight to the
                    // UI manager without a history entry. If there is no UI manager, nothing
                    // opens.
                    mAction.setAddToHistory(false);
                    AbstractUIManager mUiManager = MiddlewareProxy.getUiManager();
                    if(mUiManager!= null) {
                        mUiManager.dispatchRequest(mAction);
                    }
                    return ;
                }else if(directGotoFrameId == 3474){
                    // 3474 returns after login without opening any frame.
                    return;
                }else if(directGotoFrameId == 0 && getForwardEQAction() != null){
                    GotoFrameAction action = (GotoFrameAction)getForwardEQAction();
                    action.setAddToHistory(false);
                    MiddlewareProxy.executorAction(action);
                    pendingRequest = null;
                    return;
                }
            }
            // Shared tail, reached by 2075, the 2642 group, 3914 and every frame without its own
            // branch. interceptAction may consume the action; otherwise it runs without a history
            // entry.
            if(interceptAction(mAction))return;
            mAction.setAddToHistory(false);
            MiddlewareProxy.executorAction(mAction);
        }
    }

    @Override
    public void receive(ResponseData data) {
        // Only ResultMessage is handled per frame. BinaryResponse and CtrlStruct go to the parent,
        // and any other type is ignored.
        if (data instanceof ResultMessage) {
            if(2647 == directGotoFrameId){
                ResultMessage resultMessage = (ResultMessage) data;
                int key = resultMessage.getId();
                // While 2647 is the target, ids 3095, 3051 and 3052 refresh the page and go to
                // handleRzrqLoginFail. Id 3044 sets the redirect flag and reopens 2647 with
                // sub-state 0 for 2000, without a history entry.
                if (3095 == key || 3051 == key || 3052 == key) {
                    if(pageRefresher != null)
                        pageRefresher.doPageRefresh();
                    handleRzrqLoginFail(resultMessage);
                } else if (3044 == key) {
                    MiddlewareProxy.getmRuntimeDataManager().setRzrqRedirectFlag(true);
                    GotoFrameAction action = new GotoFrameAction(0, directGotoFrameId);
                    SubStateMessage sstate = new SubStateMessage(0, 2000);
                    action.setAddToHistory(false);
                    action.setParam(sstate);
                    MiddlewareProxy.executorAction(action);
                } else {
                    if(pageRefresher != null)
                        pageRefresher.doPageRefresh();
                    super.receive(resultMessage);
                }
            } else if(directGotoFrameId == 3200){
                final ResultMessage message = (ResultMessage)data;
                if(message.getId() == 3100){
                    if(pageRefresher != null)
                        pageRefresher.doPageRefresh();
                    showDialog(message.getCaption(),message.getContent());
                }else if(message.getId() == 3058){
                    GotoFrameAction action = new GotoFrameAction(0,3200);
                    if(interceptAction(action)){
                        return ;
                    }
                    post(new Runnable() {
                        @Override
                        public void run() {
                            GotoFrameAction action = new GotoFrameAction(0,3200);
                            MiddlewareProxy.executorAction(action);
                        }
                    });
                }else{
                    message.getId();
                    if(pageRefresher != null)
                        pageRefresher.doPageRefresh();
                    super.receive(message);
                }
            }
            else if(3416 == directGotoFrameId||3418 == directGotoFrameId||3470 == directGotoFrameId){
            	ResultMessage msg = (ResultMessage)data;
            	if(msg.getId() == 3089){
            		judgePermission(msg);
            	}
            } else {
                super.receive(data);
            }
        } else if (data instanceof BinaryResponse) {
            super.receive(data);
        } else if (data instanceof CtrlStruct) {
            super.receive(data);
        }
    }

    /**
     * Adds nothing to the parent's request; it only delegates.
     */
    @Override
    public void request() {
        super.request();
    }
}
