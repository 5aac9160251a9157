/*
 * Static helpers that fill a booking detail screen from plain strings. They cover label/value
 * rows, a confirmation number, geo links, a photo pager with dot indicators, two-column sections,
 * extra card sections and a YouTube player. A null or empty value hides the target view or adds
 * nothing. New rows and sections are inflated and appended to views found by fixed ids, such as
 * detailRowsLayout, bottom_section_two_columns and containerLayout, so the container passed in
 * must contain them. HTML row values are rendered in a WebView with JavaScript on, and a clipboard
 * bridge is exposed as NativeAndroid.
 */
package app.booking.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.ViewPager;

import com.evvetia.axus.R;
import com.evvetia.axus.models.User;
import com.evvetia.axus.models.utils.CommonDataHolder;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import adapters.ImagePagerAdapter;
import androidx.core.content.ContextCompat;
import events.PageChangedEvent;
import helpers.Utils;
import de.greenrobot.event.EventBus;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.options.IFramePlayerOptions;
import styling.ViewStyler;

import java.util.ArrayList;

/**
 * All members are static; callers use the class directly, without an instance.
 */
public abstract class DetailViewHelper {
    /**
     * Inflates one view_detail_row and sets its label from primaryText or the fallback string
     * resource. It fills the value as plain text, as two status columns, or as HTML, then appends
     * the row to detailRowsLayout inside container.
     */
    private static void addDetailRow(Activity activity, View container, int stringId, int viewId, String value,
                                     boolean html, String primaryText) {
        // Quietly ignore null/empty rows
        if (value == null || value.isEmpty())
            return;

        // Create a new row
        LayoutInflater inflater = activity.getLayoutInflater();
        // With a null parent, the row root's layout_ attributes from XML are not applied; addView
        // later gives it the parent's default params.
        View row = inflater.inflate(R.layout.view_detail_row, null);

        // Get the components we want to turn on and off
        TextView label = row.findViewById(R.id.valueLabel);
        TextView label2 = row.findViewById(R.id.valueLabel2);
        TextView content = row.findViewById(R.id.value);
        TextView content2 = row.findViewById(R.id.value2);
        WebView contentHtml = row.findViewById(R.id.valueHtml);

        ViewStyler.style(label);
        ViewStyler.style(content);
        ViewStyler.style(label2);
        ViewStyler.style(content2);

        // Label section
        label.setText(primaryText);
        // The fallback resource string replaces primaryText only when CommonDataHolder.isAbsent
        // reports it absent.
        if (CommonDataHolder.isAbsent(primaryText)) {
            label.setText(activity.getResources().getString(stringId));
        }

        if (viewId ==  R.id.detail_status) {
            // The two column labels, split at the commas; a label without one leaves the second empty.
            String[] labels = (CommonDataHolder.isAbsent(primaryText) ? activity.getResources().getString(stringId) : primaryText).split(",", -1);
            // Example: "Arrival,Departure" gives the labels "Arrival" and "Departure". "Status"
            // gives "Status" and an empty second label, and because of limit -1, "Status," gives
            // the same.
            label.setText(labels[0]);
            label2.setText(labels.length > 1 ? labels[1] : "");
            label2.setVisibility(View.VISIBLE);
            content2.setVisibility(View.VISIBLE);
        } else {
            label2.setVisibility(View.GONE);
            content2.setVisibility(View.GONE);
        }

        //Font Size
        WebSettings settings = contentHtml.getSettings();
        int fontSize = User.getFontSize();
        int[] fontSizeArr = label.getContext().getResources().getIntArray(R.array.font_size_values);
        // -1 means no size chosen and selects index 1; any other value indexes font_size_values
        // directly, so it must lie inside that array. Example: fontSize 2 uses fontSizeArr[2].
        int defaultFontSize = (fontSize == -1) ? fontSizeArr[1] : fontSizeArr[fontSize];
        settings.setDefaultFontSize(defaultFontSize);


        // Value section
        content.setId(viewId);
        if (html) {
            // An HTML row hides the plain text view, and its page scripts can call
            // NativeAndroid.copyToClipboard.
            contentHtml.loadDataWithBaseURL("", value, "text/html", "UTF-8", "");
            contentHtml.setVisibility(View.VISIBLE);
            contentHtml.getSettings().setJavaScriptEnabled(true);
            contentHtml.addJavascriptInterface(new ClipboardBridge(activity), "NativeAndroid");
            content.setVisibility(View.GONE);
        } else {
            if (viewId ==  R.id.detail_status) {
                // Values alternate between the two columns, each followed by a newline. Example:
                // "Confirmed,Paid,Seat 4A" gives "Confirmed\nSeat 4A\n" in the first column and
                // "Paid\n" in the second. Trailing empty entries are dropped by split.
                String[] statusList = value.split(",");
                StringBuilder status1 = new StringBuilder();
                StringBuilder status2 = new StringBuilder();
                for (int i = 0; i < statusList.length; i++) {
                    if (i % 2 == 0 ){
                        status1.append(statusList[i]).append("\n");
                    } else {
                        status2.append(statusList[i]).append("\n");
                    }
                }
                content.setText(status1.toString());
                content2.setText(status2.toString());

            } else {
                content.setText(value);
            }
            contentHtml.setVisibility(View.GONE);
            content.setVisibility(View.VISIBLE);
        }

        // Add the row to the container
        ViewGroup parent = container.findViewById(R.id.detailRowsLayout);
        parent.addView(row);
    }

