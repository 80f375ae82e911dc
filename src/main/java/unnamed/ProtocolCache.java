package unnamed;

import java.util.HashMap;
import java.util.HashSet;

/**
 * The protocol nodes the app knows (menus, lists and pages as EQNodeFactory builds them) by id,
 * the titles of the pages named in R.array.eqnode_qs_page_id / eqnode_qs_page_title, and the
 * frames whose requests go out encrypted with the session key. One instance is made by
 * CommunicationBridge and shared through MiddlewareProxy.getNodeManager() and
 * SessionManager3.getProtocolCache().
 */
public class ProtocolCache {

    /**
     * Binary frames sent encrypted with the session key: the login-type frames, the same list
     * CommunicationManager checks in isBinaryEncryptFrame.
     */
    private static final int[] ENCRYPT_FRAMES = {2602, 2648, 2650, 4602, 4603, 4604, 4605, 2652, 2627};

    private final HashMap<Integer, ProductTypeInfo> nodes = new HashMap<Integer, ProductTypeInfo>();
    private final HashMap<Integer, String> nodeTitles = new HashMap<Integer, String>();
    private final HashSet<Integer> encryptFrames = new HashSet<Integer>();
    private final HashSet<Integer> base64Frames = new HashSet<Integer>();
    /** The node last looked up for a page, null before any. */
    private ProductTypeInfo currentInfo;

    /** Starts from an empty node store and fills the set of encrypted frames. */
    public void prepare() {
        nodes.clear();
        nodeTitles.clear();
        encryptFrames.clear();
        for (int frameId : ENCRYPT_FRAMES) {
            encryptFrames.add(frameId);
        }
        currentInfo = null;
    }

    public void putNodeTitle(int nodeId, String title) {
        nodeTitles.put(nodeId, title);
        ProductTypeInfo node = nodes.get(nodeId);
        if (node != null && title != null) {
            node.label = title;
        }
    }

    /** The node with this id, null when the store has none. */
    public ProductTypeInfo getNode(int nodeId) {
        return nodes.get(nodeId);
    }

    /** The node of a page, null when the store has none; it becomes the current one. */
    public ProductTypeInfo getInfo(int pageId) {
        ProductTypeInfo info = nodes.get(pageId);
        if (info != null) {
            currentInfo = info;
        }
        return info;
    }

    public ProductTypeInfo getCurrentInfo() {
        return currentInfo;
    }

    /** Whether the page is one the app knows: it has a node or a title. */
    public boolean contains(int pageId) {
        return nodes.containsKey(pageId) || nodeTitles.containsKey(pageId);
    }

    /** Whether requests of this frame are encrypted with the session key. */
    public boolean isEncryptFrame(int frameId) {
        return encryptFrames.contains(frameId);
    }

    /**
     * Whether requests of this frame go out Base64 coded (type flag 0x70000000) when they are not
     * encrypted. No frame of the app's own tables is coded so: the set stays empty until one is.
     */
    public boolean isBase64Frame(int frameId) {
        return base64Frames.contains(frameId);
    }
}
