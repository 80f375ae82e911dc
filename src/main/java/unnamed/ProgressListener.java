package unnamed;

/**
 * 监听进度接口。
 */
public interface ProgressListener {

    /**
     * 进度通知。
     */
    void onProgress(float totalLen, boolean finish);

    /**
     * 中断标志。
     */
    boolean cancel();
}
