/*
 * Shows the device's contacts in a searchable list with a status line for loading and empty
 * states. After inflation, initViews wires the views and starts an unfiltered query, and each text
 * change re-runs the query with the typed text matched anywhere in the sort key.
 * ContactsQueryHandler runs the contacts query off the main thread. Its callback rebuilds the
 * shared contacts list, looking up each contact's numbers synchronously, and then resets the
 * adapter and the status line. Tapping a row that has a number passes that number to the
 * middleware as a parameter of an action request.
 */
package com.evtanix.android.component.qs.guojin;

import android.content.AsyncQueryHandler;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.CommonMessage;
import unnamed.ActionRequest;
import unnamed.ComponentContainer;
import unnamed.TitleStruct;

/**
 * 手机通讯录列表
 *
 */
public class GuoJinMoreContacts extends LinearLayout implements ComponentContainer, TextWatcher, AdapterView.OnItemClickListener {

    /**
     * mHandler has no case for MESSAGE_NONE, so posting it changes nothing.
     */
    private static final int MESSAGE_NONE=0;
    private static final int MESSAGE_LOADING = 1;
    private static final int MESSAGE_EMPTY = 2;

    private NewsMoreNaviBar naviBar = null;
    private TextView emptyView;
    private EditText searchInput;
    private ListView contactsList;

    /**
     * Shared list that the query handler rebuilds and that the adapter, item clicks and the empty
     * view read. It holds one entry per phone number, so a contact with two numbers fills two
     * rows.
     */
    private List<ContactItem> contacts = null;
    private ContactsAdapter adapter = null;
    /**
     * Created in initViews; queryContacts does nothing while it is still null.
     */
    private ContactsQueryHandler queryHandler = null;

    public GuoJinMoreContacts(Context context) {
        super(context);
    }

