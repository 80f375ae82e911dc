/*
 * Dialog content that lists dividend options from a SmjjFhList.DividendInfo and reports the chosen
 * index to an OkClickListener. The host inflates it, sets the listener and then calls setValues
 * with its dialog and info. setValues needs the adapter that onFinishInflate creates, and it feeds
 * the options and the starting index into it. Tapping a row highlights it and updates
 * selectedIndex; OK passes selectedIndex to the listener and then dismisses the dialog, while
 * Cancel only dismisses it. receive shows the content of any ResultMessage reply in a confirm
 * dialog on the UI thread.
 */
package com.evtanix.android.weituo.smjj;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.exception.QueueFullException;
import com.evtanix.plat.android.R;

import unnamed.ConfirmDialogUtil;
import unnamed.ServerDataClient;
import unnamed.ReceiverInstanceRegistry;
import unnamed.ResponseData;
import unnamed.ResultMessage;

/**
 * 分红方式选择弹窗
 */

public class SmjjFenhongPopwindow extends LinearLayout
        implements View.OnClickListener, AdapterView.OnItemClickListener, ServerDataClient {
    private ListView listView;
    private TextView cancelView;
    private TextView okView;
    private DividendAdapter adapter;
    private String[] options;
    private OkClickListener listener;
    private Dialog dialog;
    private SmjjFhList.DividendInfo info;

    /**
     * Backed by its own String array instead of ArrayAdapter's list; getCount reads that array, so
     * with no options set the list shows no rows.
     */
    public class DividendAdapter extends ArrayAdapter<String> {
        private Context context;
        private String[] options;
        /**
         * Position drawn in the highlight colour; it starts at the index given to setOptions and
         * changes on a tap.
         */
        public int selected;

        public DividendAdapter(Context context, int resource) {
            super(context, resource);
            this.context = context;
        }

        public void setOptions(String[] options, int selected) {
            this.options = options;
            this.selected = selected;
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return options != null ? options.length : 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                convertView = inflater.inflate(R.layout.view_smjj_fenhong_spinner_item, parent, false);
            }
            // getResources resolves to the enclosing view's method, since ArrayAdapter declares
            // none.
            int color1 = getResources().getColor(R.color.hx_smjj_item_text_2);
            int color2 = getResources().getColor(R.color.hx_smjj_item_text_1);
            TextView textView = (TextView) convertView.findViewById(android.R.id.text1);
            textView.setText(options[position]);
            // The selected row gets hx_smjj_item_text_2 and every other row hx_smjj_item_text_1.
            // Both branches set the colour because recycled views keep whatever colour they had
            // before.
            if (position == selected) {
                textView.setTextColor(color1);
            } else {
                textView.setTextColor(color2);
            }

            // The tap is caught on the text view rather than through the ListView's item click,
            // and it captures this row's position.
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selected = position;
                    // selectedIndex starts at the index passed to setValues and is changed by a
                    // tap, so OK reports the highlighted row.
                    SmjjFenhongPopwindow.this.selectedIndex = position;
                    notifyDataSetChanged();
                }
            });

            return convertView;
        }
    }

    public SmjjFenhongPopwindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmjjFenhongPopwindow(Context context) {
        super(context);
    }

    private void initViews() {
        listView = (ListView) findViewById(R.id.list);
        cancelView = (TextView) findViewById(R.id.cancel);
        cancelView.setOnClickListener(this);
        okView = (TextView) findViewById(R.id.ok);
        okView.setOnClickListener(this);
        adapter = new DividendAdapter(getContext(), 0);
        listView.setAdapter(adapter);
    }

    private final static int codeKeyId = 36676;
    private final static int typeKeyId = 36685;
    private final static int choiceKeyId = 36693;
    private int selectedIndex;

    @Override
    public void request() {

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }

    /**
     * Each call passes this view to ReceiverInstanceRegistry for a new id; if the queue is full,
     * it prints the stack trace and returns -1.
     */
    public int getInstanceId() {
        int iid = -1;

        try {
            iid = ReceiverInstanceRegistry.allocateInstanceId(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }

        return iid;
    }

    @Override
    public void onClick(View view) {
        // Cancel closes without notifying anyone, while OK notifies the listener before
        // dismissing. Both paths check the dialog for null because it is set only by setValues.
        int vId = view.getId();
        if (vId == R.id.cancel) {
            if (dialog != null) {
                dialog.dismiss();
            }
        } else if (vId == R.id.ok) {
            if (listener != null) {
                listener.onClick(selectedIndex);
            }
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    @Override
    public void receive(final ResponseData response) {
        // Only ResultMessage replies are handled, with the reply content as the dialog message;
        // posting builds the dialog on the UI thread.
        if (response instanceof ResultMessage) {
            final ResultMessage result = (ResultMessage) response;
            this.post(new Runnable() {
                @Override
                public void run() {
                    ConfirmDialogUtil.showConfirmDialog(getContext(),
                            getResources().getString(R.string.revise_notice), result.getContent(), getResources()
                                    .getString(R.string.ok_str), null);
                }
            });
        }
    }

    /**
     * Only clears the OK listener; after this, OK still dismisses the dialog but reports no index.
     */
    public void removeRequestClient() {
        listener = null;
    }

    public void setOkonClickListener(OkClickListener listener) {
        this.listener = listener;
    }

    public interface OkClickListener {
        public void onClick(int selectedIndex);
    }

    /**
     * Needs initViews to have run, because adapter is used here. It stores the dialog so OK and
     * Cancel can dismiss it, and it seeds both the highlighted row and selectedIndex from the
     * info's index. For example, index 0 highlights the first option, and pressing OK without a
     * tap reports 0.
     */
    public void setValues(Dialog dialog, SmjjFhList.DividendInfo info) {
        this.dialog = dialog;
        this.info = info;
        adapter.setOptions(this.info.getOptions(), info.getIndex());
        this.selectedIndex = info.getIndex();
    }
}
