package com.evvetia.axus.views;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.evvetia.axus.R;

import injection.Injectable;
import injection.InjectionRegistry;
import injection.ViewFinder;

/**
 * Inflates its layout in code and fills dateView through its own injection registry.
 */
public final class OrganizationDateInflatedView extends OrganizationDateBaseView
    implements ViewFinder, Injectable {
  private final InjectionRegistry injector = new InjectionRegistry();
  private boolean inflated = false;

  public OrganizationDateInflatedView(Context context) {
    super(context);

    injectDependencies();
  }

  /**
   * The constructor does not inflate, so create calls onFinishInflate to inflate the layout and
   * assign dateView.
   */
  public static OrganizationDateBaseView create(Context context) {
    OrganizationDateInflatedView view = new OrganizationDateInflatedView(context);

    view.onFinishInflate();

    return view;
  }

  private void injectDependencies() {
    InjectionRegistry old = InjectionRegistry.install(injector);
    InjectionRegistry.inject(this);
    InjectionRegistry.install(old);
  }

  @Override
  public void onFinishInflate() {
    // The guard makes inflation run once per view.
    if (!inflated) {
      inflated = true;

      inflate(getContext(), R.layout.view_itinerary_date, this);
      injector.bind(this);
    }

    super.onFinishInflate();
  }

  @Override
  public void injectViews(ViewFinder viewFinder) {
    this.dateView = (TextView) viewFinder.findView(R.id.title);
    // The onInflated hook runs after dateView is assigned, so overrides can use it.
    onInflated();
  }

  @Override
  public View findView(int id) {
    return findViewById(id);
  }
}
