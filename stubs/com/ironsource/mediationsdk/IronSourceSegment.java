// Stand-in for ironSource's user segment (an ad network these machines lack); the segment changes
// nothing here.
package com.ironsource.mediationsdk;

public class IronSourceSegment {
    public void setSegmentName(String segmentName) {
    }
}
