package helpers;

import android.text.TextUtils;

import com.evvetia.axus.models.BookingOverview;
import com.evvetia.axus.models.BookingSummary;
import com.evvetia.axus.models.utils.BookingDetail;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Locale;

/**
 * Builds the HTML fragments that fill the booking web page template.
 */
public final class BookingFormatter {
    private static final BookingFormatter INSTANCE = new BookingFormatter();

    private BookingFormatter() {
    }

    public static BookingFormatter getInstance() {
        return INSTANCE;
    }

    /**
     * Title, subtitle and duration of the booking; empty parts are left out. Null gives "".
     */
    public String toHtml(BookingSummary summary) {
        if (summary == null) {
            return "";
        }
        StringBuilder html = new StringBuilder();
        appendTag(html, "h1", "title", summary.title);
        appendTag(html, "h2", "subtitle", summary.subtitle);
        appendTag(html, "div", "duration", summary.duration);
        return html.toString();
    }

    /**
     * The day heading of the overview. Null or an empty heading gives "".
     */
    public String toHtml(BookingOverview overview) {
        if (overview == null) {
            return "";
        }
        StringBuilder html = new StringBuilder();
        appendTag(html, "h3", "heading", overview.heading);
        return html.toString();
    }

    /**
     * One row per non-empty public String field of the detail, such as
     * {@code <div class="row"><b>Phone number</b> 555</div>}. The label is the detail's matching
     * label field (payment -> labelPayment) when set, else the field name in words. Values of rich* fields
     * and bookingPrice are HTML already and go in as they are; other values are escaped. A rich field
     * (richNotes) takes its plain twin's (notes) label and, when it has a value, its place. Fields
     * ending in Header (the page's day heading) are left out. Null gives "".
     */
    public static String fullDetailHtml(BookingDetail detail) {
        if (detail == null) {
            return "";
        }
        StringBuilder html = new StringBuilder();
        for (Field field : detail.getClass().getFields()) {
            String name = field.getName();
            if (Modifier.isStatic(field.getModifiers())
                    || field.getType() != String.class
                    || name.startsWith("label")
                    || name.endsWith("Header")
                    || name.equals("bookingId")
                    || name.equals("bookingImageUrl")) {
                continue;
            }
            String value = readString(detail, field);
            if (value == null || value.isEmpty() || !TextUtils.isEmpty(stringField(detail, "rich" + capitalize(name)))) {
                continue;
            }
            boolean isRich = name.startsWith("rich");
            boolean isHtml = isRich || name.equals("bookingPrice");
            String plainName = isRich ? Character.toLowerCase(name.charAt(4)) + name.substring(5) : name;
            html.append("<div class=\"row\"><b>")
                    .append(TextUtils.htmlEncode(labelFor(detail, plainName)))
                    .append("</b> ")
                    .append(isHtml ? value : TextUtils.htmlEncode(value))
                    .append("</div>");
        }
        return html.toString();
    }

    /**
     * "#RRGGBB" of a colour int; the alpha channel is dropped.
     */
    public static String colorToHex(int color) {
        return String.format("#%06X", 0xFFFFFF & color);
    }

    private static void appendTag(StringBuilder html, String tag, String cssClass, String text) {
        if (text == null || text.isEmpty()) {
            return;
        }
        html.append('<').append(tag).append(" class=\"").append(cssClass).append("\">")
                .append(TextUtils.htmlEncode(text))
                .append("</").append(tag).append('>');
    }

    private static String capitalize(String name) {
        return Character.toUpperCase(name.charAt(0)) + name.substring(1);
    }

    private static String labelFor(BookingDetail detail, String name) {
        String label = stringField(detail, "label" + capitalize(name));
        // without an agency label for this field, its name in words
        return TextUtils.isEmpty(label) ? toWords(name) : label;
    }

    /**
     * The value of the detail's String field of that name; null when it has no such field.
     */
    private static String stringField(BookingDetail detail, String name) {
        try {
            Field field = detail.getClass().getField(name);
            return field.getType() == String.class ? readString(detail, field) : null;
        } catch (NoSuchFieldException e) {
            return null;
        }
    }

    /**
     * "phoneNumber" to "Phone number".
     */
    private static String toWords(String name) {
        String[] words = name.split("(?<=[a-z0-9])(?=[A-Z])");
        StringBuilder result = new StringBuilder();
        for (String word : words) {
            if (result.length() == 0) {
                result.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
            } else {
                result.append(' ').append(word.toLowerCase(Locale.US));
            }
        }
        return result.toString();
    }

    private static String readString(Object target, Field field) {
        try {
            return (String) field.get(target);
        } catch (IllegalAccessException e) {
            return null;
        }
    }
}
