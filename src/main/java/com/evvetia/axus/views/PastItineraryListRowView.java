/*
 * Row view for past itineraries. bindViews looks up the title, date, unread and icon views, and
 * setContent fills the title and date range and loads an optional preview image with Glide. The
 * generic setContent(Object) is overridden to cast and forward to the typed version. Night mode
 * changes switch the title background between black and white.
 */
package com.evvetia.axus.views;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import utils.DateFormatter;
import helpers.Utils;

import com.evvetia.axus.R;
import com.evvetia.axus.models.PastItinerary;
import com.bumptech.glide.Glide;

public class PastItineraryListRowView extends ListRowView {

  private TextView titleView, dateView, unreadView;
  private ImageView imageView;

  public PastItineraryListRowView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected void bindViews() {
    titleView = findViewById(R.id.title);
    dateView = findViewById(R.id.dateHeader);
    unreadView = findViewById(R.id.unreadMessageCount);
    imageView = findViewById(R.id.icon);
  }

  public void setContent(PastItinerary pastItinerary) {
    // This calls ListRowView's version, not the override below, so the two setContent methods do
    // not call each other in a loop.
    super.setContent(pastItinerary);
    titleView.setText(pastItinerary.name);
    titleView.setTextColor(getResources().getColor(R.color.itineraryActive));
    dateView.setText(
        Utils.join(
            " - ",
            DateFormatter.format(pastItinerary.startDateHeader),
            DateFormatter.format(pastItinerary.endDateHeader)));

    // Without a preview the image view is hidden, and a reused row shows it again for one with a
    // preview. Exceptions thrown while starting the Glide load are only printed.
    if (pastItinerary.showImagePreview()) {
      imageView.setVisibility(VISIBLE);
      try {
        Glide.with(this)
            .load(pastItinerary.imageUrl)
            .into(imageView);
      } catch (Exception e) {
        e.printStackTrace();
      }
    } else {
      imageView.setVisibility(GONE);
    }
  }

  /**
   * Content of any other type throws ClassCastException at this cast.
   */
  @Override
  public void setContent(Object content) {
    setContent((PastItinerary) content);
  }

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
}
