package images;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The image URLs that an ImagesRequestBuilder run handed to the image cache.
 */
public class ImageList {
    public final List<String> urls;

    public ImageList(List<String> urls) {
        this.urls = Collections.unmodifiableList(new ArrayList<>(urls));
    }
}
