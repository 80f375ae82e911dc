package unnamed;

/**
 * 固定编号 7504 的请求。
 *
 */
public class StockFunctionRequest extends ActionRequest2 {
    /**
     * 构造函数
     *
     * @param value 请求参数
     */
    public StockFunctionRequest(int value) {
        super(value);
    }

    /**
     * 获取请求的编号
     *
     * @return 7504
     */
    @Override
    public int getActionId() {
        return 7504;
    }
}
