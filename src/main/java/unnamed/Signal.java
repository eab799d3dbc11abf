/*
 * Flag-based monitor that lets threads block until another thread raises the flag.
 */
package unnamed;

public final class Signal {

    private boolean signaled;

    public Signal(boolean initial) {
        this.signaled = initial;
    }

    public final synchronized void reset() {
        this.signaled = false;
    }

    public final synchronized void signal() {
        this.signaled = true;
        notifyAll();
    }

    /**
     * Does not clear the flag, so later calls return at once until reset; interruptions are
     * swallowed.
     */
    public final synchronized void await() {
        while(!this.signaled) {
            try {
                wait();
            }
            catch(Exception ex) {}
        }
    }


    /**
     * Returns only after millis have passed, whatever the flag; a wake-up from signal just resumes
     * waiting for the remaining time. Zero or negative millis returns at once.
     */
    public final synchronized void awaitTimeout(long millis) {
        long start = System.currentTimeMillis();
        long elapsed = 0L;
        while(elapsed < millis) {
            try {
                wait(millis - elapsed);
            }
            catch(Exception ex) {}
            long now = System.currentTimeMillis();
            elapsed = now - start;
        }
    }
}
