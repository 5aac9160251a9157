/*
 * Inflates view_tab_item with no parent and casts its root, so that layout's root element must be
 * a TabItemView.
 */
package com.evvetia.axus.views;

import android.content.Context;
import android.view.LayoutInflater;

import com.evvetia.axus.R;

/**
 * Builds TabItemView instances from the view_tab_item layout.
 */
public final class TabItemViewFactory {
  private TabItemViewFactory() {
  }

  public static TabItemView create(Context context) {
    return (TabItemView) LayoutInflater.from(context).inflate(R.layout.view_tab_item, null, false);
  }
}
