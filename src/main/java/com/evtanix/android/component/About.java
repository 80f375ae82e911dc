/*
 * Shows an about text, first loaded from a bundled asset when the view is inflated and later
 * replaceable by a server reply. request takes a request id from ReceiverInstanceRegistry and
 * sends a fixed query through MiddlewareProxy. receive accepts only ResultMessage replies: it
 * stores the message in content and redraws on the view's own thread. onRemove drops the stored
 * text.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;

import java.io.IOException;
import java.io.InputStream;

import unnamed.BridgeMessage;
import unnamed.ServerDataClient;
import unnamed.PageComponent;
import unnamed.ReceiverInstanceRegistry;
import unnamed.ResponseData;
import unnamed.ResultMessage;

public class About extends TextView implements PageComponent,ServerDataClient{
  private static final String ABOUT_ASSET_NAME="product_about.txt";
  private String content;
  private int requestId;
  public About(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }
  
  public About(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
  
  public About(Context context) {
    super(context);
  }
  
  @Override
  public void onForeground() {
  }
  
  @Override
  public void onBackground() {
  }

  @Override
  public void parseRuntimeParam(BridgeMessage paramBridgeMessage) {
  }
  
  @Override
  public void onFinishInflate() {
    super.onFinishInflate();
    if(getContext().getAssets()==null){
    	return;
    }
    InputStream is=null;
    try {
      is= getContext().getAssets().open(ABOUT_ASSET_NAME);
      if(is!=null){
        // The buffer is sized from available() and filled with a single read before the bytes are
        // decoded as UTF-8.
        int length=is.available();
        byte[] bytes=new byte[length];
        is.read(bytes);
        content=new String(bytes,"utf-8");
      }
    } catch (IOException e) {
    }finally{
      if(is!=null){
        try {
          is.close();
        } catch (IOException e) {
        }
      }
    }
    // Runs even when the asset could not be opened or read, and then shows whatever content
    // already holds.
    setText(content);
  }

  @Override
  public void lock() {
  }
  @Override
  public void unlock() {
  }
  @Override
  public void onRemove() {
    // Only the field is cleared; the text already set on the view stays until the next setText.
    content=null;
  }
  /**
   * Static accessor that the posted Runnable in receive uses to read the latest content.
   */
  public static String getContentOf(About about){
    return about.content;
  }
@Override
public void receive(ResponseData paramResponseData2) {
	// Any other ResponseData type is ignored, and both content and the view stay unchanged.
	if (paramResponseData2 instanceof ResultMessage) {
	    ResultMessage paramResponseData = (ResultMessage) paramResponseData2;
	    content=paramResponseData.getMessage();
	    // Posting queues setText on the view's message queue. The Runnable reads content when it
	    // runs, so if two replies arrive first, both runs show the newer one.
	    post(new Runnable() {
		      @Override
		      public void run() {
		        setText(About.getContentOf(About.this));
		      }            
		    });
	  }
}
@Override
public void request(){
	// If the queue is full, no request is sent.
	try {
		// requestId is overwritten on each call; when the registry throws, the old id is kept and
		// nothing is sent.
		requestId=ReceiverInstanceRegistry.getRequestId(this);
	} catch (QueueFullException e) {
		e.printStackTrace();
		return;
	}
	MiddlewareProxy.request(2289, 1359, requestId,
	        "\r\nreqctrl=1401\r\nstockcode=600051");
}

public String getContent() {
	return content;
}
  @Override
  public void onActivity()
  {
  }
  @Override
  public int OnNotifyProcess(String paramString) {
    return 0;
  }
@Override
public void onPageFinishInflate() {
}
}
