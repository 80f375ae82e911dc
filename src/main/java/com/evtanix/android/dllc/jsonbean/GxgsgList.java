/*
 * Holds the new-stock subscription entries that are filled into the public data field, and builds
 * a tip with their count shown in red. Each entry's getters turn a missing code or name into an
 * empty string.
 */
package com.evtanix.android.dllc.jsonbean;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

import java.util.List;

/**
 * 新股申购
 */
public class GxgsgList {

	public List<Data> data;

	public SpannableString getNewStockTip(Context m) {
		// A null or empty list gives empty text with no span.
		if (data == null || data.size() < 1) {
			return new SpannableString("");
		}
		String content = String.format(m.getString(R.string.new_stock_tip), data.size());

		SpannableString msp = new SpannableString(content);
		String count = "" + data.size();
		// With 3 entries, the formatted tip is searched for "3" and its first occurrence is
		// colored, so a 3 appearing earlier in the template text would be colored instead.
		int indexstart = content.indexOf(count);
		if (indexstart != -1) {
			msp.setSpan(
					new ForegroundColorSpan(ThemeManager.getColor(m, R.color.new_red)),
					indexstart, indexstart + count.length(),
					Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		}

		return msp;
	}

	public class Data{
		public String SGCODE;
		public String STOCKNAME;

		public String getStockCode() {
			return TextUtils.isEmpty(SGCODE) ? "" : SGCODE;
		}

		public String getStockName() {
			return TextUtils.isEmpty(STOCKNAME) ? "" : STOCKNAME;
		}
	}
}
