package com.evvetia.axus.views;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.evvetia.axus.R;

import injection.Injectable;
import injection.InjectionRegistry;
import injection.ViewFinder;

/**
 * Inflates its layout in code, then fills the base class TextViews through its own injection
 * registry.
 */
public final class BookingSummaryInflatedView extends BookingSummaryBaseView
    implements ViewFinder, Injectable {
  private final InjectionRegistry injector = new InjectionRegistry();
  private boolean inflated = false;

  public BookingSummaryInflatedView(Context context) {
    super(context);
    injectDependencies();
  }

  /**
   * A view built in code never gets onFinishInflate from a layout inflater, so create calls it to
   * inflate and bind.
   */
  public static BookingSummaryBaseView create(Context context) {
    BookingSummaryInflatedView view = new BookingSummaryInflatedView(context);

    view.onFinishInflate();

    return view;
  }

  private void injectDependencies() {
    // Installs this view's registry only for the inject call, then restores the previous one.
    InjectionRegistry old = InjectionRegistry.install(injector);
    InjectionRegistry.inject(this);
    InjectionRegistry.install(old);
  }

  @Override
  public void onFinishInflate() {
    // The guard makes inflation and binding run once, even if onFinishInflate is called again.
    if (!inflated) {
      inflated = true;

      inflate(getContext(), R.layout.view_booking_summary, this);
      injector.bind(this);
    }

    super.onFinishInflate();
  }

  @Override
  public void injectViews(ViewFinder viewFinder) {
    this.titleView = (TextView) viewFinder.findView(R.id.title);
    this.durationView = (TextView) viewFinder.findView(R.id.duration);
    this.subtitleView = (TextView) viewFinder.findView(R.id.subtitle);
    this.statusView = (TextView) viewFinder.findView(R.id.status);
  }

  @Override
  public View findView(int id) {
    return findViewById(id);
  }
}
