package unnamed;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.util.HashMap;
import java.util.Vector;

/**
 * Reads an account reply of the trade server (XML): the action the root names in its "action"
 * attribute, and one row per element below the root, its attributes as names and values.
 */
public class AccountXmlHandler extends DefaultHandler {
    public String action;
    public Vector<HashMap<String, String>> rows = new Vector<HashMap<String, String>>();
    private int depth;

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        if (depth++ == 0) {
            action = attributes.getValue("action");
            return;
        }
        HashMap<String, String> row = new HashMap<String, String>();
        for (int i = 0; i < attributes.getLength(); i++) {
            row.put(attributes.getQName(i), attributes.getValue(i));
        }
        rows.add(row);
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        depth--;
    }
}
