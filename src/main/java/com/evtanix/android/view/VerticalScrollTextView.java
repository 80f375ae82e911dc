package com.evtanix.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.DisplayUtils;

/**
 * 纵向滚动的公告
 */
public class VerticalScrollTextView extends ViewFlipper{
	/**
	 * Value 0 of the alignment attribute; it keeps the initial left, vertically centered gravity.
	 */
	private static final int ALIGN_DEFAULT = 0;
	/** 居中. */
	private static final int ALIGN_CENTER = 1;
	/** 向后对齐. */
	private static final int ALIGN_END = 2;
	/**
	 * 显示的内容列表
	 */
	private List<? extends CharSequence> notices;
	/**
	 * 文字大小
	 */
	private int textSize;
	/**
	 * 缺省动画持续时间
	 */
	public static final int ANIMDURATION = 500; 
	
	/**
	 * 缺省滚动时间
	 */
	public static final int INTERVAL = 3000; 
	
	/**
	 * 上下文
	 */
	private Context context;
	
	/**
	 * 选择监听器
	 */
	private OnItemClickListener onItemClickListener;
	
    /**
     * Set only when the duration attribute is present, so the durations in the animation resources
     * stay in force otherwise.
     */
    private boolean hasCustomDuration = false;          //是否自定义动画时长
    private int gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL; //字体对齐方式
    private int flipInterval = INTERVAL;                    //翻页时间
    private int animDuration = ANIMDURATION;                //动画切换时间
    private boolean singleLine = false;                 //是否单行显示文本
    private int textColor = 0xFFFFFFFF;                     //文本颜色
    
    /**
     * Stores the list without building views; setView or setWithList must follow for the change to
     * show.
     */
    public void setNotices(List<? extends CharSequence> datas) {
		notices = datas;
	}

	public List<? extends CharSequence> getNotices() {
		return notices;
	}

	/**
	 * Replaces the list, then builds one TextView per item and adds it as a child in place of the
	 * old ones.
	 */
	public void setWithList(List<? extends CharSequence> datas){
		setNotices(datas);
		setView();
	}
	
	/**
	 * Recolours the TextViews already built; a list stored with setNotices has none yet. Views
	 * built later pick the color up in createNoticeView.
	 */
	public void setTextColor(int color) {
		textColor = color;
		for(int i=0;i<getChildCount();i++)
			((TextView)getChildAt(i)).setTextColor(textColor);
	}
	
    /**
     * 根据内容列表创建文本视图
     */
    public void setView() {
    	// The views of an earlier list go first. An empty or null list leaves the flipper without
    	// children and skips loading the animations.
    	removeAllViews();
    	if(notices==null||notices.size()==0)
    		return;
    	initAnimations();
		for (int i=0;i<notices.size();i++)
		{
			 final TextView t = createNoticeView(notices.get(i), i);
			 // The index is copied into a final local so each click reports the position of its
			 // own item.
			 final int temp =i;
			 t.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					 // The listener is read at click time, so a listener set after setView still
					 // gets the clicks.
					 if(getOnItemClickListener(VerticalScrollTextView.this)!=null)
						 getOnItemClickListener(VerticalScrollTextView.this).onItemClick(temp, t)
					 ;
				}
			 });
	         this.addView(t);
		}
    }
    
    /**
     * 设置动画
     */
    private void initAnimations() {

    	// Animations are loaded from the context kept by applyAttributes, which runs in the
    	// constructor before any setView call.
    	Animation animationIn = AnimationUtils.loadAnimation(context,
				R.anim.fenshi_dstx_verticalscrolltextview_in);
    	if (hasCustomDuration) {
    		animationIn.setDuration(animDuration);
    	}
    	this.setInAnimation(animationIn);

    	Animation animationOut = AnimationUtils.loadAnimation(context,
				R.anim.fenshi_dstx_verticalscrolltextview_out);
    	if (hasCustomDuration) {
    		animationOut.setDuration(animDuration);
    	}
    	this.setOutAnimation(animationOut);
    }
    
    /**
     * Static accessor used by the click handlers to reach the listener field.
     */
    public static OnItemClickListener getOnItemClickListener(
			VerticalScrollTextView verticalScrollTextView) {
		return verticalScrollTextView.onItemClickListener;
	}

	public VerticalScrollTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
    	// defStyle 0 means only the XML attributes and theme defaults apply.
    	this.applyAttributes(context, attrs, 0);
	}



	/**
     * 创建文本视图
     */
    private TextView createNoticeView(CharSequence notice,int postion) {
        // The size is in sp, because applyAttributes converts the attribute value from pixels.
        // Without the size attribute the TextView keeps its own default size.
        TextView result = new TextView(context);
        result.setGravity(gravity);
        result.setText(notice);        
        result.setTextColor(textColor);
        if (textSize > 0)
            result.setTextSize(textSize);
        result.setSingleLine(singleLine);
        // The tag holds the list index; getPosition reads it back as an Integer.
        result.setTag(postion);
        result.setSingleLine();
        result.setEllipsize(TextUtils.TruncateAt.END);
        return result;
    }
    
    /**
     * 应用自定义属性
     */
    private void applyAttributes(Context context, AttributeSet attrs, int defStyle) {
    	// Kept for creating child views and loading animations later.
    	this.context = context;
    	// The list starts empty rather than null, so startNowFlipping and setTextColor work before
    	// any data is set.
    	if(notices==null)
    		notices = new ArrayList<CharSequence>();
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.VerticalScrollTextViewStyle, defStyle, 0);
		// The styleable indices are 0 duration, 1 alignment, 2 interval, 3 single line and 5 text
		// size.
		flipInterval = a.getInteger(2, flipInterval);
        hasCustomDuration = a.hasValue(0);
        singleLine = a.getBoolean(3,false);
        animDuration = a.getInteger(0, animDuration);    
        if(a.hasValue(5)){
            // getDimension returns pixels. The value is truncated to int and then turned back into
            // sp, because TextView.setTextSize(float) reads sp.
            textSize = (int)a.getDimension(5, textSize);
        	textSize = DisplayUtils.pxToSp(this.context, textSize);
        }

        // Values other than 1 and 2 keep the default left alignment.
        switch (a.getInt(1, ALIGN_DEFAULT)) {
    	case ALIGN_CENTER:
    		gravity = Gravity.CENTER;
    		break;
        case ALIGN_END:
        	gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        	break;
        default:
        	break;
        }
        // The TypedArray must be recycled after the last read; no index may be read below this
        // line.
        a.recycle();
        this.setFlipInterval(flipInterval);
    }

	public int getPosition() {
		// Returns 0 when there is no current child or it has no tag, which cannot be told apart
		// from the first item.
		return this.getCurrentView()!=null&&this.getCurrentView().getTag()!=null ? (Integer) this.getCurrentView().getTag() : 0;
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	/**
	 * Flips only when there are at least two items. With one or zero items it stops, so a single
	 * notice stays still.
	 */
	public void startNowFlipping() {
		if(notices==null)
			return;
		if(notices.size()>1)
			this.startFlipping();
		else
			this.stopFlipping();
		
	}

	/**
	 * 给定位置的选择监听器
	 */
	public interface OnItemClickListener {
		
		/**
		 * 单击
		 * @param position<br>
		 *          单击视图的位置<br>
		 * @param v<br>
		 *     		被点击文本视图<br>
		 */
		void onItemClick(int position, TextView v);
	}
}
