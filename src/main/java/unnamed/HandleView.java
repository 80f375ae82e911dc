/*
 * Describes a handle view by its resource id and its width.
 */
package unnamed;

public interface HandleView {
    /**
     * 获取HandleView资源Id
     */
    int getHandleViewResId();

    /**
     * 获取HandleView的宽
     */
    int getHandleViewWidth();
}
