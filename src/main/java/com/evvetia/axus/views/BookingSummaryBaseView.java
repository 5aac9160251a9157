/*
 * Base row view for a booking summary. A subclass assigns the four text views, then setData styles
 * three of them and fills title, subtitle and duration from a BookingSummary. The constructor sets
 * 10dp of padding on every side, converted to pixels.
 */
package com.evvetia.axus.views;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.TextView;

import helpers.Utils;

import styling.ViewStyler;

import com.evvetia.axus.models.BookingSummary;

public abstract class BookingSummaryBaseView extends RelativeLayout {
  protected TextView titleView;
  protected TextView durationView;
  protected TextView subtitleView;
  protected TextView statusView;


  public BookingSummaryBaseView(Context context) {
    super(context);

    int padding = Utils.dpToPx(10);

    setPadding(padding, padding, padding, padding);
  }

  /**
   * The text views must already be bound, so a subclass has to inflate its layout first;
   * statusView is not touched here.
   */
  public void setData(BookingSummary data) {
    ViewStyler.style(titleView);
    ViewStyler.style(subtitleView);
    ViewStyler.style(durationView);

    titleView.setText(data.title);
    subtitleView.setText(data.subtitle);
    durationView.setText(data.duration);

    // Subtitle and duration are hidden only when both are empty, and shown again otherwise, since
    // a reused row may have hidden them.
    if (data.subtitle.isEmpty() && data.duration.isEmpty()) {
      subtitleView.setVisibility(GONE);
      durationView.setVisibility(GONE);
    } else {
      subtitleView.setVisibility(VISIBLE);
      durationView.setVisibility(VISIBLE);
    }
  }
}
