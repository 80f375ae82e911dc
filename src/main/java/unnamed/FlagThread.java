/*
 * Thread subclass that only carries two volatile flags, paused and stopped; each constructor
 * forwards unchanged to Thread. Nothing here reads the flags, so the code being run must poll them
 * itself.
 */
package unnamed;

public class FlagThread extends Thread {
    /**
     * volatile makes a flag written by one thread visible to the thread polling it, without
     * locking.
     */
    private volatile boolean paused;
    private volatile boolean stopped;

    public boolean isPaused() {
        return paused;
    }

    public boolean isStopped() {
        return stopped;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void setStopped(boolean stopped) {
        this.stopped = stopped;
    }

    {
        // This initializer runs before every constructor body, so each thread starts with both
        // flags false.
        paused = false;
        stopped = false;
    }

    public FlagThread() {
    }

    public FlagThread(Runnable target, String name) {
        super(target, name);
    }

    public FlagThread(Runnable target) {
        super(target);
    }

    public FlagThread(String name) {
        super(name);
    }

    public FlagThread(ThreadGroup group, Runnable target, String name,
                      long stackSize) {
        super(group, target, name, stackSize);
    }

    public FlagThread(ThreadGroup group, Runnable target, String name) {
        super(group, target, name);
    }

    public FlagThread(ThreadGroup group, Runnable target) {
        super(group, target);
    }

    public FlagThread(ThreadGroup group, String name) {
        super(group, name);
    }
}
