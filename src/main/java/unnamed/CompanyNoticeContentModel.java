package unnamed;

/**
 * One company notice as its detail page shows it: title, date, the interpretation (jiedu), its
 * level ("1" and "3" open as a web page, the others as a PDF file), the file's or page's address
 * and the file's size as the server writes it (null when unknown).
 */
public class CompanyNoticeContentModel {

    public String title;

    public String date;

    public String jiedu;

    public String level;

    public String url;

    public String fileSize;

    /** The name the PDF is cached under: the last part of its address. */
    public String getFileName() {
        if (url == null) {
            return null;
        }
        String name = url.substring(url.lastIndexOf('/') + 1);
        int query = name.indexOf('?');
        if (query >= 0) {
            name = name.substring(0, query) + "_" + name.substring(query + 1).replaceAll("[^0-9A-Za-z]", "_");
        }
        return name.endsWith(".pdf") ? name : name + ".pdf";
    }
}
