/*
 * Each helper multiplies an SI value by the factor for the chosen unit system and appends the
 * matching suffix. Every table is indexed by units, so a value outside 0..2 throws
 * ArrayIndexOutOfBoundsException.
 */
package net.selnedex;

/**
 * Formats metres and metres per second in the units getMeasurementUnits() names: 0 metric, 1 imperial, 2
 * nautical.
 */
final class Units {
    private static final String[] SPEED = {" km/h", " mph", " kn"};
    private static final String[] HEIGHT = {" m", " ft", " m"};
    private static final String[] DISTANCE = {" km", " mi", " nm"};
    /**
     * Converts metres per second to km/h, to mph (3600 s over 1609.344 m) and to knots (3600 over
     * 1852).
     */
    private static final double[] PER_METRE_PER_SECOND = {3.6, 3600 / 1609.344, 3600 / 1852.0};
    /**
     * Heights stay in metres for nautical units; only imperial converts them to feet.
     */
    private static final double[] PER_METRE = {1, 1 / 0.3048, 1};
    private static final double[] PER_METRE_LONG = {0.001, 1 / 1609.344, 1 / 1852.0};

    static String speed(double metresPerSecond, int units) {
        return format(metresPerSecond * PER_METRE_PER_SECOND[units]) + SPEED[units];
    }

    static String height(double metres, int units) {
        return format(metres * PER_METRE[units]) + HEIGHT[units];
    }

    static String distance(double metres, int units) {
        return format(metres * PER_METRE_LONG[units]) + DISTANCE[units];
    }

    /** One decimal; "-" for an unknown value. */
    private static String format(double value) {
        if (Double.isNaN(value)) {
            return "-";
        }
        // Rounds the magnitude half up, then restores the sign; e.g. 12.34 gives 123 tenths,
        // "12.3", and -2.25 gives 23 tenths, "-2.3", while -0.04 gives "-0.0".
        long tenths = (long) Math.floor(Math.abs(value) * 10 + 0.5);
        return (value < 0 ? "-" : "") + tenths / 10 + "." + tenths % 10;
    }
}
