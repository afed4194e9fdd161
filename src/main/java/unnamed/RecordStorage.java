/*
 * Persists one blob of subclass data in a record store: save serialises through writeTo and keeps
 * only the newest record, and load hands the first enumerated record to readFrom. Failures are
 * caught, so both methods return quietly.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/** Manages loading and saving of a bunch of variables.
 */
public abstract class RecordStorage {
    private String storeName = "GameData";

    public void save() {
        int id;
        RecordStore store;

        try {
            store = RecordStore.openRecordStore(storeName, true);
            try {
                ByteArrayOutputStream output = new ByteArrayOutputStream();
                writeTo(output);
                byte[] data = output.toByteArray();
                // The new record is added before old ones are deleted, so if adding fails the
                // catch skips the deletes and the previous data stays; afterwards the store holds
                // only the new record.
                id = store.addRecord(data, 0, data.length);

                RecordEnumeration e = store.enumerateRecords(null, null, true);
                while (e.hasNextElement()) {
                    int next = e.nextRecordId();
                    if (next != id)
                        store.deleteRecord(next);
                }
            } catch (Exception e) {

            }
            store.closeRecordStore();
        } catch (RecordStoreException e) {
        }
    }

    public void load() {
        RecordStore store;

        try {
            store = RecordStore.openRecordStore(storeName, true);
            // An empty store, as on first run, leaves every field at its default.
            if (store.getNumRecords() != 0) {
                RecordEnumeration e = store.enumerateRecords(null, null, true);
                if (e.hasNextElement()) {
                    int id = e.nextRecordId();
                    readFrom(new ByteArrayInputStream(store.getRecord(id)));
                }
            }
            store.closeRecordStore();
        } catch (RecordStoreException e) {
        }
    }

    public abstract void writeTo(OutputStream stream);
    public abstract void readFrom(InputStream stream);
} // RecordStorage
