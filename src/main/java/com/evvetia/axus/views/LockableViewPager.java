package com.evvetia.axus.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose swiping can be switched off. While swipeLocked is true it
 * neither intercepts nor handles touch events and reports that it cannot
 * scroll horizontally.
 */
public class LockableViewPager extends ViewPager {
  private boolean swipeLocked;

  public LockableViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public boolean canScrollHorizontally(int direction) {
    // Reporting false lets enclosing views treat this pager as unscrollable and take horizontal
    // drags.
    return swipeLocked ? false : super.canScrollHorizontally(direction);
  }

  public boolean getSwipeLocked() {
    return swipeLocked;
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent event) {
    return swipeLocked ? false : super.onInterceptTouchEvent(event);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    return swipeLocked ? false : super.onTouchEvent(event);
  }

  /**
   * Only swipe handling changes. The current page stays as it is.
   */
  public void setSwipeLocked(boolean locked) {
    swipeLocked = locked;
  }
}
