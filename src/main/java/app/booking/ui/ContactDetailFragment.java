/*
 * Shows an advisor's contact card as a dialog and turns its entries into phone, mail, map and web
 * actions. onCreate reads the shared CommonDataHolder from the arguments. onActivityCreated then
 * finds the views, copies the advisor's fields into strings and binds them, hiding each row whose
 * value is empty. Tapping a field calls the matching action method, which reads the same copied
 * strings. onDestroy ends the subscription if one was set.
 */
package app.booking.ui;

import android.app.DialogFragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.evvetia.axus.R;
import com.evvetia.axus.models.utils.CommonDataHolder;

import imaging.ImageLoaderHolder;
import rx.Subscription;

public class ContactDetailFragment extends DialogFragment {

    protected TextView nameText;
    protected TextView agencyText;
    protected TextView addressText;
    protected TextView phoneText;
    protected TextView emailText;
    protected TextView websiteText;
    protected NetworkImageView photoView;
    protected TextView bioText;

    protected LinearLayout agencyRow;
    protected LinearLayout phoneRow;
    protected LinearLayout addressRow;
    protected LinearLayout websiteRow;
    protected LinearLayout emailRow;
    protected LinearLayout bioRow;
    protected Button actionButton;

    protected Subscription subscription;
    private CommonDataHolder dataHolder;
    String advisorProfileImage;
    String advisorName;
    String agencyName;
    String advisorPhone;
    String advisorAddress;
    String advisorWebsite;
    String advisorEmail;
    String advisorBio;
    Handler handler =  new Handler();

    /**
     * Only the empty string counts as blank; a value of spaces is shown as text.
     */
    protected boolean isBlank(String s) {
        return s.isEmpty();
    }

    /**
     * True only when all three are empty; one non-empty value makes it false.
     */
    protected boolean allBlank(String s1, String s2, String s3) {
        return s1.isEmpty() && s2.isEmpty() && s3.isEmpty();
    }

    private void onPhoneClicked(View view) {
        dialPhone();
    }

    private void onEmailClicked(View view) {
        sendEmail();
    }

    private void onWebsiteClicked(View view) {
        openWebsite();
    }

