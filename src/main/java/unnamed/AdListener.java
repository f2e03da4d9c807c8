/*
 * Callbacks that deliver either a Vector of ads or an error response code.
 */
package unnamed;

import java.util.Vector;

public interface AdListener {
	public void adsReceived(Vector ads);
	
	public void adsReceivedError(int responseCode);
	
}
