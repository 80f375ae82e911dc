/*
 * Three-tab bar: a click on a tab updates the text colors and the current and previous indexes,
 * then notifies one OnTabChangedListener with both indexes. Tabs can be hidden one at a time, and
 * any index outside 0 to 2 makes all three visible.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

public class LandPopTabbar extends LinearLayout implements View.OnClickListener {

	private TextView hangqingTab;
	private TextView bankuaiTab;
	private TextView zijinTab;
	private View hangqingLayout;
	private View bankuaiLayout;
	private View zijinLayout;
	private View hangqingLine;
	private View bankuaiLine;
	private View zijinLine;
	/**
	 * Both indexes start at tab 0; resetSelected moves curIndex into lastIndex before storing the
	 * new index.
	 */
	private int curIndex = TAB_INDEX_HANGQING;
	private int lastIndex = TAB_INDEX_HANGQING;
	private int selectedTextColor;
	private int normalTextColor;
	
	public static final int TAB_INDEX_HANGQING = 0;
	public static final int TAB_INDEX_BANKUAI = 1;
	public static final int TAB_INDEX_ZIJIN = 2;
		
	
	public LandPopTabbar(Context context) {
		super(context);
		initView();
	}

	public LandPopTabbar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	
	public LandPopTabbar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private void initView() {
		LayoutInflater.from(getContext()).inflate(
				R.layout.land_pop_tabbar, this);
		hangqingTab = (TextView) findViewById(R.id.fenshi_land_pop_hangqing);
		bankuaiTab = (TextView) findViewById(R.id.fenshi_land_pop_bankuai);
		zijinTab = (TextView) findViewById(R.id.fenshi_land_pop_zijin);
		hangqingLine = findViewById(R.id.fenshi_land_pop_hangqing_line);
		bankuaiLine = findViewById(R.id.fenshi_land_pop_bankuai_line);
		zijinLine = findViewById(R.id.fenshi_land_pop_zijin_line);
		hangqingLayout = findViewById(R.id.fenshi_land_pop_hangqing_ll);
		bankuaiLayout = findViewById(R.id.fenshi_land_pop_bankuai_ll);
		zijinLayout = findViewById(R.id.fenshi_land_pop_zijin_ll);
		hangqingLayout.setOnClickListener(this);
		bankuaiLayout.setOnClickListener(this);
		zijinLayout.setOnClickListener(this);
		initTheme();
		resetSelected(curIndex);
	}

	public int getmCurIndex() {
		return curIndex;
	}
	
	public int getmLastIndex() {
		return lastIndex;
	}

	public void initTheme() {
		selectedTextColor = ThemeManager.getColor(getContext(), R.color.fenshi_pop_text);
		normalTextColor = ThemeManager.getColor(getContext(),
				R.color.fenshi_land_root_text_sec);
		// The current tab takes normalTextColor and the other tabs take selectedTextColor,
		// matching resetSelected; all underline views take normalTextColor.
		hangqingTab.setTextColor(curIndex == TAB_INDEX_HANGQING ? normalTextColor : selectedTextColor);
		bankuaiTab.setTextColor(curIndex == TAB_INDEX_BANKUAI ? normalTextColor : selectedTextColor);
		zijinTab.setTextColor(curIndex == TAB_INDEX_ZIJIN ? normalTextColor : selectedTextColor);
		hangqingLine.setBackgroundColor(normalTextColor);
		bankuaiLine.setBackgroundColor(normalTextColor);
		zijinLine.setBackgroundColor(normalTextColor);
	}

	@Override
	public void onClick(View v) {
		// Starts from the current index, so a click on an unknown view id leaves the selection
		// unchanged and fires no event.
		int index = curIndex;
		switch (v.getId()) {
		case R.id.fenshi_land_pop_hangqing_ll:
			index = 0;
			break;
		case R.id.fenshi_land_pop_bankuai_ll:
			index = 1;
			break;
		case R.id.fenshi_land_pop_zijin_ll:
			index = 2;
			break;
		default:
			break;
		}
		// Clicking the current tab does nothing. Otherwise the listener gets the indexes after
		// resetSelected has shifted them, e.g. clicking tab 2 while on tab 0 reports (0, 2).
		if (curIndex != index) {
			resetSelected(index);
			if(tabChangedListener!=null){
				tabChangedListener.onTabChanged(lastIndex, curIndex);
			}
		}
	}

	public void resetSelected(int index) {
		switch (index) {
		case TAB_INDEX_HANGQING:
			hangqingTab.setTextColor(normalTextColor);
			bankuaiTab.setTextColor(selectedTextColor);
			zijinTab.setTextColor(selectedTextColor);
			break;
		case TAB_INDEX_BANKUAI:
			hangqingTab.setTextColor(selectedTextColor);
			bankuaiTab.setTextColor(normalTextColor);
			zijinTab.setTextColor(selectedTextColor);
			break;
		case TAB_INDEX_ZIJIN:
			hangqingTab.setTextColor(selectedTextColor);
			bankuaiTab.setTextColor(selectedTextColor);
			zijinTab.setTextColor(normalTextColor);
			break;
		default:
			break;
		}
		// Runs for any index: an index outside 0 to 2 still becomes current with the colors
		// unchanged, and a call repeating the current index makes lastIndex equal curIndex.
		lastIndex = curIndex;
		curIndex = index;
	}

	public void setIndexInvisible(int index) {
		// Hiding one tab does not show the others again: calling with 1 and then 2 leaves both
		// hidden until a call with another value, such as -1, shows all three.
		switch (index) {
		case TAB_INDEX_HANGQING:
			hangqingLayout.setVisibility(View.GONE);
			break;
		case TAB_INDEX_BANKUAI:
			bankuaiLayout.setVisibility(View.GONE);
			break;
		case TAB_INDEX_ZIJIN:
			zijinLayout.setVisibility(View.GONE);
			break;
		default:
			hangqingLayout.setVisibility(View.VISIBLE);
			bankuaiLayout.setVisibility(View.VISIBLE);
			zijinLayout.setVisibility(View.VISIBLE);
			break;
		}
	}
	
	public void setmOnTabChangedListener(OnTabChangedListener l){
		this.tabChangedListener = l;
	}
	
	/**
	 * Set through setmOnTabChangedListener; while it is null, clicks still change the selection
	 * but notify no one.
	 */
	public OnTabChangedListener tabChangedListener;
	
	public interface OnTabChangedListener{
		// 切换tab时触发
		public void onTabChanged(int lastIndex, int curIndex);
	}

}