    private void onAddressClicked(View view) {
        openMap();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Views are looked up here, after the view exists; bindAdvisor below writes to all of
        // them.
        nameText = getView().findViewById(R.id.advisor_name);
        agencyText = getView().findViewById(R.id.advisor_agency);
        addressText = getView().findViewById(R.id.advisor_address);
        phoneText = getView().findViewById(R.id.advisor_phone);
        emailText = getView().findViewById(R.id.advisor_email);
        websiteText = getView().findViewById(R.id.advisor_website);
        photoView = getView().findViewById(R.id.advisor_photo);
        bioText = getView().findViewById(R.id.advisor_bio);
        agencyRow = getView().findViewById(R.id.agency_row);
        phoneRow = getView().findViewById(R.id.phone_row);
        addressRow = getView().findViewById(R.id.address_row);
        websiteRow = getView().findViewById(R.id.website_row);
        emailRow = getView().findViewById(R.id.email_row);
        bioRow = getView().findViewById(R.id.bio_row);

        // Every field comes from the itinerary except the agency name, which comes from the
        // organization; dataHolder must already be set by onCreate.
        advisorProfileImage = dataHolder.itinerary.advisorProfileImage;
        advisorName = dataHolder.itinerary.advisorName;
        agencyName = dataHolder.organization.agencyName;
        advisorPhone = dataHolder.itinerary.advisorPhone;
        advisorAddress = dataHolder.itinerary.advisorAddress;
        advisorWebsite = dataHolder.itinerary.advisorWebsite;
        advisorEmail = dataHolder.itinerary.advisorEmail;
        advisorBio = dataHolder.itinerary.advisorBio;

        // Must follow the field copy above, since binding reads those strings.
        bindAdvisor();

        websiteText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                onWebsiteClicked(view);
            }
        });

        emailText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                onEmailClicked(view);
            }
        });

        phoneText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                onPhoneClicked(view);
            }
        });

        addressText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                onAddressClicked(view);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The key must match the one used when the fragment's arguments were built.
        dataHolder = (CommonDataHolder) getArguments().getSerializable("data_holder");
    }

    @Override
    public void onDestroy() {
        // The null check lets destroy go through when nothing was ever subscribed.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        super.onDestroy();
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in; the user still places the call.
     */
    protected void dialPhone() {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + advisorPhone));
        startActivity(intent);
    }

    protected void sendEmail() {
        // fromParts builds the mailto URI from the address, and the chooser lets the user pick the
        // mail app. Subject and body are fixed strings.
        Intent intent = new Intent(Intent.ACTION_SENDTO,
                Uri.fromParts("mailto", advisorEmail, null));
        intent.putExtra(Intent.EXTRA_SUBJECT, "Subject");
        intent.putExtra(Intent.EXTRA_TEXT, "Body");
        startActivity(Intent.createChooser(intent, "Send email..."));
    }

    /**
     * Shows no map screen itself: it turns addressText into a tappable geo link, or hides the text
     * when the address is empty.
     */
    protected void openMap() {
        if (!isBlank(advisorAddress)) {
            // The query form searches for the text instead of fixed coordinates. For example, "1
            // Main St" becomes <a href="geo:0,0?q=1 Main St">1 Main St</a>; markup characters are
            // escaped first.
            String escapedAddress = TextUtils.htmlEncode(advisorAddress);
            String link = "<a href=\"geo:0,0?q=" + escapedAddress + "\">" + escapedAddress + "</a>";
            addressText.setText(Html.fromHtml(link));
            // LinkMovementMethod is what makes the anchor inside the text respond to taps.
            addressText.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            addressText.setVisibility(View.GONE);
        }
    }

    protected void openWebsite() {
        String webLink = dataHolder.itinerary.advisorWebsite;
        if (!webLink.startsWith("http://") && !webLink.startsWith("https://"))
            webLink = "http://" + webLink;

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(webLink));
        startActivity(intent);
    }

    protected void bindAdvisor() {
        // If any of image, name or agency is non-empty, all three are set without hiding any, so
        // an empty name is shown as blank text. Otherwise all three are empty, and
        // bindAdvisorWithImage hides the photo, name and agency.
        if (!allBlank(advisorProfileImage, advisorName, agencyName)) {
            try {
                // A failure in loading the image is printed and binding goes on with the text
                // fields.
                photoView.setImageUrl(advisorProfileImage, ImageLoaderHolder.getImageLoader());
            } catch (Exception e) {
                e.printStackTrace();
            }
            nameText.setText(advisorName);
            agencyText.setText(agencyName);
        } else {
            bindAdvisorWithImage();
        }

        // Each optional row is shown with its value or hidden as a whole when the value is empty.
        bindField(advisorPhone, phoneRow, phoneText);
        bindField(advisorAddress, addressRow, addressText);
        bindField(advisorWebsite, websiteRow, websiteText);
        bindField(advisorEmail, emailRow, emailText);
        bindField(advisorBio, bioRow, bioText);
    }

    /**
     * Hides the whole row, label included, not just the text view, so an empty field leaves no
     * gap.
     */
    protected void bindField(String fieldValue, LinearLayout linearLayout, TextView textView) {

        if (!isBlank(fieldValue)) {
            textView.setText(fieldValue);
        } else {
            linearLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Decides each of the photo, name and agency on its own: set when non-empty, hidden when
     * empty.
     */
    protected void bindAdvisorWithImage() {
        if (!isBlank(advisorProfileImage)) {
            try {
                photoView.setImageUrl(advisorProfileImage, ImageLoaderHolder.getImageLoader());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            photoView.setVisibility(View.GONE);
        }

        if (!isBlank(advisorName)) {
            nameText.setText(advisorName);
        } else {
            nameText.setVisibility(View.GONE);
        }

        if (!isBlank(agencyName)) {
            agencyText.setText(agencyName);
        } else {
            agencyText.setVisibility(View.GONE);
        }
    }
}
