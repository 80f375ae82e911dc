/*
 * Shows a bottom dialog where the user ticks which stock groups one stock should belong to, then
 * applies the difference. The constructor snapshots the groups (initGroupList) and builds the
 * dialog (initView), which fills numbered ViewStubs with one item per group plus an optional add
 * button. Each item's tick is mirrored in checkedStates, keyed by group type. submit diffs those
 * ticks against actual membership and hands add and remove lists to StockGroupManager, with
 * changes that include group type 34 finished through the selfStockChange listener callback. The
 * dismiss, finish and complete callbacks are cleared after their first call, and hideTip releases
 * groupList, so a closed popup needs refresh before it can be shown again.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtanix.android.component.stockgroup.GroupItemView;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class SelfStockGroupPopup implements SelfStockListener {
    /**
     * Set through setCallback; run after moveStocks reports back, then dropped so it fires once.
     */
    private CompleteCallback callback;
    public Context context;
    /**
     * Set by any tap on a group item or on the add button; hideTip uses it to decide whether the
     * tip stays enabled.
     */
    public boolean groupChanged;
    public StockItem stockItem;
    public String stockName;
    /**
     * True for the first build; refresh clears it so rebuilt dialogs use the medium-duration
     * slide-in.
     */
    public boolean showAnimation=true;
    public List<StockGroup> groupList;
    public DialogPlus popupDialog;
    public Button completeButton;
    public View tipView;//展示修改分组中提示
    public TextView tipText;
    /**
     * Used by postShow to move show() onto the UI thread when it is called from another thread.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());;
    public DismissCallback dismissCallback;
    public FinishCallback finishCallback;
    /**
     * Ticked state per group type as the user last left it. dismiss clears it, while refresh and
     * closePopup do not touch it themselves.
     */
    public SparseBooleanArray checkedStates = new SparseBooleanArray();
    public StateListener stateListener;

    public interface CompleteCallback {
        void onComplete();
    }


    public interface StateListener {
        void onShow();
        void onDismiss();
    }

   public SelfStockGroupPopup(Context context, StockItem stockItem, DismissCallback dismissCallback, FinishCallback finishCallback) {
        this.groupList = new ArrayList<>();
        this.context = context;
        this.stockItem = stockItem;
        this.dismissCallback = dismissCallback;
        this.finishCallback = finishCallback;
        initGroupList();
        initView();
    }

    /**
     * Rebuilds groupList from clones of StockManager's groups, skipping null groups and groups for
     * which isType33 is true. The self-stock group gets a new stock list built from
     * MiddlewareProxy's self-stock entries.
     */
    private void initGroupList() {
        ArrayList<StockItem> list;
        if (this.groupList == null) {
            this.groupList = new ArrayList();
        } else {
            this.groupList.clear();
        }
        List<StockGroup> stockGroupList = StockManager.getInstance().getGroupList();
        if (stockGroupList != null) {
            int count = stockGroupList.size();
            if (count > 0) {
                for (int i = 0; i < count; i++) {
                    StockGroup group = stockGroupList.get(i);
                    if (group != null) {
                        int size;
                        if (group.isSelfStockType()) {
                            list = new ArrayList();
                            Vector<SelfStockInfo> selfStockInfos = MiddlewareProxy.getSelfStockInfoList();
                            if (selfStockInfos != null) {
                                size = selfStockInfos.size();
                                if (count > 0) {
                                    for (int k = 0; k < size; k++) {
                                        // A null entry still adds an empty StockItem, so the list
                                        // length matches the self-stock vector.
                                        StockItem item = new StockItem();
                                        SelfStockInfo info = selfStockInfos.get(k);
                                        if (info != null) {
                                            item.name = info.getName();
                                            item.code = info.getCode();
                                            item.marketId = info.getMarketId();
                                        }
                                        list.add(item);
                                    }
                                }
                            }
                            StockGroup newGroup = group.clone();
                            newGroup.setStockList(list);
                            this.groupList.add(newGroup);
                        } else if (!group.isType33()) {
                            this.groupList.add(group.clone());
                        }
                    }
                }
            }
        }
    }

    /**
     * Full teardown used by the close icon, by submit and by the dialog's dismiss listener: it
     * hides the tip, forgets the user's ticks and notifies stateListener. popupDialog is dropped
     * only if it was still showing.
     */
    public void dismiss() {
        if (this.popupDialog != null) {
            if (this.popupDialog.isShowing()) {
                this.popupDialog.dismiss();
                this.popupDialog = null;
            }
        }
        hideTip();
        if (this.checkedStates != null) {
            this.checkedStates.clear();
        }
        if (stateListener != null) {
            stateListener.onDismiss();
        }
    }

    /**
     * Returns only the group types whose tick differs from the stock's real membership, each
     * mapped to the wanted state. Example: the stock is in type 5 and the user unticked it, while
     * type 7 was ticked and still is, so the result is {5: false}. Types never rendered have no
     * checkedStates entry and are ignored. Null means hideTip has already released groupList.
     */
    public SparseBooleanArray collectChanges() {
        if (this.groupList == null) {
            return null;
        }
        SparseBooleanArray checkedStates = new SparseBooleanArray();
        for (int i = 0; i < this.groupList.size(); i++) {
            if (this.groupList.get(i) != null) {
                boolean isInStockGroup = StockManager.containsStock(this.stockItem, this.groupList.get(i));
                int type = this.groupList.get(i).getType();
                if (this.checkedStates.indexOfKey(type) >= 0) {
                    boolean isChecked = this.checkedStates.get(type);
                    if (isChecked != isInStockGroup) {
                        checkedStates.put(type, isChecked);
                    }
                }
            }
        }
        return checkedStates;
    }

    public void hideTip() {
        // While the tip preference is still on, a popup in which the user changed anything stores
        // false, so the tip does not show again; an unchanged popup stores true and keeps it.
        if (PreferenceUtil.getBoolean("sp_name_edit_its_group_is_tip_show", "sp_key_edit_its_group_is_tip_show",true)) {
            PreferenceUtil.putBoolean("sp_name_edit_its_group_is_tip_show", "sp_key_edit_its_group_is_tip_show", !this.groupChanged);
        }
        if (this.tipView != null && this.tipView.getVisibility() != View.GONE) {
            this.tipView.setVisibility(View.GONE);
        }
        // Releasing groupList means collectChanges returns null and fillGroups adds no items until
        // initGroupList runs again.
        if (this.groupList != null) {
            this.groupList.clear();
            this.groupList = null;
        }
    }

    /**
     * Closes through dismissImmediately and then hides the tip; unlike dismiss, it does not itself
     * clear checkedStates or notify stateListener.
     */
    public void closePopup() {
        if (this.popupDialog != null) {
            if (this.popupDialog.isShowing()) {
                this.popupDialog.dismissImmediately();
                this.popupDialog = null;
            }
        }
        hideTip();
    }

    public void addAddButton(View inflatedView, int index) {
        Context context = this.context;
        // The stub is looked up by its resource name, vs_group_<index>, so the layout needs a stub
        // for every slot index used.
        ViewStub groupViewStub = (ViewStub) inflatedView.findViewById(context.getResources().getIdentifier("vs_group_" + index, "id", this.context.getPackageName()));
        groupViewStub.setLayoutResource(R.layout.stockgroup_edit_its_group_add_item);
        ImageView iv_add = (ImageView) groupViewStub.inflate();
        iv_add.setImageResource(ThemeManager.getDrawableRes(this.context, R.drawable.stockgroup_edit_its_group_add));
        iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SelfStockGroupPopup.this.groupChanged = true;
                // Temporary users are sent to login. Others get openLogin, whose CreateGroupDialog
                // callbacks call refresh to rebuild and reshow this popup. Either way the popup
                // closes at once through closePopup.
                if (MiddlewareProxy.isUserInfoTemp()) {
                    LoginManager.getInstance().gotoLogin();
                } else {
                    SelfStockGroupPopup.this.openLogin();
                }

                SelfStockGroupPopup.this.closePopup();
            }
        });
    }

    public void addGroupItem(View inflatedView, int index, StockGroup stockGroup, boolean checked) {
        GroupItemView itemView;
        Context context = this.context;
        ViewStub groupViewStub = (ViewStub) inflatedView.findViewById(context.getResources().getIdentifier("vs_group_" + index, "id", this.context.getPackageName()));
        // The self-stock group uses its own item layout with an extra icon; every other group uses
        // the generic item layout.
        if (stockGroup.isSelfStockType()) {
            groupViewStub.setLayoutResource(R.layout.stockgroup_edit_its_group_zixuan_item);
            itemView = (GroupItemView) groupViewStub.inflate();
            ImageView iv_zixuan = (ImageView) itemView.findViewById(R.id.iv_zixuan_group);
            iv_zixuan.setImageResource(ThemeManager.getDrawableRes(this.context, R.drawable.stockgroup_edit_its_group_zixuan));
        } else {
            groupViewStub.setLayoutResource(R.layout.stockgroup_edit_its_group_other_item);
            itemView = (GroupItemView) groupViewStub.inflate();
        }

        final ImageView iv_checked = (ImageView) itemView.findViewById(R.id.iv_checked);
        iv_checked.setVisibility(checked ? View.VISIBLE : View.GONE);
        iv_checked.setImageResource(ThemeManager.getDrawableRes(this.context, R.drawable.stockgroup_edit_its_group_checked));
        final TextView tvName = (TextView) itemView.findViewById(R.id.tv_bk_name);
        tvName.setText(GroupItemView.getDisplayedBKName(stockGroup.getShortName()));
        if (checked) {
            tvName.setTextColor(ThemeManager.getColor(this.context, R.color.stockgroup_edit_its_group_tv_bk_name_text_checked_color));
        } else {
            tvName.setTextColor(ThemeManager.getColor(this.context, R.color.stockgroup_edit_its_group_tv_bk_name_text_normal_color));
        }
        //设置默认选中状态
        itemView.setChecked(checked);
        final int groupType = stockGroup.getType();
        // Records the starting tick so that collectChanges can compare it even if the user never
        // taps this item.
        this.checkedStates.put(groupType, checked);
        final GroupItemView view = itemView;
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelfStockGroupPopup.this.groupChanged = true;
                // Toggles from the view's own checked state, then mirrors the new state into
                // checkedStates, the tick icon and the label colour.
                boolean mChecked = !view.isChecked();
                if (SelfStockGroupPopup.this.checkedStates != null) {
                    SelfStockGroupPopup.this.checkedStates.put(groupType, mChecked);
                }
                view.setChecked(mChecked);
                if (mChecked) {
                    iv_checked.setVisibility(View.VISIBLE);
                    tvName.setTextColor(ThemeManager.getColor(SelfStockGroupPopup.this.context, R.color.stockgroup_edit_its_group_tv_bk_name_text_checked_color));
                    return;
                }
                iv_checked.setVisibility(View.GONE);
                tvName.setTextColor(ThemeManager.getColor(SelfStockGroupPopup.this.context, R.color.stockgroup_edit_its_group_tv_bk_name_text_normal_color));
            }
        });
    }

    public void fillGroups(View inflatedView) {
        // index starts at -1 and rises once per list entry, so it equals the list position; a null
        // group still uses up its slot.
        int index = -1;
        if (this.groupList != null) {
            int count = this.groupList.size();
            for (int i = 0; i < count; i++) {
                index++;
                StockGroup curGroup = this.groupList.get(index);
                if (curGroup != null) {
                    boolean checked = StockManager.containsStock(this.stockItem, curGroup);
                    int groupType = curGroup.getType();
                    // A tick left in checkedStates, for example before a refresh, overrides the
                    // stock's actual membership.
                    if (this.checkedStates.indexOfKey(groupType) >= 0) {
                        checked = this.checkedStates.get(groupType);
                    }
                    addGroupItem(inflatedView, index, curGroup, checked);
                }
            }
        }
        index++;
        // The add button takes the slot after the last group, only while that slot number is below
        // 9. With 8 groups it goes into vs_group_8; with 9 groups there is no add button.
        if (index < 9) {
            addAddButton(inflatedView, index);
        }
    }

    public void initView() {
        // Inflated with no parent; the view becomes the dialog's content through ContentView.
        View inflatedView = LayoutInflater.from(this.context).inflate(R.layout.stockgroup_edit_its_group, null);
        this.tipView = inflatedView.findViewById(R.id.ll_tip);
        this.tipView.setBackgroundResource(ThemeManager.getDrawableRes(this.context, R.drawable.stockgroup_edit_its_group_tip_popup_window_bg));
        this.tipText = (TextView)inflatedView.findViewById(R.id.tv_tip);
        View llContent = inflatedView.findViewById(R.id.ll_content);
        llContent.setBackgroundColor(ThemeManager.getColor(this.context, R.color.stockgroup_edit_its_group_bg_color));
        ContentView contentView = new ContentView(inflatedView);
        // Cancelable is off, and the dismiss listener routes every reported dismissal to dismiss()
        // for the shared teardown.
        this.popupDialog = DialogPlus.newDialog(this.context).setBackgroundResource(R.color.transparent).setContentHolder(contentView).setCancelable(false).setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogPlus dialog) {
                SelfStockGroupPopup.this.dismiss();
            }
        }).setInAnimation(showAnimation?R.anim.slide_in_from_bottom_with_short_duration:R.anim.slide_in_from_bottom_with_medium_duration).setOutAnimation(R.anim.slide_out_to_bottom_with_short_duration).create();
        // Both steps read this.stockItem, and fillGroups reads the groupList that initGroupList
        // has just built.
        bindHeader(inflatedView);
        fillGroups(inflatedView);
    }

    public void bindHeader(View inflatedView) {
        TextView tvStockNameCode = (TextView) inflatedView.findViewById(R.id.tv_stock_name_code);
        StockItem stockItem = this.stockItem;
        tvStockNameCode.setText(stockItem.name + " " + stockItem.code);
        tvStockNameCode.setTextColor(ThemeManager.getColor(this.context, R.color.stockgroup_edit_its_group_tv_bk_name_text_normal_color));
        ImageView iv_close = (ImageView) inflatedView.findViewById(R.id.iv_close);
        iv_close.setImageResource(ThemeManager.getDrawableRes(this.context, R.drawable.stockgroup_edit_its_group_close));
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SelfStockGroupPopup.this.dismiss();
            }
        });
        View divideLine = inflatedView.findViewById(R.id.view_divide_line);
        divideLine.setBackgroundColor(ThemeManager.getColor(this.context, R.color.stockgroup_edit_its_group_divide_line_color));
        // Kept in a field because submit detaches its click listener.
        this.completeButton = (Button) inflatedView.findViewById(R.id.btn_complete);
        this.completeButton.setBackgroundResource(ThemeManager.getDrawableRes(this.context, R.drawable.stockgroup_edit_its_group_btn_complete_bg));
        this.completeButton.setTextColor(ThemeManager.getColor(this.context, R.color.stockgroup_edit_its_group_btn_complete_text_normal_color));
        this.completeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SelfStockGroupPopup.this.submit();
            }
        });
    }

    public boolean isMainThread() {
        // Compares the calling thread's Looper with the main one; a thread without a Looper gets
        // null and so false.
        return Looper.getMainLooper() == Looper.myLooper();
    }

    public boolean isShowing() {
        return this.popupDialog != null && this.popupDialog.isShowing();
    }

    public void submit() {
        // Detaching the listener first stops a second tap from submitting twice; both paths below
        // end with dismiss().
        this.completeButton.setOnClickListener(null);
        if (HexinUtils.isNetWorking()) {
            // Must run before dismiss(), which clears checkedStates and, through hideTip, releases
            // groupList.
            final SparseBooleanArray changes = collectChanges();
            if (changes != null && changes.size() > 0) {
                boolean isSelfStock = false;
                // A change to group type 34 sends completion through the self-stock listener. The
                // popup registers itself before moveStocks, and the result callback below skips
                // its toast and finishCallback, leaving them to selfStockChange.
                if (changes.indexOfKey(34) >= 0) {
                    isSelfStock = true;
                }
                final List<Integer> addToGroupTypeList = new ArrayList();
                List<Integer> removeFromGroupTypeList = new ArrayList();
                int changesSize = changes.size();
                // Splits the diff by wanted state: true keys become additions and false keys
                // removals, so {5: false, 7: true} gives add [7] and remove [5].
                for (int i = 0; i < changesSize; i++) {
                    int groupType = changes.keyAt(i);
                    if (changes.get(groupType)) {
                        addToGroupTypeList.add(Integer.valueOf(groupType));
                    } else {
                        removeFromGroupTypeList.add(Integer.valueOf(groupType));
                    }
                }
                if (addToGroupTypeList.size() > 0 || removeFromGroupTypeList.size() > 0) {
                    if (isSelfStock) {
                        MiddlewareProxy.addSelfStockChangeListener(this);
                    }
                    final boolean hadSelf = isSelfStock;
                    StockGroupManager.getInstance().moveStocks(this.stockItem, addToGroupTypeList, removeFromGroupTypeList, new StockGroupEditCallback() {
                        @Override
                        public void onResult(boolean success) {
                            StockGroup curGroup = StockManager.getInstance().getCurrentGroup();
                            // dismissCallback runs only when the group currently shown is among
                            // the changed types and is not type 34. It is then cleared so it fires
                            // once.
                            if (SelfStockGroupPopup.this.dismissCallback != null && curGroup != null && curGroup.getType() != 34 && changes.indexOfKey(curGroup.getType()) >= 0) {
                                SelfStockGroupPopup.this.dismissCallback.onDismiss();
                                SelfStockGroupPopup.this.dismissCallback = null;
                            }
                            if (!hadSelf) {
                                // The toast kind depends on success; finishCallback then runs once
                                // and is cleared.
                                new StockGroupToast(SelfStockGroupPopup.this.context, success?3:4).show2();
                                if (SelfStockGroupPopup.this.finishCallback != null) {
                                    SelfStockGroupPopup.this.finishCallback.onFinish();
                                    SelfStockGroupPopup.this.finishCallback = null;
                                }
                            }
                            if (SelfStockGroupPopup.this.callback != null) {
                                SelfStockGroupPopup.this.callback.onComplete();
                                SelfStockGroupPopup.this.callback = null;
                            }
                        }
                    });
                }
            }
	        dismiss();
            return;
        }
        // Offline path: shows toast kind 8 and closes without collecting changes.
        new StockGroupToast(this.context, 8).show2();
        dismiss();
    }

    /**
     * Builds a new group list and dialog for the same stock and shows them. refresh itself leaves
     * checkedStates alone, so any ticks still stored there carry into the rebuilt items.
     */
    public void refresh() {
        showAnimation=false;
        initGroupList();
        initView();
        postShow();
    }

    public void setStateListener(StateListener listener) {
        this.stateListener = listener;
    }

    public void showTip() {
        // The tip shows only while the preference (default on) is still set; its wording depends
        // on whether more than one group is listed.
        if (PreferenceUtil.getBoolean("sp_name_edit_its_group_is_tip_show", "sp_key_edit_its_group_is_tip_show",true)) {
            int tipTextId;
            if (this.groupList != null && this.groupList.size() > 1) {
                tipTextId = R.string.stockgroup_edit_its_group_tv_tip_text;
            } else {
                tipTextId = R.string.stockgroup_edit_its_group_tv_tip_text_group_size_1;
            }
            tipText.setText(tipTextId);
            this.tipView.setVisibility(View.VISIBLE);
        }
    }

    public interface FinishCallback {
        void onFinish();
    }

    public void setCallback(CompleteCallback callback){
        this.callback=callback;
    }

    public void postShow() {
        // Nothing is shown once the host activity is finished, or while the dialog is missing or
        // already visible. Calls from other threads are posted to the main looper.
        if(!HexinUtils.isHexinActivityFinished()){
        if (this.popupDialog != null) {
            if(!this.popupDialog.isShowing()) {
                if (isMainThread()) {
                    show();
                } else {
                    this.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            SelfStockGroupPopup.this.show();
                        }
                    });
                }
            }
        }
        }
    }

    @Override
    public void syncSelfStockSuccess() {
    }

    @Override
    public void selfStockChange(boolean isSuccess, String entryFlag) {
        // Listener removal is posted to the main looper instead of being done inline within this
        // callback.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                MiddlewareProxy.removeSelfStockChangeListener(SelfStockGroupPopup.this);
            }
        });
        // Updates StockManager's type-34 group directly: when isSuccess is true the stock is put
        // at its top, otherwise it is removed from it.
        StockGroup curGroup = StockManager.getInstance().getGroupByType(34);
	    if (curGroup!=null){
	        if (isSuccess) {
		        curGroup.addStockToTop(this.stockItem);
	        } else {
		        curGroup.removeStock(this.stockItem);
	        }
        }

        StockGroup stockGroup = StockManager.getInstance().getCurrentGroup();
        if (stockGroup != null) {
            // dismissCallback fires only when the group on screen is the self-stock type. The
            // toast shows whenever a current group exists, and finishCallback runs either way;
            // each callback is cleared after use.
            if (this.dismissCallback != null && stockGroup.isSelfStockType()) {
                this.dismissCallback.onDismiss();
                this.dismissCallback = null;
            }
            new StockGroupToast(this.context, 3).show2();
        }
        if (this.finishCallback != null) {
            this.finishCallback.onFinish();
            this.finishCallback = null;
        }
    }

    public void openLogin() {
        new CreateGroupDialog(this.context, new CreateGroupDialog.CreateGroupCallback() {
            @Override
            public void onCancel() {
                SelfStockGroupPopup.this.refresh();
            }

            @Override
            public void onCreateFailed() {
                SelfStockGroupPopup.this.refresh();
            }

            @Override
            public void onGroupCreated(StockGroup stockGroup) {
                // Pre-ticks the new group so the rebuilt list shows the stock going into it, and a
                // later submit adds it.
                SelfStockGroupPopup.this.checkedStates.put(stockGroup.getType(), true);
                SelfStockGroupPopup.this.refresh();
            }
        }).show();
    }

    public void show() {
        // Expects popupDialog to exist; postShow checks this before calling.
        this.popupDialog.show();
        showTip();
        if (this.stateListener != null) {
            this.stateListener.onShow();
        }
    }

    public interface DismissCallback {
        void onDismiss();
    }
}
