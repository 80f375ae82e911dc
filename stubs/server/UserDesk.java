/*
 * The quote users' desk of the quote server's stand-in: answers the login pages' account requests (frame 0x806,
 * page 1001, AccountRequest) from the "user" lines of data/accounts.txt. A phone alone (ctrl 34338) asks for the
 * password to be sent to it: a known phone gets the query's answer (frame 1001 with the account and a message), an
 * unknown one a text refusal. A phone with its password (ctrl 34339) signs in: the right password gets a session
 * reply (frame 2201: the user id as resource, and the user name), a wrong one a text refusal. A WeChat sign-in
 * (logintype=3, openid=.., unionid=..) signs in the user that the "wechat" lines bind the openid to; another openid
 * gets the unknown phone's refusal.
 * The bind-mobile page's verify request (frame 4209, "url=verify?reqtype=pa_modify_active_info&account=..") gets an
 * XML code and message: 0 when account (user id) and password are a user's, 3 when the number is another user's
 * phone, 1 with a refusal otherwise.
 * The one-key login's activation poll (frame 2001, ctrl 34338 the phone) gets a binary reply of data type 4, GBK XML
 * <ret code=".."/>: 1 when the phone is a user's (its activation counts as done), 0 otherwise.
 */
package server;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

final class UserDesk implements QuoteServer.Desk {

    static final int FRAME = 0x806;
    static final int VERIFY_FRAME = 4209;
    static final int ACTIVATE_FRAME = 2001;
    private static final int QUERY_REPLY_FRAME = 1001;
    private static final int SESSION_FRAME = 2201;
    private static final String CAPTION = "提示";

    /** phone -> {password, user id} */
    private final Map<String, String[]> users = new HashMap<>();
    /** WeChat openid -> the phone of the user it is bound to */
    private final Map<String, String> wechat = new HashMap<>();

    UserDesk(File root) throws IOException {
        for (String line : Files.readAllLines(new File(root, "stubs/server/data/accounts.txt").toPath(),
                StandardCharsets.UTF_8)) {
            String[] part = line.trim().split("\\s+");
            if (part[0].equals("user") && part.length >= 4) {
                users.put(part[1], new String[] {part[2], part[3]});
            } else if (part[0].equals("wechat") && part.length >= 3) {
                wechat.put(part[1], part[2]);
            }
        }
    }

    @Override
    public void answer(Request request, QuoteServer.Connection to) throws IOException {
        if (request.frameId == VERIFY_FRAME) {
            verify(request, to);
            return;
        }
        if (request.frameId == ACTIVATE_FRAME) {
            String number = ctrl(request, "34338");
            String code = number != null && users.containsKey(number.trim()) ? "1" : "0";
            to.send(1 | (4 << 8), request.packageId, ACTIVATE_FRAME, request.instanceId, null,
                    ("<ret code=\"" + code + "\"/>").getBytes(java.nio.charset.Charset.forName("GBK")));
            return;
        }
        String phone = ctrl(request, "34338");
        String password = ctrl(request, "34339");
        if (request.get("openid", null) != null) { // a WeChat sign-in: the bound user's, no password typed
            phone = wechat.get(request.get("openid", ""));
            password = users.containsKey(phone) ? users.get(phone)[0] : null;
        }
        String[] user = phone == null ? null : users.get(phone.trim());
        if (user == null) {
            text(request, to, "该手机号未注册");
        } else if (password == null) {
            String masked = phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
            to.send(1, request.packageId, QUERY_REPLY_FRAME, request.instanceId, null,
                    reply("", "密码已发送至" + masked, phone));
        } else if (!user[0].equals(password)) {
            text(request, to, "密码错误，请重新输入");
        } else {
            to.send(1, request.packageId, SESSION_FRAME, request.instanceId, null,
                    reply("userid=" + user[1] + "\r\nloginType=1\r\n", "", phone));
        }
    }

    private void verify(Request request, QuoteServer.Connection to) throws IOException {
        Map<String, String> query = new HashMap<>();
        String url = request.get("url", "");
        for (String pair : url.substring(url.indexOf('?') + 1).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), java.net.URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String code = "1";
        String message = "账号或密码错误";
        for (Map.Entry<String, String[]> user : users.entrySet()) {
            String[] value = user.getValue();
            if (value[1].equals(query.get("account")) && value[0].equals(query.get("passwd"))) {
                code = "0";
                message = "绑定成功";
            }
        }
        String[] owner = users.get(query.get("mobile"));
        if (code.equals("0") && owner != null && !owner[1].equals(query.get("account"))) {
            code = "3";
            message = "该手机号码已绑定其他账号";
        }
        to.send(1, request.packageId, VERIFY_FRAME, request.instanceId, null,
                ("<root><code>" + code + "</code><msg>" + message + "</msg></root>").getBytes(StandardCharsets.UTF_8));
    }

    /** The value sent under a control id (ctrlid_N=ID, ctrlvalue_N=value), or null. */
    private static String ctrl(Request request, String id) {
        int count = request.getInt("ctrlcount", 0);
        for (int i = 0; i < count; i++) {
            if (id.equals(request.get("ctrlid_" + i, ""))) {
                return request.get("ctrlvalue_" + i, null);
            }
        }
        return null;
    }

    /** A session reply: flag 0, version, resource, message (UTF-16LE chars), empty blocks, no SID, the user name. */
    private static byte[] reply(String resource, String message, String userName) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0);
        writeShort(out, 1);
        byte[] res = resource.getBytes(java.nio.charset.Charset.forName("GBK"));
        writeShort(out, res.length);
        out.write(res, 0, res.length);
        writeShort(out, message.length());
        byte[] chars = message.getBytes(StandardCharsets.UTF_16LE);
        out.write(chars, 0, chars.length);
        writeShort(out, 0);
        out.write(0);
        writeShort(out, 0);
        writeShort(out, 0);
        Table.writeString(out, userName);
        return out.toByteArray();
    }

    private static void writeShort(ByteArrayOutputStream out, int value) {
        out.write(value);
        out.write(value >> 8);
    }

    private static void text(Request request, QuoteServer.Connection to, String content) throws IOException {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        Table.writeInt(data, 0);
        Table.writeInt(data, 0);
        to.send(0, request.packageId, FRAME, request.instanceId, CAPTION + "\n" + content, data.toByteArray());
    }
}
