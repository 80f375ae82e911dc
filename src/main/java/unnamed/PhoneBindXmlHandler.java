package unnamed;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads a phone-binding reply of the trade server (XML): the action the root names in its
 * "action" attribute and the value (the bound phone number) of the first "value" attribute.
 */
public class PhoneBindXmlHandler extends DefaultHandler {
    public String action;
    public String value;

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        if (action == null) {
            action = attributes.getValue("action");
        }
        if (value == null) {
            value = attributes.getValue("value");
        }
    }
}
