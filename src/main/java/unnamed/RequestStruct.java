/*
 * Holds one request's frame id, page id, instance id and text, and prints them field by field in
 * toString.
 */
package unnamed;

import android.text.TextUtils;

public class RequestStruct {
    public int frameId;
    public int instanceId;
    public int pageId;
    public String requestText;

    public RequestStruct(int frameId, int pageId, int instanceId, String requestText) {
        this.frameId = frameId;
        this.pageId = pageId;
        this.instanceId = instanceId;
        this.requestText = requestText;
    }

    /**
     * instanceId is ignored, so two instances of the same frame and page with equal text match.
     * TextUtils.equals treats two null texts as equal, and a null argument gives false.
     */
    public boolean isSameRequest(RequestStruct requestStruct) {
        if (requestStruct == null) {
            return false;
        }
        if (this.frameId == requestStruct.frameId && this.pageId == requestStruct.pageId && TextUtils.equals(this.requestText, requestStruct.requestText)) {
            return true;
        }
        return false;
    }

    @Override
    public String toString() {
        return "RequestStruct{frameid=" + this.frameId + ", pageid=" + this.pageId + ", instanceid=" + this.instanceId + ", requestText='" + this.requestText + "'}";
    }
}
