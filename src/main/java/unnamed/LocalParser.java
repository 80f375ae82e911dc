package unnamed;

import java.io.InputStream;

/**
 * Parser of a stock's reports from the own news hosts (FenshiGGYanBaoComponent, sources other than 3): XML whose root
 * carries the reports' count and whose items carry seq, title, ctime (seconds), source and url, read as XmlParser
 * reads it (the root's attributes the header, the items' attributes the columns); null when the body is no XML.
 */
public class LocalParser implements StreamParser {

    @Override
    public ProtocolStruct parse(InputStream is) {
        return XmlParser.parse(null, is);
    }
}
