/*
 * A RelativeLayout that meets the page, server-data, click and component-container interfaces with
 * do-nothing defaults, so a layout can join the page framework by overriding only the callbacks it
 * needs. Apart from getInstanceId, which asks ReceiverInstanceRegistry for an id for this view, no
 * method keeps or shares state, and the methods need no call order among themselves. The callbacks
 * that return values give fixed answers: false for menu selection and bottom visibility, null for
 * the title structure and 0 for notifications.
 */
package com.evtanix.android.weituo.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import com.evtanix.exception.QueueFullException;

import unnamed.BridgeMessage;
import unnamed.BaseComponentContainer;
import unnamed.ServerDataClient;
import unnamed.PageComponent;
import unnamed.ReceiverInstanceRegistry;
import unnamed.ResponseData;
import unnamed.TitleStruct;

public class BaseRelativeLayout extends RelativeLayout implements PageComponent, ServerDataClient, View.OnClickListener, BaseComponentContainer
{

	@Override
	public void lock()
	{

	}

	@Override
	public void unlock()
	{

	}

	/**
	 * Returns -1 when ReceiverInstanceRegistry throws QueueFullException, so callers must treat -1 as "no
	 * id assigned".
	 */
	public int getInstanceId()
	{
		try
		{
			return ReceiverInstanceRegistry.getId(this);
		}
		catch (QueueFullException e)
		{
			e.printStackTrace();
		}
		return -1;
	}

	public BaseRelativeLayout(Context context)
	{
		super(context);
	}

	/**
	 * Android uses this constructor when the view is inflated from XML, and it passes the XML
	 * attributes on to RelativeLayout.
	 */
	public BaseRelativeLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	public void onActivity()
	{

	}

	@Override
	public void onForeground()
	{

	}

	@Override
	public void onBackground()
	{

	}

	@Override
	public void onPageFinishInflate()
	{
		
	}

	@Override
	public boolean onMenuItemSelected(MenuItem item)
	{
		return false;
	}

	@Override
	public void onRemove()
	{
	}

	@Override
	public void parseRuntimeParam(BridgeMessage bmsg)
	{
		
	}

	@Override
	public boolean getBottomVisiable()
	{
		return false;
	}

	@Override
	public TitleStruct getTitleStruct()
	{
		return null;
	}

	@Override
	public int OnNotifyProcess(String action)
	{
		return 0;
	}

	@Override
	public void request()
	{

	}

	@Override
	public void receive(ResponseData conn)
	{
		
	}

	@Override
	public void onClick(View v)
	{
		
	}

	@Override
	public void onComponentContainerForeground()
	{
		
	}

	@Override
    public void onComponentContainerBackground()
    {
        
    }

	@Override
    public void onComponentContainerRemove()
    {
        
    }
}
