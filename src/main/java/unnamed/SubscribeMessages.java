/*
 * Holds Chinese user-facing text for a subscription screen, covering available funds, quantity
 * prompts, purchase limits and a request timeout, plus int codes from 22511 to 22530 and a log
 * tag. Each %s takes one argument through String.format, and BOND_MULTIPLE_PROMPT uses the
 * positional %1$s form.
 */
package unnamed;

public class SubscribeMessages {
    public static final String AVAILABLE_FUNDS_FORMAT = "可用资金 ： %s 元";
    public static final String BOND_MULTIPLE_PROMPT = "新债申购数量必须是%1$s整数倍";
    public static final int CODE_BASE = 22511;
    public static final int CODE_CANCEL = 22521;
    public static final int CODE_CHECK = 22519;
    public static final int CODE_CONFIRM = 22522;
    public static final int CODE_LIMIT = 22530;
    public static final int CODE_ORDER = 22516;
    public static final int CODE_PAY = 22517;
    public static final int CODE_QUERY = 22523;
    public static final int CODE_REFRESH = 22524;
    public static final int CODE_RETRY = 22518;
    public static final int CODE_SUBMIT = 22520;
    public static final String ENTER_QUANTITY_FORMAT_PROMPT = "请输入%s申购数量!";
    public static final String ENTER_QUANTITY_PROMPT = "请输入正确的申购数量";
    public static final String FACE_VALUE_FORMAT = "面值 %s";
    public static final String LIMIT_EXCEEDED_FORMAT = "已超过该债券的申购上限%s张";
    /**
     * Same text as LIMIT_EXCEEDED_FORMAT.
     */
    public static final String LIMIT_EXCEEDED_FORMAT_ALT = "已超过该债券的申购上限%s张";
    public static final String LOG_TAG = "KzzCommUtil";
    public static final String MAX_SALEABLE_FORMAT = "最大可配售%s张";
    public static final String MAX_SUBSCRIBE_FORMAT = "最大可申购%s张";
    public static final String REQUEST_TIMEOUT_MESSAGE = "请求超时";
    public static final String SUBSCRIBED_FORMAT = "已申购%s张";
}
