/*
 * Keeps string settings as records of the form #key#value in one device record store. Every public
 * call opens the store, scans all records, and closes it again; the static store handle is shared
 * so closeStore can close whatever a failed call left open. Lookups return an empty string when
 * nothing matches or the store fails, and writes return an empty string on success or the
 * exception message.
 */
package unnamed;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class SettingsStore {

    private SettingsStore() {}
        private static String storeName = "moonglabsadsserver";
        private static RecordStore store;

    // Records are stored as "#key#value"; the last matching record wins.
    public static String getValue(String key) {
        String value = "";
        
        try {
            store = RecordStore.openRecordStore(storeName, true);

            // Record IDs are taken to run from 1 to getNumRecords(); a key matches when its #key#
            // marker appears anywhere in the record, and the value is everything after it.
            for (int i = 1; i <= store.getNumRecords(); i++) {
                String identifier = "#" + key + "#";
                String record = new String(store.getRecord(i));

                if (record.indexOf(identifier) >= 0) {
                    value = record.substring(record.indexOf(identifier) + identifier.length());
                }
            }

            store.closeRecordStore();
        } catch (RecordStoreException e) {
            value = "";
            closeStore();
        }
        
        return value;
    }

    public static String setValue(String key, String value) {
        String error = "";
        try {
            store = RecordStore.openRecordStore(storeName, true);
            String record = "";
            // Stays the same empty literal unless a record was rewritten, which the identity check
            // below relies on.
            String newRecord = "";
            String identifier = "";
            
            // Every record that contains the marker is rewritten, so duplicates for one key all
            // get the new value.
            for (int i = 1; i <= store.getNumRecords(); i++) {
                identifier = "#" + key + "#";
                record = new String(store.getRecord(i));
            
                if (record.indexOf(identifier) >= 0) {
                    newRecord = "#" + key + "#" + value;
                    store.setRecord(i, newRecord.getBytes(), 0, newRecord.getBytes().length);
                }
            }

            store.closeRecordStore();
            // No existing record for this key was updated, so add a new one
            if (newRecord == "") {
                error = appendRecord(key, value);
            }
        } catch(RecordStoreException e) {
           error = e.getMessage();
           closeStore();
        }


        return error;
    }

    private static String appendRecord(String key, String value) {
        String error = "";
        try {
            // Opens the store again because setValue closed it; addRecord assigns the next record
            // ID.
            store = RecordStore.openRecordStore(storeName, true);
            String record = "#" + key + "#" + value;
            store.addRecord(record.getBytes(), 0, record.getBytes().length);
            store.closeRecordStore();
        } catch(RecordStoreException e) {
            error = e.getMessage();
            closeStore();
        }
        
        return error;
    }

    /**
     * Closes the store that a failed call left open; one that is not open stays as it is.
     */
    private static void closeStore() {
        try {
            store.closeRecordStore();
        } catch (Exception e) {
        }
    }
}
