package peldato;

/**
 * Background loop that polls the engine every 10 seconds.
 */
final class PollingTask implements Runnable {
    private final PollingEngine pollingEngine;

    PollingTask(PollingEngine pe) {
        this.pollingEngine = pe;
    }

    /**
     * The outer loop restarts polling after any exception, so this thread never ends by itself.
     */
    public final void run() {
        // keep polling; an exception only restarts the loop
        while (true) {
            try {
                for (;;) {
                    this.pollingEngine.poll();
                    Thread.sleep(10000L);
                }
            } catch (Exception e) {
            }
        }
    }
}
