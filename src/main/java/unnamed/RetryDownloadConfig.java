package unnamed;

/**
 * <br>ClassName:   {@link RetryDownloadConfig}
 * <br>Description: 断点续传配置结构：存变量值和key
 */
public class RetryDownloadConfig {

    /**
     * 不进行自动下载重试任务
     */
    public static final int NO_RESULT_CODE = -1;

    /**
     * 自动重试列表参数, 限制最大的数量
     */
    public static final int MAX_LIST_SIZE = 100;

    /**
     * 重试次数的步进值
     */
    public static final int RETRY_STEP = 1;

    /**
     * 下载自动重试最大重试次数
     */
    public static final int MAX_RETRY_TIMES = 5;

    /**
     * 默认的自动重试次数
     */
    public static final int DEFAULT_RETRY_TIMES = 5;

    /**
     * 自动重试延时，毫秒单位
     */
    public static final int RETRY_DELAY_MILLIS = 3 * 1000;

    /**
     * 自动重试开关sp的key名
     */
    public static final String KEY_RETRY = "retrydownload_key";

    /**
     * 自动重试的网络类型sp的key
     */
    public static final String KEY_RETRY_NETWORK_TYPE = "retrydownload_network_type_key";

    /**
     * 自动重试的网络是否有变化sp的key
     */
    public static final String KEY_RETRY_NETWORK = "retrydownload_network_key";

    /**
     * 自动重试的任务列表sp的key
     */
    public static final String KEY_RETRY_LIST = "retrydownload_list_key";
}
