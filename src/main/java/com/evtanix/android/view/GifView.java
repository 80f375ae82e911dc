package com.evtanix.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.evtanix.plat.android.R;

import unnamed.AmLog;

import java.io.IOException;
import java.io.InputStream;

public class GifView extends View
{
    /**
     * logging tag
     */
    private static final String TAG = "GifView";

    /**
     * default duration
     */
    private static final int DEFAULT_DURATION = 3000;

    /**
     * resource id
     */
    private int resId = -1;

    /**
     * scale rate of w and h
     */
    private float scale;

    /**
     * horizontal offset
     */
    private float offsetX;

    /**
     * vertical offset
     */
    private float offsetY;

    /**
     * gif
     */
    private Movie movie;

    /**
     * total duration
     */
    private int duration;

    /**
     * if playing
     */
    private boolean playing;

    /**
     * start time
     */
    private long startTime;

    /**
     * scaled Width
     */
    private float scaledWidth;

    /**
     * scaled Height
     */
    private float scaledHeight;

    /**
     * on finish listener
     */
    private OnFinishListener onFinishListener;

    public interface OnFinishListener
    {
        /**
         * method called when gif finished
         */
        void onFinish();
    }

    /*
     * (non-Javadoc)
     * @see android.view.View#View(android.content.Context)
     */
    public GifView(Context context)
    {
        super(context);
        init();
    }

    /*
     * (non-Javadoc)
     * @see android.view.View#View(android.content.Context, android.util.AttributeSet)
     */
    public GifView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        //get values from xml
        TypedArray a = context.getResources().obtainAttributes(attrs, R.styleable.GifView);
        resId = a.getResourceId(0, -1);
        a.recycle();

        init();
    }

    /**
     * initialization of variables
     */
    private void init()
    {
        // when hidden, no need to draw
        setVisibility(View.GONE);
        
        // use a software layer
        if (Build.VERSION.SDK_INT >= 11)
        {
            // Movie drawing is done on a software layer from API 11 on.
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        if (resId != -1)
        {
            movie = decodeGif(resId);
            // A decode failure leaves movie null, which makes onDraw draw nothing, and the
            // fallback duration keeps the modulo in onDraw away from zero.
            duration = (movie == null ? DEFAULT_DURATION : movie.duration());
        }
    }

    /*
     * (non-Javadoc)
     * @see android.view.View#dispatchTouchEvent(android.view.MotionEvent)
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event)
    {

        // touch disabled when animation playing
        if (!playing)
        {
            return super.dispatchTouchEvent(event);
        }
        return true;
    }

    /**
     * end
     */
    public void finish()
    {
        playing = false;
        startTime = 0;
        setVisibility(View.GONE);
    }

    /*
     * (non-Javadoc)
     * @see android.view.View#onDraw(android.graphics.Canvas)
     */
    @Override
    public void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        if (!playing)
        {
            return;
        }
        if (movie != null)
        {
            long now = SystemClock.uptimeMillis();
            if (startTime == 0)
            {
                startTime = now;
            }
            // Playback position wraps at the movie length; a 3000 ms movie at 3500 ms elapsed is
            // set to frame time 500. A zero duration stays at frame time 0.
            movie.setTime(duration == 0 ? 0 : (int) ((now - startTime) % duration));
            canvas.save();
            canvas.scale(scale, scale);
            // The canvas is already scaled, so the centring offsets are divided back into movie
            // pixels to land at the intended screen position.
            movie.draw(canvas, offsetX / scale, offsetY / scale);
            canvas.restore();

            // The last frame drawn is the wrapped one, so at 3001 ms of a 3000 ms movie frame 1 is
            // shown just before the view is hidden.
            if (now - startTime > duration)
            {
                // when finished
                finish();
                // finish() runs before the listener, so a listener that calls start() again is not
                // undone by the reset.
                if (onFinishListener != null)
                {
                    onFinishListener.onFinish();
                }
            }
            else
            {
                // Each frame asks for the next one; this self-scheduled redraw is the only thing
                // that drives the animation while playing.
                invalidate();
            }
        }
    }

    /*
     * (non-Javadoc)
     * @see android.view.View#onLayout(boolean, int, int, int, int)
     */
    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);
        // Centres the scaled movie; this depends on onMeasure having set the scaled size first,
        // and it stays 0 while no movie is loaded.
        offsetX = (getWidth() - scaledWidth) / 2;
        offsetY = (getHeight() - scaledHeight) / 2;
    }

    /*
     * (non-Javadoc)
     * @see android.view.View#onMeasure(int, int)
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        AmLog.logInfo(TAG, "onMeasure");
        int width = 0;
        int height = 0;
        if (movie != null)
        {
            width = movie.width();
            height = movie.height();

            int measureWidth = getMeasuredWidth();
            int measureHeight = getMeasuredHeight();

            float widthScale = 1;
            float heightScale = 1;

            int mode = MeasureSpec.getMode(widthMeasureSpec);
            // Mode 0 is UNSPECIFIED; with no size bound the ratio stays 1 and the movie is drawn
            // at its own size.
            if (mode != 0)
            { // !UNSPECIFIED
                widthScale = (float) width / (float) measureWidth;
            }

            mode = MeasureSpec.getMode(heightMeasureSpec);
            if (mode != 0)
            { // !UNSPECIFIED
                heightScale = (float) height / (float) measureHeight;
            }

            // Using the larger of the two ratios fits the whole movie inside the view; a 200x100
            // movie in a 100x100 view gives ratios 2 and 1, so scale is 0.5 and the drawn size is
            // 100x50.
            float currentScale = 1 / Math.max(widthScale, heightScale);
            scale = currentScale;
            scaledWidth = width * scale;
            scaledHeight = height * scale;
        }
    }

    /**
     * setResource
     * 
     * @param resId
     */
    public void setGifResId(int resId)
    {
        this.resId = resId;
        if (resId != -1)
        {
            movie = decodeGif(this.resId);
            duration = (movie == null ? DEFAULT_DURATION : movie.duration());
        }
        // The movie size may have changed, so measurement and centring have to be redone.
        requestLayout();
    }

    /**
     * setListener
     * 
     * @param onFinishListener
     */
    public void setOnFinishListener(OnFinishListener onFinishListener)
    {
        this.onFinishListener = onFinishListener;
    }

    /**
     * decode a gif raw resource and close its stream
     */
    private Movie decodeGif(int id)
    {
        InputStream is = getResources().openRawResource(id);
        try
        {
            return Movie.decodeStream(is);
        }
        finally
        {
            try
            {
                is.close();
            }
            catch (IOException e)
            {
                AmLog.logInfo(TAG, "close failed");
            }
        }
    }

    /**
     * Start playing animation
     */
    public void start()
    {
        setVisibility(View.VISIBLE);
        playing = true;
        // A zero start time makes the next onDraw take its own timestamp as the start.
        startTime = 0;

        invalidate();
    }

}
