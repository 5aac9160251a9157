/*
 * Date badge view tinted with an organization's colours. A subclass assigns dateView, and
 * setOrganizationData must run before setIcon or bindDate because both read the organization's
 * accent colour. bindDate styles the text, shows the formatted date and picks a takeoff or landing
 * icon with a leading or ending background.
 */
package com.evvetia.axus.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import helpers.Utils;

import items.FormattedDateItem;
import styling.ViewStyler;

import com.evvetia.axus.R;
import com.evvetia.axus.models.Organization;

public abstract class OrganizationDateBaseView extends LinearLayout {
  protected TextView dateView;
  Organization organization;
  public OrganizationDateBaseView(Context context) {
    super(context);
  }

  protected void onInflated() {}

  /**
   * 0 picks the takeoff icon and leading background, and any other value picks landing and ending.
   * The new background is then tinted with the accent colour using SRC_ATOP, which keeps its shape
   * and replaces its colour.
   */
  public void setIcon(int whichSide) {
    if (whichSide == 0) {
      /*If departure date icon*/
      dateView.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bg_itinerary_date_item_leading));
      dateView.setCompoundDrawablesWithIntrinsicBounds(null,null, ContextCompat.getDrawable(getContext(), R.drawable.ic_flight_takeoff), null);
    }else{
      /*If arrival date icon*/
      dateView.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bg_itinerary_date_item_ending));
      dateView.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(getContext(), R.drawable.ic_flight_land), null);
    }
    dateView.getBackground().setColorFilter(organization.getAccentColor(), PorterDuff.Mode.SRC_ATOP);
  }

  /**
   * Adds 5dp of top padding and sets the text colour meant to sit on the accent colour.
   */
  public void setOrganizationData(Organization organization) {
    this.organization = organization;
    setPadding(0, Utils.dpToPx(5), 0, 0);
    dateView.setTextColor(organization.getColorOnAccent());
  }

  public void bindDate(FormattedDateItem date, boolean isLeadingDate) {
    ViewStyler.style(dateView);

    dateView.setText(date.formattedDate());
    // A leading date passes 0, which selects the takeoff icon and leading background.
    setIcon(isLeadingDate ? 0 : 1);
    dateView.getBackground().setColorFilter(organization.getAccentColor(), PorterDuff.Mode.SRC_ATOP);
  }
}
