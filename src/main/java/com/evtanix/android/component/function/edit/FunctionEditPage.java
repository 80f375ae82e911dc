/*
 * Shows two grids of function items: the user's own items and the items that can still be added,
 * both filled from one request each time the page comes to the foreground. A title-bar button
 * switches between browse mode and edit mode. In browse mode a tap opens an item; in edit mode a
 * tap moves it between the grids within count limits, and a long press starts a drag in the own
 * grid. Leaving edit mode joins the tjid of each entry in mFunctionList into a comma-separated
 * config and passes it to the data source's UploadConfig. getTitleStruct must create the title
 * views before any mode change, because initTitleBar writes to them.
 */
package com.evtanix.android.component.function.edit;

import android.content.Context;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;

import com.evtanix.android.component.adapter.DatabindingAdapter;
import com.evtanix.android.component.adapter.DragItemTouchHelpCallBack;
import com.evtanix.android.component.function.model.FunctionListBean;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.plat.android.databinding.PageFunctionEditBinding;

import java.util.List;

import unnamed.ActionNavigator;
import unnamed.BaseComponentContainer;
import unnamed.RxConsumer;
import unnamed.LoadingDialog;
import unnamed.LoginManager;
import unnamed.TitleStruct;
import unnamed.UserInfo;
import unnamed.ViewFactory;

