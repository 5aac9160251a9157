package helpers;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.util.Pair;

import com.bumptech.glide.Glide;
import com.evvetia.axus.Application;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Small shared helpers: unit conversion, string joining, list lookup, image prefetching and the
 * app-wide Gson instance used for every JSON read and write.
 */
public final class Utils {

    /**
     * Condition used by findPair.
     */
    public interface Predicate<T> {
        boolean matches(T t);
    }

    private static final String DATE_TIME_PATTERN = "yyyy-MM-dd'T'HH:mm:ss";
    private static final String DATE_PATTERN = "yyyy-MM-dd";

    private static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(DateTime.class, new DateTimeAdapter().nullSafe())
            .registerTypeAdapter(Date.class, new DateAdapter().nullSafe())
            .create();

    private Utils() {
    }

    /**
     * Converts density independent pixels to pixels for the current screen.
     */
    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Joins the non-empty parts with the separator, e.g. join(" - ", "a", null, "b") gives "a - b".
     */
    public static String join(String separator, String... parts) {
        if (parts == null) {
            return "";
        }
        return join(separator, Arrays.asList(parts));
    }

    /**
     * Joins the non-empty parts with the separator; a null list gives "".
     */
    public static String join(String separator, List<String> parts) {
        StringBuilder builder = new StringBuilder();
        if (parts == null) {
            return "";
        }
        for (String part : parts) {
            if (part == null || part.isEmpty()) {
                continue;
            }
            if (builder.length() > 0 && separator != null) {
                builder.append(separator);
            }
            builder.append(part);
        }
        return builder.toString();
    }

    /**
     * True when value contains at least one of the candidates. A null value matches nothing.
     */
    public static boolean containsAny(String value, String... candidates) {
        if (value == null || candidates == null) {
            return false;
        }
        for (String candidate : candidates) {
            if (candidate != null && value.contains(candidate)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the index and the first element matching the predicate, or (-1, null) when the list
     * is null or nothing matches.
     */
    @SuppressWarnings("unchecked")
    public static <T> Pair<Integer, T> findPair(List<T> list, Predicate predicate) {
        if (list != null && predicate != null) {
            for (int i = 0; i < list.size(); i++) {
                T item = list.get(i);
                if (predicate.matches(item)) {
                    return new Pair<>(i, item);
                }
            }
        }
        return new Pair<>(-1, null);
    }

    /**
     * Loads the image into Glide's cache so it shows at once later. Blank URLs are ignored.
     */
    public static void prefetch(String url) {
        if (isBlank(url)) {
            return;
        }
        Glide.with(Application.getInstance()).load(url).preload();
    }

    /**
     * True for null, empty or whitespace-only text.
     */
    public static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }

    /**
     * Colour list that uses selected for the selected state and normal otherwise.
     */
    public static ColorStateList createColorStateList(int normal, int selected) {
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_selected},
                new int[]{}
        };
        int[] colors = new int[]{selected, normal};
        return new ColorStateList(states, colors);
    }

    public static <T> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }

    /**
     * The shared Gson, able to read and write joda DateTime and java.util.Date values.
     */
    public static Gson gson() {
        return GSON;
    }

    /**
     * DateTime as an ISO-8601 string. A string without an offset is read in the default zone; one
     * with an offset keeps it.
     */
    private static final class DateTimeAdapter extends TypeAdapter<DateTime> {
        private static final DateTimeFormatter PRINTER = ISODateTimeFormat.dateTime();
        private static final DateTimeFormatter PARSER =
                ISODateTimeFormat.dateTimeParser().withOffsetParsed();

        @Override
        public void write(JsonWriter out, DateTime value) throws IOException {
            out.value(PRINTER.print(value));
        }

        @Override
        public DateTime read(JsonReader in) throws IOException {
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            String text = in.nextString();
            if (text.isEmpty()) {
                return null;
            }
            try {
                return PARSER.parseDateTime(text);
            } catch (IllegalArgumentException e) {
                throw new JsonParseException("Cannot read date-time '" + text + "'", e);
            }
        }
    }

    /**
     * java.util.Date read from "yyyy-MM-dd'T'HH:mm:ss" or "yyyy-MM-dd" (default zone) and written
     * as "yyyy-MM-dd'T'HH:mm:ss". Anything after the seconds, such as fractions, is ignored.
     */
    private static final class DateAdapter extends TypeAdapter<Date> {
        @Override
        public void write(JsonWriter out, Date value) throws IOException {
            out.value(newFormat(DATE_TIME_PATTERN).format(value));
        }

        @Override
        public Date read(JsonReader in) throws IOException {
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            String text = in.nextString();
            if (text.isEmpty()) {
                return null;
            }
            try {
                return newFormat(DATE_TIME_PATTERN).parse(text);
            } catch (ParseException ignored) {
                // not a date-time; try the plain date form below
            }
            try {
                return newFormat(DATE_PATTERN).parse(text);
            } catch (ParseException e) {
                throw new JsonParseException("Cannot read date '" + text + "'", e);
            }
        }

        private static SimpleDateFormat newFormat(String pattern) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            format.setLenient(false);
            return format;
        }
    }
}
