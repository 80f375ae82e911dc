package unnamed;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;

/**
 * The protocol nodes the app knows (menus, lists and pages as EQNodeFactory builds them) by id,
 * the titles of the pages named in R.array.eqnode_qs_page_id / eqnode_qs_page_title, and the
 * frames whose requests go out encrypted with the session key. One instance is made by
 * CommunicationBridge and shared through MiddlewareProxy.getNodeManager() and
 * SessionController.getProtocolCache().
 * <p>
 * The nodes come from the asset {@link #NODE_FILE}: nodes one after another as
 * EQNodeFactory.readNode reads them. A node is kept under the low 16 bits of its id, the id menu
 * entries, pages and frames name it by (PushItem.getLowBits). The first node is the main
 * screen's tab menu.
 */
public class ProtocolCache {

    /** The node configuration in the app's assets. */
    public static final String NODE_FILE = "eqnode.dat";

    /**
     * Binary frames sent encrypted with the session key: the login-type frames, the same list
     * CommunicationManager checks in isBinaryEncryptFrame.
     */
    private static final int[] ENCRYPT_FRAMES = {2602, 2648, 2650, 4602, 4603, 4604, 4605, 2652, 2627};

    private final HashMap<Integer, ProductTypeInfo> nodes = new HashMap<Integer, ProductTypeInfo>();
    private final HashMap<Integer, String> nodeTitles = new HashMap<Integer, String>();
    private final HashSet<Integer> encryptFrames = new HashSet<Integer>();
    private final HashSet<Integer> base64Frames = new HashSet<Integer>();
    /** The first node of the configuration, the main screen's tab menu; null before it is read. */
    private ProductTypeInfo currentInfo;

    /** Fills the set of encrypted frames and reads the node store anew from the node configuration. */
    public void prepare(Context context) {
        nodes.clear();
        nodeTitles.clear();
        encryptFrames.clear();
        for (int frameId : ENCRYPT_FRAMES) {
            encryptFrames.add(frameId);
        }
        currentInfo = null;
        try {
            readNodes(new DataInputStream(new ByteArrayInputStream(readAsset(context, NODE_FILE))));
        } catch (IOException e) {
            Logger.logError("ProtocolCache", "no node configuration " + NODE_FILE + ": " + e);
        }
    }

    /** Reads nodes until the stream ends or a node does not parse. */
    private void readNodes(DataInputStream in) throws IOException {
        EQNodeFactory factory = EQNodeFactory.getInstance();
        while (in.available() > 0) {
            ProductTypeInfo node = factory.readNode(in);
            if (node == null) {
                Logger.logError("ProtocolCache", "node configuration stops at a node that does not parse");
                return;
            }
            if (currentInfo == null) {
                currentInfo = node;
            }
            nodes.put(node.getCode() & 0xffff, node);
        }
    }

    private static byte[] readAsset(Context context, String name) throws IOException {
        InputStream in = context.getAssets().open(name);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    public void putNodeTitle(int nodeId, String title) {
        nodeTitles.put(nodeId, title);
        ProductTypeInfo node = getNode(nodeId);
        if (node != null && title != null) {
            node.label = title;
        }
    }

    /** The node with this id (its low 16 bits), null when the store has none. */
    public ProductTypeInfo getNode(int nodeId) {
        return nodes.get(nodeId & 0xffff);
    }

    /** The node of a page, null when the store has none. */
    public ProductTypeInfo getInfo(int pageId) {
        return getNode(pageId);
    }

    public ProductTypeInfo getCurrentInfo() {
        return currentInfo;
    }

    /** Whether the page is one the app knows: it has a node or a title. */
    public boolean contains(int pageId) {
        return getNode(pageId) != null || nodeTitles.containsKey(pageId);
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
