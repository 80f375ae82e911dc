package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The content of a DialogPlus: it builds the dialog's view (outer container, header, content,
 * footer) and takes the background and the key listener the dialog gives it.
 */
public interface DialogContentHolder {

    View createView(LayoutInflater inflater, ViewGroup root);

    View getContentView();

    View getOutmostView();

    void setBackgroundResource2(int resId);

    void setOnKeyListener(View.OnKeyListener keyListener);

    void addHeaderView(View headerView);

    View getHeaderView();

    void addFooterView(View footerView);

    View getFooterView();
}
