package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A stock's community list as a reply gives it: its code (0 posts, -4 none, -8 no more), its posts
 * in order and the users they name (by id, with their nicknames).
 */
public class CommentDataModel {

    private int retCode;
    private final List<CommentPost> posts = new ArrayList<CommentPost>();
    private final Map<Integer, UserProfile> users = new HashMap<Integer, UserProfile>();

    public int getRetCode() {
        return retCode;
    }

    public void setRetCode(int retCode) {
        this.retCode = retCode;
    }

    public List<CommentPost> getPosts() {
        return posts;
    }

    /** A new post goes on top. */
    public void addPost(CommentPost post) {
        posts.add(0, post);
    }

    /** Another page of the list: its posts after these, its users beside these. */
    public void append(CommentDataModel model) {
        if (model != null) {
            posts.addAll(model.posts);
            users.putAll(model.users);
        }
    }

    public CommentPost getPostAt(int position) {
        return position >= 0 && position < posts.size() ? posts.get(position) : null;
    }

    public CommentPost getPostById(int postId) {
        int index = indexOfPost(postId);
        return index >= 0 ? posts.get(index) : null;
    }

    /** The row of the post (ads aside), -1 when the list doesn't hold it. */
    public int indexOfPost(int postId) {
        for (int i = 0; i < posts.size(); i++) {
            if (!posts.get(i).isAd() && posts.get(i).getPostId() == postId) {
                return i;
            }
        }
        return -1;
    }

    /** The comment goes to its post's comments. */
    public void addComment(CommentPost.CommentItem item) {
        CommentPost post = getPostById(item.getPostId());
        if (post != null) {
            post.addComment(item);
        }
    }

    public UserProfile getUser(int userId) {
        return users.get(userId);
    }

    public void addUser(UserProfile user) {
        users.put(user.getUserId(), user);
    }

    /** The user's nickname, null for a user the list doesn't name. */
    public String getNickName(int userId) {
        UserProfile user = users.get(userId);
        return user != null ? user.getNickName() : null;
    }

    public void clear() {
        posts.clear();
        users.clear();
    }
}
