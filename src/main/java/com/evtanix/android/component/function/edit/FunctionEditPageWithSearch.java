/*
 * Provides the same browse/edit flow as the grid page, but shows the other items in groups. The
 * classifier maps the loaded other list to FunctionGroup values, and each group has its own
 * adapter inside a vertical list. A search box filters a combined list of own and other items.
 * Typing leaves edit mode, and the result list or a blank view is shown depending on the match
 * count. Column count and the min and max item counts are integer resources. After an upload
 * callback the page reloads through onComponentContainerForeground, which rebuilds the groups, the
 * search data and oldConfig.
 */
package com.evtanix.android.component.function.edit;

import android.content.Context;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.android.component.adapter.DatabindingAdapter;
import com.evtanix.android.component.adapter.DragItemTouchHelpCallBack;
import com.evtanix.android.component.function.databinding.FunctionComponent;
import com.evtanix.android.component.function.edit.fuzzySearch.FunctionSearchAdapter;
import com.evtanix.android.component.function.model.FunctionGroup;
import com.evtanix.android.component.function.model.FunctionListBean;
import com.evtanix.android.component.function.util.FunctionClassifier;
import com.evtanix.android.component.function.util.IFunctionClassifier;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.plat.android.databinding.PageFunctionEditWithSearchBinding;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.ActionNavigator;
import unnamed.BaseComponentContainer;
import unnamed.RxConsumer;
import unnamed.KeyBoardUtils;
import unnamed.LoadingDialog;
import unnamed.LoginManager;
import unnamed.ToastUtil;
import unnamed.TitleStruct;
import unnamed.UserInfo;
import unnamed.ViewFactory;

