/*
 * Builds the body of a dialog. createView inflates a fixed frame layout, applies the stored
 * background and forwards key events to the stored listener. It then places the content, which is
 * either inflated from a layout id or an existing view detached from its old parent. The header
 * and footer containers are looked up only inside createView, so addHeaderView and addFooterView
 * work only after it has run. The background must also be set before createView, while the key
 * listener only has to be set before the first key event.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evtanix.plat.android.R;

import java.util.Objects;

public class ContentView implements DialogContentHolder {
    /**
     * Marks that no layout id was given, so attachContent reuses the view passed to the second
     * constructor.
     */
    private static final int NO_LAYOUT = -1;
    private int layoutRes = NO_LAYOUT;
    private View contentView;
    private ViewGroup headerContainer;
    private View headerView;
    private ViewGroup footerContainer;
    private View footerView;
    private View outmostView;
    private int backgroundRes;
    private View.OnKeyListener keyListener;

    public ContentView(int layoutRes) {
        this.layoutRes = layoutRes;
    }

    public ContentView(View view) {
        this.contentView = view;
    }

    /**
     * In the view branch, the view is first removed from any previous parent, because Android's
     * addView throws if the child already has a parent.
     */
    private void attachContent(LayoutInflater inflater, ViewGroup root, ViewGroup parent) {
        if (this.layoutRes != NO_LAYOUT) {
            // Inflated with root only to get layout parameters and not attached to it, because it
            // is added to the dialog's container below.
            this.contentView = inflater.inflate(this.layoutRes, root, false);
        } else {
            ViewGroup contentParent = (ViewGroup) contentView.getParent();
            if (contentParent != null) {
                contentParent.removeView(contentView);
            }
        }
        parent.addView(contentView);
    }

    @Override
    public View getContentView() {
        return contentView;
    }

    @Override
    public void setBackgroundResource2(int resId) {
        this.backgroundRes = resId;
    }

    @Override
    public View getOutmostView() {
        return outmostView;
    }

    @Override
    public void addFooterView(View footerView) {
        if (footerView == null) return;
        footerContainer.addView(footerView);
        this.footerView = footerView;
    }

    @Override
    public void setOnKeyListener(View.OnKeyListener keyListener) {
        this.keyListener = keyListener;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup root) {
        View viewRoot = inflater.inflate(R.layout.dialog_view, root, false);
        this.outmostView = viewRoot.findViewById(R.id.dialogplus_outmost_container);
        // 设置背景
        this.outmostView.setBackgroundResource(backgroundRes);

        ViewGroup viewContainer = viewRoot.findViewById(R.id.dialogplus_view_container);

        viewContainer.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // The listener is read on each key event rather than captured when the view is
                // created. A key event that arrives before setOnKeyListener throws
                // NullPointerException.
                Objects.requireNonNull(keyListener, "keyListener should not be null");
                return keyListener.onKey(v, keyCode, event);
            }
        });

        attachContent(inflater, root, viewContainer); // inflate content into container

        // Both containers are assigned only here, so adding a header or footer earlier
        // dereferences a null container.
        this.headerContainer = viewRoot.findViewById(R.id.dialogplus_header_container);
        this.footerContainer = viewRoot.findViewById(R.id.dialogplus_footer_container);

        return viewRoot;
    }

    @Override
    public void addHeaderView(View headerView) {
        if (headerView == null) return;
        headerContainer.addView(headerView);
        this.headerView = headerView;
    }

    @Override
    public View getHeaderView() {
        return headerView;
    }

    @Override
    public View getFooterView() {
        return footerView;
    }
}
