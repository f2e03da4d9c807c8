/*
 * Background thread that runs AdService.loadAds for its owner and silently drops any exception.
 */
package unnamed;

final class AdLoadThread extends Thread {
	private final AdService owner;

	AdLoadThread(final AdService owner) {
		this.owner = owner;
	}

	public final void run() {
		try {
			AdService.loadAds(owner);
		} catch (final Exception ex) {
		}
	}
}
