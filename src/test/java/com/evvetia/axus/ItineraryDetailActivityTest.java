/*
 * Drives ItineraryDetailActivity under Robolectric with holder data: header, tabs, image dots,
 * paging, menus, the advisor and booking dialogs, marking messages read, and the font-size
 * restart. start and open put a holder and a page position into the launch intent and set the
 * activity up. Both call idle before any assertion runs. page finds a fragment's view by the
 * fragment's class, and menu fires an options item as if it had been tapped.
 */
package com.evvetia.axus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.evvetia.axus.activities.ItineraryDetailActivity;
import com.evvetia.axus.models.Message;
import com.evvetia.axus.models.User;
import com.evvetia.axus.models.utils.CommonDataHolder;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowResolveInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

import api.GeocodeRequest;
import app.booking.ui.AdvisorContactFragment;
import app.booking.ui.BookingFormDialogView;
import app.booking.ui.GuidesFragment;
import app.booking.ui.MessagesFragment;

public class ItineraryDetailActivityTest extends AppTestBase {

    /**
     * Returns the controller rather than only the activity, so a test can later push a
     * configuration change through the same instance.
     */
    private ActivityController<ItineraryDetailActivity> start(CommonDataHolder holder, int position) {
        Intent intent = intent(ItineraryDetailActivity.class, holder).putExtra("position", position);
        ActivityController<ItineraryDetailActivity> controller = Robolectric.buildActivity(ItineraryDetailActivity.class, intent).setup();
        idle();
        return controller;
    }

    private ItineraryDetailActivity open(CommonDataHolder holder, int position) {
        return start(holder, position).get();
    }

    /**
     * Searches the platform fragment manager, because the pages here are android.app.Fragment
     * instances. It gives the first match's view, or null when no fragment of that class is
     * attached, so a caller chaining findViewById would then throw.
     */
    private static View page(ItineraryDetailActivity activity, Class<?> type) {
        for (Fragment fragment : activity.getFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return fragment.getView();
        }
        return null;
    }

