package com.evvetia.axus.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;

import com.evvetia.axus.R;

/**
 * Custom tab of the itinerary detail screen: icon, title and a count badge. Inflated from
 * view_tab_item by TabItemViewFactory.
 */
public class TabItemView extends LinearLayout {
  private ImageView iconView;
  private TextView titleView;
  private TextView badgeView;

  public TabItemView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    iconView = findViewById(R.id.tab_icon);
    titleView = findViewById(R.id.tab_title);
    badgeView = findViewById(R.id.tab_badge);
  }

  /**
   * The badge shows the unread count when the tab reports unread items and the count is
   * positive, otherwise the document count on the documents tab, and is hidden on all others.
   */
  public void bind(ColorStateList colors, String title, int iconRes, int unread, boolean hasUnread,
      boolean isDocuments, int documentCount) {
    titleView.setText(title);
    titleView.setTextColor(colors);

    iconView.setImageResource(iconRes);
    // The icon follows the same selected / normal colours as the title.
    ImageViewCompat.setImageTintList(iconView, colors);

    if (hasUnread && unread > 0) {
      badgeView.setText(String.valueOf(unread));
      badgeView.setVisibility(VISIBLE);
    } else if (isDocuments) {
      badgeView.setText(String.valueOf(documentCount));
      badgeView.setVisibility(VISIBLE);
    } else {
      badgeView.setVisibility(GONE);
    }
  }
}
