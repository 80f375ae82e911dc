package unnamed;

import java.util.Vector;

/**
 * Builds the text of a page request. The text is lines of "key=value" ended by "\r\n":
 * <pre>
 * frameid=&lt;frame id&gt;
 * pageList=&lt;instance id&gt;,&lt;instance id&gt;...
 * refresh=1                    (only when the requests are a refresh of pages already open)
 * [&lt;instance id&gt;]             (one section per page)
 * pageid=&lt;page id&gt;
 * &lt;the page's own request lines&gt;
 * </pre>
 * The buffered variants take the pages from the requests kept for the current frame.
 */
public class RequestTextBuilder {
    private static final String LINE_END = "\r\n";

    public static void appendFrame(StringBuffer text, int frameId) {
        text.append("frameid=").append(frameId).append(LINE_END);
    }

    public static void appendFrameHead(StringBuffer text, int frameId) {
        appendFrame(text, frameId);
    }

    /** The pageList line for the given instance ids (frame ids of the requests do not matter here). */
    public static void appendInstanceList(StringBuffer text, int[] instanceIds, boolean isRefresh, int frameId) {
        text.append("pageList=");
        if (instanceIds != null) {
            for (int i = 0; i < instanceIds.length; i++) {
                if (i > 0) {
                    text.append(',');
                }
                text.append(instanceIds[i]);
            }
        }
        text.append(LINE_END);
        appendRefresh(text, isRefresh);
    }

    public static void appendInstanceIds(StringBuffer text, int[] instanceIds, boolean isRefresh, int frameId) {
        appendInstanceList(text, instanceIds, isRefresh, frameId);
    }

    /** One page's section: its instance id, page id and request lines. */
    public static void appendPageInfo(StringBuffer text, int pageId, int instanceId, String requestText) {
        text.append('[').append(instanceId).append(']').append(LINE_END);
        text.append("pageid=").append(pageId).append(LINE_END);
        if (requestText != null && requestText.length() > 0) {
            text.append(requestText);
            if (!requestText.endsWith(LINE_END)) {
                text.append(LINE_END);
            }
        }
    }

    public static void appendPageParam(StringBuffer text, int pageId, int instanceId, String requestText) {
        appendPageInfo(text, pageId, instanceId, requestText);
    }

    /** The pageList line for the buffered requests of this frame. */
    public static void appendBuffered(StringBuffer text, Vector<RequestStruct> requests, boolean isRefresh,
            int frameId) {
        appendBufferedWithPending(text, requests, isRefresh, frameId, null);
    }

    public static void appendPageList(StringBuffer text, Vector<RequestStruct> requests, boolean isRefresh,
            int frameId) {
        appendBuffered(text, requests, isRefresh, frameId);
    }

    /**
     * The pageList line for the buffered requests of this frame and, after them, the pending
     * instance ids not among them.
     */
    public static void appendBufferedWithPending(StringBuffer text, Vector<RequestStruct> requests,
            boolean isRefresh, int frameId, Vector<Integer> pendingIds) {
        Vector<Integer> ids = new Vector<Integer>();
        if (requests != null) {
            for (int i = 0; i < requests.size(); i++) {
                RequestStruct request = requests.get(i);
                if (request != null && request.frameId == frameId && !ids.contains(request.instanceId)) {
                    ids.add(request.instanceId);
                }
            }
        }
        if (pendingIds != null) {
            for (int i = 0; i < pendingIds.size(); i++) {
                Integer id = pendingIds.get(i);
                if (id != null && !ids.contains(id)) {
                    ids.add(id);
                }
            }
        }
        int[] list = new int[ids.size()];
        for (int i = 0; i < list.length; i++) {
            list[i] = ids.get(i);
        }
        appendInstanceList(text, list, isRefresh, frameId);
    }

    public static void appendPageListWithIds(StringBuffer text, Vector<RequestStruct> requests, boolean isRefresh,
            int frameId, Vector<Integer> pendingIds) {
        appendBufferedWithPending(text, requests, isRefresh, frameId, pendingIds);
    }

    /**
     * Appends each buffered request's page section and collects the page ids into pageIds.
     *
     * @return the number of page sections written
     */
    public static int appendBufferedPages(StringBuffer text, Vector<RequestStruct> requests, Vector<Integer> pageIds) {
        int count = 0;
        if (requests == null) {
            return count;
        }
        for (int i = 0; i < requests.size(); i++) {
            RequestStruct request = requests.get(i);
            if (request == null) {
                continue;
            }
            appendPageInfo(text, request.pageId, request.instanceId, request.requestText);
            if (pageIds != null) {
                pageIds.add(Integer.valueOf(request.pageId));
            }
            count++;
        }
        return count;
    }

    public static int collectPageIds(StringBuffer text, Vector<RequestStruct> requests, Vector<Integer> pageIds) {
        return appendBufferedPages(text, requests, pageIds);
    }

    public static int appendPendingPages(StringBuffer text, Vector<RequestStruct> requests, Vector<Integer> pageIds) {
        return appendBufferedPages(text, requests, pageIds);
    }

    public static int collectExtraPageIds(StringBuffer text, Vector<RequestStruct> requests, Vector<Integer> pageIds) {
        return appendBufferedPages(text, requests, pageIds);
    }

    private static void appendRefresh(StringBuffer text, boolean isRefresh) {
        if (isRefresh) {
            text.append("refresh=1").append(LINE_END);
        }
    }
}
