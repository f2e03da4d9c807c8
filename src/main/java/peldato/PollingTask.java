/*
 * Asks the FullScreenAd for an ad every 10 seconds, forever. An exception, including an
 * interrupted sleep, only restarts the polling loop.
 */
package peldato;

final class PollingTask implements Runnable {
    private final FullScreenAd pollingEngine;

    PollingTask(FullScreenAd pe) {
        this.pollingEngine = pe;
    }

    public final void run() {
        // keep polling; an exception only restarts the loop
        while (true) {
            try {
                for (;;) {
                    this.pollingEngine.requestAd();
                    Thread.sleep(10000L);
                }
            } catch (Exception e) {
            }
        }
    }
}
