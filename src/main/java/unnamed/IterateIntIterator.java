/*
 * Endless int sequence that starts at firstValue and gets each following value from stepper.
 */
package unnamed;

public class IterateIntIterator extends p2.b {
    private int nextValue;
    private final IntStepper stepper;

    public IterateIntIterator(int firstValue, IntStepper stepper) {
        this.stepper = stepper;
        this.nextValue = firstValue;
    }

    /**
     * Stays one step ahead: with 1 and doubling, this returns 1 and stores 2.
     */
    @Override
    public int b() {
        int result = this.nextValue;
        this.nextValue = this.stepper.step(result);
        return result;
    }

    @Override
    public boolean hasNext() {
        return true;
    }
}
