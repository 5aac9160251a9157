/*
 * Base class for Robolectric tests. Its helpers sign in with a fixed code and fetch the
 * organization and itineraries from the test server into a CommonDataHolder. They then put that
 * holder into an activity Intent and drain the main looper on demand. Server start and scheduler
 * hooks run before each test, and teardown stops the server and resets the RxJava hooks.
 */
package com.evvetia.axus;

import android.content.Intent;

import com.evvetia.axus.models.Itinerary;
import com.evvetia.axus.models.Organization;
import com.evvetia.axus.models.User;
import com.evvetia.axus.models.utils.CommonDataHolder;
import com.evvetia.axus.stub.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

import api.ItineraryRequest;
import api.OrganizationRequest;
import rx.Scheduler;
import rx.android.plugins.RxAndroidPlugins;
import rx.android.plugins.RxAndroidSchedulersHook;
import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

/**
 * Runs each test against a fresh API server stand-in on the port of the app's api_base_url, with
 * the app's schedulers made synchronous so a request completes within the call that starts it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static final String CODE = "DEMO-CODE";
    protected ApiServer server;

    @Before
    public void startServer() throws Exception {
        String base = RuntimeEnvironment.getApplication().getString(R.string.api_base_url);
        server = ApiServer.start(Integer.parseInt(base.replaceAll(".*:(\\d+)/?$", "$1")));
        RxJavaHooks.setOnIOScheduler(s -> Schedulers.immediate());
        // Reset first, because RxAndroidPlugins accepts a schedulers hook only once and an earlier
        // test has already registered one.
        RxAndroidPlugins.getInstance().reset();
        RxAndroidPlugins.getInstance().registerSchedulersHook(new RxAndroidSchedulersHook() {
            @Override
            public Scheduler getMainThreadScheduler() {
                return Schedulers.immediate();
            }
        });
    }

    @After
    public void stopServer() {
        server.stop();
        RxJavaHooks.reset();
    }

    protected String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** The organization and itineraries as the server has them now, with the first itinerary selected. */
    protected CommonDataHolder holder() {
        User.markAuthenticated(CODE);
        // toBlocking().single() waits for exactly one emission and fails if the request emits none
        // or more than one.
        Organization organization = new OrganizationRequest(string(R.string.global_id)).fetch(CODE, true).toBlocking().single();
        ArrayList<Itinerary> itineraries = new ItineraryRequest(string(R.string.global_id)).fetch(CODE, true).toBlocking().single();
        CommonDataHolder holder = new CommonDataHolder(CODE, organization);
        holder.itineraries = itineraries;
        // Selecting index 0 requires the server to return at least one itinerary; an empty list
        // throws here.
        holder.itinerary = itineraries.get(0);
        return holder;
    }

    protected Intent intent(Class<?> activity, CommonDataHolder holder) {
        return new Intent(RuntimeEnvironment.getApplication(), activity).putExtra(CommonDataHolder.SERIALIZABLE_ID, holder);
    }

    protected static void idle() {
        ShadowLooper.idleMainLooper();
    }
}