    public GuoJinMoreContacts(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    /**
     * Lets code on any thread switch the status text by posting MESSAGE_LOADING or MESSAGE_EMPTY.
     * The view updates run on the looper of the thread that constructed this view.
     */
    public Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_LOADING:
                    showLoadingState();
                    break;
                case MESSAGE_EMPTY:
                    updateEmptyView();
                    break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Runs after inflation so findViewById can find the children. The null checks keep an existing
     * list and adapter, while a new query handler replaces the old one and an unfiltered query
     * starts at once.
     */
    private void initViews() {

        naviBar = (NewsMoreNaviBar) findViewById(R.id.newsMoreNaviBar);
        naviBar.setNewsTitle(getContext().getString(R.string.text_title_contacts));

        contactsList = (ListView) findViewById(R.id.contacts_list);
        contactsList.setOnItemClickListener(this);

        emptyView = (TextView) findViewById(R.id.no_contacts);
        searchInput = (EditText) findViewById(R.id.search_contact);
        searchInput.addTextChangedListener(this);

        if (contacts == null) {
            contacts = new ArrayList<ContactItem>();
        }

        if (adapter == null) {
            adapter = new ContactsAdapter();
            contactsList.setAdapter(adapter);
        }

        queryHandler = new ContactsQueryHandler(getContext());
        queryContacts(null);
    }

    /**
     * Reads the whole current text from the input rather than the edited span. Empty text becomes
     * null, so queryContacts drops the filter and lists every contact.
     */
    @Override
    public void afterTextChanged(Editable s) {
        String input = searchInput.getText().toString();
        if (input == null || "".equals(input)) {
            queryContacts(null);
        } else {
            queryContacts(input);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Positions match contacts indices because the adapter shows that list in order. Contacts
     * without a number were stored with an empty string, so tapping them sends nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String number = null;
        if (contacts != null && contacts.size() > 0) {
            number = contacts.get(position).getPhoneNumber();
        }
        if (number != null && !"".equals(number)) {
            // The number travels as a type 26 message, the type that
            // GuoJinMoreRecommendFriends.parseRuntimeParam takes as its preset phone.
            ActionRequest request = new ActionRequest(1, 2068);
            request.setParam(new CommonMessage(26, number));
            MiddlewareProxy.executorAction(request);
        }
    }

    /**
     * One TextView serves both states. After a query it shows the no-contacts text for an empty
     * list or is hidden, replacing any loading text.
     */
    private void updateEmptyView() {
        if (contacts == null || contacts.size() <= 0) {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText(getContext().getString(R.string.text_no_contacts));
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * The null check lets mHandler call this before initViews has found the view.
     */
    private void showLoadingState() {
        if (emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText(getContext().getString(R.string.text_loading_contacts));
        }
    }
    /**
     * Shows the loading text, then starts an asynchronous query on the contacts table, sorted by
     * primary sort key with locale-aware collation.
     */
    private void queryContacts(String prefix) {
        if (queryHandler != null) {
            showLoadingState();
            // Every query uses token 0, so this drops a queued earlier search before the new one
            // starts; a search that is already running still delivers its result.
            queryHandler.cancelOperation(0);
            String selection = "sort_key like ?";
            // Example: prefix "zh" gives the argument "%zh%", which matches sort keys containing
            // zh anywhere. For an empty or null prefix, the check below clears both selection and
            // arguments so the query is unfiltered.
            String[] selectionArgs = new String[] { "%" + prefix + "%" };
            if (prefix == null || "".equals(prefix)) {
                selection = null;
                selectionArgs = null;
            }
            Uri uri = ContactsContract.Contacts.CONTENT_URI;
            // Column order fixes the indices that onQueryComplete reads: 0 is the id, 1 the
            // display name and 2 the has-phone flag.
            String[] projection = new String[] { ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME,
                    ContactsContract.Contacts.HAS_PHONE_NUMBER, ContactsContract.Contacts.SORT_KEY_PRIMARY };
            queryHandler.startQuery(0, null, uri, projection, selection, selectionArgs, ContactsContract.Contacts.SORT_KEY_PRIMARY + " COLLATE LOCALIZED asc");
        }
    }

    /**
     * Runs the contacts query on a worker thread and delivers onQueryComplete on the thread that
     * created it, where the list is rebuilt and the view refreshed.
     */
    class ContactsQueryHandler extends AsyncQueryHandler {

        public ContactsQueryHandler(Context context) {
            super(context.getContentResolver());
        }

        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
            // A null cursor leaves the previous list and the loading text unchanged.
            if (cursor != null) {
                if (contacts == null) {
                    contacts = new ArrayList<GuoJinMoreContacts.ContactItem>();
                } else {
                    contacts.clear();
                }

                // A contact flagged as having no phone, or whose phone lookup returns no rows,
                // becomes a single item with an empty number. Example: a contact with two numbers
                // yields two items with the same id and name.
                if (cursor.moveToFirst()) {
                    do {
                        String contactId = cursor.getString(0);
                        String contactName = cursor.getString(1);
                        int hasPhone = cursor.getInt(2);
                        if (hasPhone > 0) {
                            // This second query runs synchronously on the callback thread for each
                            // contact that has a phone, filtering the phone table by the contact's
                            // id.
                            Cursor cursor2 = getContext().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                    new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER},
                                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "='" + contactId + "'", null, null);

                            if (cursor2 != null && cursor2.moveToFirst()) {
                                do {
                                    String phoneNumber = cursor2.getString(0);
                                    ContactItem contact = new ContactItem();
                                    contact.setContactId(contactId);
                                    contact.setDisplayName(contactName);
                                    contact.setPhoneNumber(phoneNumber);
                                    contacts.add(contact);
                                } while (cursor2.moveToNext());
                            } else {
                                ContactItem contact = new ContactItem();
                                contact.setContactId(contactId);
                                contact.setDisplayName(contactName);
                                contact.setPhoneNumber("");
                                contacts.add(contact);
                            }

                            if (cursor2 != null) {
                                cursor2.close();
                            }
                        } else {
                            ContactItem contact = new ContactItem();
                            contact.setContactId(contactId);
                            contact.setDisplayName(contactName);
                            contact.setPhoneNumber("");
                            contacts.add(contact);
                        }
                    } while (cursor.moveToNext());
                }

                if (cursor != null) {
                    cursor.close();
                }

                if (adapter == null) {
                    adapter = new ContactsAdapter();
                }
                // Setting the adapter again makes the list reload its rows from the rebuilt
                // contacts list.
                contactsList.setAdapter(adapter);
                updateEmptyView();
            }
        }

    }

    /**
     * Holds no data of its own: every call reads the outer contacts list, so the rows reflect its
     * contents at the time the list asks.
     */
    class ContactsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return contacts != null ? contacts.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return contacts != null ? contacts.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            // Row ids are list positions, so an id means nothing after the next query rebuilds the
            // list.
            return contacts != null ? position : 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (contacts == null) {
                return null;
            }

            // A new row is inflated once and its two TextViews are stored in its tag. When the
            // list recycles that row, the views come from the tag instead of another lookup.
            ContactViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.view_gj_more_contacts_list_item, null);
                holder = new ContactViewHolder();
                holder.nameView = (TextView) convertView.findViewById(R.id.contact_name);
                holder.numberView = (TextView) convertView.findViewById(R.id.contact_number);
                convertView.setTag(holder);
            } else {
                holder = (ContactViewHolder) convertView.getTag();
            }

            holder.nameView.setText(contacts.get(position).getDisplayName());
            holder.numberView.setText(contacts.get(position).getPhoneNumber());

            return convertView;
        }

    }

    class ContactViewHolder {
        public TextView nameView;
        public TextView numberView;
    }

    /**
     * One row: a contact id and name paired with a single phone number, or with an empty string
     * when the contact has none.
     */
    class ContactItem {
        private String contactId;
        private String displayName;
        private String phoneNumber;

        public void setContactId(String contactId) {
            this.contactId = contactId;
        }

        public String getContactId() {
            return contactId;
        }

        public void setDisplayName(String displayName) {
            this.displayName = displayName;
        }

        public String getDisplayName() {
            return displayName;
        }

        public void setPhoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }
    }

    /**
     * Container hooks: no title struct is supplied, the bottom area stays visible, menu items are
     * not handled, and foreground, background and remove need no work here.
     */
    @Override
    public TitleStruct getTitleStruct() {
        return null;
    }

    @Override
    public boolean getBottomVisiable() {
        return true;
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void onComponentContainerForeground() {
    }

    @Override
    public void onComponentContainerBackground() {
    }

    @Override
    public void onComponentContainerRemove() {
    }
}
