/*
 * Covers two edge cases in the util package: day counting across a daylight-saving change and with
 * an unparseable date, and a wave read task run after its reader was released.
 */
package com.torbelio.heartsound.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {
    @Test
    public void daysBetweenCountsWholeDaysAcrossASpringForwardAndTakesAnUnreadableDateAsNoGap() {
        TimeZone zone = TimeZone.getDefault();
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
            // In New York the clocks jump forward on 2026-03-08, so that day has 23 hours; it must
            // still count as one whole day. The default zone is restored in finally so other tests
            // keep theirs.
            assertEquals(1, DateUtils.daysBetween("20260309", "20260308"));
        } finally {
            TimeZone.setDefault(zone);
        }
        // An unreadable date gives a gap of 0 instead of an exception.
        assertEquals(0, DateUtils.daysBetween("20261217", "tmp"));
    }

    @Test
    public void theWaveReadEndsQuietlyWhenTheReaderWasReleasedBeforeItRan() {
        AudioWaveReader reader = new AudioWaveReader();
        reader.release();
        // Passes as long as run returns without throwing after release.
        new AudioReadTask(reader).run();
    }
}
