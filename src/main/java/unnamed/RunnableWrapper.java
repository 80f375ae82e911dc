package unnamed;

import io.reactivex.annotations.NonNull;

/**
 * 约定此类的子类是能返回其他{@link Runnable}的对象<br/>
 *
 */
public interface RunnableWrapper {

    /**
     * @return 被包装的Runnable
     */
    @NonNull
    Runnable getWrappedRunnable();

}
