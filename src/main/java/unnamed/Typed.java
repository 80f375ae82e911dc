/*
 * Lets a data item report an int type code.
 */
package unnamed;

/**
 * 数据项
 *
 */
public interface Typed {
    int getType();
}
