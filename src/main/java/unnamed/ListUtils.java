package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * List 工具
 *
 */
public class ListUtils {
    /**
     * 移除列表中满足条件的内容，返回新列表
     *
     * @param list      原始列表
     * @param predicate 过滤条件，返回 true 的元素被移除
     * @param <T>       列表范型
     * @return 过滤后的新列表
     */
    public static <T> List<T> filter(List<T> list, ListFilter<T> predicate) {
        ArrayList<T> filtered = new ArrayList<>();
        if (list != null) {
            for (T item : list) {
                if (!predicate.shouldRemove(item)) {
                    filtered.add(item);
                }
            }
            filtered.trimToSize();
        }
        return filtered;
    }
}
