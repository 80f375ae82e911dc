package unnamed;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.android.view.base.recyclerview.MultiTypeAdapter;

/**
 * 绑定item和ViewHolder
 * <p/>
 * @param <T> 数据
 * @param <VH> ViewHolder
 * <p/>
 * @see MultiTypeAdapter
 */
public abstract class MultiTypeItemBinder<T, VH extends RecyclerView.ViewHolder> {
  /**
   * 指向 MultiTypeAdapter 自身
   */
  public MultiTypeAdapter adapter;

  /**
   * 提供 ViewHolder
   *
   * @param inflater {@link LayoutInflater}
   * @param parent {@link ViewGroup}
   *
   * @return {@link VH}
   */
  @NonNull
  public abstract VH createViewHolder(@NonNull final LayoutInflater inflater,
      @NonNull final ViewGroup parent);

  /**
   * 绑定
   *
   * @param holder {@link VH}
   * @param data {@link T}
   */
  public abstract void bind(@NonNull final VH holder, @NonNull final T data);
}
