package unnamed;

import com.evtanix.android.component.ad.LgtAdConfigModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.List;

/**
 * Reads the community's replies (JSON): a post list {"code","users":[{"uid","nick","avatar"}],
 * "posts":[{"pid","uid","content","ctime","from","img","replies","comments":[...]}]}, a page of a
 * post's comments {"code","users","comments":[{"cid","pid","uid","to","rid","content","ctime"}]},
 * a send's or a nick change's result {"code","msg","id"} and a user's info {"code","nick"}; and
 * puts the community ad into a list.
 */
public class CommentUploader {

    /** A comment to send: author, the user it answers, its post, the comment it answers (0: the post), its text; the reply. */
    public static class CommentSendRequest {
        public int authorId;
        public int toId;
        public int postId;
        public int replyId;
        public String content;
        public String response;
        public String userId;
    }

    /** A post (or a nickname) to send, and the reply. */
    public static class PostSendRequest {
        public String content;
        public String response;
        public String userId;
    }

    /** A send's result: code (0 done, -4 no post, -9 in review, -99 phone not bound, -10 nick taken), message, new id. */
    public static class ParseResult {
        public int code = -1;
        public String message;
        public int id;
    }

    /** The list, or null when the reply is missing or no JSON; type is the list's kind (0 posts). */
    public static CommentDataModel parsePostList(int type, String json) {
        JSONObject root = object(json);
        if (root == null) {
            return null;
        }
        CommentDataModel model = new CommentDataModel();
        model.setRetCode(root.optInt("code", -1));
        readUsers(model, root);
        JSONArray posts = root.optJSONArray("posts");
        for (int i = 0; posts != null && i < posts.length(); i++) {
            JSONObject item = posts.optJSONObject(i);
            if (item == null) {
                continue;
            }
            CommentPost post = new CommentPost();
            post.setPostId(item.optInt("pid"));
            post.setUserId(item.optInt("uid"));
            post.setContent(item.optString("content"));
            post.setTime(item.optLong("ctime"));
            post.setFrom(item.optString("from"));
            if (item.optString("img").length() > 0) {
                post.setImgUrl(item.optString("img"));
            }
            CommentPost.PostTopicInfo topic = new CommentPost.PostTopicInfo();
            topic.setPostId(post.getPostId());
            topic.setCommentCount(item.optInt("replies"));
            post.setTopicInfo(topic);
            model.getPosts().add(post);
            readComments(model, post, item.optJSONArray("comments"));
        }
        return model;
    }

    /** The first comments of a post: 0 read, 2 unreadable. */
    public static int parseComments(CommentDataModel model, int postId, String json) {
        return parseMoreComments(model, postId, json) == 2 ? 2 : 0;
    }

    /** More comments of a post: 0 read, -8 none more, 2 unreadable. */
    public static int parseMoreComments(CommentDataModel model, int postId, String json) {
        JSONObject root = object(json);
        CommentPost post = model != null ? model.getPostById(postId) : null;
        if (root == null || post == null) {
            return 2;
        }
        int code = root.optInt("code", -1);
        if (code != 0) {
            return code == -8 ? -8 : 2;
        }
        readUsers(model, root);
        JSONArray comments = root.optJSONArray("comments");
        if (comments == null || comments.length() == 0) {
            return -8;
        }
        readComments(model, post, comments);
        return 0;
    }

    /** A post's or comment's send result (type 1 post, 2 comment); code -1 for a missing reply. */
    public static ParseResult parseSendResult(String json, int type) {
        ParseResult result = new ParseResult();
        JSONObject root = object(json);
        if (root != null) {
            result.code = root.optInt("code", -1);
            result.message = root.optString("msg", null);
            result.id = root.optInt("id");
        }
        return result;
    }

    public static ParseResult parseNickResult(String json) {
        return parseSendResult(json, 0);
    }

    /** The user's nickname from their info, null when there is none. */
    public static String parseNickName(String json) {
        JSONObject root = object(json);
        return root != null && root.optInt("code", -1) == 0 ? root.optString("nick", null) : null;
    }

    /**
     * The ad takes its row in the list (its position, or the end of a shorter list); an earlier
     * ad row goes. When more posts were appended, the ad stays where it stands.
     */
    public static void insertAds(List<CommentPost> posts, LgtAdConfigModel config, boolean append) {
        if (posts == null || config == null) {
            return;
        }
        if (append) {
            for (CommentPost post : posts) {
                if (post.isAd()) {
                    return;
                }
            }
        }
        for (Iterator<CommentPost> iterator = posts.iterator(); iterator.hasNext(); ) {
            if (iterator.next().isAd()) {
                iterator.remove();
            }
        }
        CommentPost ad = new CommentPost();
        ad.setAdConfig(config);
        ad.setContent(config.getContent());
        posts.add(Math.max(0, Math.min(config.getPosition(), posts.size())), ad);
    }

    private static JSONObject object(String json) {
        if (json == null || json.trim().length() == 0) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
    }

    private static void readUsers(CommentDataModel model, JSONObject root) {
        JSONArray users = root.optJSONArray("users");
        for (int i = 0; users != null && i < users.length(); i++) {
            JSONObject item = users.optJSONObject(i);
            if (item != null) {
                UserProfile user = new UserProfile();
                user.setUserId(item.optInt("uid"));
                user.setNickName(item.optString("nick"));
                user.setAvatarUrl(item.optString("avatar", null));
                model.addUser(user);
            }
        }
    }

    private static void readComments(CommentDataModel model, CommentPost post, JSONArray comments) {
        for (int i = 0; comments != null && i < comments.length(); i++) {
            JSONObject item = comments.optJSONObject(i);
            if (item == null) {
                continue;
            }
            CommentPost.CommentItem comment = new CommentPost.CommentItem();
            comment.setCommentId(item.optInt("cid"));
            comment.setPostId(post.getPostId());
            comment.setAuthorId(item.optInt("uid"));
            comment.setToId(item.optInt("to"));
            comment.setReplyId(item.optInt("rid"));
            comment.setContent(item.optString("content"));
            comment.setTime(item.optLong("ctime") * 1000);
            comment.setAuthorName(model.getNickName(comment.getAuthorId()));
            comment.setToName(model.getNickName(item.optInt("to")));
            int total = post.getReplyCount();
            post.addComment(comment);
            post.setTotalCount(total);
        }
    }
}
