package unnamed;

import java.io.InputStream;

/**
 * Reads a company notice reply, XML with the leaf elements title, date, jiedu, level, url and size,
 * into a CompanyNoticeStruct; null when the body is no XML or carries no title.
 */
public class CompanyNoticeRequest implements StreamParser {

    @Override
    public ProtocolStruct parse(InputStream is) {
        ProtocolStruct struct = XmlParser.parse(null, is);
        if (!(struct instanceof ResponseReader)) {
            return null;
        }
        ResponseReader reader = (ResponseReader) struct;
        CompanyNoticeContentModel model = new CompanyNoticeContentModel();
        model.title = first(reader, "title");
        if (model.title == null) {
            return null;
        }
        model.date = first(reader, "date");
        model.jiedu = first(reader, "jiedu");
        model.level = first(reader, "level");
        model.url = first(reader, "url");
        model.fileSize = first(reader, "size");
        return new CompanyNoticeStruct(model);
    }

    private static String first(ResponseReader reader, String field) {
        String[] values = reader.getValues(field);
        return values != null && values.length > 0 ? values[0] : null;
    }
}
