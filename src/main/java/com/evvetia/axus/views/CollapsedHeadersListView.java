package com.evvetia.axus.views;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import se.emilsjolander.stickylistheaders.ExpandableStickyListHeadersListView;
import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * Expandable sticky-header list that can be given and asked for its collapsed header ids. The
 * library keeps the collapsed ids inside the adapter wrapper that setAdapter creates, so they are
 * lost on every setAdapter and collapse/expand fail before an adapter is set. This view keeps its
 * own list, applies it to each new wrapper, and answers isHeaderCollapsed from it.
 */
public class CollapsedHeadersListView extends ExpandableStickyListHeadersListView {
  private final ArrayList<Long> collapsedHeaderIds = new ArrayList<>();
  private final List<Long> collapsedHeaderIdsView = Collections.unmodifiableList(collapsedHeaderIds);
  // The library's collapse and expand dereference the adapter wrapper, which exists only after
  // setAdapter. (getAdapter is not used: its declared return type is package-private.)
  private boolean adapterSet;

  public CollapsedHeadersListView(Context context) {
    super(context);
  }

  public CollapsedHeadersListView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public void setAdapter(StickyListHeadersAdapter adapter) {
    super.setAdapter(adapter);
    adapterSet = true;
    // The new wrapper starts with nothing collapsed. With no row views yet, collapsing only
    // records the id in the wrapper, which hides the rows as they are created.
    for (Long id : collapsedHeaderIds) {
      super.collapse(id);
    }
  }

  /**
   * Replaces the collapsed set: ids no longer listed are expanded, the listed ones collapsed.
   * Before an adapter is set the ids are only recorded and applied by setAdapter.
   */
  public void setCollapsedHeaderIds(List<Long> ids) {
    ArrayList<Long> previous = new ArrayList<>(collapsedHeaderIds);
    for (Long id : previous) {
      if (ids == null || !ids.contains(id)) {
        expand(id);
      }
    }
    if (ids != null) {
      for (Long id : ids) {
        collapse(id);
      }
    }
  }

  /**
   * Live, read-only view of the collapsed header ids.
   */
  public List<Long> getCollapsedHeaderIds() {
    return collapsedHeaderIdsView;
  }

  @Override
  public void collapse(long headerId) {
    if (!collapsedHeaderIds.contains(headerId)) {
      collapsedHeaderIds.add(headerId);
    }
    if (adapterSet) {
      super.collapse(headerId);
    }
  }

  @Override
  public void expand(long headerId) {
    collapsedHeaderIds.remove(Long.valueOf(headerId));
    if (adapterSet) {
      super.expand(headerId);
    }
  }

  @Override
  public boolean isHeaderCollapsed(long headerId) {
    return collapsedHeaderIds.contains(headerId);
  }
}
