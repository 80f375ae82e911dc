package unnamed;

import java.util.HashMap;

/**
 * 浏览器页面参数: what a browser page opens (type 19 runtime parameter) and how it shows it.
 */
public class BrowserEntity {
    /** 地址 */
    public String url;
    /** 标题 */
    public String title;
    /** 参数手动设置的标题, 网页标题不再覆盖 */
    public String customTitle;
    /** 标记, 区分同一页面的不同来源 */
    public String tag;
    /** 请求头, 非空时带着它加载 */
    public HashMap<String, String> headers;
    /** "no" 时不提供字体缩放 */
    public String fontZoom;
    /** "yes" 时标题栏始终显示关闭键 */
    public String alwaysShowClose;
    /** 返回键先交给网页处理 */
    public boolean interceptBackKey;
    /** 返回键交给浏览器默认处理 */
    public boolean useDefaultGoBack;
    public boolean hideTitleBar;
    /** 自定义标题栏布局, -1 为无 */
    public int layoutId = -1;
    /** 选中的标签, -1 为不改变 */
    public int selectedTab = -1;
    public LifecycleHelper lifecycleHelper;
    public int styleType;
    public int pageMode;
    public int displayFlag;
    /** 深港通资讯参数 */
    public String online;
    public int exchange;
    public int onlineFlag;
    public int primaryCode;
    public int secondaryCode;
}
