/*
 * Reuses GpsInfoScreen's listener wiring, Back command and show helper, but overrides refresh so
 * every GPS update redraws a summary of the current track instead of the raw fix.
 */
package net.selnedex;

import net.selnedex.tracks.GpsTrack;

/**
 * The current track's points, distance, elapsed time and average speed, refreshed on each GPS update.
 */
public class ActivityScreen extends GpsInfoScreen {

    public ActivityScreen(HotSpotNavigatorMIDlet midlet) {
        super(midlet, "Activity");
    }

    void refresh() {
        GpsTrack track = midlet.getGpsTrack();
        int units = midlet.getMeasurementUnits();
        long seconds = track.getDuration() / 1000;
        deleteAll();
        show("Points", String.valueOf(track.size()));
        show("Distance", Units.distance(track.getDistance(), units));
        // Builds h:mm:ss one digit at a time so minutes and seconds keep two digits, while hours
        // are not padded; e.g. 3725 s gives 1, 0 and 2, then 0 and 5, so "1:02:05".
        show("Time", seconds / 3600 + ":" + (seconds / 600 % 6) + (seconds / 60 % 10) + ":" + (seconds / 10 % 6) + (seconds % 10));
        show("Average speed", Units.speed(track.getAverageSpeed(), units));
    }
}
