package app.booking.ui;

/**
 * A labelled value of the two-column section of a booking detail page, such as a start time.
 */
public class DetailTime {
    private final String value;
    private final String label;

    public DetailTime(String value, String label) {
        this.value = value;
        this.label = label;
    }

    public String getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }
}
