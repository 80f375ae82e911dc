package unnamed;

/**
 * Parser of the news column list for column type 2 (NewsColumn): the same list as PrimaryColumnParser reads.
 */
public class PlainColumnParser extends PrimaryColumnParser {
}
