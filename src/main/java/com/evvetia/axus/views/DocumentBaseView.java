/*
 * Base row view for a document; a subclass must assign nameView before setData styles it and shows
 * the document's display name.
 */
package com.evvetia.axus.views;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.TextView;

import styling.ViewStyler;

import com.evvetia.axus.models.Document;

public abstract class DocumentBaseView extends RelativeLayout {
  protected TextView nameView;

  public DocumentBaseView(Context context) {
    super(context);
  }

  public void setData(Document data) {
    ViewStyler.style(nameView);
    nameView.setText(data.displayName);
  }
}