public class FunctionEditPage extends LinearLayout implements BaseComponentContainer,
        View.OnClickListener, DatabindingAdapter.OnItemClickListener<FunctionItem>, DatabindingAdapter.OnItemLongClickListener<FunctionItem> {

    private final static int FIX_COUNT = 4;//每行的列数
    private final static int MIN_FUNCTION_COUNT = 4;//最小应用定制数量
    private final static int MAX_FUNCTION_COUNT = 7;//最大应用定制数量

    private FunctionDataSource dataSource;
    private PageFunctionEditBinding binding;

    private Button rightTitleView;
    private TextView middleTitleView;
    private LoadingDialog mUploadingDialog;
    private FunctionAdapter mFunctionAdapter;//我的应用列表的adapter
    private FunctionAdapter extraFunctionAdapter;//待添加列表的adapter

    /**
     * Set only by the foreground load, so createConfig yields an empty string until that load has
     * delivered.
     */
    private List<FunctionItem> mFunctionList = null;
    private List<FunctionItem> extraList = null;

    /**
     * Starts in browse mode; only the right title button in onClick flips it.
     */
    private boolean isEditing = false;
    private ItemTouchHelper itemTouchHelper = null;

    public FunctionEditPage(Context context) {
        super(context);
    }

    public FunctionEditPage(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FunctionEditPage(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Builds the dialog once and reuses it afterwards; the message text comes from the passed
     * context, while the dialog is built with the view's own context.
     */
    private LoadingDialog createUploadingDialog(Context context) {
        if (mUploadingDialog == null) {
            mUploadingDialog = new LoadingDialog(getContext());
            mUploadingDialog.setMessage(context
                    .getString(R.string.uploading_dialog_text));
            mUploadingDialog.setCancelable(true);
        }
        return mUploadingDialog;
    }

    /**
     * Relies on middleTitleView and rightTitleView, which are assigned only in getTitleStruct.
     */
    private void initTitleBar(boolean isEdit) {
        middleTitleView.setText(isEdit ?
                getResources().getText(R.string.function_edit_title) :
                getResources().getText(R.string.function_all_title)
        );
        rightTitleView.setText(isEdit ?
                getResources().getText(R.string.function_complete) :
                getResources().getText(R.string.function_edit)
        );
    }

    public void addFunction(FunctionItem item) {
        // The check runs before the move, so with 7 items already present the tap is refused and
        // both grids stay unchanged; at 6 the item moves and the count becomes 7.
        if (mFunctionAdapter.getItemCount() >= MAX_FUNCTION_COUNT) {
            Toast.makeText(getContext(),
                    "定制应用数量不能超过7个",
                    Toast.LENGTH_SHORT).show();
            return;
        }
        // Takes the item out of the add grid, then appends it to the end of the own grid.
        extraFunctionAdapter.removeData(item);
        mFunctionAdapter.addData(item);
    }

    //返回用户定制的服务器provider上对应的id组合
    public String createConfig(){
        // For items with tjids a, b and c this builds "a,b,c": a comma follows every element
        // except the last, and a null or empty list gives an empty string.
        StringBuilder stringBuilder = new StringBuilder("");
        List<FunctionItem> functionList = mFunctionList;
        if(functionList != null) {
            if(functionList != null) {
                for(int i = 0 ; i < functionList.size() ; i++){
                    stringBuilder.append(functionList.get(i).getTjid());
                    if(i != functionList.size()-1){
                        stringBuilder.append(",");
                    }
                }
            }
        }
        return stringBuilder.toString();
    }

    public void dismissUploadingDialog() {
        if (mUploadingDialog != null && mUploadingDialog.isShowing()) {
            mUploadingDialog.dismiss();
        }
    }

    /**
     * Created lazily and kept as one instance; init attaches it to the own grid and
     * onItemLongClick uses it to start drags.
     */
    public ItemTouchHelper getItemTouchHelper() {
        if (itemTouchHelper == null) {
            itemTouchHelper = new ItemTouchHelper(new DragItemTouchHelpCallBack(1, 0));
        }
        return itemTouchHelper;
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();
        // Builds new title views on every call and replaces the fields that initTitleBar writes to
        // and onClick compares against.
        middleTitleView = (TextView) ViewFactory.createMiddleTitle(getContext(), "");
        rightTitleView = (Button) ViewFactory.createTextButton(getContext(), "");

        titleStruct.setMiddleView(middleTitleView);
        titleStruct.setRightView(rightTitleView);

        rightTitleView.setOnClickListener(this);

        initTitleBar(isEditing);
        return titleStruct;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Binds the already inflated layout; init reads binding, so this must run before init.
        binding = DataBindingUtil.bind(this);
        dataSource = new FunctionDataSource();
        init();
    }

    //按每行的列数初始化我的应用列表和待添加列表
    public void init() {
        // Only the own-grid adapter gets a long-click listener, and the touch helper is attached
        // only to its RecyclerView, so only own items can be dragged.
        mFunctionAdapter = new FunctionAdapter(null, true);
        mFunctionAdapter.setOnItemClickListener(this)
                .setOnItemLongClickListener(this)
                .setLayoutManager(new GridLayoutManager(getContext(), FIX_COUNT))
                .bind(binding.myFunctionList);

        extraFunctionAdapter = new FunctionAdapter();
        extraFunctionAdapter.setOnItemClickListener(this)
                .setLayoutManager(new GridLayoutManager(getContext(), FIX_COUNT))
                .bind(binding.addFunctionList);

        getItemTouchHelper().attachToRecyclerView(binding.myFunctionList);
    }

    /**
     * Applies one mode to the title bar and both adapters; it does not change the isEditing field,
     * which callers set themselves.
     */
    public void initPageStatus(boolean isEditing) {
        initTitleBar(isEditing);
        mFunctionAdapter.setEditing(isEditing);
        extraFunctionAdapter.setEditing(isEditing);
    }

    @Override
    public void onClick(View v) {
        // Entering edit mode needs a logged-in user who is not a guest; otherwise the login screen
        // is shown and the mode stays unchanged.
        if (v == rightTitleView) {
            if(!isEditing) {
                UserInfo userInfo = MiddlewareProxy.getUserInfo();
                if (userInfo == null || userInfo.isGuest()) {
                    LoginManager.getInstance().showLogin();
                    return;
                }
            }else{
                String currentConfig = createConfig();
                // If UploadConfig returns true, the method returns before the toggle and the page
                // stays in edit mode. If it returns false, the uploading dialog is shown and the
                // page goes back to browse mode. The callback closes the dialog.
                boolean canSend = dataSource.UploadConfig(
                        v, currentConfig,
                        new RxConsumer<Integer>(){
                            @Override
                            public void accept(Integer m) throws Exception {
                                dismissUploadingDialog();
                            }
                        });
                if(canSend){
                    return;
                }
                showUploadingDialog();
            }

            // Reached only after a passed login check or a false result from UploadConfig.
            isEditing = !isEditing;
            initPageStatus(isEditing);
        }
    }

    public void showUploadingDialog() {
        createUploadingDialog(getContext()).show();
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public void onComponentContainerForeground() {
        // Each return to the foreground passes fresh lists to both adapters and stores the config
        // of the loaded own list in dataSource.oldConfig.
        dataSource.requestFunctionList(getContext(), new RxConsumer<FunctionListBean>() {
            @Override
            public void accept(FunctionListBean m) throws Exception {
                mFunctionList = m.getMy_function_list();
                extraList = m.getOther_function_list();
                mFunctionAdapter.setData(mFunctionList);
                extraFunctionAdapter.setData(extraList);
                dataSource.oldConfig = createConfig();
            }
        },FunctionListBean.class);

    }

    @Override
    public void onComponentContainerBackground() {

    }

    @Override
    public void onComponentContainerRemove() {

    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void onItemClick(ViewDataBinding bind, DatabindingAdapter.ViewHolder<FunctionItem> viewHolder, int position) {
        FunctionItem item = viewHolder.getItem();
        // In browse mode the jump is recorded before navigating. In edit mode isMyFunction decides
        // which way the item moves.
        if (!isEditing) {
            ActionNavigator.recordJumpEvent(getContext(), item.getJump_uri());
            item.jumpToFunction(bind.getRoot());//跳转
        } else {
            if (item.isMyFunction()) {//移除我的功能，到待添加列表
                removeFunction(item);
            } else {//添加待添加事件，到我的功能
                addFunction(item);
            }
        }
    }

    public void removeFunction(FunctionItem item) {
        // With 4 items the removal is refused; at 5 it proceeds and leaves 4.
        if (mFunctionAdapter.getItemCount() <= MIN_FUNCTION_COUNT) {
            Toast.makeText(getContext(),
                    "应用数量不能少于4个",
                    Toast.LENGTH_SHORT).show();
            return;
        }
        mFunctionAdapter.removeData(item);

        //按position插入到待添加列表中的对应位置
        List<FunctionItem> extraData = extraFunctionAdapter.getData();
        // Inserts before the first entry whose position is strictly greater than the item's. If
        // none is greater, the index stays at the list size and the item goes to the end. Example:
        // positions 1, 3, 8 and an item at 5 give index 2, between 3 and 8; an equal position
        // lands after the existing entry.
        int index = extraData.size();
        for (int i = 0; i < extraData.size(); i++) {
            if (item.getPosition() < extraData.get(i).getPosition()) {
                index = i;
                break;
            }
        }
        extraFunctionAdapter.addData(index, item);
    }

    @Override
    public boolean onItemLongClick(ViewDataBinding bind, DatabindingAdapter.ViewHolder<FunctionItem> viewHolder, int position) {
        FunctionItem item = viewHolder.getItem();
        // A drag starts only in edit mode, only for own items, and only once the helper exists,
        // which it does after init; the device vibrates for 50 ms first. The method returns false
        // in every case.
        if (isEditing && item.isMyFunction() && itemTouchHelper != null) {
            Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(50);
            itemTouchHelper.startDrag(viewHolder);
        }
        return false;
    }
}
