/*
 * Lists collective-finance contracts passed in at runtime and makes the user confirm reading them
 * before continuing. parseRuntimeParam stores the list from a type-78 BridgeMessage, and
 * onForeground rebuilds one row per contract, so the parameter must arrive before the page comes
 * to the foreground. Tapping a row sends a .pdf URL to PDFPage's handlePDF and any other URL to a
 * browser frame. The OK button is enabled only while the check box is ticked, and it jumps to
 * another frame carrying SubStateMessage(79, TRUE).
 */
package com.evtanix.android.weituo.jhlc;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.component.CommonBrowserLayout;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.component.PDFPage;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.util.List;

import unnamed.SubStateMessage;
import unnamed.BridgeMessage;
import unnamed.ContractItem;
import unnamed.ActionRequest2;
import unnamed.GotoFrameAction;

/**
 * 集合理财单次签约合同浏览页
 */
public class jhlcConstractSignOnePage extends PDFPage {
	//合同列表容器
	private LinearLayout contractLayout;
	//合同列表
	private List<ContractItem> contractList;
	//同意条款选框
	private CheckBox putOffCheckBox;
	//顶部提示
	private TextView topTipView;
	//协议内容
	private TextView contractContentView;
	//底部按钮
	private Button okButton;

	public jhlcConstractSignOnePage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onFinishInflate() {
		// The superclass inflation runs first, then the views here are looked up.
		super.onFinishInflate();
		init();
	}

	@Override
	public void onForeground() {
		super.onForeground();
		// Rows are rebuilt on every return to the foreground.
		refreshContractList();
	}

	@Override
	public void parseRuntimeParam(BridgeMessage bM) {
		// A null message or any other type leaves the previous list untouched; the data is cast to
		// List<ContractItem> without a check.
		if (bM != null && bM.getType() == 78) {
			contractList = (List<ContractItem>) bM.getData();
		}
	}

	@Override
	public void initRequest() {
		// 此页面无需接口请求
	}

	private void init() {
		contractLayout = (LinearLayout) findViewById(R.id.ll_contract);
		putOffCheckBox = (CheckBox) findViewById(R.id.cb_putoff);
		topTipView = (TextView)findViewById(R.id.tv_top_tip);
		contractContentView = (TextView)findViewById(R.id.contract_content);
		// The listener fires only on later changes, and by then okButton is assigned below.
		putOffCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					okButton.setEnabled(true);
				} else {
					okButton.setEnabled(false);
				}
			}
		});
		//底部按钮监听
		okButton = (Button) findViewById(R.id.ok_btn);
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The check is repeated because the click still branches on the box: unticked
				// shows a hint dialog instead of jumping.
				if (putOffCheckBox.isChecked()) {
					//已确认阅读，跳转页面并传递确认标记
					ActionRequest2 action = new GotoFrameAction(0, 3019);
					action.setMessage(new SubStateMessage(79, Boolean.TRUE));
					MiddlewareProxy.executorAction(action);
				} else {
					showMessage(jhlcConstractSignOnePage.this, "请先确认阅读协议内容!");
				}
			}
		});
		// The button stays disabled until the box is ticked.
		okButton.setEnabled(false);

		//主题
		initTheme();
	}

	/**
	 * 根据给定的文本弹窗提示
	 * @param jhlcConstractSignOnePage
	 * @param content
	 */
	public static void showMessage(jhlcConstractSignOnePage jhlcConstractSignOnePage, String content) {
		jhlcConstractSignOnePage.showMessageDialog(content);
	}

	/**
	 * 根据给定的URL数据打开合同
	 * @param jhlcConstractSignOnePage
	 * @param contractUrl
	 */
	public static void openContract(jhlcConstractSignOnePage jhlcConstractSignOnePage, String contractUrl, String contractTitle) {
		jhlcConstractSignOnePage.openCommonBrowser(contractUrl, contractTitle);
	}

	/**
	 * Wraps the title and URL from CommonBrowserLayout in a type-19 BridgeMessage with
	 * wide-screen, zoom and fixed-title extras.
	 */
	private GotoFrameAction buildBrowserAction(String url, String title) {
		GotoFrameAction browserAction = new GotoFrameAction(0, 2804);
		BridgeMessage bridgeMessage = new BridgeMessage(19,
				CommonBrowserLayout.createCommonBrowserEnity(title, url));
		bridgeMessage.putExtra("use_wide_compat", Boolean.TRUE);// 宽屏兼容
		bridgeMessage.putExtra("zoom_support", Boolean.TRUE);// 支持放大缩小
		bridgeMessage.putExtra("auto_change_title", Boolean.FALSE);// 阻止自动获取标题
		browserAction.setMessage(bridgeMessage);
		return browserAction;
	}

	private void openCommonBrowser(String url, String title) {
		MiddlewareProxy.executorAction(buildBrowserAction(url, title));
	}

	//根据数据更新UI
	private void refreshContractList() {
		LayoutInflater layoutInflater = LayoutInflater.from(getContext());
		int count = contractList != null ? contractList.size() : 0;
		contractLayout.removeAllViews();
		if (count == 0) {
			return;
		}
		for (int i = 0; i < count; i++) {
			final LinearLayout itemLayout = (LinearLayout) layoutInflater.inflate(R.layout.view_jhlc_contract_item, null);
			TextView contractNameView = (TextView) itemLayout.findViewById(R.id.tv_name);
			// Each row captures its own final item, so a click opens the matching contract.
			final ContractItem t = contractList.get(i);
			contractNameView.setText(t.name);
			contractNameView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The match is case-sensitive: "a.pdf" goes to handlePDF, while "a.PDF" opens
					// in the browser frame.
					if (t.url.endsWith(".pdf")) {
						handlePDF(t.url, t.name);
					} else {
						openContract(jhlcConstractSignOnePage.this, t.url, t.name);
					}
				}
			});
			contractLayout.addView(itemLayout);
		}
	}

	/**
	 * 弹出提示消息窗口
	 *
	 * @param contain
	 *            提示消息
	 */
	private void showMessageDialog(String contain) {

		// A null or empty text shows no dialog.
		if (contain == null || "".equals(contain)) {
			return;
		}
		final AlertDialog alertDialog = new AlertDialog.Builder(getContext()).setTitle("提示！").setMessage(contain).setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		}).create();
		alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {

			}
		});
		alertDialog.show();
	}

	/**
	 * Colours the top tip and the contract text with the theme's dark text colour.
	 */
	public void initTheme() {
		int textColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
		contractContentView.setTextColor(textColor);
		topTipView.setTextColor(textColor);
	}
}
