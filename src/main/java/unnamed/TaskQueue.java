/*
 * Runs queued DelegateHolder tasks one at a time on request and keeps int-keyed tags that one task
 * can leave for later ones. enqueue gives each holder this queue as its delegate. runNext removes
 * the head and calls its init, and does nothing when the queue is empty.
 */
package unnamed;

import android.util.SparseArray;

import java.util.concurrent.LinkedBlockingDeque;

/**
 * 带有处理器的任务队列
 * 任务的可以返回一个key值，用来返回到，之后的任务里面使用
 */
public class TaskQueue {
    private LinkedBlockingDeque<DelegateHolder> rank = new LinkedBlockingDeque<>();
    private SparseArray<Object> openPrice = new SparseArray<>();

    public TaskQueue enqueue(DelegateHolder holder) {
        rank.offer(holder);
        holder.setDelegate(this);
        return this;
    }

    public void runNext() {
        try {
            if (rank.isEmpty()) {
                return;
            }
            DelegateHolder delegateHolder = rank.take();
            delegateHolder.init();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public Object getTag(int index) {
        return openPrice.get(index);
    }

    public void setTag(int index, Object item) {
        openPrice.put(index, item);
    }
}
