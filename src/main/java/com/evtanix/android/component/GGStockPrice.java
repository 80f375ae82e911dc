/*
 * A View that shows a full-screen popup notice the first time this instance comes to the
 * foreground, for as long as the stored show count is below 3. The count is loaded from
 * PreferenceUtil on first use, then increased and written back each time the popup is shown. A
 * Timer sends SHOW_POP_UP_NOTICE after 1 s. The handler then schedules a second timer task, which
 * 4 s later posts DISMISS_POP_UP_NOTICE back to the handler, so the popup closes about 5 s after
 * it opens unless it is touched first. Going to the background dismisses the popup, and removal
 * cancels the Timer.
 */
package com.evtanix.android.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.evtanix.plat.android.R;

import java.util.Timer;
import java.util.TimerTask;

import unnamed.BridgeMessage;
import unnamed.PageComponent;
import unnamed.PreferenceUtil;

public class GGStockPrice
extends View
implements PageComponent
{
    private PopupWindow popupWindow;
    public static final int SHOW_POP_UP_NOTICE = 1;
    public static final int DISMISS_POP_UP_NOTICE = 2;
    /**
     * Delay before the first timer task posts SHOW_POP_UP_NOTICE.
     */
    private static final int showDelayMs = 1 * 1000;
    /**
     * Delay, counted from the SHOW message, before the dismiss message is posted.
     */
    private static final int dismissDelayMs = 4 * 1000;
    /**
     * Makes onForeground act only once for each instance.
     */
    private boolean noticeShown = false;
    private Timer timer = null;
    /**
     * Reset to false by showPopup and set to true by the dismiss task once it has posted, so that
     * task posts at most one dismiss per showing.
     */
    private boolean dismissed = false;
    /**
     * Sentinel meaning the count has not been read from preferences yet.
     */
    private static final int unknownShowTimes = -1;
    private int showTimes = unknownShowTimes;
    @SuppressLint("HandlerLeak")
	private Handler timerHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case DISMISS_POP_UP_NOTICE:
                    dismissPopup();
                    break;
                case SHOW_POP_UP_NOTICE:
                    // After onRemove has set timer to null, a late SHOW message does not schedule
                    // a dismiss.
                    if (timer == null)
                    {
                        break;
                    }
                    timer.schedule(new TimerTask()
                    {
                        @Override
                        public void run()
                        {
                            if (!dismissed)
                            {
                                Message msg = new Message();
                                msg.what = DISMISS_POP_UP_NOTICE;
                                timerHandler.sendMessage(msg);
                                dismissed = true;
                            }
                        }
                    }, dismissDelayMs);
                    break;
            }
        }
    };

    
    public GGStockPrice(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public void onPageFinishInflate()
    {
    }
    
    @Override
    public void onFinishInflate()
    {
        
    }

    @Override
    public int OnNotifyProcess(String msg)
    {
        return 0;
    }

    @Override
    public void parseRuntimeParam(BridgeMessage msg)
    {
    }

    @Override
    public void lock()
    {

    }

    @Override
    public void unlock()
    {

    }

    @Override
    public void onActivity()
    {

    }

    @Override
    public void onRemove()
    {
        // Cancels the Timer and drops the reference. Messages already posted may still reach
        // the handler.
        if (timer != null)
        {
            timer.cancel();
        }
        timer = null;
    }

    @Override
    public void onBackground()
    {
        dismissPopup();
    }

    @Override
    public void onForeground()
    {
        if (!noticeShown)
        {
            // Must come before the check below, because startTimer replaces the -1 sentinel with
            // the stored count. For example, a stored 2 starts the timer, becomes 3, is saved and
            // the popup is shown. The next instance then loads 3 and does nothing.
            startTimer();
            if (showTimes < 3)
            {
                showTimes++;
                PreferenceUtil.putInt(getContext(),
                    "_sp_new_showtimes",
                    "multiprice_showtimes",
                    showTimes);
                showPopup();
            }
            noticeShown = true;
        }
    }

    private void dismissPopup()
    {
        try
        {
            // The popup is dismissed and released only while it is showing. Any exception from
            // dismiss is swallowed.
            if (popupWindow != null && popupWindow.isShowing())
            {
                popupWindow.dismiss();
                popupWindow = null;
            }
        }
        catch (Exception e)
        {
        }
    }

    private void startTimer()
    {
        if (unknownShowTimes == showTimes)
        {
            showTimes = PreferenceUtil.getInt(getContext(),
                "_sp_new_showtimes", "multiprice_showtimes", 0);
        }
        // When the limit has been reached, no Timer is created, so timer stays null and the
        // handler ignores SHOW messages.
        if (showTimes < 3)
        {
            // Timer tasks run on the Timer's own thread, so they only send messages, and the popup
            // work is done on the handler's thread.
            timer = new Timer("timer_GGStockPrice");
            timer.schedule(new TimerTask()
            {
                @Override
                public void run()
                {
                    Message msg = new Message();
                    msg.what = SHOW_POP_UP_NOTICE;
                    timerHandler.sendMessage(msg);
                }
            }, showDelayMs);
        }
    }

	private void showPopup()
    {
        LayoutInflater layoutInflater = (LayoutInflater)getContext()
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View multiPriceView = layoutInflater.inflate(
           R.layout.component_multiprice_popup, null);
        // A width and height of -1 are ViewGroup.LayoutParams.MATCH_PARENT, so the notice fills
        // the window.
        popupWindow = new PopupWindow(multiPriceView, -1, -1);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
        popupWindow.update();
        popupWindow.setTouchable(true);
        // Re-arms the dismiss task for this new popup.
        dismissed = false;
        try
        {
            popupWindow.showAtLocation(this, Gravity.CENTER, 0, 0);
            popupWindow.getContentView().setOnTouchListener(
                new OnTouchListener()
                {
                    @Override
                    public boolean onTouch(View v, MotionEvent event)
                    {
                        // A touch only dismisses the popup and keeps the reference. A later
                        // dismissPopup sees isShowing() as false and leaves the popup alone.
                        if(popupWindow != null)
                        {
                            popupWindow.dismiss();
                        }
                        return true;
                    }
                });
        }
        catch (WindowManager.BadTokenException e)
        {
            // popupWindow.showAtLocation会出现这个错误
            e.printStackTrace();
        }
    }
}
