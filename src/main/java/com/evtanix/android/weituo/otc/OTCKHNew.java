/*
 * Lets the user pick one company from a server-supplied list in a dropdown, shows whether that
 * company is opened, and sends an opening check for unopened ones. handleTableDataReply pairs
 * columns 2623 and 2631 into "code name" rows and keeps the 2634 status column. It then calls
 * selectItem on selectedIndex, which parseRuntimeParam may preset with a type 5 Integer. Tapping
 * the company row opens a PopupWindow over CompanyAdapter, and picking a row calls selectItem
 * again. The button sends request 22282 with the selected name. Reply 3059 shows a message whose
 * OK either runs StockFunctionRequest(1) or re-requests 22295, depending on initialSelection.
 */
package com.evtanix.android.weituo.otc;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.base.MRelativeLayout;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;
import java.util.List;

import unnamed.BridgeMessage;
import unnamed.ResultMessage;
import unnamed.TradeRequestBuilder;
import unnamed.StockFunctionRequest;

public class OTCKHNew extends MRelativeLayout implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    private RelativeLayout companyLayout;
    private TextView companyText;
    private TextView statusText;
    private Button khButton;

    private CompanyAdapter companyAdapter;
    /**
     * Names from column 2631 of the last table reply. The button indexes them with selectedIndex,
     * and it sends an empty string if no reply has arrived yet.
     */
    private String[] companyNames;
    /**
     * Status strings from column 2634, parallel to companyNames. Only "0" marks a company as not
     * opened.
     */
    private String[] statusCodes;
    /**
     * Display rows of the form "code name". They are rebuilt on each usable table reply, and
     * CompanyAdapter reads them directly.
     */
    private List<String> companyItems = new ArrayList<String>();

    /**
     * Position of the shown company in companyItems. It starts at 0 and is applied when the list
     * arrives.
     */
    private int selectedIndex = 0;
    /**
     * -1 means no initial selection was passed in. Any other value makes the 3059 dialog's OK run
     * StockFunctionRequest(1) instead of re-requesting 22295.
     */
    private int initialSelection = -1;

    private PopupWindow dropdownPopup;
    private ListView dropdownList;

    public OTCKHNew(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    /**
     * Returns true only when a status exists at i and equals "0". An index past the array, a null
     * array or an empty string all count as opened. Example: statusCodes {"0","1"} gives true for
     * 0 and false for 1 and 2.
     */
    private boolean isUnopened(int i) {
        return statusCodes != null && statusCodes.length > i && !TextUtils.isEmpty(statusCodes[i]) && "0".equals(statusCodes[i]);
    }

    @Override
    public void initRequest() {
        // The same page id that the 3059 dialog re-requests when no initial selection was passed.
        PAGE_ID = 22295;
    }

    /**
     * Does nothing when no popup exists or it is already closed. It is called before a new popup
     * is built and after a row is picked.
     */
    private void dismissPopup() {
        if (dropdownPopup != null && dropdownPopup.isShowing()) {
            dropdownPopup.dismiss();
        }
    }

    private void initTheme() {
        int listDivideColor = ThemeManager.getColor(getContext(), R.color.list_divide_color);
        int textColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int grey_slight_color = ThemeManager.getColor(getContext(), R.color.ggqq_jiaoyi_bg_color);
        findViewById(R.id.otc_kh_company).setBackgroundColor(grey_slight_color);
        findViewById(R.id.otc_kh_status).setBackgroundColor(grey_slight_color);

        khButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.yellow_btn_bg));

        companyText.setTextColor(textColor);
        statusText.setTextColor(textColor);

        ImageView arrow = (ImageView) findViewById(R.id.otc_kh_iv);
        arrow.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.indexbar_down));

        TextView titleCompany = (TextView) findViewById(R.id.otc_kh_company_text);
        TextView titleStatus = (TextView) findViewById(R.id.otc_kh_status_text);
        titleCompany.setTextColor(textColor);
        titleStatus.setTextColor(textColor);

        findViewById(R.id.vline).setBackgroundColor(listDivideColor);
        findViewById(R.id.vline1).setBackgroundColor(listDivideColor);
    }

    private void initViews() {
        companyLayout = (RelativeLayout) findViewById(R.id.otc_kh_company_rl);
        companyLayout.setOnClickListener(this);
        companyText = (TextView) findViewById(R.id.otc_kh_company_tv);
        statusText = (TextView) findViewById(R.id.otc_kh_status_tv);

        khButton = (Button) findViewById(R.id.btn_kh);
        khButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int[] ids = new int[]{36685};
                // Sends the name at selectedIndex under field 36685 as request 22282.
                // setKhButtonEnable disables the button while the selected company is already
                // opened.
                String[] values = new String[]{companyNames == null ? "" : companyNames[selectedIndex]};
                String openCheckRequest = TradeRequestBuilder.create(ids, values).build();
                request0(22282, openCheckRequest);
            }
        });

        companyAdapter = new CompanyAdapter();
    }

    /**
     * Adds up each row's measured height. Each row is measured with the company row width as an
     * AT_MOST width spec and a zero, unspecified height spec, so it takes its natural height.
     * Dividers are not counted, and a null adapter gives 0.
     */
    private int measureListHeight(ListView lv) {
        ListAdapter listAdapter = lv.getAdapter();
        if (listAdapter == null) {
            return 0;
        }
        int totalHeight = 0;
        int width = MeasureSpec.makeMeasureSpec(companyLayout.getWidth(), MeasureSpec.AT_MOST);
        for (int i = 0; i < listAdapter.getCount(); i++) {
            View listViewItem = listAdapter.getView(i, null, lv);
            listViewItem.measure(width, 0);
            totalHeight += listViewItem.getMeasuredHeight();
        }
        return totalHeight;
    }

    /**
     * A null or empty adapter shows nothing. The ListView is built once and keeps the adapter it
     * was first given. Each call closes any open popup and creates a new PopupWindow.
     */
    private void showDropdown(BaseAdapter adapter) {
        if (adapter == null || adapter.getCount() <= 0) {
            return;
        }
        if (dropdownList == null) {
            dropdownList = new ListView(getContext());
            dropdownList.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_pulldown_listview_bg));
            dropdownList.setDivider(new ColorDrawable(ThemeManager.getColor(getContext(), R.color.list_divide_color)));
            dropdownList.setDividerHeight(1);
            dropdownList.setSelector(ThemeManager.getDrawableRes(getContext(), R.drawable.list_item_pressed_bg));
            dropdownList.setAdapter(adapter);
            dropdownList.setOnItemClickListener(this);
        }
        dismissPopup();

        dropdownPopup = new PopupWindow(getContext());
        float left = getResources().getDimension(R.dimen.weituo_login_popwindow_margin_left);
        float top = getResources().getDimension(R.dimen.weituo_login_popwindow_margin_top);
        // The popup is wider than the company row by the left margin on each side, and it is
        // shifted left and up by the margins so it surrounds the row.
        dropdownPopup.setWidth(companyLayout.getWidth() + (int) (left * 2));
        dropdownPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        int windowHeight = HexinUtils.getWindowHeight();
        // Caps the height at 70% of the window only when the rows need more. Example: a 1000 px
        // window gives a 700 px cap, so rows totalling 900 px get a 700 px scrolling popup, while
        // rows totalling 500 px stay at WRAP_CONTENT.
        double maxHeight = windowHeight * 0.7;
        if (maxHeight < measureListHeight(dropdownList)) {
            dropdownPopup.setHeight((int) maxHeight);
        }
        // A non-null background, together with the outside-touchable and focusable settings, lets
        // a touch outside the popup or Back close it.
        dropdownPopup.setBackgroundDrawable(new ColorDrawable());
        dropdownPopup.setContentView(dropdownList);
        dropdownPopup.setOutsideTouchable(true);
        dropdownPopup.setFocusable(true);
        dropdownPopup.showAsDropDown(companyLayout, -(int) left, -(int) top);
        dropdownPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                dismissPopup();
            }
        });

    }

    @Override
    public void onClick(View v) {
        showDropdown(companyAdapter);
    }

    @Override
    public void parseRuntimeParam(BridgeMessage bridgeMessage) {
        // A null message falls back to type 0, which is ignored.
        int paramType = 0;
        Object param = null;
        if (bridgeMessage != null) {
            paramType = bridgeMessage.getType();
            param = bridgeMessage.getData();
        }
        if (paramType == 5) {
            // Type 5 data must be an Integer. A negative value is still stored, which changes the
            // 3059 behaviour, but it leaves selectedIndex unchanged.
            initialSelection = (Integer) param;
            // The passed initial selection is the one shown when the company list arrives.
            if (initialSelection >= 0) {
                selectedIndex = initialSelection;
            }
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initViews();
        initTheme();
    }

    /**
     * Adapter over companyItems for the dropdown. Each item id is its position.
     */
    public class CompanyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return companyItems.size();
        }

        @Override
        public Object getItem(int position) {
            return companyItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A row is inflated from view_otc_kh_item only when no recycled view is given. Its
            // text is set only when that layout's root is a TextView.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.view_otc_kh_item, parent, false);
            }
            if (convertView instanceof TextView) {
                TextView textView = (TextView) convertView;
                String item = companyItems.get(position);
                if (item != null) {
                    textView.setText(item);
                    int textColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
                    textView.setTextColor(textColor);
                }
            }

            return convertView;
        }
    }

    @Override
    public void handleTableDataReply(StuffTableStruct table) {
        // A missing header returns without change. Zero rows shows the no-company text but keeps
        // the old companyItems.
        int total = table.getRow();
        int[] ids = table.getTableHeadId();
        if (ids == null) {
            return;
        }
        if (total <= 0) {
            companyText.setText("暂无公司列表");
            return;
        }
        //解析返回数据
        String[] codes = null;
        // Columns are picked by header id: 2623 gives the codes, 2631 the names and 2634 the
        // statuses.
        for (int id : ids) {
            if (2623 == id) {
                codes = table.getData(id);
            } else if (2631 == id) {
                companyNames = table.getData(id);
            } else if (2634 == id) {
                statusCodes = table.getData(id);
            }
        }
        // Rows are built only when codes and names both exist and have equal length. Example:
        // codes {"01","02"} with names {"A","B"} give "01 A" and "02 B", after which the stored
        // selectedIndex is shown.
        if (companyNames != null && codes != null && companyNames.length == codes.length) {
            companyItems.clear();
            for (int i = 0; i < companyNames.length; i++) {
                companyItems.add(codes[i] + " " + companyNames[i]);
            }
            selectItem(selectedIndex);
        } else {
            companyText.setText("暂无公司列表");
        }
    }

    /**
     * Updates the shown company, its status text and the button together. The button ends up
     * enabled exactly when the status is "0".
     */
    private void selectItem(int pos) {
        selectedIndex = pos;
        companyText.setText(companyItems.get(pos));
        statusText.setText(isUnopened(pos) ? "未开通" : "已开通");
        setKhButtonEnable(isUnopened(pos));
    }

    /**
     * A null button, as before initViews runs, is ignored. The background switches between the
     * enabled and disabled drawables along with the state.
     */
    private void setKhButtonEnable(boolean enable) {
        if (null != khButton) {
            khButton.setEnabled(enable);
            if (enable) {
                khButton.setBackgroundResource(R.drawable.yellow_btn_bg);
            } else {
                khButton.setBackgroundResource(R.drawable.apply_disable);
            }
        }
    }

    @Override
    public boolean handleTextDataReply(ResultMessage textStruct) {
        boolean handled = true;
        switch (textStruct.getId()) {
            case 3059:
                AlertDialog dialog = new AlertDialog.Builder(getContext()).setTitle("消息")
                        .setMessage(textStruct.getText()).setPositiveButton("确认", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //未传入初始选项时重新请求本页数据
                                if (initialSelection != -1) {
                                    MiddlewareProxy.executorAction(new StockFunctionRequest(1));
                                } else {
                                    request0(22295, "");
                                }
                            }
                        }).create();
                dialog.show();
                break;
            default:
                handled = false;
                break;
        }
        return handled;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        dismissPopup();
        // Picking the row that is already shown only closes the popup.
        if (selectedIndex == position) {
            return;
        }
        selectItem(position);
    }
}
