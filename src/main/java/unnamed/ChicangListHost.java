/*
 * Host contract exposing a ListView, its header view, empty text, minimum height and a type
 * setter.
 */
package unnamed;

import android.view.View;
import android.widget.ListView;

public interface ChicangListHost {
    public void setSupportType(int type);

    public int getMiniHeight();

    public ListView getChicangList();

    public void setEmptyText(String text);

    public View createChicangHead();

}
