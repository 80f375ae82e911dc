/*
 * Mutable outcome record whose text fields all start as empty strings rather than null.
 */
package unnamed;

public class ResultHolder {
    // 是否成功
    public boolean success = false;

    // 描述信息
    public String msg = "";

    // 错误码
    public String errorCode = "";

    // 错误详情
    public String errorDetail = "";


}