public class FunctionEditPageWithSearch extends RelativeLayout implements BaseComponentContainer,
        View.OnClickListener, DatabindingAdapter.OnItemClickListener<FunctionItem>, DatabindingAdapter.OnItemLongClickListener<FunctionItem> {

    /**
     * These static finals are read from application resources once, when the class is initialised.
     */
    private final static int FIX_COUNT = HexinApplication.getInstance().getResources().getInteger(R.integer.func_edit_page_grid_count);//每行的列数
    private final static int MIN_FUNCTION_COUNT = HexinApplication.getInstance().getResources().getInteger(R.integer.func_edit_page_min_count);//最小应用定制数量
    private final static int MAX_FUNCTION_COUNT = HexinApplication.getInstance().getResources().getInteger(R.integer.func_edit_page_max_count);//最大应用定制数量

    private FunctionDataSource dataSource;
    private PageFunctionEditWithSearchBinding binding;


    private Button rightTitleView;
    private TextView middleTitleView;
    private LoadingDialog mUploadingDialog;
    private FunctionAdapter mFunctionAdapter;//我的应用列表的adapter
    private FunctionGroupAdapter mFunctionGroupAdapter;//更多应用的adapter
    private FunctionSearchAdapter functionSearchAdapter;//搜索结果列表的adapter

    private List<FunctionItem> mFunctionList = null;
    /**
     * A flat list of the other items kept next to the groups. addFunction and removeFunction
     * update it with the group adapter; setSearchDataSource reads it, but only during the
     * foreground load.
     */
    private List<FunctionItem> mOtherFunctionIemList;//更多列表中在一个列表中保存，搜索使用

    private IFunctionClassifier functionClassifier = new FunctionClassifier();//分类器

    private boolean isEditing = false;
    private ItemTouchHelper itemTouchHelper = null;

    public FunctionEditPageWithSearch(Context context) {
        super(context);
    }

    public FunctionEditPageWithSearch(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FunctionEditPageWithSearch(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private LoadingDialog createUploadingDialog(Context context) {
        if (mUploadingDialog == null) {
            mUploadingDialog = new LoadingDialog(getContext());
            mUploadingDialog.setMessage(context
                    .getString(R.string.uploading_dialog_text));
            mUploadingDialog.setCancelable(true);
        }
        return mUploadingDialog;
    }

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

    /**
     * Uses the same limit check as the grid page, with the maximum from resources. The item is
     * removed from the group found by its group id and from the flat list, then appended to the
     * own grid.
     */
    public void addFunction(FunctionItem item) {
        if (mFunctionAdapter.getItemCount() >= MAX_FUNCTION_COUNT) {
            ToastUtil.makeText(getContext(),
                    "定制应用数量不能超过" + MAX_FUNCTION_COUNT + "个",
                    2000, 0).show();
            return;
        }
        mFunctionGroupAdapter.getFunctionGroupById(item.getGroupId()).remove(item);
        if (mOtherFunctionIemList != null) {
            mOtherFunctionIemList.remove(item);
        }
        mFunctionAdapter.addData(item);
    }

    //返回用户定制的服务器provider上对应的id组合
    public String createConfig() {
        StringBuilder stringBuilder = new StringBuilder("");
        List<FunctionItem> functionList = mFunctionList;
        if (functionList != null) {
            for (int i = 0; i < functionList.size(); i++) {
                stringBuilder.append(functionList.get(i).getTjid());
                if (i != functionList.size() - 1) {
                    stringBuilder.append(",");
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
     * One lazily created helper, attached to the own grid in init and used by onItemLongClick.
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
        // Replaces the title-view fields on every call; onClick compares against the current
        // rightTitleView.
        middleTitleView = (TextView) ViewFactory.createMiddleTitle(getContext(), "");
        rightTitleView = (Button) ViewFactory.createTextButton(getContext(), "");

        titleStruct.setMiddleView(middleTitleView);
        titleStruct.setRightView(rightTitleView);

        rightTitleView.setOnClickListener(this);

        initTitleBar(isEditing);
        return titleStruct;
    }

    /**
     * Binds on the first call only. onFinishInflate does not bind, so the first call, made in
     * initSearchComponent during init, is what sets the binding field that initView, onClick,
     * clearSearch and the scroll listener read directly.
     */
    public PageFunctionEditWithSearchBinding getBinding() {
        if (binding == null) {
            binding = DataBindingUtil.bind(this);
        }
        return binding;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        dataSource = new FunctionDataSource();
        init();
    }

    /**
     * Runs after each completed list load, so the search bar becomes visible only once data has
     * arrived.
     */
    private void initView() {
        binding.searchLayout.searchLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Either list may be null after a load, in which case it adds nothing.
     */
    private void setSearchDataSource() {
        //把我的应用和更多应用的数据放在一起，作为搜索的数据源
        List<FunctionItem> totalList = new ArrayList<>();
        if (mFunctionList != null) {
            for (FunctionItem item : mFunctionList) {//把我的应用的数据加入
                totalList.add(item);
            }
        }
        if (mOtherFunctionIemList != null) {
            for (FunctionItem item : mOtherFunctionIemList) {//把更多应用的数据加入
                totalList.add(item);
            }
        }
        // Own items come first, then other items. The search data is rebuilt only here, so later
        // moves in edit mode do not change it until the next load.
        functionSearchAdapter.setTotalItems(totalList);
    }

    //按每行的列数初始化我的应用列表和更多应用列表
    public void init() {
        setSelected(true);
        // Views are found by id here. The own grid gets both listeners and the touch helper; the
        // group list receives this page as its function click listener.
        mFunctionAdapter = (FunctionAdapter) new FunctionAdapter(null, true)
                .setOnItemClickListener(this)
                .setLayoutManager(new GridLayoutManager(getContext(), FIX_COUNT))
                .setDataBindingComponent(new FunctionComponent())
                .setOnItemLongClickListener(this)
                .bind(findViewById(R.id.rlv_function_list));
        mFunctionGroupAdapter = (FunctionGroupAdapter) new FunctionGroupAdapter(FIX_COUNT)
                .setOnFunctionClickListener(this)
                .setLayoutManager(new LinearLayoutManager(getContext()))
                .bind(findViewById(R.id.rlv_more_list));
        getItemTouchHelper().attachToRecyclerView(findViewById(R.id.rlv_function_list));
        // Runs last; its getBinding calls also initialise the binding field.
        initSearchComponent();
    }

    private void initSearchComponent() {
        functionSearchAdapter = new FunctionSearchAdapter();
        functionSearchAdapter.setLayoutManager(new LinearLayoutManager(getContext()))
                .bind(findViewById(R.id.search_list))
                .setOnItemClickListener(this);
        functionSearchAdapter.setCountChangedListener(new FunctionSearchAdapter.ItemCountChangedListener() {
            @Override
            public void itemCountChanged(int count) {
                // Zero matches replaces the result list with the blank view; any other count shows
                // the list.
                if (count == 0) {
                    getBinding().searchResultLayout.searchList.setVisibility(View.GONE);
                    getBinding().searchResultLayout.blankView.setVisibility(View.VISIBLE);
                } else {
                    getBinding().searchResultLayout.searchList.setVisibility(View.VISIBLE);
                    getBinding().searchResultLayout.blankView.setVisibility(View.GONE);
                }
            }
        });
        //监测搜索文字变化 根据规则匹配搜索结果
        getBinding().searchLayout.searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing while editing drops back to browse mode without any upload and hands
                // mFunctionList back to the own adapter.
                if (isEditing) {
                    //如果是编辑模式 直接转为非编辑模式
                    isEditing = false;
                    initPageStatus(isEditing);
                    mFunctionAdapter.setData(mFunctionList);
                }
                //非空时显示删除按钮
                getBinding().searchResultLayout.clearIcon.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
                //数据转换
                functionSearchAdapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        getBinding().searchResultLayout.clearButton.setOnClickListener(this);
        getBinding().searchResultLayout.blankView.setOnClickListener(this);
        getBinding().searchResultLayout.searchList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only vertical movement (dy not 0) hides the soft keyboard.
                if (dy != 0) {
                    KeyBoardUtils.setSoftInputVisible(binding.searchLayout.searchInput, false);
                }
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    /**
     * Pushes the mode into every current group's adapter as well. It must run again whenever the
     * groups are replaced, as the foreground load and removeFunction do.
     */
    public void initPageStatus(boolean isEditing) {
        initTitleBar(isEditing);
        mFunctionAdapter.setEditing(isEditing);
        List<FunctionGroup> groups = mFunctionGroupAdapter.getData();
        for (FunctionGroup group : groups) {
            group.getFunctionAdapter().setEditing(isEditing);
        }
    }

    @Override
    public void onClick(View v) {
        // Clears any search first, then follows the same login and upload rules as the grid page.
        if (v == rightTitleView) {
            clearSearch();
            if (!isEditing) {
                UserInfo userInfo = MiddlewareProxy.getUserInfo();
                if (userInfo == null || userInfo.isGuest()) {
                    LoginManager.getInstance().showLogin();
                    return;
                }
            } else {
                String currentConfig = createConfig();
                boolean canSend = dataSource.UploadConfig(
                        v, currentConfig,
                        new RxConsumer<Integer>() {
                            @Override
                            public void accept(Integer m) throws Exception {
                                dismissUploadingDialog();
                                // Reloads after the callback so the groups, search data and
                                // oldConfig match the server again.
                                onComponentContainerForeground();
                            }
                        });
                if (canSend) {
                    return;
                }
                showUploadingDialog();
            }

            isEditing = !isEditing;
            initPageStatus(isEditing);
        } else if (v == binding.searchResultLayout.clearButton) {
            //点击取消按钮
            clearSearch();
        }
    }

    private void clearSearch() {
        //如果搜索中 取消搜索内容
        binding.searchLayout.searchInput.clearFocus();
        // Resets the text only when it is non-empty, so an empty box does not fire the text
        // watcher; the watcher would run a filter pass and, while editing, leave edit mode.
        if (!TextUtils.isEmpty(binding.searchLayout.searchInput.getText().toString())) {
            binding.searchLayout.searchInput.setText(null);
        }
        KeyBoardUtils.setSoftInputVisible(binding.searchLayout.searchInput, false);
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
        // Groups are rebuilt only when the other list is non-empty; for a null or empty list the
        // group adapter keeps its previous groups. initPageStatus then re-applies the mode to any
        // new group adapters.
        dataSource.requestFunctionList(getContext(), new RxConsumer<FunctionListBean>() {
            @Override
            public void accept(FunctionListBean m) {
                mFunctionList = m.getMy_function_list();
                mFunctionAdapter.setData(mFunctionList);
                mOtherFunctionIemList = m.getOther_function_list();
                if (mOtherFunctionIemList != null && mOtherFunctionIemList.size() > 0) {
                    Map<Object, FunctionGroup> functionGroupMap = functionClassifier.classify(mOtherFunctionIemList);
                    mFunctionGroupAdapter.setData(functionGroupMap.values());
                }
                //搜索的数据也要发生变化
                setSearchDataSource();
                dataSource.oldConfig = createConfig();
                initPageStatus(isEditing);
                initView();
            }
        }, FunctionListBean.class);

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
        // This page is registered as the click listener of the own grid and the search results,
        // and is handed to the group adapter; in edit mode isMyFunction decides which way the item
        // moves.
        FunctionItem item = viewHolder.getItem();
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

    /**
     * Uses the same minimum check as the grid page, with the limit from resources.
     */
    public void removeFunction(FunctionItem item) {
        if (mFunctionAdapter.getItemCount() <= MIN_FUNCTION_COUNT) {
            ToastUtil.makeText(getContext(),
                    "应用数量不能少于" + MIN_FUNCTION_COUNT + "个",
                    2000, 0).show();
            return;
        }
        mFunctionAdapter.removeData(item);
        // Looks up the group before the flat list changes. When no group matches, the whole flat
        // list, now including the item, is classified again; initPageStatus then gives the new
        // group adapters the current mode. Otherwise the item is added to its existing group.
        FunctionGroup group = mFunctionGroupAdapter.getFunctionGroupById(item.getGroupId());
        //将该数据放入其自身分类；如果没有这样的分类，则做一次分类
        if (mOtherFunctionIemList == null) {
            mOtherFunctionIemList = new ArrayList<>();
        }
        mOtherFunctionIemList.add(item);
        if (group == null) {
            Map<Object, FunctionGroup> functionClassifyMap = functionClassifier.classify(mOtherFunctionIemList);
            mFunctionGroupAdapter.setData(functionClassifyMap.values());
            initPageStatus(isEditing);
        } else {
            group.add(item);
        }
    }

    @Override
    public boolean onItemLongClick(ViewDataBinding bind, DatabindingAdapter.ViewHolder<FunctionItem> viewHolder, int position) {
        FunctionItem item = viewHolder.getItem();
        // A drag starts only in edit mode, for own items, once the helper exists, after a 50 ms
        // vibration; the method returns false in every case.
        if (isEditing && item.isMyFunction() && itemTouchHelper != null) {
            Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(50);
            itemTouchHelper.startDrag(viewHolder);
        }
        return false;
    }
}
