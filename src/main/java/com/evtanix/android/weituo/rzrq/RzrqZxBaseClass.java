/*
 * Classifies a text amount into a small integer state and checks whether a string is six
 * characters long, for table subclasses to use. classifyAmount returns EMPTY_STATE for null or
 * empty input and NOT_NUMERIC_STATE when HexinUtils rejects the text. Otherwise it returns
 * NON_POSITIVE_STATE or POSITIVE_STATE according to the sign.
 */
package com.evtanix.android.weituo.rzrq;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.evtanix.android.weituo.base.WeiTuoColumnDragableTable;
import com.evtanix.util.HexinUtils;

public class RzrqZxBaseClass extends WeiTuoColumnDragableTable{
	//空
	public static final int EMPTY_STATE=0;
	//一状态
	public static final int STATE_ONE=1;
	//二状态
    public static final int NOT_NUMERIC_STATE=2;
    /**
     * This shares the value 1 with STATE_ONE, and NOT_NUMERIC_STATE shares 2 with STATE_TWO, so a
     * result of classifyAmount cannot be told apart from those constants.
     */
    public static final int NON_POSITIVE_STATE=1;
    public static final int STATE_TWO=2;
	//大于
    public static final int POSITIVE_STATE=3;
	//四状态
    public static final int STATE_FOUR=4;
	//五状态
	public static final int STATE_FIVE=5;
	//六状态
	public static final int STATE_SIX=6;
	//融资融券查询common
	public static final String QUERY_ID_TEXT="2027";

	public RzrqZxBaseClass(Context context) {
		super(context);
	}

	public RzrqZxBaseClass(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	/**
	 * 根据输入的数据返回成员代表的状态
	 * @param value 分析的字符串
	 * */
	public int classifyAmount(String value){
		if(TextUtils.isEmpty(value)){
			return EMPTY_STATE;
		}
		if(HexinUtils.isNumerical(value)){
			float s =Float.valueOf(value);
			// Zero counts as non-positive: "0" gives 1, "-3.5" gives 1 and "12" gives 3.
			if(s<=0){
				return NON_POSITIVE_STATE;
			}else {
				return POSITIVE_STATE;
			}
		}else {
			return NOT_NUMERIC_STATE;
		}
	}
	/**判断字符串长度是否为6位*/
	public boolean isSixDigitCode(String str){
		if(TextUtils.isEmpty(str)){
			return false;
		}
		// This counts characters, not digits, so "ABC123" also returns true.
		return (str.length()==6);
	}
}
