package events;

/**
 * Posted when an image pager changes page; idle is true when it is back on its first page.
 */
public class PageChangedEvent {
    public final boolean idle;

    public PageChangedEvent(boolean idle) {
        this.idle = idle;
    }
}
