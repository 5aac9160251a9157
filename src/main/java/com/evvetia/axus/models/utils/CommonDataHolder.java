/*
 * Carries an auth code and an organization, plus optional current and past itinerary lists and one
 * selected itinerary or past itinerary, as a single Serializable object that
 * AxusFirebaseMessagingService puts into an intent under SERIALIZABLE_ID. Both from factories copy
 * only the auth code and organization, so callers must set the lists and selections again. Static
 * helpers return fallback text for empty labels, fetch an itinerary's last message and read night
 * mode from a view's configuration.
 */
package com.evvetia.axus.models.utils;

import events.AuthSession;

import android.content.res.Configuration;
import android.view.View;

import com.evvetia.axus.models.Itinerary;
import com.evvetia.axus.models.Message;
import com.evvetia.axus.models.Organization;
import com.evvetia.axus.models.PastItinerary;

import java.io.Serializable;
import java.util.ArrayList;

public class CommonDataHolder implements Serializable {
  public static final String SERIALIZABLE_ID = "data_holder";
  public static final String BOOKING_ID = "booking_id";

  public final String authCode;
  public final Organization organization;
  public ArrayList<Itinerary> itineraries;
  public ArrayList<PastItinerary> pastItineraries;

  public Itinerary itinerary;
  public PastItinerary pastItinerary;

  public static CommonDataHolder from(AuthSession authSession) {
    return new CommonDataHolder(authSession.authCode, authSession.organization);
  }

  /**
   * The copy keeps only authCode and organization; the source holder's itinerary lists and
   * selections stay null in the new holder.
   */
  public static CommonDataHolder from(CommonDataHolder holder) {
    return new CommonDataHolder(holder.authCode, holder.organization);
  }

  public CommonDataHolder(String authCode, Organization organization) {
    this.authCode = authCode;
    this.organization = organization;
  }

  /**
   * Returns fallback when label is null or empty. For example ("None", "") gives "None"
   * and ("None", "Rome") gives "Rome".
   */
  public static String checkEmptyLabel(String fallback, String label) {
    return isAbsent(label) ? fallback : label;
  }

  /**
   * Returns null for a null itinerary or one with an empty messages list; otherwise it returns the
   * last element, so a list of three messages gives index 2.
   */
  public static Message getLastMessageFromItinerary(Itinerary itinerary) {
    return itinerary == null || itinerary.messages.isEmpty()
            ? null
            : itinerary.messages.get(itinerary.messages.size() - 1);
  }

  public static boolean isAbsent(String str) {
    return str == null || str.isEmpty();
  }

  /**
   * uiMode is masked with UI_MODE_NIGHT_MASK; only UI_MODE_NIGHT_YES gives true, while a null
   * view, NO, UNDEFINED or any other value gives false.
   */
  public static boolean isDarkMode(View v) {
    if (v == null) return false;
    switch (v.getContext().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) {
      case Configuration.UI_MODE_NIGHT_NO:
      case Configuration.UI_MODE_NIGHT_UNDEFINED:
        return false;

      case Configuration.UI_MODE_NIGHT_YES:
        return true;
    }
    return false;
  }
}
