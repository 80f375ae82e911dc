package unnamed;

import android.os.Bundle;

/**
 * What a share task sends, set in its execute block: the channel ("weibo_share", "qq_share",
 * "qq_qzone_share") or, for the chat app, the scene ("WXSceneSession", "WXSceneTimeline"); the
 * kind ("sharepic", "webpage", "shareapp"), title, text, thumbnail and the callback.
 */
public class ShareRequest {

    private String channel;
    private String scene;
    private String type;
    private String title;
    private String content;
    private byte[] thumb;
    private ShareCallback<Bundle> callback;

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getScene() {
        return scene;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /** The text under the title; the same as the content. */
    public void setDescription(String description) {
        this.content = description;
    }

    public byte[] getThumb() {
        return thumb;
    }

    public void setThumb(byte[] thumb) {
        this.thumb = thumb;
    }

    public ShareCallback<Bundle> getCallback() {
        return callback;
    }

    public void setCallback(ShareCallback<Bundle> callback) {
        this.callback = callback;
    }
}
