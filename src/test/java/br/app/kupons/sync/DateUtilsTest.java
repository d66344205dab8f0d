/*
 * Exercises DateUtils conversions between server dates (yyyy-MM-dd, with HH:mm for times) and
 * Brazilian dd/MM/yyyy strings, and its day and time comparisons, on an instance built with a null
 * argument.
 */
package br.app.kupons.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.text.SimpleDateFormat;

public class DateUtilsTest {
    private final DateUtils dates = new DateUtils(null);

    @Test
    public void convertsServerDatesToBrazilianDates() throws Exception {
        assertEquals("09/03/2021", dates.toBrazilianDate("2021-03-09"));
        assertEquals("31/12/2024", dates.toBrazilianDateTime("2024-12-31 23:59"));
        // toBrazilianDateTime keeps only the date but needs the time part: a bare date gives null.
        assertNull(dates.toBrazilianDateTime("2024-12-31"));
        assertEquals("05/03/2024", new SimpleDateFormat("dd/MM/yyyy").format(dates.parseDate("05/03/2024")));
    }

    @Test
    public void sameDayComparesDayMonthAndYear() {
        // A trailing space on the second argument must not break the match.
        assertTrue(dates.isSameDay("05/03/2024", "05/03/2024 "));
        assertFalse(dates.isSameDay("05/03/2024", "06/03/2024"));
        assertFalse(dates.isSameDay("05/03/2024", "05/04/2024"));
        assertFalse(dates.isSameDay("05/03/2024", "05/03/2025"));
    }

    @Test
    public void onOrAfterAcrossDayMonthAndYearEdges() {
        // The pairs straddle month and year ends: 01/04 is on or after 31/03, and 01/01/2025 is on
        // or after 31/12/2024, while the swapped pairs are not; the server time plays no part.
        assertTrue(dates.isOnOrAfter("05/03/2024", "2024-03-05 10:00"));
        assertFalse(dates.isOnOrAfter("04/03/2024", "2024-03-05 10:00"));
        assertTrue(dates.isOnOrAfter("01/04/2024", "2024-03-31 10:00"));
        assertFalse(dates.isOnOrAfter("31/03/2024", "2024-04-01 10:00"));
        assertTrue(dates.isOnOrAfter("01/01/2025", "2024-12-31 23:59"));
        assertFalse(dates.isOnOrAfter("31/12/2024", "2025-01-01 00:00"));
    }

    @Test
    public void timeNotPassedOnTheSameDayComparesHourAndMinute() {
        assertTrue(dates.isTimeNotPassed("05/03/2024 10:30", "2024-03-05 10:30"));
        assertFalse(dates.isTimeNotPassed("05/03/2024 10:30", "2024-03-05 10:31"));
        assertTrue(dates.isTimeNotPassed("05/03/2024 10:30", "2024-03-05 09:59"));
        // The server hour may have one digit: 9:00 is past 08:30 but not past 09:00. A server time
        // on the previous day counts as not passed, even 23:59 against 00:00.
        assertFalse(dates.isTimeNotPassed("05/03/2024 08:30", "2024-03-05 9:00"));
        assertTrue(dates.isTimeNotPassed("05/03/2024 09:00", "2024-03-05 9:00"));
        assertTrue(dates.isTimeNotPassed("05/03/2024 00:00", "2024-03-04 23:59"));
    }
}
