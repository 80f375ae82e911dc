package unnamed;

/**
 * 标识是否还有更多数据
 */
public interface MoreDataSource {

    /**
     * 是否还有更多数据
     *
     * @return true, has more; false otherwise
     */
    boolean isHasMoreData();
}
