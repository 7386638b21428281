// Stand-in for ironSource ad quality's log levels (an ad network these machines lack).
package com.ironsource.adqualitysdk.sdk;

public enum ISAdQualityLogLevel {
    NONE(0), ERROR(1), WARNING(2), INFO(3), DEBUG(4), VERBOSE(5);

    private final int value;

    ISAdQualityLogLevel(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static ISAdQualityLogLevel fromInt(int value) {
        for (ISAdQualityLogLevel level : values()) {
            if (level.value == value) {
                return level;
            }
        }
        return null;
    }
}
