/*
 * Builds a confirmation panel for a dialog that shows body text, an optional tip, protocol titles
 * as clickable links, and a checkbox that turns the dialog's OK button on or off. The
 * three-argument constructor inflates and themes the layout. setDialog must then be called: it
 * stores the dialog, splits data.content into body and tip, and fills the views. The XML
 * constructors do not inflate, so the child view fields stay null on that path.
 */
package com.evtanix.android.view;

import android.app.Dialog;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.component.ProtocolPage;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.AppropriateManager;
import unnamed.SubStateMessage;
import unnamed.ProtocolLinkSpan;
import unnamed.GotoFrameAction;

public class AppropriateManagerConfirmView extends LinearLayout implements
		OnCheckedChangeListener {
	/** 协议内容分割 | */
	public static final String TIP_SEPARATOR = "|";
	/**
	 * When this is null, setDialog returns before storing the dialog or filling any view.
	 */
	private AppropriateManager.ConfirmData data;
	private CheckBox checkBox;
	private TextView protocolText;
	private TextView contentText;
	private TextView tipText;
	private Dialog dialog;
	private String tip;
	private String content;
	/**
	 * Passed unchanged into every ProtocolParam that buildLinkSpan creates.
	 */
	private boolean protocolFlag;

	public AppropriateManagerConfirmView(Context context,
			AttributeSet attributeSet, int defaultStyle) {
		super(context, attributeSet, defaultStyle);
	}

	public AppropriateManagerConfirmView(Context context,
			AttributeSet attributeSet) {
		super(context, attributeSet);
	}

	public AppropriateManagerConfirmView(Context context, AppropriateManager.ConfirmData data,
			boolean protocolFlag) {
		super(context);
		this.data = data;
		this.protocolFlag = protocolFlag;
		initView();
		initTheme();
	}

	/**
	 *
	 * 创建一个超链接
	 *
	 */
	private SpannableString buildLinkSpan(String linkName, String linkUrl) {
		// Each link captures the current dialog field when it is built, so setDialog assigns the
		// dialog before setData creates the links.
		SpannableString spannableString = new SpannableString(linkName);
		int color = ThemeManager.getColor(getContext(), R.color.new_blue);
		GotoFrameAction action = new GotoFrameAction(0, 6000);
		action.setParam(new SubStateMessage(
				70,
				new ProtocolPage.ProtocolParam(dialog, linkName, linkUrl, protocolFlag)));
		// 新建一个改变字体颜色的对象
		ProtocolLinkSpan span = new ProtocolLinkSpan(color, action);
		// 将这个Span应用于指定范围的字体
		spannableString.setSpan(span, 0, spannableString.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannableString;
	}

	public boolean getCheckstatus() {
		// Reports false when initView has not run yet.
		if (checkBox != null) {
			return checkBox.isChecked();
		}
		return false;
	}

	public void initTheme() {
		protocolText.setTextColor(ThemeManager.getColor(getContext(),
				R.color.text_dark_color));
		contentText.setTextColor(ThemeManager.getColor(getContext(),
				R.color.text_dark_color));
		tipText.setTextColor(ThemeManager.getColor(getContext(),
				R.color.text_light_color));
		setBackgroundColor(ThemeManager.getColor(getContext(),
				R.color.global_bg));
	}

	public void initView() {
		inflate(getContext(), R.layout.appropriate_confirm_view, this);
		checkBox = (CheckBox) findViewById(R.id.check);
		checkBox.setOnCheckedChangeListener(this);
		protocolText = (TextView) findViewById(R.id.protocal_tv);
		// Without a link movement method, taps on the ProtocolLinkSpan text would not reach the
		// span.
		protocolText.setMovementMethod(LinkMovementMethod.getInstance());
		contentText = (TextView) findViewById(R.id.content_tv);
		tipText = (TextView) findViewById(R.id.tip_tv);
	}

	public void loadContent(String s) {
		if (TextUtils.isEmpty(s))
			return;
		try {
			if (TextUtils.isEmpty(s))
				return;
			// Example: for "abc|warn|def", firstFlag is 3 and secondFlag is 8, so tip becomes
			// "warn" and content becomes "abcdef".
			int firstFlag = s.indexOf(TIP_SEPARATOR);
			if (firstFlag < 0) {
				// 说明没有提示信息，直接显示所有的内容
				content = s;
				return;
			}
			int secondFlag = s.indexOf(TIP_SEPARATOR, firstFlag + 1);
			if (secondFlag < 0) {
				// 说明没有提示信息，直接显示所有的内容
				content = s;
				return;
			}
			String t = s.substring(firstFlag + 1, secondFlag);
			// For "a||b" the text between the separators is empty, so the whole string, bars
			// included, becomes the content.
			if (TextUtils.isEmpty(t)) {
				content = s;
				return;
			}
			tip = t;
			t = TIP_SEPARATOR + t + TIP_SEPARATOR;
			// replace removes every occurrence of "|tip|", not just the first one.
			content = s.replace(t, "");
		} catch (Exception e) {
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Before setDialog runs there is no dialog, so ticking the box changes nothing. setChecked
		// in setData fires this listener only when it actually changes the state.
		if (dialog != null) {
			Button ok = (Button) dialog.findViewById(R.id.ok_btn);
			if (ok != null) {
				// Checked means a full blue, clickable OK button; unchecked means a faded blue,
				// unclickable one.
				if (isChecked) {
					ok.setTextColor(getContext().getResources().getColor(
							R.color.new_blue));
					ok.setClickable(true);

				} else {
					ok.setTextColor(getContext().getResources().getColor(
							R.color.new_blue_60));
					ok.setClickable(false);
				}
			}

		}
	}

	public void setData() {
		// Falls back to a string resource when loadContent found nothing.
		if (TextUtils.isEmpty(content))
			content = getContext().getString(R.string.not_match_content);
		contentText.setText(content);
		if (!TextUtils.isEmpty(tip))
			tipText.setText(tip);
		checkBox.setChecked(data.isDefaultChecked());

		String[] flags = data.getProtocolFlags();
		String[] contents = data.getProtocolTitles();
		// Missing, empty or unequal arrays are replaced by one default entry: a flag resource and
		// a title built from two string resources.
		if (flags == null || contents == null
				|| flags.length != contents.length || flags.length == 0) {
			flags = new String[1];
			flags[0] = getContext().getString(R.string.protflag);
			contents = new String[1];
			contents[0] = getContext().getString(R.string.confirm_dialog_prefix)
					+ getContext().getString(R.string.confirm_dialog_warningbook);
		}

		for (int i = 0; i < contents.length; i++) {
			String s = contents[i];
			// Splits at the first "《". For "Read 《A》", "Read " is appended as plain text and "《A》"
			// through to the end becomes a link whose URL argument is flags[i].
			if (s.contains("《") && s.contains("》")) {
				String before = HexinUtils.hxSubstring(s, 0, s.indexOf("《"));
				String after = s.substring(s.indexOf("《"));
				protocolText.append(before);
				if (flags != null && flags.length == contents.length) {
					protocolText.append(buildLinkSpan(after, flags[i]));
				} else {
					protocolText.append(buildLinkSpan(after, ""));
				}
			} else {
				// A title without both brackets replaces everything appended so far instead of
				// adding to it.
				protocolText.setText(s);
			}
		}
	}

	public void setDialog(Dialog dialog) {
		if (data == null)
			return;
		this.dialog = dialog;
		// The content must be parsed first, because setData reads the content and tip fields.
		loadContent(data.content);
		setData();
	}

}
