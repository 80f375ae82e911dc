/*
 * Constants for block and line comment delimiters and the UTF-8 charset name.
 */
package unnamed;

public class SyntaxConstants
{
    public static final String COMMENT_BLOCK_START = "/*";
    public static final String COMMENT_BLOCK_END = "*/";
    public static final String COMMENT_LINE = "//";
    public static final String ENCODING_UTF8 = "UTF-8";
}
