/*
 * Concrete booking summary view wired through the AndroidAnnotations view notifier. The
 * constructor registers the view as a listener on its private notifier, and create then calls
 * onFinishInflate, which inflates the layout and looks the four text views up by id. The inflated
 * flag keeps a later onFinishInflate call from the framework from inflating the layout a second
 * time.
 */
package com.evvetia.axus.views;

import android.content.Context;
import android.view.View;

import com.evvetia.axus.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BookingSummaryInflatedView extends BookingSummaryBaseView
    implements HasViews, OnViewChangedListener {
  private final OnViewChangedNotifier injector = new OnViewChangedNotifier();
  private boolean inflated = false;

  public BookingSummaryInflatedView(Context context) {
    super(context);
    injectDependencies();
  }

  /**
   * Use this factory rather than the constructor alone; the plain constructor leaves the text
   * views null until onFinishInflate runs.
   */
  public static BookingSummaryBaseView create(Context context) {
    BookingSummaryInflatedView view = new BookingSummaryInflatedView(context);

    view.onFinishInflate();

    return view;
  }

  private void injectDependencies() {
    // This view's own notifier is swapped in only while registering and the previous one is
    // restored, so the listener lands on injector rather than on whichever notifier was current.
    OnViewChangedNotifier old = OnViewChangedNotifier.replaceNotifier(injector);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    OnViewChangedNotifier.replaceNotifier(old);
  }

  @Override
  public void onFinishInflate() {
    if (!inflated) {
      inflated = true;

      inflate(getContext(), R.layout.view_booking_summary, this);
      injector.notifyViewChanged(this);
    }

    super.onFinishInflate();
  }

  @Override
  public void onViewChanged(HasViews viewFinder) {
    this.titleView = viewFinder.internalFindViewById(R.id.title);
    this.durationView = viewFinder.internalFindViewById(R.id.duration);
    this.subtitleView = viewFinder.internalFindViewById(R.id.subtitle);
    this.statusView = viewFinder.internalFindViewById(R.id.status);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    return findViewById(id);
  }
}
