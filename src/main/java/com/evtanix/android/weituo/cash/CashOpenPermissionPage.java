/*
 * Shows a consent checkbox whose text links to a protocol page, and lets the action button proceed
 * only while the box is checked. parseRuntimeParam stores the ProductInfo passed in; the link, the
 * button and getTitleStruct all read it afterwards. When the source page ID is 3737, the page
 * switches to change wording and the button sends request 21266 directly. Otherwise the button
 * opens frame 3730 with the same product.
 */
package com.evtanix.android.weituo.cash;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.base.MRelativeLayout;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.ActionRequest2;
import unnamed.BridgeMessage;
import unnamed.BaseComponentContainer;
import unnamed.GotoFrameAction;
import unnamed.ProductInfo;
import unnamed.TradeRequestBuilder;
import unnamed.TradeRequestParams;
import unnamed.SubStateMessage;
import unnamed.TitleStruct;

/*********************************************************************
 * 开通金交所 用户协议确认委托和用户授权委托书
 **********************************************************************
 */
public class CashOpenPermissionPage extends MRelativeLayout implements BaseComponentContainer {

	private CheckBox agreeCheckBox;
	private Button goButton;
	private TextView tipText;
	private ProductInfo runtimeParam;

	public CashOpenPermissionPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private void initProtocolLink() {
		// The characters from index 7 to the end of the string form the link, so the string
		// resource must be at least 7 characters long or setSpan throws. Clicking the link opens
		// frame 3738 with the product under value type 26.
		CharSequence template = getResources().getString(R.string.tv_cash_open_checkbox_tips);
		final SpannableString span = new SpannableString(template);
		span.setSpan(new ClickableSpan() {
			
			public void onClick(View widget) {
				//打开协议列表页面
				ActionRequest2 action = new GotoFrameAction(1, 3738);
				action.setParam(new SubStateMessage(26, runtimeParam));
				MiddlewareProxy.executorAction(action);
			}
			
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setColor(getResources().getColor(R.color.cash_open_checkbox_text_color));
				ds.setUnderlineText(false);
			}
		}, 7, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		// A highlight color of 0 hides the press highlight. LinkMovementMethod is what lets the
		// span receive clicks inside the checkbox text.
		agreeCheckBox.setHighlightColor(0);
		agreeCheckBox.setText(span);
		agreeCheckBox.setMovementMethod(LinkMovementMethod.getInstance());
	}
	
	private void initViews() {
		setBackgroundColor(ThemeManager.getColor(getContext(), R.color.new_while));
		tipText = (TextView) findViewById(R.id.btn_cash_open_tip);
        agreeCheckBox = (CheckBox) findViewById(R.id.checkbox_btn);
        goButton = (Button) findViewById(R.id.btn_cash_open_go_in); 
        
        agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The button's enabled state and background follow the checkbox on every change;
				// nothing here sets them before the first change.
				if (buttonView.isChecked()) {
					goButton.setBackgroundResource(R.drawable.cash_guide_btn);
					goButton.setEnabled(true);
				} else {
					goButton.setBackgroundResource(R.drawable.cash_open_permission_deselect_btn);
					goButton.setEnabled(false);
				}
			}
		});
        
        goButton.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				// The checkbox is tested again here, and the product and its code must be present;
				// otherwise the click does nothing.
				if (agreeCheckBox.isChecked() && runtimeParam != null && !TextUtils.isEmpty(runtimeParam.productCode)) {
                    if (runtimeParam.fromPageId == 3737) {
                        TradeRequestParams requestParams = TradeRequestBuilder.create();
                        requestParams.put(36676, runtimeParam.productCode);
                        MiddlewareProxy.request(3728, 21266, getInstanceId(), requestParams.getParamString());

                    } else {
                        ActionRequest2 action2 = new GotoFrameAction(1, 3730);
                        action2.setParam(new SubStateMessage(26, runtimeParam));
                        MiddlewareProxy.executorAction(action2);
                    }
				}
			}
		});
	}

	public boolean onMenuItemSelected(MenuItem item) {
		return false;
	}

	public boolean getBottomVisiable() {
		return false;
	}

	public void onComponentContainerForeground() {

	}

	public void onComponentContainerBackground() {

	}

	public void onComponentContainerRemove() {

	}

	public void onFinishInflate() {
		super.onFinishInflate();
		initViews();
		initProtocolLink();
	}

	public void parseRuntimeParam(BridgeMessage message) {
		if (message != null && message.getValueType() == 26) {
			runtimeParam = (ProductInfo) message.getValue();
            // Reads fromPageId right after the cast, so a type-26 message must carry a non-null
            // ProductInfo.
            if (runtimeParam.fromPageId == 3737) {
                tipText.setText("确认更换产品为" + runtimeParam.productName);
                goButton.setText("确认变更");
            }
		}
	}

	public void initRequest() {

	}

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();
        // Requires parseRuntimeParam to have stored a product first. For any source page other
        // than 3737, the title struct is returned with nothing set.
        if (runtimeParam.fromPageId == 3737) {
            titleStruct.setTitle("鑫利通产品更换");
        }
        return titleStruct;
    }
}
