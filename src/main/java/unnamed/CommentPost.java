package unnamed;

import android.text.SpannableString;

import com.evtanix.android.component.ad.LgtAdConfigModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * One post of a stock's community list: its id, author, text, time (seconds) and where it was sent
 * from, its picture, its comments as loaded so far (with the post's total of replies), how many of
 * them show and whether they are expanded, the comment area's load state, or an ad in the list.
 */
public class CommentPost {

    /** Comment area states (CommentView.showLookMoreCommentButton): bars, loading, retry; 7 loaded. */
    public static final int STATE_LOADING = 4;
    public static final int STATE_FAILED = 6;
    public static final int STATE_LOADED = 7;

    /** Comments shown while the area is collapsed. */
    public static final int DEFAULT_SHOW_COUNT = 3;

    /** One comment: its post, author, id, time (ms), text, the comment it answers (0: the post) and to whom. */
    public static class CommentItem {
        private int postId;
        private int authorId;
        private int commentId;
        private long time;
        private String content;
        private int replyId;
        private int toId;
        private String authorName;
        private String toName;

        public int getPostId() {
            return postId;
        }

        public void setPostId(int postId) {
            this.postId = postId;
        }

        public int getAuthorId() {
            return authorId;
        }

        public void setAuthorId(int authorId) {
            this.authorId = authorId;
        }

        public int getCommentId() {
            return commentId;
        }

        public void setCommentId(int commentId) {
            this.commentId = commentId;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public int getReplyId() {
            return replyId;
        }

        public void setReplyId(int replyId) {
            this.replyId = replyId;
        }

        public void setToId(int toId) {
            this.toId = toId;
        }

        public void setAuthorName(String authorName) {
            this.authorName = authorName;
        }

        public void setToName(String toName) {
            this.toName = toName;
        }

        /** "author：text", or "author回复to：text" for an answer to a comment. */
        public SpannableString toText() {
            String name = authorName != null ? authorName : String.valueOf(authorId);
            if (replyId != 0) {
                name += "回复" + (toName != null ? toName : String.valueOf(toId));
            }
            return new SpannableString(name + "：" + (content != null ? content : ""));
        }
    }

    /** The post's topic as the list gives it: its id and its number of comments. */
    public static class PostTopicInfo {
        private int postId;
        private int commentCount;

        public void setPostId(int postId) {
            this.postId = postId;
        }

        public void setCommentCount(int commentCount) {
            this.commentCount = commentCount;
        }
    }

    private int postId;
    private int userId;
    private String content;
    private long time;
    private String from;
    private PostTopicInfo topicInfo;
    private String imgUrl;
    private String imgPath;
    private String smallImgPath;
    private final List<CommentItem> comments = new ArrayList<CommentItem>();
    private int totalCount;
    private int showCount = DEFAULT_SHOW_COUNT;
    private boolean expanded;
    private int loadState = STATE_LOADED;
    private LgtAdConfigModel adConfig;

    public int getPostId() {
        return postId;
    }

    public void setPostId(int postId) {
        this.postId = postId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public SpannableString getContent() {
        return new SpannableString(content != null ? content : "");
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    /** "MM-dd HH:mm 来自from". */
    public String getTimeAndFrom() {
        String text = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(time * 1000));
        return from == null || from.length() == 0 ? text : text + " 来自" + from;
    }

    public void setTopicInfo(PostTopicInfo topicInfo) {
        this.topicInfo = topicInfo;
        totalCount = topicInfo != null ? topicInfo.commentCount : 0;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
        this.imgPath = imgUrl != null ? Integer.toHexString(imgUrl.hashCode()) : null;
        this.smallImgPath = imgPath != null ? imgPath + "_s" : null;
    }

    public String getImgPath() {
        return imgPath;
    }

    public String getSmallImgPath() {
        return smallImgPath;
    }

    public List<CommentItem> getCommentData() {
        int count = Math.min(expanded ? comments.size() : showCount, comments.size());
        return new ArrayList<CommentItem>(comments.subList(0, count));
    }

    /** The shown comments as the comment area writes them. */
    public List<SpannableString> getCommentTexts() {
        List<SpannableString> texts = new ArrayList<SpannableString>();
        for (CommentItem item : getCommentData()) {
            texts.add(item.toText());
        }
        return texts;
    }

    public void addComment(CommentItem item) {
        comments.add(item);
        totalCount++;
        if (!expanded) {
            showCount = Math.max(showCount, Math.min(comments.size(), DEFAULT_SHOW_COUNT));
        }
    }

    public void clearComments() {
        comments.clear();
    }

    /** The comments loaded so far. */
    public int getCommentCount() {
        return comments.size();
    }

    public int getLoadedCount() {
        return comments.size();
    }

    /** The post's replies as the server counts them. */
    public int getReplyCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public boolean hasMoreToLoad() {
        return totalCount > comments.size();
    }

    public int getLastCommentId() {
        return comments.isEmpty() ? 0 : comments.get(comments.size() - 1).getCommentId();
    }

    public void setShowCount(int showCount) {
        this.showCount = showCount;
    }

    public void setShownCommentCount(int count) {
        setShowCount(count);
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public void setLoadState(int loadState) {
        this.loadState = loadState;
    }

    public void setCommentStatus(int status) {
        setLoadState(status);
    }

    /**
     * What the comment area's bar shows: 4 loading, 6 retry, else 1 collapse and more, 2 collapse,
     * 3 more, 0 nothing.
     */
    public int getCommentStatus() {
        if (loadState == STATE_LOADING || loadState == STATE_FAILED) {
            return loadState;
        }
        boolean more = hasMoreToLoad() || (!expanded && comments.size() > showCount);
        boolean collapse = expanded && comments.size() > DEFAULT_SHOW_COUNT;
        return collapse && more ? 1 : collapse ? 2 : more ? 3 : 0;
    }

    public boolean isAd() {
        return adConfig != null;
    }

    public LgtAdConfigModel getAdConfig() {
        return adConfig;
    }

    public void setAdConfig(LgtAdConfigModel adConfig) {
        this.adConfig = adConfig;
    }
}
