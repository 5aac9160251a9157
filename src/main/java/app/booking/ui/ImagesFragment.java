/*
 * Each bind copies the itinerary's images into a new adapter whose rows are ImageViews built in
 * code, so no row layout is inflated.
 */
package app.booking.ui;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.evvetia.axus.R;
import com.evvetia.axus.models.Images;

import java.util.ArrayList;

/**
 * Images page: the itinerary's images one below the other, loaded with Glide, or a "no images"
 * text.
 */
public class ImagesFragment extends ItineraryPageFragment {
    private static final int IMAGE_HEIGHT_DP = 200;

    @Override
    protected void bind() {
        ArrayList<Images> images = new ArrayList<>();
        if (holder.itinerary.images != null) {
            images.addAll(holder.itinerary.images);
        }

        // Converts the fixed height to pixels once per bind; at a density of 2.0, 200 dp gives 400
        // px.
        final int imageHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                IMAGE_HEIGHT_DP, getResources().getDisplayMetrics());

        emptyText.setText(R.string.no_images);
        listView.setEmptyView(emptyText);
        // Resource id 0 is never inflated, since getView below builds every row itself.
        listView.setAdapter(new ArrayAdapter<Images>(getActivity(), 0, images) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled row is reused only when it is already an ImageView. Layout params and
                // scale type are set on every call so new and reused rows match.
                ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(getContext());
                imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, imageHeight));
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Glide.with(getContext()).load(getItem(position).url).into(imageView);
                return imageView;
            }
        });
    }
}
