package items;

/**
 * Something that shows a date as text, such as a date header or a message.
 */
public interface FormattedDateItem {
    String formattedDate();
}
