package adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.evvetia.axus.models.Images;

import java.util.ArrayList;

/**
 * One page per image, each an ImageView filled by Glide from the image URL. The list holds
 * Images entries.
 */
public class ImagePagerAdapter extends PagerAdapter {
    private final Context context;
    private final ArrayList images;
    // Row index handed in by the caller. The pager itself always starts at page 0.
    private final int position;

    public ImagePagerAdapter(Context context, ArrayList images, int position) {
        this.context = context;
        this.images = images;
        this.position = position;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int page) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        Images image = (Images) images.get(page);
        Glide.with(context).load(image.url).into(imageView);

        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int page, Object object) {
        container.removeView((View) object);
    }
}
