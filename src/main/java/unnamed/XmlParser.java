package unnamed;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads an XML reply into a ResponseReader: the root element's attributes become the header, and
 * each attribute of the elements below it, or the text of a leaf element, becomes one value of the
 * column of that name, in document order (so "code" and "msg" are found however deep they stand).
 */
public final class XmlParser {

    private XmlParser() {
    }

    /**
     * @param encoding a Charset or a charset name; null for UTF-8
     * @return the reply, or null when the stream is not well-formed XML
     */
    public static ProtocolStruct parse(Object encoding, InputStream in) {
        if (in == null) {
            return null;
        }
        String charset = "UTF-8";
        if (encoding instanceof Charset) {
            charset = ((Charset) encoding).name();
        } else if (encoding instanceof String && !((String) encoding).isEmpty()) {
            charset = (String) encoding;
        }
        ResponseReader reader = new ResponseReader();
        Map<String, List<String>> columns = new LinkedHashMap<>();
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, charset);
            String leafName = null;
            StringBuilder text = new StringBuilder();
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    int depth = parser.getDepth();
                    for (int i = 0; i < parser.getAttributeCount(); i++) {
                        String name = parser.getAttributeName(i);
                        String value = parser.getAttributeValue(i);
                        if (depth == 1) {
                            reader.header.put(name, value);
                        } else {
                            add(columns, name, value);
                        }
                    }
                    leafName = depth > 1 ? parser.getName() : null;
                    text.setLength(0);
                } else if (event == XmlPullParser.TEXT) {
                    text.append(parser.getText());
                } else if (event == XmlPullParser.END_TAG) {
                    if (leafName != null && leafName.equals(parser.getName()) && text.toString().trim().length() > 0) {
                        add(columns, leafName, text.toString().trim());
                    }
                    leafName = null;
                    text.setLength(0);
                }
                event = parser.next();
            }
        } catch (XmlPullParserException | IOException e) {
            return null;
        }
        int count = 0;
        for (Map.Entry<String, List<String>> column : columns.entrySet()) {
            List<String> values = column.getValue();
            reader.items.put(column.getKey(), values.toArray(new String[0]));
            count = Math.max(count, values.size());
        }
        reader.count = count;
        reader.fieldCount = columns.size();
        return reader;
    }

    /** The body handed to the page's parser, a news parser also told the reply's encoding and content type. */
    public static ProtocolStruct parseWithHeaders(InputStream in, StreamParser parser, Map<String, List<String>> headers) {
        if (!(parser instanceof NewsParser)) {
            return parser.parse(in);
        }
        String contentType = null;
        for (Map.Entry<String, List<String>> header : headers.entrySet()) {
            if ("Content-Type".equalsIgnoreCase(header.getKey()) && !header.getValue().isEmpty()) {
                contentType = header.getValue().get(0);
            }
        }
        String encoding = null;
        if (contentType != null && contentType.toLowerCase().contains("charset=")) {
            encoding = contentType.substring(contentType.toLowerCase().indexOf("charset=") + 8).trim();
        }
        return ((NewsParser) parser).parseNewsWithEncoding(in, encoding, contentType);
    }

    /** The body with each placeholder text replaced by the parameter, then handed to the parser. */
    public static ProtocolStruct parseWithParams(InputStream in, StreamParser parser, String param, String placeholder)
            throws IOException {
        java.io.ByteArrayOutputStream body = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int read; (read = in.read(buffer)) != -1; ) {
            body.write(buffer, 0, read);
        }
        String text = new String(body.toByteArray(), "UTF-8").replace(placeholder, param);
        return parser.parse(new java.io.ByteArrayInputStream(text.getBytes("UTF-8")));
    }

    private static void add(Map<String, List<String>> columns, String name, String value) {
        List<String> values = columns.get(name);
        if (values == null) {
            values = new ArrayList<>();
            columns.put(name, values);
        }
        values.add(value != null ? value : "");
    }
}
