/*
 * Keeps string settings in a Hashtable and persists them as one record in the RMS store named
 * settings. The single instance loads record 1 when first requested. Later gets and puts touch
 * only the table, and nothing is written until save() replaces record 1, or adds it when the store
 * is empty. Booleans are kept as their string forms.
 */
package net.selnedex.settings;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.rms.RecordStore;

/**
 * Key/value settings kept in one RMS record: read when the singleton is made, written by save().
 */
public class Settings {
    private static final String STORE = "settings";
    private static Settings instance;
    private final Hashtable values = new Hashtable();

    public static Settings getInstance() {
        if (instance == null) {
            instance = new Settings();
        }
        return instance;
    }

    private Settings() {
        try {
            RecordStore rs = RecordStore.openRecordStore(STORE, true);
            if (rs.getNumRecords() > 0) {
                // Record layout is an int count followed by that many UTF key and value pairs, the
                // order save() writes them in.
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(rs.getRecord(1)));
                for (int n = in.readInt(); n > 0; n--) {
                    values.put(in.readUTF(), in.readUTF());
                }
            }
            rs.closeRecordStore();
        } catch (Exception ex) {
            // A failure partway through keeps the pairs read before it, and missing keys then fall
            // back to the callers' defaults.
            ex.printStackTrace();
        }
    }

    public String getValue(String key, String defaultValue) {
        String value = (String) values.get(key);
        return value == null ? defaultValue : value;
    }

    public void putValue(String key, String value) {
        values.put(key, value);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        // Any stored text other than exactly "true" reads as false, and a missing key yields the
        // default through its string form.
        return getValue(key, String.valueOf(defaultValue)).equals("true");
    }

    public void setBoolean(String key, boolean value) {
        putValue(key, String.valueOf(value));
    }

    public void save() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeInt(values.size());
            for (Enumeration keys = values.keys(); keys.hasMoreElements();) {
                String key = (String) keys.nextElement();
                out.writeUTF(key);
                out.writeUTF((String) values.get(key));
            }
            byte[] data = bytes.toByteArray();
            RecordStore rs = RecordStore.openRecordStore(STORE, true);
            // Only an empty store gets a record added, so the store holds this one record, and
            // each later save overwrites it as record 1.
            if (rs.getNumRecords() > 0) {
                rs.setRecord(1, data, 0, data.length);
            } else {
                rs.addRecord(data, 0, data.length);
            }
            rs.closeRecordStore();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
