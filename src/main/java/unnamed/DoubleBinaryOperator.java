package unnamed;

/**
 * Functional interface that combines two doubles into a double result.
 */
@FunctionalMarker
public interface DoubleBinaryOperator
{
    double applyOp(final double p0, final double p1);
}
