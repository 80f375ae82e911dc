/*
 * Edit page for the user's custom functions, with a top grid of the user's own functions and a
 * list of other function sections below it. When the container comes to the foreground, the page
 * fetches both lists through FunctionDataSource, fills the two adapters and records the starting
 * id string. The title's right button toggles between browsing and edit mode: entering edit mode
 * requires a logged-in, non-guest user, and leaving it uploads the comma-joined ids of the top
 * grid. In edit mode, taps move items between the two lists within fixed count limits, and long
 * presses start drag reordering in the top grid.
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

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.evtanix.android.component.adapter.DatabindingAdapter;
import com.evtanix.android.component.adapter.DragItemTouchHelpCallBack;
import com.evtanix.android.component.function.model.FunctionListBeanZY;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.plat.android.databinding.PageFunctionEditZyBinding;

import java.util.List;

import unnamed.ActionNavigator;
import unnamed.BaseComponentContainer;
import unnamed.RxConsumer;
import unnamed.LoadingDialog;
import unnamed.LoginManager;
import unnamed.TitleStruct;
import unnamed.ToastUtil;
import unnamed.UserInfo;
import unnamed.ViewFactory;

/*
*
* 功能说明：定制应用的编辑页。
*          包括一个结构，上面的recyclerView为我的定制应用，下面是其他应用
*
*/
public class FunctionEditPageZY extends LinearLayout implements BaseComponentContainer, View.OnClickListener,
        DatabindingAdapter.OnItemClickListener<FunctionItem>, DatabindingAdapter.OnItemLongClickListener<FunctionItem> {

    /**
     * Title views are created by getTitleStruct. initTitleBar, which initPageStatus also reaches,
     * writes to them and needs them to exist.
     */
    private TextView middleTitleView;
    private Button rightTitleView;
    private PageFunctionEditZyBinding binding;

    private FunctionAdapter mFunctionAdapter;
    private FunctionContainerAdapter extraListAdapter;
    private ItemTouchHelper itemTouchHelper = null;
    /**
     * Top-grid items from the last fetch; createConfig reads this list to build the id string.
     */
    private List<FunctionItem> mFunctionList = null;
    private List<FunctionContainer> extraListList = null;
    /**
     * Holds the mode last set by initPageStatus, and decides what taps, long presses and the title
     * button do.
     */
    private boolean isEditing = false;
    private FunctionDataSource dataSource;
    private LoadingDialog mUploadingDialog;

    /**
     * Column count of the top grid.
     */
    private static final int FIX_COUNT = 4;
    //定制应用数量的最大值
    private static final int MAX_FUNCTION_COUNT = 7;
    //定制应用数量的最小值
    private static final int MIN_FUNCTION_COUNT = 4;

    public FunctionEditPageZY(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FunctionEditPageZY(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FunctionEditPageZY(Context context) {
        super(context);
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void onComponentContainerForeground() {
        // Each time the page returns to the foreground it starts in browsing mode, then reloads
        // both lists.
        initPageStatus(false);
        dataSource.requestFunctionList(getContext(), new RxConsumer<FunctionListBeanZY>() {
            @Override
            public void accept(FunctionListBeanZY functionList) throws Exception {
                mFunctionList = functionList.getMy_function_list();
                extraListList = functionList.getOther_function_list();

                mFunctionAdapter.setData(mFunctionList);
                extraListAdapter.setData(extraListList);
                // Stored after both setData calls, so the data source keeps the id string of
                // exactly the list just shown as its starting configuration.
                dataSource.oldConfig = createConfig();
            }
        }, FunctionListBeanZY.class);
    }

    @Override
    public void onComponentContainerBackground() {

    }

    @Override
    public void onComponentContainerRemove() {

    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct title = new TitleStruct();
        // New title views are built on each call and replace the fields; initTitleBar then labels
        // them for the current mode.
        middleTitleView = (TextView) ViewFactory.createMiddleTitle(getContext(), "");
        rightTitleView = (Button) ViewFactory.createTextButton(getContext(), "");

        title.setMiddleView(middleTitleView);
        title.setRightView(rightTitleView);
        rightTitleView.setOnClickListener(this);

        initTitleBar(isEditing);
        return title;
    }

    private void initTitleBar(boolean isEdit) {
        // Edit mode shows the edit title with a complete label; otherwise the page shows the
        // all-functions title with an edit label.
        middleTitleView.setText(getResources().getText(isEdit ? R.string.function_edit_title : R.string.function_all_title));
        rightTitleView.setText(getResources().getText(isEdit ? R.string.function_complete : R.string.function_edit));
    }

    @Override
    public void onClick(View v) {
        if (v == rightTitleView) {
            //当为编辑时，进行上传；否则判断登录
            if (!isEditing) {
                // A missing or guest user is sent to the login page, and the mode stays unchanged.
                UserInfo user = MiddlewareProxy.getUserInfo();
                if (user == null || user.isGuest()) {
                    LoginManager.getInstance().gotoLoginPage();
                    return;
                }
            } else {
                String currentConfig = createConfig();
                // A true result ends the click here, with no dialog shown and the page still in
                // edit mode. Otherwise the dialog is shown, the consumer dismisses it later, and
                // the page drops back to browsing mode.
                if (dataSource.UploadConfig(v, currentConfig, new RxConsumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        dismissUploadingDialog();
                    }
                })) {
                    return;
                }
                showUploadingDialog();
            }
            // Reached only after the login check passes or the upload call returns false; flips
            // the mode.
            initPageStatus(!isEditing);
        }
    }

    public void dismissUploadingDialog() {
        // Does nothing if the dialog was never created or is already hidden.
        if (mUploadingDialog != null) {
            if (mUploadingDialog.isShowing()) {
                mUploadingDialog.dismiss();
            }
        }
    }

    public void showUploadingDialog() {
        createUploadingDialog(getContext()).show();
    }

    private LoadingDialog createUploadingDialog(Context context) {
        // The dialog is built once and reused. It is cancelable, so the user can close it before
        // the upload consumer runs.
        if (mUploadingDialog == null) {
            mUploadingDialog = new LoadingDialog(getContext());
            mUploadingDialog.setMessage(context.getString(R.string.uploading_dialog_text));
            mUploadingDialog.setCancelable(true);
        }
        return mUploadingDialog;
    }

    /**
     * Joins the tjids of mFunctionList in order with commas and no trailing comma. For example,
     * tjids 3, 8 and 12 give "3,8,12", and a null or empty list gives an empty string.
     */
    public String createConfig() {
        //将我的定制应用的tjid用逗号拼成字符串
        StringBuilder config = new StringBuilder("");
        if (mFunctionList != null) {
            for (int i = 0; i < mFunctionList.size(); i++) {
                config.append(mFunctionList.get(i).getTjid());
                if (i != mFunctionList.size() - 1) {
                    config.append(",");
                }
            }
        }
        return config.toString();
    }

    public void init() {
        // The top grid adapter starts with no data, because the list arrives in
        // onComponentContainerForeground. The touch helper is attached only to the top grid, so
        // only those items can be dragged.
        mFunctionAdapter = new FunctionAdapter(null, true);
        mFunctionAdapter.setOnItemClickListener(this).setOnItemLongClickListener(this)
                .setLayoutManager(new GridLayoutManager(getContext(), FIX_COUNT)).bind(getBinding().rlvFunctionFirstList);

        extraListAdapter = new FunctionContainerAdapter();
        extraListAdapter.setOnFunctionItemClickListener(this);
        extraListAdapter.setLayoutManager(new LinearLayoutManager(getContext()))
                .bind(getBinding().rlvFunctionSecondList);

        getItemTouchHelper().attachToRecyclerView(getBinding().rlvFunctionFirstList);
    }

    /**
     * Keeps the page flag, the title and both adapters in the same mode; requires init and
     * getTitleStruct to have run first.
     */
    public void initPageStatus(boolean isEditing) {
        this.isEditing = isEditing;
        initTitleBar(isEditing);
        mFunctionAdapter.setEditing(isEditing);
        extraListAdapter.setEditing(isEditing);
    }

    public PageFunctionEditZyBinding getBinding() {
        // Bound lazily from this view's own hierarchy, so the first call must come after inflation
        // finishes, as it does from init.
        if (binding == null) {
            binding = (PageFunctionEditZyBinding) DataBindingUtil.bind(this);
        }
        return binding;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The data source and the adapters are created here, before the container lifecycle calls
        // that use them.
        dataSource = new FunctionDataSource();
        init();
    }

    @Override
    public void onItemClick(ViewDataBinding binding, DatabindingAdapter.ViewHolder<FunctionItem> holder, int position) {
        FunctionItem model = holder.getItem();
        // Outside edit mode a tap records a jump event and opens the function. In edit mode it
        // removes the item from the top grid if it belongs there, and adds it otherwise.
        if (!isEditing) {
            //插入统计事件
            ActionNavigator.recordJumpEvent(getContext(), model.getJump_uri());
            //跳转
            model.jumpToFunction(binding.getRoot());
        } else {
            if (model.isMyFunction()) {
                removeFunction(model);
            } else {
                addFunction(model);
            }
        }
    }

    @Override
    public boolean onItemLongClick(ViewDataBinding binding, DatabindingAdapter.ViewHolder<FunctionItem> holder, int position) {
        FunctionItem model = holder.getItem();
        // A drag starts only for top-grid items in edit mode, after a 50 ms vibration. Returning
        // false leaves the long click unconsumed.
        if (isEditing && model.isMyFunction()) {
            if (itemTouchHelper != null) {
                //震动
                Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(50);
                itemTouchHelper.startDrag(holder);
            }
        }
        return false;
    }

    public void removeFunction(FunctionItem functionItem) {
        //当删除后的数量小于必须数量时，则提示
        if ((mFunctionAdapter.getItemCount()) <= MIN_FUNCTION_COUNT) {
            ToastUtil.makeText(getContext(), "应用数量不能少于" + MIN_FUNCTION_COUNT + "个", 0).show();
            return;
        }
        //移除应用
        mFunctionAdapter.removeData(functionItem);
        // The item goes back into the lower list after leaving the top grid.
        extraListAdapter.addFunctionBack(functionItem);
    }

    public void addFunction(FunctionItem functionItem) {
        //先判断数量
        if (mFunctionAdapter.getItemCount() >= MAX_FUNCTION_COUNT) {
            ToastUtil.makeText(getContext(), "定制应用数量不能超过" + MAX_FUNCTION_COUNT + "个", 0).show();
            return;
        }
        //从其它中移除
        extraListAdapter.removeData(functionItem);
        //添加
        mFunctionAdapter.addData(functionItem);
    }

    public ItemTouchHelper getItemTouchHelper() {
        // Created once. init attaches it, and onItemLongClick reuses the same instance to start
        // drags.
        if (itemTouchHelper == null) {
            itemTouchHelper = new ItemTouchHelper(new DragItemTouchHelpCallBack(1, 0));
        }
        return itemTouchHelper;
    }
}
