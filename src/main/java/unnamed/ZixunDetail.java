/*
 * Holds one news item's fields together with the paging parameters used to query news. parseDetail
 * and parseList read the string maps produced by JsonUtils and copy each known key into a fresh
 * instance. Create and update times are converted with Long.valueOf. buildQueryParams turns the
 * paging fields into a request map with a fixed express id and a start time from ZixunTimeUtil.
 * The string constants serve both as JSON keys and as query parameter names.
 */
package unnamed;

import androidx.collection.ArrayMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class ZixunDetail {

    public static final String AUTHOR = "author";
    public static final String FORUM_ID = "forumId";
    public static final String FORUM_NAME = "forumName";

    /**
     * Keys must match the server spelling exactly; these time keys are all lowercase, while
     * forumId and contentId use camelCase.
     */
    public static final String CREATE_TIME = "createtime";
    public static final String UPDATE_TIME = "updatetime";
    public static final String ANNEX = "annex";
    public static final String TYPE = "type";
    public static final String RID = "rid";
    public static final String KEYWORD = "keyword";

    public static final String INTRO = "intro";
    public static final String CONTENT = "content";
    public static final String CONTENT_ID = "contentId";

    public static final String EXPRESS_ID = "expressId";
    /**
     * Value that buildQueryParams sends under expressId on every query.
     */
    public static final String EXPRESS_CODE = "6001";

    public static final String PDF_TYPE = "pdf";
    public static final String PAGE_SIZE = "pageSize";
    public static final String PAGE_NO = "pageNo";
    public static final String TOTAL_COUNT = "totalCount";
    public static final String END_TIME = "endtime";
    public static final String START_TIME = "starttime";
    public static final String TITLE = "title";
    // 标题
    private String title = "";
    // 作者
    private String author = "";
    // 栏目编号
    private String forumId = "";
    // 栏目名
    private String forumName = "";
    // 附件
    private String annex = "";
    // 创建时间
    private long createTime;
    // 更新时间
    private long updateTime;
    // 类型
    private String type;
    // rid
    private String rid;
    // 关键字
    private String keyword;
    // 简介
    private String intro;
    // 内容
    private String content;
    // 内容编号
    private String contentId;

    /**
     * Paging values are kept as strings and copied into the query map.
     */
    public String pageNo;

    public String pageSize;

    public String orderBy;

    /**
     * Holds the literal text "starttime" until a constructor or setter replaces it.
     */
    public String startTime = START_TIME;

    /**
     * 资讯查询要素
     */
    public ZixunDetail() {
        super();
    }

    /**
     * pdf资讯查询要素，页码默认为1
     */
    public ZixunDetail(String forumId, String pageSize, String orderBy, String startTime) {
        this(forumId, pageSize, "1", orderBy, startTime);
    }

    /**
     * 资讯详情查询要素 pdf资讯查询要素
     */
    public ZixunDetail(String forumId, String pageSize, String pageNo, String orderBy, String startTime) {
        super();
        this.forumId = forumId;
        this.pageSize = pageSize;
        this.pageNo = pageNo;
        this.orderBy = orderBy;
        this.startTime = startTime;
    }

    /**
     * Returns null when JsonUtils yields no map; a missing or non-numeric time raises
     * NumberFormatException, which this catch does not handle.
     */
    public static ZixunDetail parseDetail(String responseJson) {

        ZixunDetail detail = new ZixunDetail();
        try {
            Map<String, String> jsonData = JsonUtils.parseObject(responseJson);
            if (null == jsonData) {
                throw new JSONException("parseZiXunDetail error");
            }
            detail.setTitle(jsonData.get(TITLE));
            detail.setAnnex(jsonData.get(ANNEX));
            detail.setForumId(jsonData.get(FORUM_ID));
            detail.setForumName(jsonData.get(FORUM_NAME));
            // Long.valueOf parses decimal text, e.g. "12345" gives 12345L.
            detail.setCreateTime(Long.valueOf(jsonData.get(CREATE_TIME)));
            detail.setUpdateTime(Long.valueOf(jsonData.get(UPDATE_TIME)));
            detail.setAnnex(jsonData.get(ANNEX));
            detail.setType(jsonData.get(TYPE));
            detail.setRid(jsonData.get(RID));
            detail.setKeyword(jsonData.get(KEYWORD));
            detail.setIntro(jsonData.get(INTRO));
            detail.setContent(jsonData.get(CONTENT));
            detail.setContentId(jsonData.get(CONTENT_ID));
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        // On a caught parse error null is returned instead of a partial detail.
        return detail;
    }

    /**
     * Returns an empty list rather than null when JSONException is thrown; records are added in
     * source order.
     */
    public static List<ZixunDetail> parseList(String responseJson) {

        List<ZixunDetail> list = new ArrayList<ZixunDetail>();

        try {
            List<Map<String, String>> data = JsonUtils.parseList(responseJson);

            int len = data.size();

            if (len < 0) {
                throw new JSONException(responseJson);
            } else {
                for (int i = 0; i < len; i++) {
                    ZixunDetail detail = new ZixunDetail();
                    // Each map is one record; keys it lacks leave the matching field null.
                    Map<String, String> map = data.get(i);
                    detail.setTitle(map.get(TITLE));
                    detail.setAnnex(map.get(ANNEX));
                    detail.setForumId(map.get(FORUM_ID));
                    detail.setForumName(map.get(FORUM_NAME));
                    // A record without a numeric create or update time is skipped; the other
                    // records are kept.
                    try {
                        detail.setCreateTime(Long.valueOf(map.get(CREATE_TIME)));
                        detail.setUpdateTime(Long.valueOf(map.get(UPDATE_TIME)));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        continue;
                    }
                    detail.setAnnex(map.get(ANNEX));
                    detail.setType(map.get(TYPE));
                    detail.setRid(map.get(RID));
                    detail.setKeyword(map.get(KEYWORD));
                    detail.setIntro(map.get(INTRO));
                    detail.setContent(map.get(CONTENT));
                    detail.setContentId(map.get(CONTENT_ID));
                    // Only records whose times parsed are added, so the result can be shorter than
                    // the input.
                    list.add(detail);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return list;
    }

    public void setForumName(String forumName) {
        this.forumName = forumName;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setPageNo(String pageNo) {
        this.pageNo = pageNo;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setOrderBy(String orderBy) {
        this.orderBy = orderBy;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getAnnex() {
        return annex;
    }

    public String getAuthor() {
        return author;
    }

    public String getContent() {
        return content;
    }

    public String getContentId() {
        return contentId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getForumId() {
        return forumId;
    }

    public String getForumName() {
        return forumName;
    }

    public String getIntro() {
        return intro;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getPageNo() {
        return pageNo;
    }

    public String getPageSize() {
        return pageSize;
    }

    /**
     * Builds an ArrayMap; pageSize and pageNo are joined to "", so a null field becomes the text
     * "null", and orderBy is not sent.
     */
    public Map<String, String> buildQueryParams() {
        Map<String, String> map = new ArrayMap<>();
        map.put(EXPRESS_ID, EXPRESS_CODE);
        map.put(FORUM_ID, forumId);
        map.put(PAGE_SIZE, "" + pageSize);
        map.put(PAGE_NO, "" + pageNo);
        // The start time comes from ZixunTimeUtil at call time, not from the startTime field.
        map.put(START_TIME, ZixunTimeUtil.getStartTime());
        return map;
    }

    public String getRid() {
        return rid;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getTitle() {
        return title;
    }

    public String getOrderBy() {
        return orderBy;
    }

    public String getType() {
        return type;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setAnnex(String annex) {
        this.annex = annex;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    /**
     * Stores the parsed value as given, without any conversion.
     */
    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setForumId(String forumId) {
        this.forumId = forumId;
    }
}
