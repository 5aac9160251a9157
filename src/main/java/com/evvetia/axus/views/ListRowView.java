package com.evvetia.axus.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Base of the itinerary list rows. Subclasses look up their child views in bindViews, which runs
 * once the layout has been inflated, and keep the bound item in content.
 */
public abstract class ListRowView extends LinearLayout {
  protected Object content;

  public ListRowView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    bindViews();
  }

  protected abstract void bindViews();

  public void setContent(Object content) {
    this.content = content;
  }
}
