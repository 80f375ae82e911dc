/*
 * Builds a trading home page with three parts: an asset summary with a mask toggle, a five-column
 * grid of menu entries parsed from a string array, and a first menu list whose frame 3361 and 3362
 * entries show live counts. After inflation, bindViews wires the views and reads the saved mask
 * state, then initMenuItems fills the grid. onForeground recolors the page and, when the first
 * menu holds a new-stock entry, fetches both counts through RequestObservable and redraws.
 * request() and the title refresh icon ask the middleware for data; a table response reaching
 * receive goes synchronously to MessageHandler, which writes the total and available values.
 * First-menu clicks pass through onItemClick, which may hold a frame jump until ActionReceiver
 * gets a response with id 3004, or may open a browser page for the custom URL type.
 */
package com.evtanix.android.weituo.zxqygz;

import io.reactivex.Observable;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.android.component.CommonBrowserLayout;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.base.MenuListViewWeituo;
import com.evtanix.android.view.base.MenuRecycleViewWeituo;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;
import com.evtanix.util.DecimalFormat;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActionCommand;
import unnamed.ActionRequest2;
import unnamed.AmLog;
import unnamed.CtrlStruct;
import unnamed.ServerDataClient;
import unnamed.DialogFactory;
import unnamed.FunctionConfig;
import io.reactivex.disposables.Disposable;
import unnamed.GotoFrameAction;
import unnamed.MainScheduler;
import unnamed.PageComponent;
import unnamed.BaseComponentContainer;
import unnamed.ReceiverInstanceRegistry;
import unnamed.ResponseData;
import unnamed.ResultMessage;
import unnamed.SharedPrefsUtil;
import unnamed.SubStateMessage;
import unnamed.TableRow2;
import unnamed.TitleStruct;
import unnamed.UiThreadHelper;
import unnamed.ViewFactory;
import unnamed.BridgeMessage;
import io.reactivex.Observer;

/**
 * This instance is both the middleware client for the asset data and the click interceptor of the
 * first menu, so receive and onItemClick both run on it.
 */
