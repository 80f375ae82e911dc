/*
 * Generic builder contract whose build() yields a BuildResult of its type.
 */
package unnamed;

public interface ResultBuilder<T> {
    BuildResult<T> build();
}
