package unnamed;

/**
 * Parser of the copyright news lists (column type 3): their replies come in the news list's JSON.
 */
public class CopyrightNewsParser extends NewsListParser {
}
