/*
 * Shows the details of a single itinerary. It builds a header image carousel with page dots, a
 * tabbed ViewPager of sections, a YouTube player and an options menu, all from the itinerary in
 * dataHolder. onCreate must bind the views before setupImages, which builds the tabs. The first
 * time an itinerary that has not ended is opened, a background image request runs, and when it
 * delivers it queues every supporting document and guide with the system DownloadManager.
 * Selecting a tab updates the shared currentPosition, toolbar title, footer and video player, and
 * can mark the latest message read. When loaded data arrives as an EventBus event, it replaces the
 * itinerary in dataHolder.
 */
package com.evvetia.axus.activities;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;

import adapters.TabsAdapter;
import adapters.ImagePagerAdapter;

import app.booking.ui.AdvisorContactFragment;
import app.booking.ui.BookingFormDialogView;
import app.booking.ui.DetailViewHelper;

import api.ErrorLogger;
import api.ImagesRequestBuilder;
import api.MarkReadRequestBuilder;

import images.ImageList;

import utils.DateFormatter;

import styling.ViewStyler;

import helpers.Utils;

import events.ItineraryEvent;
import events.ItineraryListEvent;
import events.PageChangedEvent;

import rx.Subscriber;
import rx.Subscription;

import rx.schedulers.Schedulers;

import de.greenrobot.event.EventBus;

import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.viewpager.widget.ViewPager;

import com.evvetia.axus.Application;
import com.evvetia.axus.R;
import com.evvetia.axus.models.Downloadable;
import com.evvetia.axus.models.Downloads;
import com.evvetia.axus.models.GenericResponse;
import com.evvetia.axus.models.Itinerary;
import com.evvetia.axus.models.User;
import com.evvetia.axus.models.utils.CommonDataHolder;
import com.evvetia.axus.services.DownloadListenerService;
import com.evvetia.axus.views.TabItemView;
import com.evvetia.axus.views.TabItemViewFactory;
import com.google.android.material.tabs.TabLayout;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import java.io.File;
import java.util.ArrayList;

@SuppressWarnings("deprecation")
public class ItineraryDetailActivity extends BookingListHost {
  private int imageSize;
  private TabLayout tabLayout;
  private ViewPager viewPager;
  private TabsAdapter pagerAdapter;
  private Subscription imagesRequest;
  private Subscription markReadRequest;
  private ImageView emptyImageView;
  private TextView titleView;
  /**
   * Index of the selected tab. It comes from the "position" intent extra or the saved state,
   * changes on each page selection, and is the only value kept across recreation.
   */
  private int currentPosition;
  private TextView dateView;
  private RelativeLayout footerLayout;
  private RelativeLayout headerLayout;
  private ViewPager imagePager;
  private LinearLayout dotsLayout;
  /**
   * One dot per carousel image. It is allocated only when there is more than one image, and the
   * page listener checks the same condition before touching it.
   */
  private ImageView[] dotViews;
  private int imageCount;
  private final DataSetObserver dataObserver = new DataSetObserver() {
    @Override public void onChanged() {
      super.onChanged();
    }
  };
  YouTubePlayerView youTubePlayerView;
  /**
   * Stays null until the player view reports it is ready, so every use checks for null first.
   */
  YouTubePlayer youTubePlayer;
  
  private void setYouTubePlayer(YouTubePlayer youTubePlayer) {
    this.youTubePlayer = youTubePlayer;
  }
  
