/*
 * Holds one trip's data: dates, advisor contact, booking lists by kind, messages, guides,
 * documents, display flags and label strings. Most methods derive view decisions from these
 * fields, such as whether the trip has ended, whether to show the header image and which page
 * holds messages. getBookingDetails and getImageUrls walk a subset of the booking lists, and
 * itineraryByKey supplies a lookup predicate.
 */
package com.evvetia.axus.models;

import helpers.Utils;

import com.evvetia.axus.models.utils.BookingDetail;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

import text.StringUtils;

import org.joda.time.LocalDate;

public class Itinerary implements Serializable {
    public static final String SERIALIZABLE_ID = "itinerary";

    public int key;
    public String guid;

    public String name;
    public Date startDate;
    public Date endDate;
    public String endDateHeader;
    public String startDateHeader;
    public String advisorName;
    public String advisorBio;
    public String advisorProfileImage;
    public String advisorPhone;
    public String advisorWebsite;
    public String advisorEmail;
    public String advisorAddress;
    public String imageUrl;
    public String youtubeLink;

    public Boolean mobileCountdown;

    public ArrayList<Guide> guides;
    public ArrayList<Message> messages;
    public ArrayList<Document> supportingDocuments;

    // booking lists
    public ArrayList<Concierge> concierges;
    public ArrayList<Flight> flights;
    public ArrayList<Port> ports;
    public ArrayList<Transportation> transportations;
    public ArrayList<Cruise> cruises;
    public ArrayList<Accommodation> accommodations;
    public ArrayList<OtherBooking> otherBookings;
    public ArrayList<Insurance> insurances;
    public ArrayList<Tour> tours;

    public ArrayList<BookingOverview> overview;
    public ArrayList<Images> images;
    public String price;
    public int unreadMessageCount;
    public int itinerariesResponseHash;

    public boolean canPresentGuides;
    public boolean showActivities;
    public boolean canAddGuides;
    public boolean disableTravelerAdd;
    public boolean disableMessages;
    public boolean displayProfile;

    public String labelGuides;
    public String labelDocuments;
    public String labelMessages;
    public String labelNotes;
    public String labelActivity;
    public String labelItinerary;
    public String labelDetails;

    public String labelRequestForBooking;
    public String labelNoMessagesToDisplay;
    public String labelAddMessage;
    public String labelNoGuidesToDisplay;
    public String labelAddGuides;
    public String labelNoDocumentsToDisplay;
    public String labelHasNotDownloaded;
    public String labelNoApplicationForAction;
    public String labelNoApplicationForFiletype;
    public String labelFailedToMarkMessage;
    public String labelSave;
    public String labelHaveNotDownloaded;

    public String labelPrice;
    public String labelTime;
    public String labelWebsite;
    public String labelAddress;


    public ArrayList[] getBookingDetails() {
        // Covers only flights, transportations, accommodations, tours and otherBookings; ports,
        // cruises, concierges and insurances are left out, so their images never reach
        // getImageUrls.
        return new ArrayList[]{flights, transportations, accommodations, tours, otherBookings};
    }

    public ArrayList<String> getImageUrls() {
        ArrayList<String> urls = new ArrayList<>();
        // The itinerary's own imageUrl always comes first and is added without the emptiness check
        // that the other URLs get.
        urls.add(imageUrl);

        // Every list returned by getBookingDetails, and guides below, must be non-null, since each
        // is iterated directly.
        for (ArrayList<? extends BookingDetail> details : getBookingDetails()) {
            for (BookingDetail bookingDetail : details) {
                if (StringUtils.isNotEmpty(bookingDetail.bookingImageUrl))
                    urls.add(bookingDetail.bookingImageUrl);
            }
        }

        for (Guide guide : guides) {
            if (StringUtils.isNotEmpty(guide.imageUrl))
                urls.add(guide.imageUrl);
        }
        return urls;
    }

    public int messagePagePosition() {
        // The messages page sits one position later when the guides page is shown.
        if (canPresentGuides)
            return 3;
        return 2;
    }

    // An itinerary counts as ended once its end date is more than two days in the past
    public boolean hasEnded() {
        // LocalDate.toDate gives the start of that day, so if today is day D the cutoff is
        // midnight of D-2: an end date anywhere on D-3 has ended, while one on D-2 has not.
        Date currentDate = LocalDate.now().minusDays(2).toDate();
        return (endDate != null && endDate.before(currentDate));
    }

    public boolean hasUnreadMessages() {
        // The check short-circuits, so messages is read, and must then be non-null, only when the
        // unread count is positive.
        return unreadMessageCount > 0 && !messages.isEmpty();
    }

    public boolean showImagePreview() {
        // An ended trip never shows the preview, even when it has an image URL.
        return !hasEnded() && !StringUtils.isEmpty(imageUrl);
    }

    /**
     * Predicate for Utils.findPair lookups by itinerary key.
     */
    public static Utils.Predicate itineraryByKey(final int key) {
        // The key is captured when the predicate is created and compared with each candidate's
        // key.
        return new Utils.Predicate<Itinerary>() {
            public boolean matches(Itinerary i) {
                return i.key == key;
            }
        };
    }
}
