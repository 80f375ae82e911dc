/*
 * Singleton that asks the server for the saved stock list and replaces the local list with the
 * reply. requestSelfStockSync builds a line-based request and sends it under a new id from
 * register(). receive checks the returned columns, clears the local list, syncs the new codes,
 * names and market types, then posts to the handler so a toast is shown on the handler's looper.
 * buildCodeString joins codes, and market ids when every one is usable, into one string.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.util.HexinUtils;

public class SelfStockSyncManager implements AppExitListener,ServerDataClient
{

    private static SelfStockSyncManager instance; 
    private static final int MSG_SYNC_DONE = 0x1;
    /**
     * The no-argument Handler binds to the looper of the thread that first calls getInstance, so
     * the toast is shown on that thread.
     */
    private Handler handler = new Handler() 
    {
        @Override
        public void handleMessage(Message msg)
        {
           if(msg.what == MSG_SYNC_DONE){
               Toast.makeText(HexinApplication.getInstance(), "已同步自选股", Toast.LENGTH_LONG).show();
           }
        } 
    };
    
    private SelfStockSyncManager()
    {
        
    }
    
    public static SelfStockSyncManager getInstance()
    {
        if(instance == null){
            instance = new SelfStockSyncManager();
        }
        return instance;
    }
    
    /**
     * Returns -1 when the registry throws QueueFullException, and requestSelfStockSync passes that
     * value on unchanged.
     */
    public int register(){
        try
        {
            return ReceiverInstanceRegistry.register(this);
        }
        catch (QueueFullException e)
        {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Returns null unless there are exactly two rows, and reads row 1 at each index of row 0.
     * Example: codes {A,B} with usable ids {m1,m2} give "A|B|,m1|m2|". If any id is unusable, all
     * ids are dropped and the result is "A|B|".
     */
    public String buildCodeString(String[][] totalCodes)
    {
        if(totalCodes == null || totalCodes.length!=2){
            return null;
        }
        boolean canUseMarketId = true;
        StringBuffer codes = new StringBuffer();
        StringBuffer marketIds = new StringBuffer();
        int size = totalCodes[0].length;
        for(int i=0;i<size;i++){
            codes.append(totalCodes[0][i]).append("|");
            if(canUseMarketId&&HexinUtils.isMarketIdAvailable(totalCodes[1][i])){
                marketIds.append(totalCodes[1][i]).append("|");
            }
            else{
                canUseMarketId = false;
            }
        }
        if(canUseMarketId&&marketIds.length()>0){
            codes.append(",");
            codes.append(marketIds);
        }
        return codes.toString();
    }
    
    public void requestSelfStockSync(String code)
    {
        StringBuffer request = new StringBuffer();
        request.append("\r\n");
        request.append("pageList=1254\r\n");
        request.append("reqPage=1254\r\n");
        request.append("reqPageCount=1\r\n");
        request.append("ctrlcount=1\r\n");
        request.append("ctrlvalue_0=");
        // A null code is sent as an empty ctrlvalue_0 value.
        if(code == null){
            code = "";
        }
        request.append(code).append("\r\n");
        request.append("reqctrl=4555");
        MiddlewareProxy.request(2228, 1254, register(), request.toString());
    }
    
    @Override
    public void request(){
        
    }

    @Override
    public void onAppExit()
    {
        // Unregistering on app exit removes this singleton from the registry.
        ReceiverInstanceRegistry.unregister(this);
    }

    @Override
    public void receive(ResponseData data)
    {
        if(data instanceof StuffTableStruct){
            StuffTableStruct structData = (StuffTableStruct)data;
            final String[] code = structData.getData(4);
            final String[] name = structData.getData(55);
            final String[] marketType = structData.getData(34338);
            // All three columns must be non-null and of equal length; otherwise the response is
            // ignored and the local list is left unchanged.
            if(code == null || name == null || code.length != name.length){
                return;
            }
            if(marketType == null || marketType.length != code.length){
                return;
            }
            // The local list is cleared only after validation, so a malformed reply cannot empty
            // it.
            MiddlewareProxy.clearSelfCodeList();
            MiddlewareProxy.syncSelfstock(code, name, marketType);
            handler.sendEmptyMessage(MSG_SYNC_DONE);
            
        }
    }
}
