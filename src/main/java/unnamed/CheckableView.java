package unnamed;

import com.evtanix.android.view.HXSwitchButton;

/**
 * A two-state control (HXSwitchButton): its state, its listener, its colours and its reset.
 */
public interface CheckableView {

    boolean isChecked();

    void setChecked(boolean checked);

    void setOnChangedListener(HXSwitchButton.OnChangedListener listener);

    void setTextColor(int color);

    int getTextColor();

    void initTheme();

    void clear();

    void clearFocus();
}
