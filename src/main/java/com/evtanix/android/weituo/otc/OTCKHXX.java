/*
 * Greets the user by name on page 22268. Each control reply reads field 1111 and sets nameText to
 * a greeting around that name, with "--" in its place when the field is null.
 */
package com.evtanix.android.weituo.otc;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.evtanix.android.view.base.MLinearLayout;
import com.evtanix.plat.android.R;

import unnamed.CtrlStruct;

public class OTCKHXX extends MLinearLayout {
    public TextView nameText;

    public OTCKHXX(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        nameText = (TextView) this.findViewById(R.id.name);
    }

    @Override
    public void initRequest() {
        PAGE_ID=22268;
    }

    @Override
    public void handleCtrlDataReply(CtrlStruct ctrlStruct) {
        // The greeting is rebuilt from scratch on every reply, so the latest reply's name is the
        // one shown.
        StringBuilder sb=new StringBuilder();
        sb.append("尊敬的");
        String name=ctrlStruct.getStringValue(1111);
        if(name!=null) {
            sb.append(name);
        }else{
            sb.append("--");
        }
        sb.append(",您好：");
        nameText.setText(sb);
    }
}
