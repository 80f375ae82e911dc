/*
 * Shows a single service-hotline entry on the home page and offers to dial its number.
 * fetchRemoteData parses the item's list field, a JSON array of objects with title and secondtitle
 * keys, and passes the parsed items to the callback's notifyNodeDataArrive. bindData takes such a
 * list and displays its first entry, with the second title underlined, making the node visible;
 * the node stays hidden from inflation until then. Tapping the content records an event and opens
 * a confirmation dialog, and confirming opens the dialer with the subtitle text when the device
 * reports a phone type.
 */
package com.evtanix.android.component.firstpage.qs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ActionNavigator;
import unnamed.DialogFactory;
import unnamed.FirstPageItem;
import unnamed.NodeCallback;
import unnamed.ToastUtil;

public class ServiceCenterQs extends AbsFirstpageNodeQs implements View.OnClickListener {
    private static final String TITLE_KEY = "title";
    private static final String SECOND_TITLE_KEY = "secondtitle";

    private RelativeLayout contentLayout;
    private TextView titleView;
    private TextView subtitleView;
    /**
     * Holds the list from the last bindData call; only its first element is ever displayed.
     */
    private ArrayList<ServiceItem> items;

    public ServiceCenterQs(Context context) {
        super(context);
    }

    public ServiceCenterQs(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void bindData(Object data) {
        // Non-list data hides the node, while an empty list returns without touching visibility,
        // so the node keeps whatever state it had.
        if (!(data instanceof ArrayList)) {
            setVisibility(GONE);
            return;
        }
        // Elements must be ServiceItem instances, as produced by parseItems; they are not checked
        // here.
        items = (ArrayList<ServiceItem>) data;
        if (items.size() < 1) {
            return;
        }
        titleView.setText(items.get(0).title);
        // The subtitle doubles as the phone number that onClick reads back, so it must hold only
        // the number.
        subtitleView.setText(Html.fromHtml("<u>" + items.get(0).secondTitle + "</u>"));
        setVisibility(VISIBLE);
    }

    @Override
    public void onPageFinishInflate() {
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        contentLayout = (RelativeLayout) findViewById(R.id.llContent);
        contentLayout.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.tvTitle1);
        subtitleView = (TextView) findViewById(R.id.tvTitle2);
        // Hidden until bindData receives a list; the view is also shifted up by one pixel.
        setVisibility(GONE);
        setOffsetTopAndBottom(-1);
        init();
    }

    @Override
    public void fetchRemoteData(FirstPageItem item, NodeCallback callback) {
        // Any early return here skips the callback entirely, so the node receives no data and
        // stays hidden.
        if (item == null) {
            return;
        }
        String data = item.list;
        if (TextUtils.isEmpty(data)) {
            return;
        }
        ArrayList<ServiceItem> tmpItems = parseItems(data);
        if (tmpItems == null || tmpItems.size() == 0) {
            return;
        }
        if (callback != null) {
            callback.notifyNodeDataArrive(tmpItems);
        }
    }

    @Override
    public void fetchCachedData(FirstPageItem item, NodeCallback callback) {
    }


    @Override
    public void onClick(View view) {
        if (view == contentLayout) {
            ActionNavigator.recordDeprecatedEvent(getContext(), "001501");
            // toString on the rendered Spanned text drops the underline markup, leaving the plain
            // number for the dialog and dial URI.
            showCallDialog(subtitleView.getText().toString());
        }
    }

    private void showCallDialog(final String phoneNum) {
        // Inflated with no parent because the dialog created from it hosts the view.
        View V = LayoutInflater.from(getContext()).inflate(R.layout.firstpage_node_service_center_qs_dialog, null);
        final Dialog dialog = DialogFactory.createViewDialog(getContext(), V);
        TextView tvPhoneNum = (TextView) V.findViewById(R.id.tv_phone_num);
        tvPhoneNum.setText(phoneNum);
        V.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        V.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    TelephonyManager manager = (TelephonyManager)
                            getContext().getSystemService(Context.TELEPHONY_SERVICE);
                    int phoneType = manager.getPhoneType();
                    // Without a telephony radio the phone type is PHONE_TYPE_NONE and only a toast
                    // is shown; ACTION_DIAL just opens the dialer with the number filled in and
                    // does not place the call.
                    if (phoneType != TelephonyManager.PHONE_TYPE_NONE) {
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:" + phoneNum));
                        MiddlewareProxy.getHexin().startActivity(intent);
                    } else {
                        ToastUtil.makeText(getContext(), "该设备不能拨打电话",
                                2000, 4).show();
                    }
                    // The dialog is dismissed in both branches, whether or not dialing was
                    // possible.
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    public void init() {
    }

    /**
     * Returns null for empty input or for any parse error, discarding items already parsed rather
     * than returning a partial list. A missing key leaves its field null; for example,
     * [{"title":"A"},{}] yields two items, the second with both fields null.
     */
    public ArrayList<ServiceItem> parseItems(String data) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        ArrayList<ServiceItem> tmpItems = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(data);
            int length = array.length();
            for (int i = 0; i < length; i++) {
                ServiceItem serviceItem = new ServiceItem();
                JSONObject subItemObject = array.getJSONObject(i);
                if (subItemObject.has(TITLE_KEY)) {
                    serviceItem.title = subItemObject.optString(TITLE_KEY);
                }
                if (subItemObject.has(SECOND_TITLE_KEY)) {
                    serviceItem.secondTitle = subItemObject.optString(SECOND_TITLE_KEY);
                }
                tmpItems.add(serviceItem);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return tmpItems;
    }

    public class ServiceItem {
        public String title;
        public String secondTitle;

        /**
         * The private constructor limits creation to the enclosing class, and as a non-static
         * inner class each item is tied to a node instance.
         */
        private ServiceItem() {
        }
    }
}