  private void showFontSizeDialog() {
    final AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle("Choose an Font Size");
    
    String[] fontSizes = {"Smaller", "Default", "Larger"};
    
    // A stored value of -1 selects index 1, "Default". Any other stored value is used directly as
    // the list index, so 0, 1 and 2 select Smaller, Default and Larger.
    final int fontSizeRaw = User.getFontSize();
    final int checkedItem = fontSizeRaw == -1 ? 1 : fontSizeRaw;
    
    //noinspection Convert2MethodRef
    builder.setSingleChoiceItems(fontSizes, checkedItem, (dialog, which) -> {
      // The choice is only recorded on the list's tag here. Nothing is saved until OK is pressed.
      storeFontSizeTag(dialog, which);
    });
    
    builder.setPositiveButton("OK", (dialog, which) -> {
      saveFontSize(dialog, which);
    });
    
    builder.setNegativeButton("Cancel", null);
    
    final AlertDialog alertDialog = builder.create();
    //noinspection Convert2MethodRef
    alertDialog.setOnShowListener((dialog) -> styleDialogButtons(alertDialog, dialog));
    alertDialog.show();
  }

  private static void storeFontSizeTag(DialogInterface dialog, int which) {
    final ListView listView = ((AlertDialog) dialog).getListView();
    listView.setTag(which);
  }

  private void saveFontSize(DialogInterface dialog, int which) {
    final ListView listView = ((AlertDialog) dialog).getListView();
    // The tag stays null if the user pressed OK without tapping an item, and then nothing is
    // saved.
    final Integer fontSize = (Integer) listView.getTag();
    
    if (fontSize != null) {
      User.setFontSize(fontSize);
      
      // The activity is recreated with its own intent so the new font size is applied to every
      // view.
      finish();
      startActivity(getIntent());
    }
  }

