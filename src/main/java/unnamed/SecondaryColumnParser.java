package unnamed;

/**
 * Parser of the news column list for column type 3 (NewsColumn): the same list as PrimaryColumnParser reads.
 */
public class SecondaryColumnParser extends PrimaryColumnParser {
}
