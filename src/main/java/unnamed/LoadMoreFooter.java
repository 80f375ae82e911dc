/*
 * Refresh component view that can be told whether more data remains to load.
 */
package unnamed;

import androidx.annotation.RestrictTo;

@RestrictTo({RestrictTo.Scope.LIBRARY, RestrictTo.Scope.LIBRARY_GROUP, RestrictTo.Scope.SUBCLASSES})
public interface LoadMoreFooter extends RefreshComponentView {

    boolean setNoMoreData(boolean noMoreData);

}
