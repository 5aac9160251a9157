package styling;

import android.util.TypedValue;
import android.widget.TextView;

import com.evvetia.axus.R;
import com.evvetia.axus.models.User;

/**
 * Applies the traveler's chosen font size to text views.
 */
public final class ViewStyler {

    private ViewStyler() {
    }

    /**
     * Sets the text size (sp) from R.array.font_size_values at the stored index. Nothing changes
     * when no size is stored (-1), the index is out of range, or the view is null.
     */
    public static void style(TextView view) {
        if (view == null) {
            return;
        }
        Integer size = User.getFontSize();
        if (size == null || size < 0) {
            return;
        }
        int[] values = view.getResources().getIntArray(R.array.font_size_values);
        if (size >= values.length) {
            return;
        }
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, values[size]);
    }
}