    /**
     * Example: ("Hotel", "Grand", " ") gives "Hotel Grand"; a null or empty addition returns
     * "Hotel" unchanged.
     */
    private static String appendIfPresent(String original, String addition, String separator) {
        if (!hasText(addition)) return original;

        return original + separator + addition;
    }

    /**
     * Rows are appended in argument order, so the first DetailRow appears at the top; rows with
     * empty text add nothing.
     */
    public static void addDetailRows(Activity activity, View container, DetailRow... rows) {
        for (DetailRow row : rows)
            addDetailRow(activity, container, row.getFallbackResId(), row.getViewId(), row.getText(), row.isHtml(), row.getPrimaryText());
    }

    // Shows the confirmation number with its label, or hides the row when there is no number
    public static void setConfirmationNumber(View container, String value, String label) {

        LinearLayout confNumLayout = container.findViewById(R.id.top_actions_conf_num_layout);
        TextView confNumText = container.findViewById(R.id.top_actions_conf_num_text);

        if (value == null || value.isEmpty()) {
            confNumLayout.setVisibility(View.GONE);
        } else {
            // The label goes into top_actions_conf_num_text and the number itself into
            // header_conf_num below.
            confNumText.setText(CommonDataHolder.checkEmptyLabel("Confirmation Number", label));

            TextView confNumLabel = container.findViewById(R.id.header_conf_num);
            confNumLabel.setText(value);
        }
    }

    // Simple function for when you just want to set or hide a single string value
    public static void setTextOrHide(View container, int viewId, String value) {

        TextView view = container.findViewById(viewId);

        // Styling happens before the visibility decision, so a hidden view is styled too.
        ViewStyler.style(view);

        if (hasText(value))
            view.setText(value);
        else
            view.setVisibility(View.GONE);
    }