    /**
     * Calls onOptionsItemSelected directly with an item that carries only the id, then calls idle
     * so the work the item started has had its turn.
     */
    private static void menu(ItineraryDetailActivity activity, int id) {
        activity.onOptionsItemSelected(new RoboMenuItem(id));
        idle();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Gives the drawable resource the dot at index i was created from, which tells the filled dot
     * from the empty one.
     */
    private static int dot(LinearLayout dots, int i) {
        return shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void opensWithHeaderTabsAndPages() {
        CommonDataHolder holder = holder();
        // Reversed order in the holder, yet the messages page must still list key 9001 first, so
        // the page applies its own ordering.
        Collections.reverse(holder.itinerary.messages);
        holder.itinerary.youtubeLink = "https://youtu.be/dQw4w9WgXcQ"; // a short link, shorter than an embed one
        ActivityController<ItineraryDetailActivity> controller = start(holder, 0);
        ItineraryDetailActivity activity = controller.get();
        View root = activity.findViewById(R.id.activity_itinerary_detail_layout);

        assertEquals("Mediterranean Discovery", text(root, R.id.title));
        assertEquals("Sep 10, 2037 - Sep 24, 2037", text(root, R.id.date));
        TabLayout tabs = activity.findViewById(R.id.tabs);
        // Six tabs for this itinerary. Tab 1 is Downloads, with a badge of 2, and tab 3 is the
        // messages page (see the read test below), with a badge of 1.
        assertEquals(6, tabs.getTabCount());
        assertEquals("2", text(tabs.getTabAt(1).getCustomView(), R.id.tab_badge));
        assertEquals("1", text(tabs.getTabAt(3).getCustomView(), R.id.tab_badge));

        LinearLayout dots = activity.findViewById(R.id.dots);
        // Two dots, the first filled; moving the image pager to item 1 must move the fill from dot
        // 0 to dot 1.
        assertEquals(2, dots.getChildCount());
        assertEquals(R.drawable.page_circle, dot(dots, 0));
        ((ViewPager) activity.findViewById(R.id.imagePager)).setCurrentItem(1);
        assertEquals(R.drawable.page_circle_empty, dot(dots, 0));
        assertEquals(R.drawable.page_circle, dot(dots, 1));

        ViewPager pages = activity.findViewById(R.id.container);
        View player = activity.findViewById(R.id.youtube_player_view);
        // Each page renames the action bar. The player view is hidden on Images (5) and shown on
        // Videos (4), with idle run before the Videos checks.
        pages.setCurrentItem(1);
        assertEquals("Downloads", activity.getSupportActionBar().getTitle());
        pages.setCurrentItem(5);
        assertEquals("Images", activity.getSupportActionBar().getTitle());
        assertEquals(View.GONE, player.getVisibility());
        pages.setCurrentItem(4);
        idle();
        assertEquals("Videos", activity.getSupportActionBar().getTitle());
        assertEquals(View.VISIBLE, player.getVisibility());
        ListView messages = page(activity, MessagesFragment.class).findViewById(R.id.page_list);
        assertEquals(9001, ((Message) messages.getItemAtPosition(0)).key);

        // A night-mode change goes through the same controller. assertSame shows the activity
        // handles it without being recreated, so page 4 is kept and the layout background turns
        // black.
        Configuration night = new Configuration(activity.getResources().getConfiguration());
        night.uiMode = Configuration.UI_MODE_NIGHT_YES;
        controller.configurationChange(night);
        assertSame(activity, controller.get());
        assertEquals(4, pages.getCurrentItem());
        assertEquals(Color.BLACK, ((ColorDrawable) root.getBackground()).getColor());
    }

    @Test
    public void itineraryWithoutImagesGuidesOrProfile() {
        CommonDataHolder holder = holder();
        // The second itinerary, with traveler adding turned off, opened on page 2. It shows the
        // empty-image view instead of dots, five tabs instead of six, its name as the title, no
        // footer, and the no-messages text.
        holder.itinerary = holder.itineraries.get(1);
        holder.itinerary.disableTravelerAdd = true;
        ItineraryDetailActivity activity = open(holder, 2);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.emptyImage).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.dots).getVisibility());
        assertEquals(5, ((TabLayout) activity.findViewById(R.id.tabs)).getTabCount());
        assertEquals("Kyoto in Spring", activity.getSupportActionBar().getTitle());
        assertEquals(View.GONE, activity.findViewById(R.id.footerLayout).getVisibility());
        assertEquals(string(R.string.no_messages), text(page(activity, MessagesFragment.class), R.id.page_empty));

