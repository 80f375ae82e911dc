/*
 * Reads a target page id and an optional frame id from a Bundle, then hands a GotoFrameAction to
 * MiddlewareProxy. When the frame id is 0, the whole bundle goes along as a BundledRequest.
 * Otherwise a SubStateMessage carrying the frame id is attached, and the goto frame id is set to
 * the page id.
 */
package unnamed;

import android.os.Bundle;

import com.evtanix.middleware.MiddlewareProxy;

public class PageJumpAction implements ExecutableAction {

	/**
	 * 目标页面
	 */
	public int pageId;
	/**
	 * 目标页面的标签，为0时不指定
	 */
	public int frameId;
	
	public Bundle bundle;
	
	public PageJumpAction(Bundle bundle){
		this.bundle = bundle;
	}
	
	public void execute() {
		// readParams returns false for a null bundle, so nothing is executed.
		boolean result = readParams(bundle);
		if(!result){
			return;
		}
		GotoFrameAction gotoFrameAction = new GotoFrameAction(1,pageId);
		if (frameId == 0) {
			BundledRequest reqtext = new BundledRequest(
					25, bundle);
			gotoFrameAction.setParam(reqtext);
		} else {
			SubStateMessage reqgoto = new SubStateMessage(5, frameId);
			gotoFrameAction.setParam(reqgoto);
			gotoFrameAction.setGotoFrameId(pageId);
		}
		AmLog.logDebug("SdkAction", "pageId:" + pageId );
		MiddlewareProxy.executorAction(gotoFrameAction);
	}

	public boolean readParams(final Bundle bundle) {
		if(bundle != null){
			// Keys that are missing read as 0, and a frame id of 0 selects the bundle branch in
			// execute.
			pageId = bundle.getInt("param_target_pageid",0);
			frameId = bundle.getInt("param_target_frameid",0);
			return true;
		}
		return false;
	}

	private int toLocalPageId(int pageId){
		return pageId-8000;
	}
}
