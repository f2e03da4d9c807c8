/*
 * Switches the MIDlet's screens through a history stack and reads a record store's first record.
 * show pushes the screen being left before it displays the new one; back pops and redisplays that
 * screen, or ends the MIDlet when nothing is left. readRecord is static and does not touch the
 * navigation state.
 */
package unnamed;

import java.util.Stack;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class NavigationManager {

	/**
	 * This class keeps track of the screens the user has visited and lets him
	 * go back to the last one when requested.
	 */

	private MIDlet midlet;

	private Stack history;
	private Displayable lastScreen;

	public NavigationManager(MIDlet midlet) {
		this.midlet = midlet;
		this.history = new Stack();
	}

	public final void show(Displayable d) {
		Display display = Display.getDisplay(midlet);
		Displayable current = display.getCurrent();

		// When one Alert replaces another, nothing is pushed, and the new alert returns to the top
		// of the history, or to null if the history is empty.
		if (current instanceof Alert && d instanceof Alert) {
			Displayable dis = (history.isEmpty()) ? null : (Displayable) history
					.peek();
			display.setCurrent((Alert) d, dis);
		} else {
			// If the display reports no current screen, the last screen passed to show is used; a
			// null pushed here makes a later back end the MIDlet.
			if (current == null) {
				current = lastScreen;
			}

			history.push(current);

			if (d instanceof Alert) {
				display.setCurrent((Alert) d, current);
			} else {
				display.setCurrent(d);
			}
		}
		lastScreen = d;

	}

	public final void back() {
		Displayable previous = null;
		if (!(history.isEmpty())) {
			previous = (Displayable) history.pop();
		}

		if (previous != null) {
			Display display = Display.getDisplay(midlet);

			display.setCurrent(previous);
		} else {
			midlet.notifyDestroyed();
		}

	}

	public NavigationManager() {
	}

	public static byte[] readRecord(String recordStoreName) {
		RecordStore recordStore = null;
		byte[] data = null;

		try {
			// The store is created if it is missing, so reading a name that has never been used
			// leaves an empty store behind.
			recordStore = RecordStore.openRecordStore(recordStoreName, true);

			if (recordStore.getNumRecords() > 0) {
				// Only the first record of the enumeration is read

				RecordEnumeration re = recordStore.enumerateRecords(null, null,
						false);
				try {
					if (re.hasNextElement()) {
						data = re.nextRecord();
					}
				} finally {
					re.destroy();
				}
			}
		} catch (RecordStoreException e) {

		} finally {
			if (recordStore != null) {
				try {
					recordStore.closeRecordStore();
				} catch (RecordStoreException ignore) {
				}
			}
		}
		// This is null when the store is empty, when no record could be enumerated, or when any
		// store call failed.
		return data;
	}
}
