/*
 * Shows one booking as a generated HTML page in a WebView, under an optional header image.
 * onCreate reads the data holder, summary and overview from the fragment arguments.
 * onActivityCreated resolves the booking detail, then shows and sizes the header image or hides
 * it. It then fills a template string resource with CSS, JS, booking HTML and colours, and loads
 * the result. Each link the page tries to follow is handed to another app through an ACTION_VIEW
 * intent. webView and headerImage must already be bound by the subclass when these methods run.
 */
package app.booking.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.toolbox.NetworkImageView;
import com.evvetia.axus.Application;
import com.evvetia.axus.R;
import com.evvetia.axus.activities.BookingListHost;
import com.evvetia.axus.models.BookingOverview;
import com.evvetia.axus.models.BookingSummary;
import com.evvetia.axus.models.utils.BookingDetail;
import com.evvetia.axus.models.utils.CommonDataHolder;

import helpers.BookingFormatter;
import helpers.Logger;
import imaging.ImageLoaderHolder;
import text.StringUtils;

public class BookingWebFragmentBase extends BaseSwipeFragment {
    protected WebView webView;
    protected BookingSummary summary;
    protected BookingOverview overview;
    protected NetworkImageView headerImage;
    protected CommonDataHolder holder;


    @Override
    protected void loadContent() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setDomStorageEnabled(true);

        // Both the error and the default image are the no_image drawable, so a missing or failed
        // load looks the same as one still loading.
        headerImage.setErrorImageResId(R.drawable.no_image);
        headerImage.setDefaultImageResId(R.drawable.no_image);

        // Transparent background lets the fragment's own background show behind the page.
        webView.setBackgroundColor(Color.TRANSPARENT);
        webSettings.setJavaScriptEnabled(true);
        // Cached resources are used even when stale; the network is used only when nothing is
        // cached.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);

        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

    }

    /**
     * Can return null, and onActivityCreated treats null like a missing image URL.
     */
    protected BookingDetail getBookingDetail(){
        return summary.getCorrespondingDetail(holder.itinerary);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        BookingDetail detail = getBookingDetail();
        // set the size of the header image
        if (detail == null || StringUtils.isEmpty(detail.bookingImageUrl)) {
            // GONE removes the image from layout entirely, so the page starts at the top.
            headerImage.setVisibility(View.GONE);
        } else {
            try{
                // Any exception from starting the image load is printed and swallowed, so the
                // sizing below still applies.
                headerImage.setImageUrl(detail.bookingImageUrl, ImageLoaderHolder.getImageLoader());
            }catch (Exception e){
                e.printStackTrace();
            }
            // The cast requires the host activity to implement BookingListHost; any other host
            // throws ClassCastException here.
            int imageHeight = ((BookingListHost) getActivity()).getImageHeight();
            headerImage.getLayoutParams().height = imageHeight;
            headerImage.setAdjustViewBounds(true);
            headerImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }

        // Fill the HTML template
        String layout = getString(R.string.simple_layout);
        String css = getString(R.string.styles_css);
        String js = getString(R.string.javascript);
        // Every occurrence of each placeholder is replaced; replace matches literally, while
        // replaceAll reads the placeholder as a regex and gives $ and backslash meaning in the
        // replacement. PRE_KITKAT becomes an empty string on API 19 and above and "pre-kitkat"
        // below it.
        String html = layout
                .replace("<%CSS%>", css)
                .replace("<%JS%>", js)
                .replace("<%SUMMARY%>", BookingFormatter.getInstance().toHtml(summary))
                .replace("<%OVERVIEW%>", BookingFormatter.getInstance().toHtml(overview))
                .replace("<%FULL%>", BookingFormatter.fullDetailHtml(detail))
                .replaceAll("<%PRIMARY_COLOR%>", BookingFormatter.colorToHex(holder.organization.getAccentColor()))
                .replaceAll("<%MEDIUM_GRAY%>", BookingFormatter.colorToHex(getResources().getColor(R.color.background_gray)))
                .replaceAll("<%LIGHT_GRAY%>", BookingFormatter.colorToHex(getResources().getColor(R.color.hint_text_color_light)))
                .replaceAll("<%DARK_GRAY%>", BookingFormatter.colorToHex(getResources().getColor(R.color.hint_text_color_dark)))
                .replaceAll("<%PRE_KITKAT%>", Application.isApiLevelAtLeast(Build.VERSION_CODES.KITKAT) ? "" : "pre-kitkat");

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                String noAppForActionText = getString(R.string.no_application_for_action);
                // The label is resolved on each click, after the holder has been read in onCreate.
                noAppForActionText = CommonDataHolder.checkEmptyLabel(noAppForActionText, holder.itinerary.labelNoApplicationForAction);

                Logger.log("LOGGER", "URL: " + url);

                // Every URL, web links included, goes to an external app; returning true below
                // stops the WebView from navigating itself.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));

                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // Shown when no installed app handles the URL's scheme, for example an
                    // unrecognised custom scheme.
                    Toast.makeText(getActivity(), noAppForActionText, Toast.LENGTH_LONG).show();
                }

                return true;
            }
        });

        // The asset base URL lets relative references in the template resolve against the app's
        // assets folder.
        webView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "utf-8", null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments must hold these three keys; a missing key gives null fields, and missing
        // arguments throw here.
        holder = (CommonDataHolder) getArguments().getSerializable("data_holder");
        summary = (BookingSummary) getArguments().getSerializable("booking_summary");
        overview = (BookingOverview) getArguments().getSerializable("booking_overview");
    }
}
