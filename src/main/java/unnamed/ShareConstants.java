package unnamed;

/**
 * Kinds of content a share carries, and the behaviour tags recorded for share results (some are
 * formats that take the share's key).
 */
public class ShareConstants {

    /** A web page: title, text and link. */
    public static final int WEBPAGE = 1;
    /** A picture. */
    public static final int IMAGE_PAGE = 2;
    /** Text only. */
    public static final int ONLY_WORDS = 3;

    public static final int SHARE_TYPE_WEBPAGE = WEBPAGE;
    public static final int SHARE_TYPE_IMAGE = IMAGE_PAGE;
    public static final int TYPE_LINK = WEBPAGE;
    public static final int TYPE_IMAGE = IMAGE_PAGE;
    /** A stock or news page shared from the client: its link. */
    public static final int SHARE_TYPE = WEBPAGE;
    /** An article shared from a web page. */
    public static final int WEB_SHARE_TYPE = WEBPAGE;
    /** What a share without a choice carries: the page as a picture. */
    public static final int DEFAULT_SHARE_TYPE = IMAGE_PAGE;

    public static final String CBAS_SHARE_FAIL = "share_fail_wx.%s";
    public static final String CBAS_SHARE_QQ_SUCCESS = "share_success_qq";
    public static final String CBAS_SHARE_QQ_FAIL = "share_fail_qq";
    public static final String CBAS_SHARE_QZONE_SUCCESS = "share_success_qzone";
    public static final String CBAS_SHARE_QZONE_FAIL = "share_fail_qzone";
    public static final String CBAS_SHARE_SINA_SUCCESS = "share_success_sina.%s";
    public static final String CBAS_SHARE_SINA_FAIL = "share_fail_sina.%s";
    public static final String USER_FINANCIAL_INFORMATION_CANCEL_SHARE = "%s.share_cancel";
}
