/*
 * The profit analysis's data server of the quote server's stand-in (see QuoteServer): the app relays its requests
 * on frame 2150 ("Host=dataserver_function", "Url=userid=..&zjzh=..&functionid=.."). Function 012 opens the profit
 * analysis for a trade account of data/accounts.txt (the user's agreement to its statement); an account it doesn't
 * know is refused. Replies are JSON: error_code ("0" done) and error_msg.
 */
package server;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

final class ProfitDesk implements QuoteServer.Desk {

    static final int FRAME = 2150;

    private final Set<String> accounts = new HashSet<>();
    /** the accounts whose user agreed to the profit analysis */
    private final Set<String> agreed = new HashSet<>();

    ProfitDesk(File root) throws IOException {
        for (String line : Files.readAllLines(new File(root, "stubs/server/data/accounts.txt").toPath(),
                StandardCharsets.UTF_8)) {
            String[] part = line.trim().split("\\s+");
            if (part[0].equals("account") && part.length >= 2) {
                accounts.add(part[1]);
            }
        }
    }

    @Override
    public void answer(Request request, QuoteServer.Connection to) throws IOException {
        Map<String, String> url = new LinkedHashMap<>();
        for (String pair : request.get("Url", "").split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                url.put(pair.substring(0, equals), pair.substring(equals + 1));
            }
        }
        String account = url.getOrDefault("zjzh", "");
        String reply;
        if (!"012".equals(url.get("functionid"))) {
            reply = "{\"error_code\":\"2\",\"error_msg\":\"不支持的功能\"}";
        } else if (!accounts.contains(account)) {
            reply = "{\"error_code\":\"3\",\"error_msg\":\"资金账号不存在\"}";
        } else {
            agreed.add(account);
            reply = "{\"error_code\":\"0\",\"error_msg\":\"已开通收益分析\"}";
        }
        to.send(1, request.packageId, request.frameId, request.instanceId, null, reply.getBytes(StandardCharsets.UTF_8));
    }
}
