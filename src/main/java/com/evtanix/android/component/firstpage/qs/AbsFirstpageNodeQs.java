package com.evtanix.android.component.firstpage.qs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.evtanix.plat.android.R;

import unnamed.FirstPageItem;
import unnamed.NodeCallback;
import unnamed.NodeEventListener;

/**
 * Base of the first-page nodes: holds the node's config item, fetches its data (cache first, then
 * the server) when it comes to the foreground and binds what arrives on the UI thread.
 */
public abstract class AbsFirstpageNodeQs extends LinearLayout implements NodeCallback {
    protected FirstPageItem entity;
    protected Handler handler = new Handler(Looper.getMainLooper());
    protected NodeEventListener nodeEventListener;
    /** Whether node titles are aligned left rather than centred. */
    protected boolean alignLeft;

    public AbsFirstpageNodeQs(Context context) {
        super(context);
        alignLeft = context.getResources().getBoolean(R.bool.firstpage_node_title_align_left);
    }

    public AbsFirstpageNodeQs(Context context, AttributeSet attrs) {
        super(context, attrs);
        alignLeft = context.getResources().getBoolean(R.bool.firstpage_node_title_align_left);
    }

    public void setEnity(FirstPageItem entity) {
        this.entity = entity;
    }

    public FirstPageItem getFirstpageNodeEnity() {
        return entity;
    }

    public void setNodeEventListener(NodeEventListener listener) {
        this.nodeEventListener = listener;
    }

    /**
     * Reads the node's cached data; by default the data that came with the node's config.
     */
    public void fetchCachedData(FirstPageItem item, NodeCallback callback) {
        if (item != null && callback != null && item.data != null) {
            callback.notifyNodeDataArrive(item.data);
        }
    }

    /**
     * Requests the node's data from the server; by default the node has no server data and keeps
     * its config data.
     */
    public void fetchRemoteData(FirstPageItem item, NodeCallback callback) {
        fetchCachedData(item, callback);
    }

    /**
     * Shows data that arrived for the node; by default just redraws.
     */
    public void bindData(Object data) {
        invalidate();
    }

    /**
     * Data may arrive on any thread; it is bound on the UI thread.
     */
    @Override
    public void notifyNodeDataArrive(final Object data) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            bindData(data);
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    bindData(data);
                }
            });
        }
    }

    public void notifyThemeChanged() {
        invalidate();
    }

    /**
     * Applies the theme once the page holding the node has been inflated.
     */
    public void onPageFinishInflate() {
        notifyThemeChanged();
    }

    public void onForeground() {
        if (entity != null) {
            fetchCachedData(entity, this);
            fetchRemoteData(entity, this);
        }
    }

    /**
     * Fetches the node's content, on a pool thread: the node's own data (its config's, cached or
     * bundled) first, then the server's; the nodes read their own data in fetchRemoteData and ask
     * the server in fetchCachedData.
     */
    public void requestContent(boolean forceRefresh) {
        if (entity != null) {
            fetchRemoteData(entity, this);
            fetchCachedData(entity, this);
        }
    }

    public void onBackground() {
        handler.removeCallbacksAndMessages(null);
    }

    public void onRemove() {
        handler.removeCallbacksAndMessages(null);
        nodeEventListener = null;
    }

    /**
     * The space above the node; nodes with their own spacing override it.
     */
    public int getNodeTopMargin() {
        return 0;
    }

    /**
     * Sets the node's top and bottom padding; a negative offset means the node's own top margin.
     */
    public void setOffsetTopAndBottom(int offset) {
        int value = offset < 0 ? getNodeTopMargin() : offset;
        setPadding(getPaddingLeft(), value, getPaddingRight(), value);
    }

    /** Sets the node's top padding. */
    public void setOffsetTop(int offset) {
        setPadding(getPaddingLeft(), offset, getPaddingRight(), getPaddingBottom());
    }

    /**
     * The cache file of this node for the given name, kept apart per node id.
     */
    public String getCacheFileName(String name) {
        if (entity == null || TextUtils.isEmpty(entity.sid)) {
            return name;
        }
        return entity.sid + "_" + name;
    }

    public boolean isValidText(String text) {
        return !TextUtils.isEmpty(text) && !"null".equalsIgnoreCase(text.trim());
    }

    /**
     * True when the app's version code is at least versionCode; an empty or non-numeric
     * requirement is always met.
     */
    public boolean isVersionSupported(String versionCode) {
        if (TextUtils.isEmpty(versionCode)) {
            return true;
        }
        int required;
        try {
            required = Integer.parseInt(versionCode.trim());
        } catch (NumberFormatException e) {
            return true;
        }
        try {
            PackageInfo info = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0);
            return info.versionCode >= required;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void showVersionNotSupportDialog(String tip) {
        String message = TextUtils.isEmpty(tip) ? getResources().getString(R.string.firstpage_version_not_supported) : tip;
        new AlertDialog.Builder(getContext())
                .setMessage(message)
                .setPositiveButton(R.string.button_ok, null)
                .show();
    }
}
