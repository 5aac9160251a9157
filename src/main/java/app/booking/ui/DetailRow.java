package app.booking.ui;

/**
 * One label/value row of a booking detail page. The fallback string is used when the booking has
 * no label of its own.
 */
public class DetailRow {
    private final int fallbackResId;
    private final int viewId;
    private final String text;
    private final boolean html;
    private final String primaryText;

    public DetailRow(int fallbackResId, int viewId, String text, boolean html, String primaryText) {
        this.fallbackResId = fallbackResId;
        this.viewId = viewId;
        this.text = text;
        this.html = html;
        this.primaryText = primaryText;
    }

    public int getFallbackResId() {
        return fallbackResId;
    }

    public int getViewId() {
        return viewId;
    }

    public String getText() {
        return text;
    }

    public boolean isHtml() {
        return html;
    }

    public String getPrimaryText() {
        return primaryText;
    }
}
