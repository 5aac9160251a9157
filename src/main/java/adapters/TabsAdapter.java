/*
 * Builds the ordered tab list once, in the constructor, keeping a Page kind and a TabItem in two
 * parallel lists so that index n names the same tab in both. getItem switches on the Page at a
 * position to create a new fragment and attaches the shared holder as its argument. getCount and
 * getPageTitle read the TabItem list instead. The lists are filled only in the constructor, so the
 * page set is fixed for the adapter's life: five pages without guides and six with them.
 */
package adapters;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;

import androidx.legacy.app.FragmentPagerAdapter;

import com.evvetia.axus.R;
import com.evvetia.axus.models.Itinerary;
import com.evvetia.axus.models.utils.CommonDataHolder;

import java.util.ArrayList;

import app.booking.ui.BindableDocumentListFragment;
import app.booking.ui.GuidesFragment;
import app.booking.ui.ImagesFragment;
import app.booking.ui.ItineraryListFragment;
import app.booking.ui.MessagesFragment;
import app.booking.ui.VideosFragment;

/**
 * Content pages of the itinerary detail screen: bookings, documents, guides (only when the
 * itinerary presents them), messages, videos and images, in that order. The messages page lands
 * at Itinerary.messagePagePosition(). Every page gets the data holder under "data_holder".
 */
public class TabsAdapter extends FragmentPagerAdapter {

    /**
     * Kind of page behind a tab, kept beside tabs so getItem knows which fragment to build.
     */
    private enum Page { BOOKINGS, DOCUMENTS, GUIDES, MESSAGES, VIDEOS, IMAGES }

    /**
     * Title, icon and flags of one tab, read by the activity to build the tab views.
     */
    public static class TabItem {
        public final String title;
        public final int iconRes;
        /**
         * In this adapter only the messages tab sets this flag.
         */
        private final boolean hasUnread;
        /**
         * isDocuments, isVideo and isImages each mark exactly one tab here. The tab can then be
         * found by its kind rather than by its position, which moves when the guides tab is
         * present.
         */
        private final boolean isDocuments;
        private final boolean isVideo;
        private final boolean isImages;

        public TabItem(String title, int iconRes, boolean hasUnread, boolean isDocuments, boolean isVideo, boolean isImages) {
            this.title = title;
            this.iconRes = iconRes;
            this.hasUnread = hasUnread;
            this.isDocuments = isDocuments;
            this.isVideo = isVideo;
            this.isImages = isImages;
        }

        public boolean hasUnread() {
            return hasUnread;
        }

        public boolean isDocuments() {
            return isDocuments;
        }

        public boolean isVideo() {
            return isVideo;
        }

        public boolean isImages() {
            return isImages;
        }
    }

    /**
     * Its order must match pages. addPage keeps the two in step, and getCount and getPageTitle
     * depend on that.
     */
    public final ArrayList<TabItem> tabs = new ArrayList<>();

    /**
     * Holds the Page kind for each position, parallel to tabs, and is read only by getItem.
     */
    private final ArrayList<Page> pages = new ArrayList<>();
    private final CommonDataHolder holder;

    public TabsAdapter(FragmentManager fm, Context context, CommonDataHolder holder) {
        super(fm);
        this.holder = holder;

        // The holder must carry a non-null itinerary, since its labels and canPresentGuides are
        // read here.
        Itinerary itinerary = holder.itinerary;

        addPage(Page.BOOKINGS, new TabItem(
                CommonDataHolder.checkEmptyLabel(context.getString(R.string.tab_itinerary), itinerary.labelItinerary),
                R.drawable.ic_tab_bookings, false, false, false, false));
        addPage(Page.DOCUMENTS, new TabItem(
                CommonDataHolder.checkEmptyLabel(context.getString(R.string.tab_documents), itinerary.labelDocuments),
                R.drawable.ic_tab_documents, false, true, false, false));

        // The guides page shifts the messages page to position 3, as messagePagePosition expects.
        if (itinerary.canPresentGuides) {
            addPage(Page.GUIDES, new TabItem(
                    CommonDataHolder.checkEmptyLabel(context.getString(R.string.tab_guides), itinerary.labelGuides),
                    R.drawable.ic_tab_guides, false, false, false, false));
        }

        addPage(Page.MESSAGES, new TabItem(
                CommonDataHolder.checkEmptyLabel(context.getString(R.string.tab_messages), itinerary.labelMessages),
                R.drawable.ic_tab_messages, true, false, false, false));
        // Videos and images take their titles straight from the string resources, with no
        // itinerary label.
        addPage(Page.VIDEOS, new TabItem(context.getString(R.string.tab_videos),
                R.drawable.ic_tab_videos, false, false, true, false));
        addPage(Page.IMAGES, new TabItem(context.getString(R.string.tab_images),
                R.drawable.ic_tab_images, false, false, false, true));
    }

    /**
     * Adds to both lists together so that pages and tabs stay the same length and aligned. If only
     * one were added to, getItem and getPageTitle would describe different tabs.
     */
    private void addPage(Page page, TabItem item) {
        pages.add(page);
        tabs.add(item);
    }

    /**
     * FragmentPagerAdapter calls this only when it holds no fragment for the position yet, so a
     * new instance is built each time.
     */
    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        switch (pages.get(position)) {
            case BOOKINGS:
                fragment = new ItineraryListFragment();
                break;
            case DOCUMENTS:
                fragment = new BindableDocumentListFragment();
                break;
            case GUIDES:
                fragment = new GuidesFragment();
                break;
            case MESSAGES:
                fragment = new MessagesFragment();
                break;
            case VIDEOS:
                fragment = new VideosFragment();
                break;
            // The default branch covers IMAGES, the only Page value without its own case.
            default:
                fragment = new ImagesFragment();
                break;
        }

        // The holder goes in as a Serializable, so CommonDataHolder has to be one for
        // putSerializable to accept it.
        Bundle args = new Bundle();
        args.putSerializable(CommonDataHolder.SERIALIZABLE_ID, holder);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabs.get(position).title;
    }
}