public class ZxgzHomePage extends LinearLayout implements PageComponent, BaseComponentContainer, MenuListViewWeituo.ItemClickInterceptor,
        ServerDataClient, OnClickListener {
    private TextView totalAssetsView;
    private TextView availableView;
    /**
     * Persisted under VISIBLE_KEY; 1 is the masked state and 0 the plain one, see
     * toggleAmountVisibility.
     */
    private int amountVisibleState = 1;
    private ImageView visibilityToggle;
    private RecyclerView gridRecyclerView;
    private RelativeLayout assetsLayout;
    private List<MenuListViewWeituo.MenuItemData> menuItems = new ArrayList<MenuListViewWeituo.MenuItemData>();
    /**
     * Created in initMenuItems, so it exists only once onPageFinishInflate has run.
     */
    private MessageHandler messageHandler;
    private static final int MSG_DIALOG = 0;
    private static final int MSG_ENTRY = 1;
    private static final int MSG_STUFF_TABLE = 2;
    private static final int VIEW_FLAG_UNUSED = 4;
    /**
     * Counts shown in the hints of the frame 3361 and 3362 entries; a value of 0 selects the
     * no-stock hint text instead.
     */
    private int xunjiaCount = 0;
    private int shengouCount = 0;
    private MenuRecycleViewWeituo firstMenuView;
    private static final int FUNCTION_TYPE_MENU = 5;
    private static final int FIELD_TOTAL_ASSETS = 36628;//总市值
    private static final int FIELD_AVAILABLE = 36625;//可用资金
    private static final String VISIBLE_KEY = "isVisible";
    /**
     * Function id sent with the frame id of an intercepted 3308/3309 entry before its frame jump
     * may run.
     */
    private static final int FUNCTION_ID_REQUEST = 21799;
    private static final int MENU_URL_ACTION = -100;//跳转url的自定义 type
    /**
     * Set by checkNewStockMenu when the first menu contains frame 3361 or 3362; if it stays false,
     * the count requests are skipped.
     */
    private boolean hasNewStockMenu;
    /**
     * Created on the first intercepted 3308/3309 click and reused afterwards; onRemove unregisters
     * it and clears the field.
     */
    private ActionReceiver actionReceiver;

    public ZxgzHomePage(Context context) {
        super(context);
    }

    public ZxgzHomePage(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ZxgzHomePage(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();
        titleStruct.setTitle(getContext().getString(R.string.zxqygz_homepage_title_name));
        ImageView refreshIcon = (ImageView) ViewFactory.createImageView(getContext(), R.drawable.hk_refresh_img);
        refreshIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the same request as request(), so tapping the icon refreshes the asset
                // values.
                MiddlewareProxy.request(3300, 1807, getInstanceid(), "");
            }
        });
        titleStruct.setRightView(refreshIcon);
        return titleStruct;
    }

    private void initMenuItems() {
        // Created here because receive forwards every response to this handler.
        messageHandler = new MessageHandler();
        String[] menuStringArray = getContext().getResources().getStringArray(R.array.zxqygz_homepage_values);
        for (String menu : menuStringArray) {
            // Each entry is colon-separated: title, two integers, then an optional icon name,
            // platform config and extra parameter; entries with fewer than 3 or more than 6 fields
            // are skipped, and a non-numeric integer field throws and stops the loop.
            String[] itemStrings = menu.split(":");
            if (itemStrings.length == 3) {
                menuItems.add(new MenuListViewWeituo.MenuItemData(itemStrings[0], Integer.valueOf(itemStrings[1]), Integer.valueOf(itemStrings[2])));
            } else if (itemStrings.length == 4) {
                // getIdentifier returns 0 when no drawable of that name exists, so an unknown icon
                // name yields resource id 0.
                int iconResId = getContext().getResources().getIdentifier(menu.split(":")[3], "drawable", getContext().getPackageName());
                menuItems.add(new MenuListViewWeituo.MenuItemData(itemStrings[0], Integer.valueOf(itemStrings[1]), Integer.valueOf(itemStrings[2]), iconResId));
            } else if (itemStrings.length == 5) {
                int iconResId = getContext().getResources().getIdentifier(menu.split(":")[3], "drawable", getContext().getPackageName());
                int platformCfg = Integer.valueOf(itemStrings[4]);
                menuItems.add(new MenuListViewWeituo.MenuItemData(itemStrings[0], Integer.valueOf(itemStrings[1]), Integer.valueOf(itemStrings[2]), iconResId, platformCfg));
            } else if (itemStrings.length == 6) {
                // In the six-field form the literal -1 skips the lookup, and the fifth field names
                // an array resource rather than being parsed as a number as in the five-field
                // form; for example "T:1:2:-1:-1:7" gives icon -1, config -1 and extra 7.
                int iconResId = "-1".equals(itemStrings[3]) ? -1 : getResources().getIdentifier(itemStrings[3], "drawable", getContext().getPackageName());
                int platformCfg = "-1".equals(itemStrings[4]) ? -1 : getResources().getIdentifier(itemStrings[4], "array", getContext().getPackageName());
                int extraPram = "-1".equals(itemStrings[5]) ? -1 : Integer.valueOf(itemStrings[5]);
                menuItems.add(new MenuListViewWeituo.MenuItemData(itemStrings[0], Integer.valueOf(itemStrings[1]), Integer.valueOf(itemStrings[2]), iconResId, platformCfg, extraPram));
            }
        }

        // Five columns, so ten items fill two rows.
        gridRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 5));
        MenuAdapter adapter = new MenuAdapter(getContext());
        adapter.setItems(menuItems);
        gridRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new MenuAdapter.OnItemClickListener() {
            @Override
            public void onItemClick2(View view, MenuListViewWeituo.MenuItemData menuItem) {
                int functionId = menuItem.functionId;
                int menuType = menuItem.frameId;
                GotoFrameAction action = null;
                // If both ids are set, a command action carries the function id and uses the navi
                // frame as its page navi id. If only the frame is set, a plain jump is made, e.g.
                // function 0 and frame 3308 give GotoFrameAction(0, 3308). With frame 0 nothing
                // happens, whatever the function id.
                if (functionId != 0 && menuType != 0) {
                    action = new ActionCommand(1, functionId, menuType);
                    if (menuItem.naviFrameId != -1) {
                        action.setPageNaviFrameId(menuItem.naviFrameId);
                    }
                } else {
                    if (menuType != 0) {
                        action = new GotoFrameAction(0, menuType);
                        if (menuItem.naviFrameId != -1) {
                            action.setGotoFrameId(menuItem.naviFrameId);
                        }
                    }
                }
                if (action != null) {
                    // The clicked item travels with the action, wrapped as a type-5 sub-state
                    // message.
                    TableRow2 tableRow2 = new SubStateMessage(FUNCTION_TYPE_MENU, menuItem);
                    tableRow2.resetFields();
                    action.setParam(tableRow2);
                    MiddlewareProxy.executorAction(action);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_is_visible: //这里没有阻止各连续多次点击的情况
                // The state is saved before toggling, and bindViews reads it back and toggles
                // once, so the page reopens as the click left it: saved 1, toggled to 0, and shown
                // plain again on reopen.
                SharedPrefsUtil.putInt(getContext(), VISIBLE_KEY, VISIBLE_KEY, amountVisibleState);
                toggleAmountVisibility();
                break;
        }
    }

    @Override
    public void onForeground() {
        // Runs on every return to the foreground; the asset values are not requested from here.
        applyTheme();
        requestNewStockCounts();
    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onBackground() {

    }

    @Override
    public void onComponentContainerBackground() {

    }

    @Override
    public void onComponentContainerForeground() {

    }

    @Override
    public void onComponentContainerRemove() {

    }

    @Override
    public void onRemove() {
        // Unregisters the interceptor client so later responses no longer reach it; the next
        // intercepted click creates a new one.
        if (actionReceiver != null) {
            ReceiverInstanceRegistry.removeReceiver(actionReceiver);
            actionReceiver = null;
        }
    }

    @Override
    public void request() {
        MiddlewareProxy.request(3300, 1807, getInstanceid(), "");
    }

    /**
     * Registers this page with the receiver registry; if the registry queue is full, the exception
     * is printed and 0 is sent as the instance id.
     */
    private int getInstanceid() {
        int instanceId = 0;
        try {
            instanceId = ReceiverInstanceRegistry.obtainInstanceId(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return instanceId;
    }

    @Override
    public void receive(ResponseData responseData) {
        // Each response type is wrapped in a Message and handed over by calling handleMessage
        // directly rather than posting it, so handling runs on the thread that delivered the
        // response.
        if (responseData instanceof CtrlStruct) {
            CtrlStruct struct = (CtrlStruct) responseData;
            Message message = Message.obtain();
            message.what = MSG_DIALOG;
            message.obj = struct;
            messageHandler.handleMessage(message);
        } else if (responseData instanceof ResultMessage) {
            ResultMessage message = (ResultMessage) responseData;
            Message msg = Message.obtain();
            msg.what = MSG_ENTRY;
            msg.obj = message;
            messageHandler.handleMessage(msg);
        } else if (responseData instanceof StuffTableStruct) {
            StuffTableStruct struct = (StuffTableStruct) responseData;
            Message msg = Message.obtain();
            msg.what = MSG_STUFF_TABLE;
            msg.obj = struct;
            messageHandler.handleMessage(msg);
        }
    }

    @Override
    public boolean onItemClick(MenuListViewWeituo.MenuItemData data) {
        // Returns true when the click is consumed here and false to leave it to the menu's own
        // handling; frame 0 is never intercepted.
        if (data.frameId != 0) {
            FunctionConfig functionManager = MiddlewareProxy.getFunctionManager();
            // Frames 3308 and 3309 are intercepted only when this function config value equals
            // 10000; otherwise they fall through to the checks below.
            if (functionManager != null && functionManager.getInt("zxqygz_yxg_qxsq") == 10000) {
                switch (data.frameId) {
                    case 3308:
                    case 3309:
                        if (actionReceiver == null) {
                            actionReceiver = new ActionReceiver();
                        }
                        GotoFrameAction gotoFrameAction = new GotoFrameAction(0, data.frameId);
                        TableRow2 tableRow2 = new SubStateMessage(FUNCTION_TYPE_MENU, data);
                        gotoFrameAction.setParam(tableRow2);
                        if (data.naviFrameId != -1) {
                            gotoFrameAction.setGotoFrameId(data.naviFrameId);
                            // The fields are reset only when a navi frame is set.
                            tableRow2.resetFields();
                        }
                        // The jump is not run yet: ActionReceiver sends a request first and
                        // executes the action only if the response id is 3004.
                        actionReceiver.submitRequest(data, gotoFrameAction);
                        return true;
                    default:
                        break;
                }
            }
            // The custom URL type opens frame 1727 with a browser entity built from the item title
            // and the configured URL.
            if (data.frameId == MENU_URL_ACTION) {
                String url = getResources().getString(R.string.ipo_forshow_url);
                ActionRequest2 request = new GotoFrameAction(1, 1727);
                TableRow2 tableRow2 = new SubStateMessage(19, CommonBrowserLayout.createCommonBrowserEnity(data.title, url, "no"));
                request.setParam(tableRow2);
                MiddlewareProxy.executorAction(request);
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onMenuItemSelected(MenuItem menuItem) {
        return false;
    }

    @Override
    public int OnNotifyProcess(String message) {
        return 0;
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public void parseRuntimeParam(BridgeMessage bridgeMessage) {

    }

    private void requestNewStockCounts() {
        // hasNewStockMenu is decided once in bindViews, so counts are fetched only if the first
        // menu had a 3361 or 3362 entry at inflation.
        if (!hasNewStockMenu) {
            AmLog.logDebug("AM_ZXQYGZ", "there is no new stock menu");
            return;
        }
        // Frame 3361 with function 21710 feeds xunjiaCount, and frame 3362 with 21711 feeds
        // shengouCount. Each subscribe sends its own request, and an error leaves the previous
        // count unchanged.
        createCountObservable(3361, 21710).subscribe(new Observer<Integer>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Integer response) {
                xunjiaCount = response;
                // Redraws the whole menu so MenuItemViewBinder rereads the new count.
                if (firstMenuView.getMultiTypeAdapter() != null) {
                    firstMenuView.getMultiTypeAdapter().notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Throwable t) {

            }

            @Override
            public void onComplete() {

            }
        });
        createCountObservable(3362, 21711).subscribe(new Observer<Integer>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Integer response) {
                shengouCount = response;
                if (firstMenuView.getMultiTypeAdapter() != null) {
                    firstMenuView.getMultiTypeAdapter().notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Throwable t) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    private Observable<Integer> createCountObservable(final int menuType, final int functionId) {
        // Observable.create runs RequestObservable.subscribe once per subscriber, so every
        // subscribe sends a new request; subscribing and delivery both use MainScheduler.get().
        return Observable.create(new RequestObservable(this, menuType, functionId))
                .subscribeOn(MainScheduler.get())
                .observeOn(MainScheduler.get());
    }

    private void checkNewStockMenu() {
        List<MenuListViewWeituo.MenuItemData> menuList = firstMenuView.getMenuList();
        // A null list leaves hasNewStockMenu false.
        if (null == menuList) {
            return;
        }
        for (MenuListViewWeituo.MenuItemData menuItemData : menuList) {
            if (menuItemData.frameId == 3362 || menuItemData.frameId == 3361) {
                hasNewStockMenu = true;
                break;
            }
        }
    }

    private void setupMenuBinders() {
        firstMenuView.addItemViewBinder(new MenuItemViewBinder());
        // Routes only frames 3361 and 3362 to MenuItemViewBinder, which draws the count hints; the
        // linker returns null for all other items.
        firstMenuView.setMenuClassLinker(new MenuRecycleViewWeituo.MenuClassLinker() {
            @Override
            public Class<? extends MenuRecycleViewWeituo.ItemDataViewBinder> getItemDataViewBinder(int position, MenuListViewWeituo.MenuItemData menuItemData) {
                if (menuItemData.frameId == 3362 || menuItemData.frameId == 3361) {
                    return MenuItemViewBinder.class;
                } else {
                    return null;
                }
            }
        });
        firstMenuView.resetAdapterItemViewBinder();
    }

    /**
     * Flips amountVisibleState and applies it: 1 becomes 0, with plain text and an unselected
     * icon, and 0 becomes 1, with four-star masking and a selected icon.
     */
    private void toggleAmountVisibility() {
        if (amountVisibleState == 1) {
            amountVisibleState = 0;
            visibilityToggle.setSelected(false);
            totalAssetsView.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            availableView.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            amountVisibleState = 1;
            visibilityToggle.setSelected(true);
            totalAssetsView.setTransformationMethod(new MaskTransformation());
            availableView.setTransformationMethod(new MaskTransformation());
        }
    }

    private void applyStuffTable(StuffTableStruct struct) {
        if (struct != null) {
            updateAssetValues(struct);
        }
    }

    private void updateAssetValues(StuffTableStruct struct) {
        // Only the first value of each column is shown, and nothing changes unless both columns
        // are present in the response.
        final String[] totalValues = struct.getData(FIELD_TOTAL_ASSETS);    //总市值
        final String[] availableValues = struct.getData(FIELD_AVAILABLE);   //可用资金
        if (totalValues != null && availableValues != null) {
            // post puts the text change on this view's message queue, because this can be reached
            // from whatever thread delivered the response.
            post(new Runnable() {
                @Override
                public void run() {
                    totalAssetsView.setText(addComma(totalValues[0]));
                    availableView.setText(addComma(availableValues[0]));
                }
            });
        }
    }

    /**
     * A non-numeric value is returned unchanged; a numeric one is parsed as a double and formatted
     * with the grouped, two-decimal pattern.
     */
    public String addComma(String value) {
        if (HexinUtils.isNumerical(value)) {
            DecimalFormat df = new DecimalFormat(",##0.00");
            return df.format(Double.parseDouble(value));

        } else {
            return value;
        }
    }

    @Override
    public void onPageFinishInflate() {
        // bindViews must run first because initMenuItems fills gridRecyclerView, which bindViews
        // looks up.
        bindViews();
        initMenuItems();
    }

    private void bindViews() {
        totalAssetsView = findViewById(R.id.tv_total_assets_values);
        availableView = findViewById(R.id.tv_available_values);
        gridRecyclerView = findViewById(R.id.rc_weituo_zxqygz_home_page);
        assetsLayout = findViewById(R.id.rl_assets);
        visibilityToggle = findViewById(R.id.iv_is_visible);
        visibilityToggle.setOnClickListener(this);

        // Reads the value saved by onClick, passing the current 1 as the default; the toggle at
        // the end of bindViews then flips it, so a first launch shows the amounts in plain text.
        amountVisibleState = SharedPrefsUtil.getInt(getContext(), VISIBLE_KEY, VISIBLE_KEY, amountVisibleState);

        firstMenuView = findViewById(R.id.zxqygz_first_menu);
        firstMenuView.setIMenuOnItemClick(this);
        // Must come before the first onForeground, which tests hasNewStockMenu.
        checkNewStockMenu();
        setupMenuBinders();
        // Applies the stored state by flipping it once: a stored 1 ends as 0 (plain) and a stored
        // 0 ends as 1 (masked).
        toggleAmountVisibility();
    }

    private void applyTheme() {
        int textColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int weituoZxqyBgColor = ThemeManager.getColor(getContext(), R.color.weituo_zxqygz_background);
        int bgColor = ThemeManager.getColor(getContext(), R.color.gray_f5f5f5);

        setBackgroundColor(bgColor);
        assetsLayout.setBackgroundColor(weituoZxqyBgColor);
        gridRecyclerView.setBackgroundColor(weituoZxqyBgColor);
        availableView.setTextColor(textColor);
        totalAssetsView.setTextColor(textColor);
    }

    /**
     * Sends the pre-check request for an intercepted 3308/3309 item and holds that item's frame
     * jump until the response arrives; because one instance is reused, a new click replaces the
     * pending action and item.
     */
    public class ActionReceiver implements ServerDataClient {
        private GotoFrameAction pendingRequest;
        private MenuListViewWeituo.MenuItemData menuItem;

        private int getInstanceId() {
            // -1 is sent as the instance id when the registry queue is full.
            int instanceId = -1;
            try {
                instanceId = ReceiverInstanceRegistry.obtainInstanceId(this);
            } catch (QueueFullException e) {
                e.printStackTrace();
            }
            return instanceId;
        }

        public void submitRequest(MenuListViewWeituo.MenuItemData menuItem, GotoFrameAction gotoFrameAction) {
            this.menuItem = menuItem;
            pendingRequest = gotoFrameAction;
            // menuItem has to be set before request, which reads its frame id.
            request();
        }

        @Override
        public void receive(ResponseData responseData) {
            // Only ResultMessage responses are acted on; the work moves to the UI thread because
            // it may start a frame jump or show a dialog.
            if (responseData instanceof ResultMessage) {
                ResultMessage message = (ResultMessage) responseData;
                final int dialogType = message.getId();
                final String caption = message.getCaption();
                final String content = message.getContent();
                UiThreadHelper.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Id 3004 runs the held jump; any other id shows the response caption and
                        // content in a dialog whose OK button dismisses it.
                        if (dialogType == 3004) {
                            if (pendingRequest != null) {
                                MiddlewareProxy.executorAction(pendingRequest);
                            }
                        } else {
                            final Dialog dialog = DialogFactory.createDialog(getContext(), caption,
                                    content, getContext().getResources().getString(R.string.button_ok));
                            if (dialog != null) {
                                Button btn = dialog.findViewById(R.id.ok_btn);
                                btn.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (dialog != null) {
                                            dialog.dismiss();
                                        }
                                    }
                                });
                                dialog.show();
                            }
                        }
                    }
                });
            }
        }

        @Override
        public void request() {
            MiddlewareProxy.request(menuItem.frameId, FUNCTION_ID_REQUEST, getInstanceId(), "");
        }
    }

    /**
     * Adapter for the five-column grid; each item view carries its MenuItemData as a tag, which
     * the shared click listener reads back.
     */
    public static class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.ItemViewHolder> implements OnClickListener {
        private List<MenuListViewWeituo.MenuItemData> items = new ArrayList<>();
        private OnItemClickListener clickListener;
        private Context context;

        public void setItems(List<MenuListViewWeituo.MenuItemData> items) {
            // Copies the items into its own list, so later changes to the caller's list only show
            // after another setItems call.
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }

        public MenuAdapter(Context context) {
            this.context = context;
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.page_weituo_zxqygz_homepage_item, parent, false);
            // The adapter itself is the one listener for every item view; the item is found from
            // the tag set in onBindViewHolder.
            view.setOnClickListener(this);
            return new ItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ItemViewHolder holder, int position) {
            MenuListViewWeituo.MenuItemData menuItem = items.get(position);
            holder.titleView.setText(menuItem.title);
            holder.iconView.setImageBitmap(ThemeManager.getTransformedBitmap(context, menuItem.iconId));
            holder.typeLayout.setBackgroundColor(ThemeManager.getColor(context, R.color.weituo_zxqygz_background));
            holder.titleView.setTextColor(ThemeManager.getColor(context, R.color.text_dark_color));
            // The tag is reset on every bind, so a recycled view reports the item it currently
            // shows.
            holder.itemView.setTag(menuItem);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public void setOnItemClickListener(OnItemClickListener clickListener) {
            this.clickListener = clickListener;
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                clickListener.onItemClick2(v, (MenuListViewWeituo.MenuItemData) v.getTag());
            }
        }

        public class ItemViewHolder extends RecyclerView.ViewHolder {
            private ImageView iconView;
            private TextView titleView;
            private LinearLayout typeLayout;

            public ItemViewHolder(View itemView) {
                super(itemView);
                iconView = itemView.findViewById(R.id.iv_gz_type);
                titleView = itemView.findViewById(R.id.tv_gz_type);
                typeLayout = itemView.findViewById(R.id.ll_type);
            }
        }

        public interface OnItemClickListener {
            void onItemClick2(View view, MenuListViewWeituo.MenuItemData menuItem);
        }
    }

    /**
     * Holds a labelled menu entry; the shorter constructors leave extraParam and iconId at -1.
     */
    public class MenuEntry {
        public String label;
        public int functionId;
        public int type;
        public int extraParam = -1;
        public int iconId = -1;

        public MenuEntry(String label, int functionId, int type, int extraParam, int iconId) {
            this.label = label;
            this.functionId = functionId;
            this.type = type;
            this.extraParam = extraParam;
            this.iconId = iconId;
        }

        public MenuEntry(String label, int functionId, int type, int extraParam) {
            this.label = label;
            this.functionId = functionId;
            this.type = type;
            this.extraParam = extraParam;
        }

        public MenuEntry(String label, int functionId, int type) {
            this.label = label;
            this.functionId = functionId;
            this.type = type;
        }
    }

    /**
     * Masks the amounts: whatever the text, it displays as exactly four '*' characters, so the
     * length of the real value is hidden too.
     */
    public class MaskTransformation extends PasswordTransformationMethod {
        @Override
        public CharSequence getTransformation(CharSequence source, View view) {
            return new MaskedCharSequence();
        }

        public class MaskedCharSequence implements CharSequence {
            @Override
            public int length() {
                return 4;
            }

            @Override
            public char charAt(int index) {
                return '*';
            }

            @Override
            public CharSequence subSequence(int start, int end) {
                return null;
            }
        }
    }

    @SuppressLint("HandlerLeak")
    public class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_ENTRY:
                    Object entryItem = msg.obj;
                    if (entryItem instanceof CtrlStruct) {
                        CtrlStruct struct = (CtrlStruct) entryItem;
                    }
                    break;
                case MSG_DIALOG:
                    Object dialogItem = msg.obj;
                    if (dialogItem instanceof ResultMessage) {
                        ResultMessage dialogStruce = (ResultMessage) dialogItem;
                        final String title = dialogStruce.getCaption();
                        final String content = dialogStruce.getContent();
                    }
                    break;
                case MSG_STUFF_TABLE:
                    Object msgObj = msg.obj;
                    if (msgObj instanceof StuffTableStruct) {
                        StuffTableStruct struct = (StuffTableStruct) msgObj;
                        applyStuffTable(struct);
                    }
                    break;
            }
        }
    }

    /**
     * Binds the first-menu items routed here by the class linker: the title, an optional icon and,
     * for frames 3362 and 3361, a hint that includes the current count.
     */
    public class MenuItemViewBinder extends MenuRecycleViewWeituo.ItemDataViewBinder {
        @Override
        public void bindData(@NonNull DataHolder viewHolder, @NonNull MenuListViewWeituo.MenuItemData menuItemData) {
            viewHolder.titleView.setText(menuItemData.title);
            // -1 marks an item without an icon, and GONE removes the icon's space from the layout.
            if (menuItemData.iconId == -1) {
                viewHolder.iconView.setVisibility(View.GONE);
            } else {
                viewHolder.iconView.setImageBitmap(ThemeManager.getTransformedBitmap(getContext(), menuItemData.iconId));
                viewHolder.iconView.setVisibility(View.VISIBLE);
            }
            switch (menuItemData.frameId) {
                case 3362:
                    // A nonzero count is inserted at the hint string's param placeholder and
                    // colored red; a zero count shows the fixed no-stock hint.
                    if (shengouCount != 0) {
                        String str = getResources().getString(R.string.zxqygz_home_page_have_shengou_stock_hint);
                        SpannableString span = highlightParam(str, "" + shengouCount, getResources().getColor(com.evtanix.lib.hxui.R.color.hxui_common_color_red));
                        viewHolder.hintView.setText(span);
                    } else {
                        String str = getResources().getString(R.string.zxqygz_home_page_no_shengou_stock_hint);
                        viewHolder.hintView.setText(str);

                    }
                    break;

                case 3361:
                    if (xunjiaCount != 0) {
                        String str = getContext().getString(R.string.zxqygz_home_page_have_xunjia_stock_hint);
                        SpannableString span = highlightParam(str, "" + xunjiaCount, getResources().getColor(com.evtanix.lib.hxui.R.color.hxui_common_color_red));
                        viewHolder.hintView.setText(span);
                    } else {
                        String str = getResources().getString(R.string.zxqygz_home_page_no_xunjia_stock_hint);
                        viewHolder.hintView.setText(str);
                    }
                    break;
                default:
                    break;
            }
            viewHolder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This replaces the item view's own listener, so clicks are sent to the first
                    // menu view's handler.
                    firstMenuView.handleOnItemClick(menuItemData);
                }
            });
        }

        // Replaces the first "param" placeholder and colors the inserted text
        private SpannableString highlightParam(String content, String param, int color) {
            // Example: content "abcparamxyz" with param "12" gives pos 3, text "abc12xyz" and a
            // span from 3 to 5; without a placeholder, the text comes back uncolored.
            int pos = content.indexOf("param");
            if (pos == -1) {
                return new SpannableString(content);
            }
            String str = content.replaceFirst("param", param);
            SpannableString spanStr = new SpannableString(str);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
            spanStr.setSpan(colorSpan, pos, pos + param.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return spanStr;
        }
    }
}
