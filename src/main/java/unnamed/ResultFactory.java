package unnamed;

/**
 * Implementations must return a non-null result for every non-null request.
 */
public interface ResultFactory {
    /**
     * 根据请求参数生成一个结果对象
     *
     * @param requrestParams 请求参数
     * @return 一个结果对象
     */
    @NotNullable
    RequestResult createResult(@NotNullable RequestParams3 requrestParams);
}
