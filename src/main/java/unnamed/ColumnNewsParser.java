package unnamed;

/**
 * Parser of the column lists (column type 2): their replies come in the news list's JSON.
 */
public class ColumnNewsParser extends NewsListParser {
}
