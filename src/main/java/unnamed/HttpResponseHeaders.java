package unnamed;

import java.net.CookieHandler;
import java.net.HttpCookie;
import java.net.URI;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * response下发时的相关属性值
 *
 */
public interface HttpResponseHeaders extends MultiValueMap<String, String> {

    /**
     * Header键值：服务器内容是否变更，若未变更则服务器不下发body内容
     */
    String IF_NONE_MATCH = "If-None-Match";
    /**
     * Header键值：资源最后修改时间
     */
    String LAST_MODIFIED = "Last-Modified";
    /**
     * Header键值：服务器重定向location
     */
    String LOCATION = "Location";
    /**
     * Http协议，客户端的值
     */
    String USER_AGENT = "User-Agent";
    /**
     * Http协议，客户端的值
     */
    String COOKIE = "Cookie";
    /**
     * Http协议，服务器的值
     */
    String SET_COOKIE = "Set-Cookie";
    /**
     * 服务器返回状态码
     */
    String RESPONSE_CODE = "ResponseCode";
    /**
     * Header键值：可接受的返回类型
     */
    String ACCEPT = "Accept";
    /**
     * 默认返回的类型
     */
    String ACCEPT_DEFAULT =
            "application/json,application/xml,application/xhtml+xml,text/html;q=0.9,image/webp,*/*;q=0.8";
    /**
     * Content-Type: application/x-www-form-urlencoded
     */
    String CONTENT_TYPE_FORM = "application/x-www-form-urlencoded";
    /**
     * Content-Type: multipart/form-data
     */
    String CONTENT_TYPE_MULTIPART = "multipart/form-data";
    /**
     * Content-Type: application/octet-stream
     */
    String CONTENT_TYPE_OCTET = "application/octet-stream";
    /**
     * Content-Type: application/json
     */
    String CONTENT_TYPE_JSON = "application/json";
    /**
     * Content-Type: application/xml
     */
    String CONTENT_TYPE_XML = "application/xml";
    /**
     * Header键值：压缩方式
     */
    String ACCEPT_ENCODING = "Accept-Encoding";
    /**
     * 默认支持的压缩类型
     */
    String ENCODING_GZIP_DEFLATE = "gzip, deflate";

    /**
     * Header键值，服务器能提供的语言包
     */
    String ACCEPT_LANGUAGE = "Accept-Language";
    /**
     * Header键值，断点下载的范围
     */
    String ACCEPT_RANGE = "Accept-Range";
    /**
     * response下发时的相关属性值：下载文件
     */
    String CONTENT_DISPOSITION = "Content-Disposition";
    /**
     * response下发时的相关属性值：内容编码
     */
    String CONTENT_ENCODING = "Content-Encoding";
    /**
     * Header键值： 内容长度
     */
    String CONTENT_LENGTH = "Content-Length";
    /**
     * response下发时的相关属性值：内容范围，获取断点下载的信息
     */
    String CONTENT_RANGE = "Content-Range";
    /**
     * response下发时的相关属性值：内容类型
     */
    String CONTENT_TYPE = "Content-Type";
    /**
     * 控制是否缓存
     */
    String CACHE_CONTROL = "Cache-Control";
    /**
     * Header键值：连接方式
     */
    String CONNECTION = "Connection";
    /**
     * 保持连接： 持久连接
     */
    String KEEP_ALIVE = "keep-alive";
    /**
     * 保持连接： 关闭连接
     */
    String CLOSE = "close";
    /**
     * Header键值：服务器时间
     */
    String DATE = "Date";
    /**
     * Header键值：超时时间
     */
    String EXPIRES = "Expires";
    /**
     * Header键值：实体标签
     */
    String ETAG = "ETag";

    /**
     * Header键值：Pragma
     */
    String PRAGMA = "Pragma";

    /**
     * 请求内容是否变化，有变化返回200， 若无变化则返回304， 客户端仍可以读取缓存
     */
    String IF_MODIFIED_SINCE = "If-Modified-Since";

    /**
     * 返回响应码
     *
     * @return code
     */
    int getStatusCode();

    /**
     * 错误码
     *
     * @return code
     */
    int getErrorCode();

    /**
     * 返回返回消息
     *
     * @return 消息
     */
    String getMessage();

    /**
     * 返回服务器发起重定向的链接
     */
    String getLocation();

    /**
     * 返回内容的编码方式
     *
     * @return 编码
     */
    String getEncoding();

    /**
     * 返回内容的类型
     *
     * @return 类型
     */
    String getContentType();

    /**
     * 字符集的类型
     *
     * @return 类型
     */
    String getCharset();

    /**
     * 内容的长度
     *
     * @return response中Header的{@link #CONTENT_LENGTH}
     */
    String getHeaderValue();

    /**
     * 返回内容
     *
     * @return 内容
     */
    String getBodyString();

    /**
     * Return the value of the invalid cache.
     * <br/> {@link #EXPIRES}
     *
     * @return 大小
     */
    long getExpires();

    /**
     * Returns the last modification value date header field.
     * <br/> {@link #LAST_MODIFIED}
     *
     * @return 大小
     */
    long getLastModified();

    /**
     * {@link #ETAG}
     *
     * @return 当前
     */
    String getETag();

    /**
     * {@link #DATE}
     *
     * @return 当前
     */
    long getDate();

    /**
     * Returns the all the headers
     *
     * @return 当前
     */
    Map<String, List<String>> getHeaders();

    /**
     * 返回Cookie列表
     *
     * @return 当前
     */
    List<HttpCookie> getCookies();

    /**
     * 加载Cookie
     *
     * @param uri uri
     * @param ch  handler
     */
    void loadCookies(URI uri, CookieHandler ch);

    /**
     * Parses body for the encode key.
     *
     * @param encode 关键词
     * @throws JSONException the exception
     */
    void parseBody(String encode) throws JSONException;

    /**
     * Flat header view holding one value per name, unlike getHeaders which keeps every value.
     */
    Map<String, String> getHeaderMap();

    /**
     * Adds the response.
     *
     * @param response the response
     */
    void addResponse(HttpResponseHeaders response);

    /**
     * Removes the response.
     *
     * @param response the response
     */
    void removeResponse(HttpResponseHeaders response);

}