        // The menu is built by hand; onPrepareOptionsMenu sets the visibility. The info, details
        // and itinerary-browser items are hidden here, while guide_browser stays visible.
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        activity.onPrepareOptionsMenu(menu);
        assertFalse(menu.findItem(R.id.itinerary_info).isVisible());
        assertFalse(menu.findItem(R.id.itinerary_details).isVisible());
        assertFalse(menu.findItem(R.id.itinerary_browser).isVisible());
        assertTrue(menu.findItem(R.id.guide_browser).isVisible());
    }

    @Test
    public void landingOnMessagesMarksTheLastOneReadAndReloads() {
        // Landing on page 3 marks the last message read. The local unread count drops to 0, a
        // second holder() call sees message 1 as read, and no error toast is shown.
        ItineraryDetailActivity activity = open(holder(), 3);

        assertEquals(0, activity.dataHolder.itinerary.unreadMessageCount);
        assertTrue(holder().itinerary.messages.get(1).isRead);
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void refusedMarkReadShowsTheToast() {
        CommonDataHolder holder = holder();
        // With key 777 the mark-read call does not succeed, so the cannot_mark_message toast
        // appears and the unread count stays at 1.
        holder.itinerary.messages.get(1).key = 777;
        ItineraryDetailActivity activity = open(holder, 3);

        assertEquals(string(R.string.cannot_mark_message), ShadowToast.getTextOfLatestToast());
        assertEquals(1, activity.dataHolder.itinerary.unreadMessageCount);
    }

    @Test
    public void reloadShowsAGuideAddedOnTheServer() {
        ItineraryDetailActivity activity = open(holder(), 2);
        // The geocode is added directly through GeocodeRequest, blocking until it finishes, so
        // only the fetch item can bring the new guide in. Afterwards the guide list has 2 rows
        // with Florence second, and the progress view is hidden again.
        new GeocodeRequest(string(R.string.server_add_geocodes)).addGeocodes(CODE, 101, new java.util.ArrayList<>(Arrays.asList("g-florence"))).toBlocking().single();

        menu(activity, R.id.itinerary_fetch);

        ListView guides = page(activity, GuidesFragment.class).findViewById(R.id.page_list);
        assertEquals(2, guides.getCount());
        assertEquals("Florence", guides.getItemAtPosition(1));
        assertEquals(View.GONE, activity.findViewById(R.id.progress).getVisibility());
    }

    @Test
    public void advisorDialogAndAddBookingForm() {
        CommonDataHolder holder = holder();
        holder.itinerary.advisorWebsite = "travel.example.com";
        ItineraryDetailActivity activity = open(holder, 0);
        menu(activity, R.id.itinerary_info);
        View dialog = page(activity, AdvisorContactFragment.class);

        // The bio row is hidden. Phone starts a tel: URI, and email is sent through a chooser
        // whose EXTRA_INTENT carries the mailto address. The address text holds a geo: query link
        // span.
        assertEquals(View.GONE, dialog.findViewById(R.id.bio_row).getVisibility());
        dialog.findViewById(R.id.advisor_phone).performClick();
        assertEquals("tel:+1 555 0100", shadowOf(activity).getNextStartedActivity().getDataString());
        dialog.findViewById(R.id.advisor_email).performClick();
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("dana@travel.example.com", mail.getData().getSchemeSpecificPart());
        dialog.findViewById(R.id.advisor_website).performClick();
        assertEquals("http://travel.example.com", shadowOf(activity).getNextStartedActivity().getDataString());
        dialog.findViewById(R.id.advisor_address).performClick();
        Spanned address = (Spanned) ((TextView) dialog.findViewById(R.id.advisor_address)).getText();
        assertEquals("geo:0,0?q=100 Harbor Street, Boston, MA", address.getSpans(0, address.length(), URLSpan.class)[0].getURL());

        // The details item must open the booking form fragment and show it.
        menu(activity, R.id.itinerary_details);
        assertTrue(page(activity, BookingFormDialogView.class).isShown());
    }

    @Test
    public void browserItemsOpenTheItineraryAndGuidePages() {
        ItineraryDetailActivity activity = open(holder(), 0);
        // When no activity resolves the view intent, nothing starts. After a resolver is
        // registered for both URLs, the itinerary item opens the itinerary page and the guide item
        // opens the guide URL with type=with-images.
        menu(activity, R.id.itinerary_browser);
        assertNull(shadowOf(activity).getNextStartedActivity());

        for (String url : new String[]{"http://127.0.0.1:8089/itinerary/101", "http://127.0.0.1:8089/guide/b7c1e0a2-0101-4c55-9a1e-2f7d00000101?type=with-images"}) {
            Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            shadowOf(activity.getPackageManager()).addResolveInfoForIntent(view, ShadowResolveInfo.newResolveInfo("Browser", "web", "web.Browser"));
        }
        menu(activity, R.id.itinerary_browser);
        assertEquals("http://127.0.0.1:8089/itinerary/101", shadowOf(activity).getNextStartedActivity().getDataString());
        menu(activity, R.id.guide_browser);
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().endsWith("2f7d00000101?type=with-images"));
    }

    @Test
    public void fontSizeIsStoredAndAppliedAfterTheRestart() {
        ItineraryDetailActivity activity = open(holder(), 0);
        // Choosing item 2 and confirming stores font size 2 and finishes the activity. The intent
        // it started, built into a new activity, shows the title at 19 as getTextSize reports it.
        menu(activity, R.id.itinerary_font);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(dialog.getListView()).performItemClick(2);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        assertEquals(2, (int) User.getFontSize());
        assertTrue(activity.isFinishing());
        Intent restart = shadowOf(activity).getNextStartedActivity();
        ItineraryDetailActivity restarted = Robolectric.buildActivity(ItineraryDetailActivity.class, restart).setup().get();
        assertEquals(19f, ((TextView) restarted.findViewById(R.id.title)).getTextSize(), 0f);
    }
}
