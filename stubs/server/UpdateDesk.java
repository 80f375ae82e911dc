/*
 * Stands in for the server's update check (part of the quote server's replacement): the app sends its version code
 * after the session authenticates and reads the reply as its file list (filelist.xml); this answers from
 * data/update.properties: the newer version's file (its option add: the app downloads it from its url) when the app's version code is lower, else an empty list; then
 * the logos of data/logos.txt (one a line: type|version|filename|url|start date|end date; none in the list once ended).
 */
package server;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.List;
import java.util.Properties;

public class UpdateDesk {

    /** The update request's type: a binary request (text length 0) of the handshake's kind. */
    static final int TYPE_REQUEST = 0x110000;
    /** The instance id that the app's update check listens on. */
    static final int INSTANCE = 8889;

    public final Properties data = new Properties();
    private final File logos;

    UpdateDesk(File root) throws IOException {
        try (Reader reader = Files.newBufferedReader(new File(root, "stubs/server/data/update.properties").toPath(),
                StandardCharsets.UTF_8)) {
            data.load(reader);
        }
        logos = new File(root, "stubs/server/data/logos.txt");
    }

    /** Answers the request (a big-endian short length, then app_version=..&app_versioncode=..&...) with the file list. */
    void answer(int id, byte[] body, QuoteServer.Connection to) throws IOException {
        int length = ByteBuffer.wrap(body).getShort();
        String asked = "0";
        for (String pair : new String(body, 2, Math.min(length, body.length - 2), StandardCharsets.UTF_8).split("&")) {
            if (pair.startsWith("app_versioncode=")) {
                asked = pair.substring(pair.indexOf('=') + 1);
            }
        }
        StringBuilder list = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><filelist protocol=\"1\">");
        if (number(asked) < number(data.getProperty("versioncode"))) {
            list.append("<file>");
            for (String field : new String[] {"type", "updateid", "appletversion", "versioncode", "option", "filename", "url", "tip"}) {
                list.append('<').append(field).append('>').append(xml(data.getProperty(field, "")))
                        .append("</").append(field).append('>');
            }
            list.append("</file>");
        }
        String today = LocalDate.now().toString();
        for (String line : logos.isFile() ? Files.readAllLines(logos.toPath(), StandardCharsets.UTF_8) : List.<String>of()) {
            String[] logo = line.split("\\|");
            if (logo.length < 6 || logo[5].compareTo(today) < 0) {
                continue;
            }
            list.append("<logoupdate>");
            String[] fields = {"type", "version", "filename", "url", "startDate", "endDate"};
            for (int i = 0; i < fields.length; i++) {
                list.append('<').append(fields[i]).append('>').append(xml(logo[i])).append("</").append(fields[i]).append('>');
            }
            list.append("</logoupdate>");
        }
        System.out.println("server: update check of version code " + asked);
        to.send(1, id, 0, INSTANCE, null, list.append("</filelist>").toString().getBytes(StandardCharsets.UTF_8));
    }

    private static int number(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }

    private static String xml(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
