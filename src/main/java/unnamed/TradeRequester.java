package unnamed;

import android.content.Context;

import com.evtanix.middleware.MiddlewareProxy;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * The trade login's requester: it builds the binary login packet from the login page's fields,
 * sends it (frame 2682, page 1803, type 70024) and hands the trade server's reply to the callback
 * of the login in progress. A binary request carries no instance id of its own (-1), so the
 * requester takes the replies addressed to it. It keeps the login last sent and its time.
 */
public class TradeRequester implements ServerDataClient {
    private static final int FRAME_LOGIN = 2682;
    private static final int PAGE_LOGIN = 1803;
    private static final int TYPE_LOGIN = 70024;
    /** The instance id of a binary request, and so of its reply. */
    private static final int INSTANCE_BINARY = -1;
    /** The packet version, the byte after the field count. */
    private static final int LOGIN_VERSION = 1;
    /** The tag of the first field; the next ones follow in the order of buildLoginData's parameters. */
    private static final int FIRST_TAG = 2;

    private static TradeRequester instance;

    private ClientCallbackHost.Callback callback;
    private TradeLoginForm request;
    private long requestTime;
    private long loginTime;

    public static synchronized TradeRequester getInstance(Context context) {
        if (instance == null) {
            instance = new TradeRequester();
        }
        return instance;
    }

    /**
     * The login packet: a field count byte, the version byte, then per field given (null ones are
     * left out) its tag byte, its length as a little-endian short and its UTF-8 bytes.
     */
    public byte[] buildLoginData(String account, String password, String comPassword, String yybIndex,
                                 String accountType, String dynamicPassword, String yybInfo, String phone,
                                 String verifyCode, String clientId, String sessionId, String flag) {
        String[] fields = {account, password, comPassword, yybIndex, accountType, dynamicPassword, yybInfo, phone,
                verifyCode, clientId, sessionId, flag};
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int count = 0;
        for (int i = 0; i < fields.length; i++) {
            if (fields[i] == null) {
                continue;
            }
            byte[] value = fields[i].getBytes(StandardCharsets.UTF_8);
            out.write(FIRST_TAG + i);
            out.write(value.length & 0xff);
            out.write(value.length >> 8 & 0xff);
            out.write(value, 0, value.length);
            count++;
        }
        byte[] body = out.toByteArray();
        byte[] data = new byte[body.length + 2];
        data[0] = (byte) count;
        data[1] = LOGIN_VERSION;
        System.arraycopy(body, 0, data, 2, body.length);
        return data;
    }

    /** Sends the login of the request; the callback gets the server's reply. */
    public void login(TradeLoginForm loginRequest, ClientCallbackHost.Callback loginCallback) {
        request = loginRequest;
        callback = loginCallback;
        requestTime = System.currentTimeMillis();
        ReceiverInstanceRegistry.register(this, INSTANCE_BINARY);
        byte[] data = buildLoginData(loginRequest.account, loginRequest.password, loginRequest.clientId,
                loginRequest.accountType, loginRequest.accountNature, loginRequest.branchCode, null, null, null, null,
                null, null);
        MiddlewareProxy.request(FRAME_LOGIN, PAGE_LOGIN, TYPE_LOGIN, data, 0, data.length, false, false, true);
    }

    /** The server's reply to the login: a binary reply logs the account in, a message refuses it. */
    @Override
    public void receive(ResponseData data) {
        ClientCallbackHost.Callback current = callback;
        if (current != null) {
            current.handleReceiveData(data, request);
        }
    }

    @Override
    public void request() {
    }

    public void setCallback(ClientCallbackHost.Callback callback) {
        this.callback = callback;
    }

    public void setRequestTime(long requestTime) {
        this.requestTime = requestTime;
    }

    public TradeLoginForm getRequest() {
        return request;
    }

    public void setLoginRequest(TradeLoginForm request) {
        this.request = request;
    }

    public void setLoginTime(long loginTime) {
        this.loginTime = loginTime;
    }
}