  private void styleDialogButtons(AlertDialog alertDialog, final DialogInterface dialog) {
    alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.dialog_button_text));
    alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.dialog_button_text));
  }

  private void addTabs(TabLayout layout, ColorStateList colorStates, TabsAdapter adapter, int unreadCount, int documentCount) {
    // Existing tabs are removed first, so calling this again rebuilds the strip instead of adding
    // duplicates.
    layout.removeAllTabs();
    
    for (int i = 0; i < adapter.getCount(); i++) {
      TabItemView view = TabItemViewFactory.create(this);
      // Only a tab whose hasUnread() is true gets the unread count; the others get 0. For example,
      // with 3 unread messages the messages tab shows 3. The document count is passed to every
      // tab, together with its isDocuments() flag.
      view.bind(colorStates, adapter.tabs.get(i).title, adapter.tabs.get(i).iconRes, adapter.tabs.get(i).hasUnread() ? unreadCount : 0, adapter.tabs.get(i).hasUnread(), adapter.tabs.get(i).isDocuments(), documentCount);
      
      layout.addTab(layout.newTab().setCustomView(view));
    }
  }

  private TabLayout.TabLayoutOnPageChangeListener createPageChangeListener(TabLayout layout) {
    return new TabLayout.TabLayoutOnPageChangeListener(layout) {
      @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        super.onPageScrolled(position, positionOffset, positionOffsetPixels);
      }
      
      @Override public void onPageSelected(int position) {
        super.onPageSelected(position);
        
        // Stored so that onSaveInstanceState can restore this tab.
        currentPosition = position;
        // This makes onPrepareOptionsMenu run again for the new page.
        invalidateOptionsMenu();
        
        // Opening the message page while it has unread messages marks only the latest message
        // read, using its key.
        if (position == dataHolder.itinerary.messagePagePosition() && dataHolder.itinerary.hasUnreadMessages()) {
          markMessageRead(CommonDataHolder.getLastMessageFromItinerary(dataHolder.itinerary).key);
        }
        
        if (position == dataHolder.itinerary.messagePagePosition()) {
          footerLayout.setVisibility(View.GONE);
        } else {
          footerLayout.setVisibility(View.VISIBLE);
        }
        
        // The toolbar title depends on the kind of tab. Tabs that are not video, images or
        // documents show the itinerary name.
        final TabsAdapter.TabItem tabItem = pagerAdapter.tabs.get(position);
        final String title;
        
        if (tabItem.isVideo()) {
          title = getString(R.string.videos);
        } else if (tabItem.isImages()) {
          title = getString(R.string.images);
        } else if (tabItem.isDocuments()) {
          title = getString(R.string.downloads);
        } else {
          title = dataHolder.itinerary.name;
        }
        
        setToolbarTitle(title);
        
        // The video player is only shown on the video tab and paused elsewhere
        if (tabItem.isVideo()) {
          // With an empty link the player view is not made visible, even on the video tab.
          if (!dataHolder.itinerary.youtubeLink.isEmpty()) {
            youTubePlayerView.setVisibility(View.VISIBLE);
          }
        } else {
          youTubePlayerView.setVisibility(View.GONE);
          if (youTubePlayer != null) {
            youTubePlayer.pause();
          }
        }
      }
    };
  }

  private void setupTabs() {
    pagerAdapter = new TabsAdapter(getFragmentManager(), this, dataHolder);
    // The adapter's observer is removed again in onDestroy.
    pagerAdapter.registerDataSetObserver(dataObserver);
    
    viewPager.setAdapter(pagerAdapter);
    
    // Two listeners link the tab strip and the pager: tapping a tab moves the pager, and swiping
    // the pager selects the tab.
    tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
    
    viewPager.addOnPageChangeListener(createPageChangeListener(tabLayout));
    
    final ColorStateList tabColorStates = Utils.createColorStateList(getResources().getColor(R.color.colorPrimary), getResources().getColor(R.color.colorPrimaryDark));
    tabLayout.setTabTextColors(tabColorStates);
    
    addTabs(tabLayout, tabColorStates, pagerAdapter, dataHolder.itinerary.unreadMessageCount, dataHolder.itinerary.supportingDocuments.size());
    
    // This restores the tab taken from the intent or the saved state.
    viewPager.setCurrentItem(currentPosition);
  }

  private void setupImages() {
    // A prefetch failure is only printed, so the rest of the setup still runs.
    try {
      Utils.prefetch(dataHolder.itinerary.imageUrl);
    } catch (Exception e) {
      e.printStackTrace();
    }
    
    // Carousel and dots are shown only when the itinerary has images; otherwise a placeholder
    // image is shown.
    if (dataHolder.itinerary.images.isEmpty()) {
      imagePager.setVisibility(View.GONE);
      dotsLayout.setVisibility(View.GONE);
      emptyImageView.setVisibility(View.VISIBLE);
    } else {
      imagePager.setVisibility(View.VISIBLE);
      dotsLayout.setVisibility(View.VISIBLE);
      emptyImageView.setVisibility(View.GONE);
    }
    
    final ImagePagerAdapter adapter = new ImagePagerAdapter(this, dataHolder.itinerary.images, imageSize);
    
    // Old pages and dots are cleared before the new adapter and dots are added.
    imagePager.removeAllViews();
    dotsLayout.removeAllViews();
    imagePager.setAdapter(adapter);
    
    imageCount = adapter.getCount();
    // Dots appear only for two or more images. For example, 3 images give three empty dots, and
    // then the first dot is filled.
    if (imageCount > 1) {
      dotsLayout.setVisibility(View.VISIBLE);
      dotViews = new ImageView[imageCount];
      
      for (int i = 0; i < imageCount; i++) {
        dotViews[i] = new ImageView(this);
        dotViews[i].setImageDrawable(ContextCompat.getDrawable(this, R.drawable.page_circle_empty));
        
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Margins here are in pixels: 8 on the left and 8 on the right of each dot.
        params.setMargins(8, 0, 8, 0);
        
        dotsLayout.addView(dotViews[i], params);
      }
      
      dotViews[0].setImageDrawable(ContextCompat.getDrawable(this, R.drawable.page_circle));
    } else {
      dotsLayout.setVisibility(View.GONE);
    }
    
    imagePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      }
      
      @Override
      public void onPageScrollStateChanged(int state) {
        // The event carries true only when the pager has settled.
        EventBus.getDefault().post(new PageChangedEvent(state == ViewPager.SCROLL_STATE_IDLE));
      }
      
      @Override
      public void onPageSelected(int position) {
        // Every dot is reset to empty and then only the selected page's dot is filled.
        if (imageCount > 1) {
          for (int i = 0; i < imageCount; i++) {
            dotViews[i].setImageDrawable(ContextCompat.getDrawable(ItineraryDetailActivity.this, R.drawable.page_circle_empty));
          }
          
          dotViews[position].setImageDrawable(ContextCompat.getDrawable(ItineraryDetailActivity.this, R.drawable.page_circle));
        }
      }
    });
    
    // The tabs are built here, so pagerAdapter exists only after setupImages has run.
    setupTabs();
    
    titleView.setText(dataHolder.itinerary.name);
    dateView.setText(formatDateRange(dataHolder.itinerary));
  }

  private void loadImages() {
    // The request runs on the IO scheduler. Errors are ignored, and the subscription is kept so
    // onDestroy can cancel it.
    imagesRequest = new ImagesRequestBuilder()
        .withImageUrls(dataHolder.itinerary.getImageUrls())
        .withContext(Application.getInstance())
        .withScheduler(Schedulers.io())
        .subscribe(new Subscriber<ImageList>() {
          @Override public void onError(Throwable e) {
          }

          @Override public void onCompleted() {
          }

          @Override public void onNext(ImageList t) {
            onImagesLoaded(t);
          }
          
          public void onImagesLoaded(ImageList imageList) {
            // The loaded list itself is not used; its arrival only starts the document downloads.
            downloadAllDocuments();
          }
        });
    
  }

  /**
   * Runs when the fetch menu item is chosen.
   */
  private void reloadItinerary() {
    fetchItinerary(true);
    refreshData(true);
  }

  private void tintDrawable(Drawable drawable) {
    if (drawable != null) {
      // mutate() gives this icon its own drawable state, so the tint does not change other uses of
      // the same drawable resource.
      drawable.mutate();
      drawable.setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
    }
  }

  private void downloadAllDocuments() {
    final ArrayList<Downloadable> docs = new ArrayList<>();
    
    // Supporting documents are queued before guides. Each is passed with reschedule false, so a
    // file already pending or ready is skipped.
    docs.addAll(dataHolder.itinerary.supportingDocuments);
    docs.addAll(dataHolder.itinerary.guides);
    
    for (Downloadable doc : docs) {
      enqueueDownload(doc, false);
    }
  }

  private void configureDownloadRequest(Downloadable download, DownloadManager.Request request) {
    // A private download has its notification hidden and gets no title. Any other download shows a
    // notification titled with its prefix and name joined by ": ".
    if (download.isPrivate()) {
      request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
    } else {
      request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
      request.setTitle(Utils.join(": ", download.prefixTitle(), download.name()));
    }
  }

  private void initYouTubePlayer() {
    // The same view is looked up again here, then wired to the player once it is ready and given
    // the itinerary's video link.
    youTubePlayerView = findViewById(R.id.youtube_player_view);
    
    //noinspection Convert2MethodRef
    youTubePlayerView.getYouTubePlayerWhenReady(youTubePlayer -> setYouTubePlayer(youTubePlayer));
    
    DetailViewHelper.loadVideo(youTubePlayerView, dataHolder.itinerary.youtubeLink);
  }

  private void bindViews() {
    tabLayout = findViewById(R.id.tabs);
    viewPager = findViewById(R.id.container);
    emptyImageView = findViewById(R.id.emptyImage);
    titleView = findViewById(R.id.title);
    dateView = findViewById(R.id.date);
    footerLayout = findViewById(R.id.footerLayout);
    imagePager = findViewById(R.id.imagePager);
    dotsLayout = findViewById(R.id.dots);
    headerLayout = findViewById(R.id.headerLayout);
    // Looked up here because selecting the start page in setupTabs already shows or hides it.
    youTubePlayerView = findViewById(R.id.youtube_player_view);
    
    ViewStyler.style(titleView);
    ViewStyler.style(dateView);
  }

  private String formatDateRange(Itinerary itinerary) {
    final String startDate = DateFormatter.format(itinerary.startDateHeader);
    final String endDate = DateFormatter.format(itinerary.endDateHeader);
    
    // The start and end headers are formatted separately and then joined with " - ".
    return Utils.join(" - ", startDate, endDate);
  }

  private String buildFileName(Downloadable download, Uri uri) {
    final String uriString = uri.toString();
    // The name is the last path segment of the URI string. For example, ".../docs/plan.pdf" gives
    // "plan.pdf".
    final String uriFileName = new File(uriString).getName();
    
    // If that segment is blank, the decimal hashCode of the whole URI string is used instead.
    final String fileName = Utils.isBlank(uriFileName) ? "" + uriString.hashCode() : uriFileName;
    
    // Private files get "__private__" in front, so the example above becomes
    // "__private__plan.pdf".
    final String prefix = (download.isPrivate() ? "__private__" : "");
    
    return prefix + fileName;
  }

  private void markMessageRead(int messageKey) {
    // The message is worked out before the request starts so the callback can show it in a toast.
    final String errorMessage = CommonDataHolder.checkEmptyLabel(getString(R.string.cannot_mark_message), dataHolder.itinerary.labelFailedToMarkMessage);
    
    // Any earlier request is cancelled, so only one mark-read call is in progress at a time.
    if (markReadRequest != null) {
      markReadRequest.unsubscribe();
    }
    
    markReadRequest = new MarkReadRequestBuilder(getString(R.string.api_mark_as_read))
        .withParams(dataHolder.authCode, messageKey, dataHolder.itinerary.key)
        .withScheduler(Schedulers.io())
        .withContext(Application.getInstance())
        .subscribe(new Subscriber<GenericResponse>() {
          @Override public void onError(Throwable e) {
            ErrorLogger.getInstance().log(e);
          }
          
          @Override public void onCompleted() {
          }
          
          @Override public void onNext(GenericResponse t) {
            onResponse(t);
          }
          
          public void onResponse(GenericResponse response) {
            // A successful response refreshes the data. A response that is not successful shows
            // the toast, and a thrown error is only logged.
            if (response.isSuccessful()) {
              refreshData(true);
            } else {
              Toast.makeText(ItineraryDetailActivity.this, errorMessage, Toast.LENGTH_LONG).show();
            }
          }
        });
  }

  /**
   * Public, and takes reschedule true to force a new download even if one is already pending or
   * ready.
   */
  public void enqueueDownload(final Downloadable download, boolean reschedule) {
    final DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
    
    final Downloads downloads = Downloads.getDownloadsFromPref();
    
    // A download with a blank URL is ignored.
    if (Utils.isBlank(download.url())) {
      return;
    }
    
    if (reschedule || !downloads.isPendingOrReady(download.url())) {
      final Uri uri = Uri.parse(download.url());
      final DownloadManager.Request request = new DownloadManager.Request(uri);
      final String name = buildFileName(download, uri);
      final File directory;
      
      // On API 23 and later the file goes to the app's own external Downloads directory; on older
      // versions it goes to the shared public Downloads directory.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        directory = this.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
      } else {
        directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
      }
      
      File file = new File(directory, name);
      
      final Uri destinationUri = Uri.fromFile(file);
      
      request.setDestinationUri(destinationUri);
      
      configureDownloadRequest(download, request);
      
      long downloadId = downloadManager.enqueue(request);
      
      // The URL, destination and DownloadManager id are recorded so the download counts as pending
      // on later calls.
      DownloadListenerService.recordPendingDownload(download.url(), destinationUri, downloadId);
    }
  }

  protected void showDetailsDialog() {
    final BookingFormDialogView bookingFormDialogView = new BookingFormDialogView();
    final Bundle args = new Bundle();
    // The whole dataHolder is passed to the dialog under the key "data_holder".
    args.putSerializable("data_holder", dataHolder);
    bookingFormDialogView.setArguments(args);
    bookingFormDialogView.show(getFragmentManager(), null);
  }

  protected void showInfoDialog() {
    final AdvisorContactFragment advisorContactFragment = new AdvisorContactFragment();
    final Bundle args = new Bundle();
    args.putSerializable("data_holder", dataHolder);
    advisorContactFragment.setArguments(args);
    advisorContactFragment.show(getFragmentManager(), null);
  }

  protected String getItineraryUrlBase() {
    return getString(R.string.url_itinerary_detail);
  }

  protected String getGuidUrlBase() {
    return getString(R.string.url_itinerary_guide);
  }

  @Override
  protected int getLayoutResId() {
    return R.layout.activity_itinerary_detail;
  }

  @Override protected void onDataEmpty(ArrayList extras) {
  
  }
  
  @Override protected void onDataLoaded(ArrayList extras) {
    // The itinerary whose key matches the one shown is looked up in the loaded list. If the list
    // is null, a null itinerary is posted.
    Itinerary itinerary = extras != null ? (Itinerary) Utils.findPair(extras, Itinerary.itineraryByKey(dataHolder.itinerary.key)).second : null;
    EventBus.getDefault().post(new ItineraryEvent(itinerary));
    EventBus.getDefault().post(new ItineraryListEvent(extras));
  }
  
  public void onEvent(ItineraryEvent itineraryEvent) {
    Itinerary itinerary = itineraryEvent.itinerary;
    
    // A null itinerary in the event leaves the current one in place.
    if (itinerary != null) {
      this.dataHolder.itinerary = itinerary;
    }
  }
  
  protected void openItineraryInBrowser() {
    final Uri url = Uri.parse(getItineraryUrlBase() + this.dataHolder.itinerary.key);
    final Intent intentBrowser = new Intent(Intent.ACTION_VIEW, url);
    // A browser starts only if some app can handle the intent; otherwise nothing happens and no
    // error is shown.
    if (intentBrowser.resolveActivity(getPackageManager()) != null) {
      startActivity(intentBrowser);
    }
  }
  
  protected void openGuidInBrowser() {
    // The guide address is the base URL, then the guid, then the fixed query "?type=with-images".
    final Uri url = Uri.parse(getGuidUrlBase() + this.dataHolder.itinerary.guid + "?type=with-images");
    final Intent intentBrowser = new Intent(Intent.ACTION_VIEW, url);
    if (intentBrowser.resolveActivity(getPackageManager()) != null) {
      startActivity(intentBrowser);
    }
  }
  
  @Override public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    
    LinearLayout mainLayout = findViewById(R.id.activity_itinerary_detail_layout);
    // Night mode gives a black background and day mode a white one. An undefined night mode leaves
    // the background unchanged.
    switch (newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK) {
      case Configuration.UI_MODE_NIGHT_NO: {
        mainLayout.setBackgroundColor(Color.WHITE);
        break;
      }
      case Configuration.UI_MODE_NIGHT_YES: {
        mainLayout.setBackgroundColor(Color.BLACK);
        break;
      }
    }
  }
  
  @Override
  public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    
    // The intent extra gives the starting tab (0 if absent), and saved state takes precedence over
    // it.
    currentPosition = getIntent().getIntExtra("position", 0);
    
    if (savedInstanceState != null) {
      this.currentPosition = savedInstanceState.getInt("position");
    }
    
    CommonDataHolder.checkEmptyLabel(getString(R.string.details), dataHolder.itinerary.labelDetails);
    
    setToolbarTitle(getString(R.string.videos));
    
    bindViews();
    
    // Must follow bindViews, because this uses the bound views and creates pagerAdapter, which the
    // next line needs.
    setupImages();
    
    pagerAdapter.notifyDataSetChanged();
    
    // Downloads start only on a fresh start, not when the activity is recreated, and only for an
    // itinerary that has not ended.
    if (savedInstanceState == null && !dataHolder.itinerary.hasEnded()) {
      loadImages();
    }
    
    initYouTubePlayer();
  }

  @Override public boolean onCreateOptionsMenu(final Menu menu) {
    final MenuInflater menuInflater = getMenuInflater();
    
    // When the menu is an AppCompat MenuBuilder, its icons are shown in the overflow menu as well.
    if (menu instanceof MenuBuilder) {
      ((MenuBuilder) menu).setOptionalIconsVisible(true);
    }
    
    menuInflater.inflate(R.menu.menu_itinerary_detail, menu);
    return true;
  }

  @Override public void onDestroy() {
    // Both requests are cancelled so their callbacks do not reach this destroyed activity.
    if (imagesRequest != null) {
      imagesRequest.unsubscribe();
    }
    
    if (markReadRequest != null) {
      markReadRequest.unsubscribe();
    }
    
    if (pagerAdapter != null) {
      pagerAdapter.unregisterDataSetObserver(dataObserver);
    }
    
    // The player's web view is released with the screen.
    youTubePlayerView.release();
    
    super.onDestroy();
  }

  @Override public boolean onOptionsItemSelected(final MenuItem item) {
    switch (item.getItemId()) {
      case R.id.itinerary_fetch: {
        reloadItinerary();
        return true;
      }
      case R.id.itinerary_info: {
        showInfoDialog();
        return true;
      }
      case R.id.itinerary_details: {
        showDetailsDialog();
        return true;
      }
      case R.id.itinerary_browser: {
        openItineraryInBrowser();
        return true;
      }
      case R.id.guide_browser: {
        openGuidInBrowser();
        return true;
      }
      case R.id.itinerary_font: {
        showFontSizeDialog();
        return true;
      }
    }
    
    // Any other item goes to the superclass.
    return super.onOptionsItemSelected(item);
  }
  
  @Override public boolean onPrepareOptionsMenu(final Menu menu) {
    
    final MenuItem detailsItem = menu.findItem(R.id.itinerary_details);
    final MenuItem guideItem = menu.findItem(R.id.guide_browser);
    final MenuItem goItem = menu.findItem(R.id.itinerary_browser);
    final MenuItem infoItem = menu.findItem(R.id.itinerary_info);
    final MenuItem fetchItem = menu.findItem(R.id.itinerary_fetch);
    final MenuItem fontSizeItem = menu.findItem(R.id.itinerary_font);
    
    // Icons are set again every time the menu is prepared, and this happens again after each page
    // selection. The fetch icon is the one icon left untinted.
    goItem.setIcon(R.drawable.ic_menu_register);
    guideItem.setIcon(R.drawable.ic_menu_guide);
    infoItem.setIcon(R.drawable.ic_menu_info);
    fetchItem.setIcon(R.drawable.ic_menu_reload);
    detailsItem.setIcon(R.drawable.ic_menu_edit);
    fontSizeItem.setIcon(R.drawable.ic_menu_font);
    
    tintDrawable(goItem.getIcon());
    tintDrawable(guideItem.getIcon());
    tintDrawable(infoItem.getIcon());
    tintDrawable(detailsItem.getIcon());
    tintDrawable(fontSizeItem.getIcon());
    
    final boolean displayProfile = dataHolder.itinerary.displayProfile;
    final boolean showActivities = dataHolder.itinerary.showActivities;
    final boolean disableTravelerAdd = dataHolder.itinerary.disableTravelerAdd;
    
    // Info follows displayProfile. Details is hidden when disableTravelerAdd is set, and the
    // itinerary browser item follows showActivities. Fetch and guide are always shown.
    infoItem.setVisible(displayProfile);
    detailsItem.setVisible(!disableTravelerAdd);
    goItem.setVisible(showActivities);
    
    fetchItem.setVisible(true);
    guideItem.setVisible(true);
    
    return super.onPrepareOptionsMenu(menu);
  }

  @Override public void onSaveInstanceState(Bundle savedInstanceState) {
    super.onSaveInstanceState(savedInstanceState);
    // The bundle is emptied after the superclass has written it, so nothing else is restored on
    // recreation; only the selected tab's "position" is put back for onCreate to read.
    savedInstanceState.clear();
    savedInstanceState.putInt("position", currentPosition);
  }
}
