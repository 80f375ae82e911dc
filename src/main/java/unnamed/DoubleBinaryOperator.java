/*
 * Functional interface that combines two double operands into one double.
 */
package unnamed;

@FunctionalMarker
public interface DoubleBinaryOperator
{
    double applyOp(final double left, final double right);
}
