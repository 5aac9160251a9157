package utils;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

import java.util.Locale;

/**
 * Turns dates into the texts shown on screen and reads back the date typed in the booking form.
 * All patterns use Locale.US.
 */
public final class DateFormatter {
    private static final DateTimeFormatter HEADER_PARSER =
            ISODateTimeFormat.dateOptionalTimeParser().withOffsetParsed();
    private static final DateTimeFormatter HEADER_FORMAT =
            DateTimeFormat.forPattern("MMM d, yyyy").withLocale(Locale.US);
    private static final DateTimeFormatter DATE_TIME_FORMAT =
            DateTimeFormat.forPattern("MMM d, yyyy h:mm a").withLocale(Locale.US);
    private static final DateTimeFormatter DATE_FORMAT =
            DateTimeFormat.forPattern("MM/dd/yyyy").withLocale(Locale.US);
    private static final DateTimeFormatter TIME_FORMAT =
            DateTimeFormat.forPattern("h:mm a").withLocale(Locale.US);

    private DateFormatter() {
    }

    /**
     * ISO date header such as "2026-12-20" or "2026-12-20T10:00:00" to "Dec 20, 2026". Null gives
     * ""; text that is not an ISO date is returned unchanged.
     */
    public static String format(String header) {
        if (header == null) {
            return "";
        }
        try {
            return HEADER_FORMAT.print(HEADER_PARSER.parseDateTime(header.trim()));
        } catch (IllegalArgumentException e) {
            return header;
        }
    }

    /**
     * Date and time, e.g. "Dec 20, 2026 10:00 AM", in the value's own zone. Null gives "".
     */
    public static String format(DateTime dateTime) {
        return dateTime == null ? "" : DATE_TIME_FORMAT.print(dateTime);
    }

    /**
     * "MM/dd/yyyy", the form used by the booking form's date field. Null gives "".
     */
    public static String formatDate(DateTime dateTime) {
        return dateTime == null ? "" : DATE_FORMAT.print(dateTime);
    }

    /**
     * "h:mm a", e.g. "9:05 PM". Null gives "".
     */
    public static String formatTime(DateTime dateTime) {
        return dateTime == null ? "" : TIME_FORMAT.print(dateTime);
    }

    /**
     * Reads a date written by formatDate ("MM/dd/yyyy", two-digit month and day, real calendar
     * day). Anything else, null included, gives null.
     */
    public static DateTime parseDate(String text) {
        if (text == null || !text.matches("\\d{2}/\\d{2}/\\d{4}")) {
            return null;
        }
        try {
            return DATE_FORMAT.parseDateTime(text);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