    /**
     * An empty list hides the whole pager container; otherwise the pager is rebuilt from scratch
     * with a fresh adapter and indicator dots.
     */
    public static void setupImagePager(Activity activity, View container, ArrayList photoUrls) {
        RelativeLayout viewPagerContainer = container.findViewById(R.id.pager_container);
        ViewPager viewPager = container.findViewById(R.id.pager);
        LinearLayout pagerIndicatorContainer = container.findViewById(R.id.viewPagerCountDots);

        if (photoUrls.size() > 0) {
            viewPagerContainer.setVisibility(View.VISIBLE);

            ImagePagerAdapter adapter = new ImagePagerAdapter(activity, photoUrls,0);

            // Reset the pager
            viewPager.removeAllViews();
            pagerIndicatorContainer.removeAllViews();

            viewPager.setAdapter(adapter);

            // Set up the swipe indicators and listener
            final int count = adapter.getCount();
            // The array always has count slots, but ImageViews are created only when count > 1;
            // onPageSelected checks the same condition, so it never reads an empty slot.
            final ImageView[] dots = new ImageView[count];
            if (count > 1) {
                pagerIndicatorContainer.setVisibility(View.VISIBLE);
                for (int i = 0; i < count; i++) {
                    dots[i] = new ImageView(activity);
                    dots[i].setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.unselected_dot));
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    // Margins are raw pixels here, not converted from dp.
                    params.setMargins(8, 0, 8, 0);
                    pagerIndicatorContainer.addView(dots[i], params);
                }
                dots[0].setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.selected_dot));

            } else {
                pagerIndicatorContainer.setVisibility(View.GONE);
            }

            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    // Subscribers get true once scrolling settles to idle, and false while the
                    // user drags or the pager settles.
                    EventBus.getDefault().post(new PageChangedEvent(state == ViewPager.SCROLL_STATE_IDLE));
                }

                @Override
                public void onPageSelected(int position) {
                    if (count > 1) {
                        for (int i = 0; i < count; i++) {
                            dots[i].setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.unselected_dot));
                        }
                        // Example: with count 3 and position 2, all three dots are reset and then
                        // the third is marked selected.
                        dots[position].setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.selected_dot));
                    }
                }
            });
        } else {
            viewPagerContainer.setVisibility(View.GONE);
        }
    }

    // Fills the two-column section and shows its card only when at least one field has a label
    public static void populateSection(Activity activity, View container, String header, CommonDataHolder holder, DetailTime... detailTimes) {

        TextView bottomSectionHeader = container.findViewById(R.id.bottom_section_header);
        ViewStyler.style(bottomSectionHeader);

        LinearLayout detailsSection = container.findViewById(R.id.bottom_section_two_columns);
        CardView detailsCardView = container.findViewById(R.id.bottom_contents_card);


        boolean populated = false;

        if (hasText(header)) {
            bottomSectionHeader.setText(header);
            if (CommonDataHolder.isDarkMode(bottomSectionHeader)) {
                bottomSectionHeader.setBackgroundColor(Color.LTGRAY);
                bottomSectionHeader.setTextColor(Color.GRAY);
            }
        }

        // Counting down from length - 1 makes the final array entry see 0 and be treated as last.
        // Example: three entries see 2, 1, 0, so only the third gets isLastValue true.
        int counter = detailTimes.length - 1;
        for (DetailTime detailTime : detailTimes) {
            // Any single labelled entry is enough to show the card; entries without labels add no
            // column.
            if (hasText(detailTime.getLabel())) populated = true;
            addFieldRow(activity, container, detailTime, holder, counter-- == 0);
        }

        if (populated) {
            detailsCardView.setVisibility(View.VISIBLE);
        } else {
            detailsCardView.setVisibility(View.GONE);
        }
    }

    public static void populateSectionWithTitle(Activity activity, View container, String label, String title, CommonDataHolder holder, DetailTime... detailTimes) {
        // An empty or null label drops the header entirely, even when title has text.
        String header = hasText(label) ? Utils.join(" - ", label, title) : "";

        populateSection(activity, container, header, holder, detailTimes);
    }

    public static void setGeoLink(View container, int viewId, String address) {

        TextView locationText = container.findViewById(viewId);
        ViewStyler.style(locationText);

        if (hasText(address)) {
            // htmlEncode escapes characters such as &, < and quotes, so "A & B" becomes "A &amp;
            // B" and cannot break the anchor markup.
            String escapedAddress = TextUtils.htmlEncode(address);
            // The geo: link with coordinates 0,0 and a q query asks a map app to search for the
            // address text.
            locationText.setText(Html.fromHtml("<a href=\"geo:0,0?q=" + escapedAddress + "\">" + escapedAddress + "</a>"));
            // Without LinkMovementMethod the anchor would render but taps would not open it.
            locationText.setMovementMethod(LinkMovementMethod.getInstance());
        } else
            locationText.setVisibility(View.GONE);
    }

    // Inflates a separate section with its own header and rows and adds it to the container
    public static void addCardSection(Activity activity, View container, String header,
                                      String title, CommonDataHolder holder, DetailTime... detailTimes) {
        // container must include containerLayout; each call appends one more section at its end.
        ViewGroup topView = container.findViewById(R.id.containerLayout);
        View sectionView = activity.getLayoutInflater().inflate(R.layout.view_bottom_section, null);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Converts 16 dp to pixels for the current display; at a density of 2.0 that is 32 px on
        // every side.
        final int spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, activity.getResources().getDisplayMetrics());
        params.setMargins(spacing, spacing, spacing, spacing);
        sectionView.setLayoutParams(params);

        TextView bottomSectionHeader = sectionView.findViewById(R.id.bottom_section_header);

        if (hasText(header)) {
            // Example: header "Hotel" and title "Grand" show "Hotel Grand"; with no header, the
            // header view is hidden even if a title is given.
            bottomSectionHeader.setText(appendIfPresent(header, title, " "));
            if (CommonDataHolder.isDarkMode(bottomSectionHeader)) bottomSectionHeader.setTextColor(Color.GRAY);
        } else {
            bottomSectionHeader.setVisibility(View.GONE);
        }

        int counter = detailTimes.length - 1;
        for (DetailTime detailTime : detailTimes) {
            // Unlike populateSection, the card is added whether or not any entry had a label.
            addFieldRow(activity, sectionView, detailTime, holder, counter-- == 0);
        }
        topView.addView(sectionView);
    }

    // Adds a weighted label/value column to the section, followed by a divider unless it is the last one
    private static void addFieldRow(Activity activity, View container, DetailTime detailTime, CommonDataHolder holder, Boolean isLastValue) {
        if (hasText(detailTime.getLabel())) {

            LinearLayout.LayoutParams columnLayoutParams =
                    new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
            LinearLayout.LayoutParams lineLayoutParams =
                    new LinearLayout.LayoutParams(2, LinearLayout.LayoutParams.MATCH_PARENT);
            columnLayoutParams.weight = 1.0f;

            // Add child rows to a new inner linear layout
            LayoutInflater inflater = activity.getLayoutInflater();
            LinearLayout columnLayout = (LinearLayout) inflater.inflate(R.layout.view_text_row, null);

            LinearLayout verticalLine = (LinearLayout) inflater.inflate(R.layout.view_vertical_line, null);

            columnLayout.setLayoutParams(columnLayoutParams);
            verticalLine.setLayoutParams(lineLayoutParams);

            TextView column1 = columnLayout.findViewById(R.id.column1);
            TextView column2 = columnLayout.findViewById(R.id.column2);

            column1.setText(detailTime.getLabel());
            column2.setText(detailTime.getValue());

            // Looked up inside the given container, so for addCardSection the columns go into the
            // new section's own two-column row.
            LinearLayout detailsSection = container.findViewById(R.id.bottom_section_two_columns);
            detailsSection.addView(columnLayout);
            if (!isLastValue) {
                detailsSection.addView(verticalLine);
            }
            detailsSection.setBackgroundColor(Color.GRAY);

            ViewStyler.style(column1);
            ViewStyler.style(column2);
        }
    }

    private static boolean hasText(String str) {
        return (str != null && !str.isEmpty());
    }
    public static void loadVideo(YouTubePlayerView view, String url) {
        if(url != null && !url.isEmpty()) {
            view.setVisibility(View.VISIBLE);
            // The 11-character id after "v=" or the last "/", as in watch, embed and youtu.be links.
            final String videoId = url.replaceFirst(".*(?:v=|/)([\\w-]{11}).*", "$1");
            IFramePlayerOptions options = new IFramePlayerOptions.Builder()
                    .controls(1)
                    .build();
            // Automatic initialization is turned off before initialize is called by hand with
            // these options; the library rejects a manual call while it is on.
            view.setEnableAutomaticInitialization(false);
            view.initialize(new AbstractYouTubePlayerListener() {
                @Override
                public void onReady(YouTubePlayer youTubePlayer) {
                    // cueVideo prepares the video at 0 seconds without starting playback.
                    youTubePlayer.cueVideo(videoId, 0f);
                }
            }, true, options);
        } else {
            view.setVisibility(View.GONE);
        }
    }


    // This allows JavaScript in a webview to copy a value to the clipboard
    private static class ClipboardBridge {
        Activity activity;

        public ClipboardBridge(Activity activity) {
            this.activity = activity;
        }

        /**
         * The annotation exposes this method to page JavaScript as
         * NativeAndroid.copyToClipboard(text); WebView calls it on a background thread, not the UI
         * thread.
         */
        @JavascriptInterface
        public void copyToClipboard(String text) {
            ClipboardManager clipMan = (ClipboardManager) activity.getSystemService(Activity.CLIPBOARD_SERVICE);
            // "demo" is only the clip's label; the copied content is text.
            ClipData clip = ClipData.newPlainText("demo", text);
            clipMan.setPrimaryClip(clip);
        }
    }
}
