package unnamed;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a class as a Database, listing its entity classes and its version.
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface DatabaseInfo {
    /**
     * The list of entities included in the database.
     *
     * @return The list entity classes.
     */
    Class<?>[] entities();

    /**
     * The database version.
     *
     * @return The database version.
     */
    int version();
}
