package validation;

import android.util.Patterns;
import android.widget.EditText;

import utils.DateFormatter;

/**
 * Checks form fields, shows the problem as the field's error and returns whether the field is
 * valid. A valid field has its error cleared.
 */
public final class FieldValidator {
    static final String ERROR_REQUIRED = "Required";
    static final String ERROR_WEBSITE = "Invalid website";
    static final String ERROR_DATE = "Invalid date";

    private FieldValidator() {
    }

    public static boolean checkRequired(EditText field) {
        if (text(field).isEmpty()) {
            field.setError(ERROR_REQUIRED);
            return false;
        }
        field.setError(null);
        return true;
    }

    /**
     * Accepts a date in the form DateFormatter.formatDate writes ("MM/dd/yyyy"). An empty field
     * passes only when the date is not required.
     */
    public static boolean checkDate(EditText field, boolean required) {
        String value = text(field);
        boolean valid = value.isEmpty() ? !required : DateFormatter.parseDate(value) != null;
        field.setError(valid ? null : ERROR_DATE);
        return valid;
    }

    /**
     * An empty field passes; otherwise the text must look like a web address.
     */
    public static boolean checkWebsite(EditText field) {
        String value = text(field);
        if (!value.isEmpty() && !Patterns.WEB_URL.matcher(value).matches()) {
            field.setError(ERROR_WEBSITE);
            return false;
        }
        field.setError(null);
        return true;
    }

    private static String text(EditText field) {
        CharSequence text = field.getText();
        return text == null ? "" : text.toString().trim();
    }
}
