/*
 * Background thread that runs AdService.sendAds for its owner and silently drops any exception.
 */
package unnamed;

final class AdSendThread extends Thread {
	private final AdService owner;

	AdSendThread(final AdService owner) {
		this.owner = owner;
	}

	public final void run() {
		try {
			AdService.sendAds(owner);
		} catch (final Exception ex) {
		}
	}
}
