package unnamed;

/**
 * One name-value row of an information grid: the data id its value is read under (a table
 * column), its shown name, the key it is set by, and the text shown while it has no value; a
 * display value, when set, is shown instead of the value.
 */
public class KeyValueItem {

    public int id;
    public String name;
    public String key;
    public String value;
    public String displayValue;
    public String defaultValue;
}
