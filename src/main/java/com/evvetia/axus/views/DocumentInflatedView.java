package com.evvetia.axus.views;

import android.content.Context;

import com.evvetia.axus.R;

/**
 * Document row that inflates view_document_row into itself and assigns nameView.
 */
public final class DocumentInflatedView extends DocumentBaseView {

  public DocumentInflatedView(Context context) {
    super(context);
    inflate(context, R.layout.view_document_row, this);
    nameView = findViewById(R.id.document_name);
  }

  public static DocumentBaseView create(Context context) {
    return new DocumentInflatedView(context);
  }
}
