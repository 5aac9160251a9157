package helpers;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.util.Pair;

import com.bumptech.glide.Glide;
import com.evvetia.axus.Application;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializer;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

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

    /**
     * Reads ISO-8601 dates such as "2037-09-10" or "2037-09-10T10:00:00"; without an offset the
     * default time zone applies.
     */
    private static final DateTimeFormatter ISO_PARSER = ISODateTimeFormat.dateTimeParser().withOffsetParsed();

    private static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(DateTime.class, (JsonDeserializer<DateTime>) (json, type, context) ->
                    ISO_PARSER.parseDateTime(json.getAsString()))
            .registerTypeAdapter(DateTime.class, (JsonSerializer<DateTime>) (value, type, context) ->
                    new JsonPrimitive(value.toString()))
            .registerTypeAdapter(Date.class, (JsonDeserializer<Date>) (json, type, context) ->
                    ISO_PARSER.parseDateTime(json.getAsString()).toDate())
            .registerTypeAdapter(Date.class, (JsonSerializer<Date>) (value, type, context) ->
                    new JsonPrimitive(new DateTime(value).toString()))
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
}
