/*
 * Row view for the current itinerary list. bindViews looks up the child views, and bindItinerary
 * fills them from an Itinerary each time the row is bound. It fades ended itineraries, joins the
 * start and end date headers, shows an unread count and an optional day countdown, and fills a
 * card with an image pager and page dots for the itinerary's images. setPosition has to run before
 * bindItinerary for the pager adapter to get the row's position, and pager scroll state changes
 * are posted on the EventBus as PageChangedEvent.
 */
package com.evvetia.axus.views;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.ViewPager;

import androidx.core.content.ContextCompat;

import utils.DateFormatter;
import helpers.Utils;

import com.evvetia.axus.R;
import com.evvetia.axus.models.Itinerary;

import de.greenrobot.event.EventBus;

import adapters.ImagePagerAdapter;

import events.PageChangedEvent;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

public class ItineraryListRowView extends ListRowView {
  private TextView titleView;
  private ImageView[] pageDots;
  private ViewPager imagePager;
  private int position, pageCount;
  private TextView dateView, unreadView, countdownView;
  private CardView cardView;
  private LinearLayout pageIndicator;
  private ImageView iconView;

  public ItineraryListRowView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected void bindViews() {
    titleView = findViewById(R.id.title);
    dateView = findViewById(R.id.dateHeader);
    unreadView = findViewById(R.id.unreadMessageCount);
    countdownView = findViewById(R.id.countdown);
    iconView = findViewById(R.id.icon);
    imagePager = findViewById(R.id.image_pager);
    pageIndicator = findViewById(R.id.background_page_indicator);
    cardView = findViewById(R.id.itinerary_card);
  }

  public void bindItinerary(Itinerary itinerary, Boolean showCountdown) {
    super.setContent(itinerary);

    // Both branches set the background and the title colour, so a reused row from an ended
    // itinerary does not keep the faded look.
    if (itinerary.hasEnded()) {
      setBackgroundColor(getResources().getColor(R.color.white_faded));
      titleView.setTextColor(getResources().getColor(R.color.itineraryOutdated));
    } else {
      setBackground(null);
      titleView.setTextColor(getResources().getColor(R.color.itineraryActive));
    }

    titleView.setText(itinerary.name);

    dateView.setText(
        Utils.join(
            " - ",
            DateFormatter.format(itinerary.startDateHeader),
            DateFormatter.format(itinerary.endDateHeader)));

    if (itinerary.hasUnreadMessages()) {
      unreadView.setVisibility(VISIBLE);
      unreadView.setText(itinerary.unreadMessageCount + " unread messages");
    } else {
      unreadView.setVisibility(GONE);
    }

    // The countdown needs both the caller's flag and the itinerary's mobileCountdown flag;
    // otherwise it is hidden.
    if (showCountdown && itinerary.mobileCountdown) {
      Calendar startDateCalendar = Calendar.getInstance();
      startDateCalendar.setTime(itinerary.startDate);

      long diff = startDateCalendar.getTimeInMillis() - Calendar.getInstance().getTimeInMillis();

      // toDays truncates, so a start 36 hours away gives 1 day, while one under 24 hours away
      // gives 0 and hides the countdown. Past starts give 0 or less, and 31 days or more also
      // hides it.
      int numDays = (int) TimeUnit.MILLISECONDS.toDays(diff);
      if (numDays > 0 && numDays < 31) {
        countdownView.setText(getResources().getString(R.string.countdownDays, numDays));
        countdownView.setVisibility(VISIBLE);
      } else {
        countdownView.setVisibility(GONE);
      }
    } else {
      countdownView.setVisibility(GONE);
    }

    if (itinerary.images.isEmpty()) {
      cardView.setVisibility(GONE);
    } else {
      cardView.setVisibility(VISIBLE);
      ImagePagerAdapter imagePagerAdapter =
              new ImagePagerAdapter(getContext(), itinerary.images, position);
      // Both containers are cleared before the new adapter and dots are added, so a reused row
      // keeps none of the previous itinerary's pages or dots.
      imagePager.removeAllViews();
      pageIndicator.removeAllViews();
      imagePager.setAdapter(imagePagerAdapter);
      pageCount = imagePagerAdapter.getCount();

      // A single image gets no dots; with several, every dot starts regular and the first is
      // enlarged to match page 0.
      if (pageCount > 1) {
        pageIndicator.setVisibility(VISIBLE);
        pageDots = new ImageView[pageCount];
        for (int i = 0; i < pageCount; i++) {
          pageDots[i] = new ImageView(getContext());
          pageDots[i].setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_dot_regular));
          LinearLayout.LayoutParams params =
                  new LinearLayout.LayoutParams(
                          LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
          // setting margins between the dots
          params.setMargins(8, 0, 8, 0);
          pageIndicator.addView(pageDots[i], params);
        }
        pageDots[0].setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_dot_big));
      } else {
        pageIndicator.setVisibility(GONE);
      }

      imagePager.addOnPageChangeListener(
              new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
                @Override
                public void onPageScrollStateChanged(int state) {
                // Subscribers get true when a swipe settles and false while dragging or settling.
                EventBus.getDefault().post(new PageChangedEvent(state == ViewPager.SCROLL_STATE_IDLE));
              }
                @Override
                public void onPageSelected(int page) {
                if (pageCount > 1) {
                  for (int i = 0; i < pageCount; i++) {
                    pageDots[i].setImageDrawable(
                            ContextCompat.getDrawable(getContext(), R.drawable.ic_dot_regular));
                  }
                  pageDots[page].setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_dot_big));
                }
              }
            });
    }
  }

  /**
   * Only the title background follows night mode; UNDEFINED leaves it as it was.
   */
  @Override
  protected void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    switch (newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK) {
      case Configuration.UI_MODE_NIGHT_YES:
        titleView.setBackgroundColor(Color.BLACK);
        break;

      case Configuration.UI_MODE_NIGHT_NO:
        titleView.setBackgroundColor(Color.WHITE);
        break;

      case Configuration.UI_MODE_NIGHT_UNDEFINED:
        break;
    }
  }

  /**
   * The stored position is passed to ImagePagerAdapter on the next bindItinerary call.
   */
  public void setPosition(int position) {
    this.position = position;
  }
}
