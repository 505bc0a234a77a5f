/*
 * Keeps landmarks in a single RMS record store. Each landmark is written with DataOutputStream as
 * a UTF name, a UTF description, double latitude, double longitude and float altitude, and read
 * back in that order. Every call opens and closes the store; errors are printed, leaving a partial
 * or empty result.
 */
package net.selnedex.landmarks;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.location.Landmark;
import javax.microedition.location.QualifiedCoordinates;
import javax.microedition.rms.RecordStore;

/**
 * The phone's landmark store: one RMS record a landmark, holding its name, description, latitude, longitude
 * and altitude.
 */
public class LandmarkProvider {
    private static final String STORE = "landmarks";

    /** All stored landmarks, in the order they were added. */
    public Vector getLandmarks() {
        Vector landmarks = new Vector();
        try {
            RecordStore rs = RecordStore.openRecordStore(STORE, true);
            // Walks the IDs from 1 to getNextRecordID - 1; a missing ID throws, which ends the
            // loop and returns the landmarks read so far.
            for (int id = 1; id < rs.getNextRecordID(); id++) {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(rs.getRecord(id)));
                String name = in.readUTF();
                String description = in.readUTF();
                landmarks.addElement(new Landmark(name, description,
                        new QualifiedCoordinates(in.readDouble(), in.readDouble(), in.readFloat(), Float.NaN, Float.NaN), null));
            }
            rs.closeRecordStore();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return landmarks;
    }

    public void addLandmark(Landmark landmark) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            QualifiedCoordinates c = landmark.getQualifiedCoordinates();
            out.writeUTF(landmark.getName());
            // writeUTF cannot take null, so a missing description is stored as empty;
            // WiFiLandmark.getCategory then falls back to the name.
            out.writeUTF(landmark.getDescription() == null ? "" : landmark.getDescription());
            out.writeDouble(c.getLatitude());
            out.writeDouble(c.getLongitude());
            out.writeFloat(c.getAltitude());
            RecordStore rs = RecordStore.openRecordStore(STORE, true);
            // The record store hands out IDs in sequence, and getLandmarks relies on that to
            // return landmarks in the order they were added.
            rs.addRecord(bytes.toByteArray(), 0, bytes.size());
            rs.closeRecordStore();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
