/*
 * Part of the quote server's stand-in (see QuoteServer): one page's request out of a text request packet, as the
 * client's RequestTextBuilder writes it ("frameid=F", "pageList=I,..", then per page "[I]", "pageid=P" and its lines).
 */
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Request {

    public final int packageId;
    public final int frameId;
    public final int instanceId;
    public final int pageId;
    public final Map<String, String> params;

    Request(int packageId, int frameId, int instanceId, int pageId, Map<String, String> params) {
        this.packageId = packageId;
        this.frameId = frameId;
        this.instanceId = instanceId;
        this.pageId = pageId;
        this.params = params;
    }

    public String get(String key, String fallback) {
        String value = params.get(key);
        return value == null || value.isEmpty() ? fallback : value;
    }

    public int getInt(String key, int fallback) {
        try {
            return Integer.parseInt(get(key, "").trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** The page requests of a packet: one per "[I]" section, or one for the list's last id when it has none. */
    static List<Request> parse(int packageId, int headFrameId, String text) {
        Map<String, String> global = new LinkedHashMap<>();
        List<Request> requests = new ArrayList<>();
        Map<String, String> current = global;
        int instance = 0;
        for (String line : text.split("\r?\n")) {
            line = line.trim();
            if (line.startsWith("[") && line.endsWith("]")) {
                if (current != global) {
                    requests.add(make(packageId, headFrameId, instance, global, current));
                }
                instance = Integer.parseInt(line.substring(1, line.length() - 1));
                current = new LinkedHashMap<>();
            } else if (line.indexOf('=') > 0) {
                current.put(line.substring(0, line.indexOf('=')), line.substring(line.indexOf('=') + 1));
            }
        }
        if (current != global) {
            requests.add(make(packageId, headFrameId, instance, global, current));
        } else {
            // a page-less request's own instance comes last, after the frame's buffered ones (sendRequestWithBuffer)
            String[] ids = global.getOrDefault("pageList", "0").split(",");
            String list = ids[ids.length - 1];
            requests.add(make(packageId, headFrameId, Integer.parseInt(list.isEmpty() ? "0" : list), global, global));
        }
        return requests;
    }

    private static Request make(int packageId, int headFrameId, int instance, Map<String, String> global,
                                Map<String, String> page) {
        Map<String, String> params = new LinkedHashMap<>(global);
        params.putAll(page);
        int frame = parseInt(params.get("frameid"), headFrameId);
        return new Request(packageId, frame, instance, parseInt(params.get("pageid"), 0), params);
    }

    private static int parseInt(String value, int fallback) {
        try {
            return Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    @Override
    public String toString() {
        return "frame " + frameId + " page " + pageId + " instance " + instanceId + " " + params;
    }
}
