/*
 * Concrete date badge that inflates view_itinerary_date into itself and binds dateView through its
 * own AndroidAnnotations notifier. create runs onFinishInflate right after construction, and the
 * inflated flag keeps a later framework call from inflating the layout twice.
 */
package com.evvetia.axus.views;

import android.content.Context;
import android.view.View;

import com.evvetia.axus.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class OrganizationDateInflatedView extends OrganizationDateBaseView
    implements HasViews, OnViewChangedListener {
  private final OnViewChangedNotifier injector = new OnViewChangedNotifier();
  private boolean inflated = false;

  public OrganizationDateInflatedView(Context context) {
    super(context);

    injectDependencies();
  }

  public static OrganizationDateBaseView create(Context context) {
    OrganizationDateInflatedView view = new OrganizationDateInflatedView(context);

    view.onFinishInflate();

    return view;
  }

  /**
   * Registration goes to injector by swapping it in as the current notifier and restoring the old
   * one afterwards.
   */
  private void injectDependencies() {
    OnViewChangedNotifier old = OnViewChangedNotifier.replaceNotifier(injector);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    OnViewChangedNotifier.replaceNotifier(old);
  }

  @Override
  public void onFinishInflate() {
    if (!inflated) {
      inflated = true;

      inflate(getContext(), R.layout.view_itinerary_date, this);
      injector.notifyViewChanged(this);
    }

    super.onFinishInflate();
  }

  @Override
  public void onViewChanged(HasViews viewFinder) {
    // The text view with id title becomes dateView, then the onInflated hook runs, which does
    // nothing in the base class.
    this.dateView = viewFinder.internalFindViewById(R.id.title);
    onInflated();
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    return findViewById(id);
  }
}
