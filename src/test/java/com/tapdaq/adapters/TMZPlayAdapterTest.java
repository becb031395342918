/*
 * Checks the ad adapter under Robolectric against the PlayableAds and Tapdaq classes the tests
 * compile with. Each test starts from a fresh adapter, initialised with GDPR applying and consent
 * refused, and records every listener callback as a text line in the shared events list, so each
 * assertion compares the exact order of callbacks. Some loads report only once the main looper
 * runs, which lets the tests see requests that are still in flight.
 */
package com.tapdaq.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.playableads.PlayLoadingListener;
import com.playableads.PlayableAds;
import com.playableads.PlayableAdsSettings;
import com.playableads.entity.GDPRStatus;
import com.tapdaq.sdk.STATUS;
import com.tapdaq.sdk.Tapdaq;
import com.tapdaq.sdk.adrequest.TDAdRequest;
import com.tapdaq.sdk.model.config.TDNetwork;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TMZPlayAdapterTest {

    private Activity activity;
    private final TMZPlayAdapter adapter = new TMZPlayAdapter();
    private final List<String> events = new ArrayList<>();

    @Before
    public void initialise() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Tapdaq.getInstance().config().setUserSubjectToGdprStatus(STATUS.TRUE);
        Tapdaq.getInstance().config().setConsentStatus(STATUS.FALSE);
        // Subject TRUE and consent FALSE are set before initialise, so the network starts with
        // non-personalised ads, as initialisesOnceAndMapsConsent checks.
        adapter.initialise(activity, new TDNetwork("zplay-app-id"));
    }

    private TDAdRequest request(int type, String adUnitId) {
        // Type 3 labels the events as the rewarded video and any other type as video, matching the
        // labels ZPlayAdapterExample uses.
        return new TDAdRequest(type, adUnitId, new ZPlayAdapterExample.Events(type == 3 ? "rewarded video" : "video", events));
    }

    @Test
    public void exampleLoadsAndShowsBothAdsAndReportsEveryEvent() {
        assertEquals(Arrays.asList("initialised: true", "video: loaded", "rewarded video: loaded",
                "video: displayed", "video: completed", "video: clicked", "video: closed",
                "rewarded video: displayed", "rewarded video: completed", "rewarded video: reward earned", "rewarded video: closed"),
                ZPlayAdapterExample.run(activity));
    }

    @Test
    public void initialisesOnceAndMapsConsent() {
        assertTrue(adapter.isInitialised(activity));
        assertEquals(GDPRStatus.NON_PERSONALIZED, PlayableAdsSettings.getGDPRConsent());
        // A second initialise keeps the same PlayableAds instance, so the network is set up only
        // once.
        PlayableAds network = PlayableAds.getInstance();
        adapter.initialise(activity, new TDNetwork("zplay-app-id"));
        assertSame(network, PlayableAds.getInstance());

        // Subject UNKNOWN maps to UNKNOWN, and subject FALSE maps to PERSONALIZED even though
        // consent is still FALSE.
        Tapdaq.getInstance().config().setUserSubjectToGdprStatus(STATUS.UNKNOWN);
        adapter.updatePrivacyState(activity);
        assertEquals(GDPRStatus.UNKNOWN, PlayableAdsSettings.getGDPRConsent());
        Tapdaq.getInstance().config().setUserSubjectToGdprStatus(STATUS.FALSE);
        adapter.updatePrivacyState(activity);
        assertEquals(GDPRStatus.PERSONALIZED, PlayableAdsSettings.getGDPRConsent());
    }

    @Test
    public void loadsFailWithoutAUnitJoinWhileInFlightAndEndAtOnceWhenReady() {
        // A request without an ad unit fails at once, without a looper run, with error code 1000.
        adapter.loadVideo(activity, request(2, null));
        assertEquals(Arrays.asList("video: failed to load, 1000"), events);

        events.clear();
        // Two loads of the same unit before the main looper runs: neither reports yet, and once it
        // runs both listeners hear loaded.
        adapter.loadRewardedVideo(activity, request(3, "unit"));
        adapter.loadRewardedVideo(activity, request(3, "unit"));
        assertTrue(events.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("rewarded video: loaded", "rewarded video: loaded"), events);

        events.clear();
        // With the unit already loaded, this load reports loaded at once, without a looper run.
        adapter.loadVideo(activity, request(2, "unit"));
        assertEquals(Arrays.asList("video: loaded"), events);
    }

    @Test
    public void showingNothingFailsAndClosingARewardedAdEarlyMissesTheReward() {
        // Showing before any load fails to display with error code 1020.
        adapter.showVideo(activity, request(2, "unit"));
        assertEquals(Arrays.asList("video: failed to display, 1020"), events);

        events.clear();
        TDAdRequest rewarded = request(3, "unit");
        adapter.loadRewardedVideo(activity, rewarded);
        shadowOf(Looper.getMainLooper()).idle();
        adapter.showRewardedVideo(activity, rewarded);
        // showing is the listener of the ad on screen; closing it without an incentive callback
        // reports the reward as missed, before closed.
        PlayLoadingListener viewer = PlayableAds.getInstance().showing;
        viewer.onAdClosed();
        assertEquals(Arrays.asList("rewarded video: loaded", "rewarded video: displayed", "rewarded video: reward missed", "rewarded video: closed"), events);
    }
}
