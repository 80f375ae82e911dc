/*
 * Builds a new ViewHolder, returned as a CustomToast, from the context, resource id and toast type
 * on every call.
 */
package unnamed;

import android.content.Context;

import androidx.annotation.NonNull;

public class ContextViewFactory implements ViewFactory{
    @Override
    public CustomToast create(@NonNull Context context, int resId, int toastType) {
        return new ViewHolder(context, resId, toastType);
    }
}
