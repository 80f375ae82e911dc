/*
 * Sends a text request carrying a stock code and market code to the middleware. It passes the
 * first value of column 34393 from a table reply to the DataCallback. subscribe registers this
 * instance, and the request is sent with the id the registry reports for it.
 */
package unnamed;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;

public class StockSupportPresenter implements ServerDataClient {
    private DataCallback listener;	
    
	public StockSupportPresenter(DataCallback listener) {
		this.listener = listener;
	}
	
	public void subscribe(){
		ReceiverInstanceRegistry.register(this);
	}
 
	public void requestStockSupport(String stockCode, String marketCode){
		// A current page id of -1 becomes 2216 here. The -1 check in sendSupportRequest therefore
		// applies only to direct callers, which get 2217.
		int pageID = MiddlewareProxy.getCurrentPageId();
		if(pageID == -1){
			pageID = 2216;
		}
		sendSupportRequest(stockCode, marketCode, pageID);
	}
    
	public void sendSupportRequest(String stockCode, String marketCode, int currentPageID){
		int pageID = currentPageID;
		if(pageID == -1){
			pageID = 2217;
		}		
		// The body is a blank line followed by stockcode, marketcode and supportkcbflag=1, each on
		// its own CRLF-separated line.
		String rs = "\r\nstockcode="+stockCode+"\r\n"+"marketcode="+marketCode+"\r\n"+"supportkcbflag="+ 1 ;
		MiddlewareProxy.request(pageID, 1273, ReceiverInstanceRegistry.getInstanceId(this), rs);
	}	
	
	@Override
	public void request(){
	}	

	@Override
	public void receive(ResponseData responseData){
        if(responseData!=null){
        	// Only a StuffTableStruct reply with at least one value reaches the listener. Every
        	// other reply is dropped without notice.
        	if(responseData instanceof StuffTableStruct) {
        		StuffTableStruct stuffTableStruct =  (StuffTableStruct) responseData;
        		String datas[] = stuffTableStruct.getData(34393);
        		if(datas!=null && datas.length > 0){
        			listener.onData(datas[0]);
        		}
        	}
        }
	}
}
