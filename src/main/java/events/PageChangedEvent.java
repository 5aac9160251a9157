package events;

/**
 * Posted when an image pager changes page; idle is true once its scrolling has settled.
 */
public class PageChangedEvent {
    public final boolean idle;

    public PageChangedEvent(boolean idle) {
        this.idle = idle;
    }
}
