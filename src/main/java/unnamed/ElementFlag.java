/*
 * Source-only annotation with four int kind constants, 1 to 4, for parameters, fields and methods;
 * it is dropped at compile time.
 */
package unnamed;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.PARAMETER, ElementType.FIELD, ElementType.METHOD})
public @interface ElementFlag {
    int KIND_TWO = 2;
    int KIND_ONE = 1;
    int KIND_THREE = 3;
    int KIND_FOUR = 4;
}
