/*
 * A marker interface that declares nothing beyond what TypeAnnotated brings.
 */
package unnamed;

public interface PageEventListener2 extends TypeAnnotated {
}
