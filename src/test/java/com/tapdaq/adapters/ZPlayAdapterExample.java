package com.tapdaq.adapters;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.playableads.PlayLoadingListener;
import com.playableads.PlayableAds;
import com.tapdaq.sdk.adrequest.TDAdRequest;
import com.tapdaq.sdk.common.TMAdError;
import com.tapdaq.sdk.listeners.TMAdListener;
import com.tapdaq.sdk.model.config.TDNetwork;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Example of the ZPlay adapter, a plug-in that the Tapdaq SDK loads: this does the SDK's part. It
 * initialises the adapter with a network holding an app id, loads and shows a video and a rewarded
 * video through the PlayableAds stand-in, where a viewer watches each to the end (clicking install
 * on the video), and prints the events that come back.
 * Run: mvn -q test -Dtest=ZPlayAdapterExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class ZPlayAdapterExample {

    public static List<String> run(Activity activity) {
        List<String> events = new ArrayList<>();
        TMZPlayAdapter adapter = new TMZPlayAdapter();
        adapter.initialise(activity, new TDNetwork("zplay-app-id"));
        events.add("initialised: " + adapter.isInitialised(activity));

        TDAdRequest video = new TDAdRequest(2, "video-unit", new Events("video", events));
        TDAdRequest rewardedVideo = new TDAdRequest(3, "rewarded-unit", new Events("rewarded video", events));
        adapter.loadVideo(activity, video);
        adapter.loadRewardedVideo(activity, rewardedVideo);
        shadowOf(Looper.getMainLooper()).idle();

        adapter.showVideo(activity, video);
        PlayLoadingListener viewer = PlayableAds.getInstance().showing;
        viewer.onVideoFinished();
        viewer.onLandingPageInstallBtnClicked();
        viewer.onAdClosed();

        adapter.showRewardedVideo(activity, rewardedVideo);
        viewer = PlayableAds.getInstance().showing;
        viewer.onVideoFinished();
        viewer.playableAdsIncentive();
        viewer.onAdClosed();
        return events;
    }

    @Test
    public void printEvents() {
        for (String event : run(Robolectric.buildActivity(Activity.class).setup().get())) {
            System.out.println(event);
        }
    }

    /** Writes each event of an ad as a line. */
    static class Events extends TMAdListener {
        private final String ad;
        private final List<String> events;

        Events(String ad, List<String> events) {
            this.ad = ad;
            this.events = events;
        }

        @Override
        public void didLoad() {
            events.add(ad + ": loaded");
        }

        @Override
        public void didFailToLoad(TMAdError error) {
            events.add(ad + ": failed to load, " + error.getErrorCode());
        }

        @Override
        public void didDisplay() {
            events.add(ad + ": displayed");
        }

        @Override
        public void didFailToDisplay(TMAdError error) {
            events.add(ad + ": failed to display, " + error.getErrorCode());
        }

        @Override
        public void didComplete() {
            events.add(ad + ": completed");
        }

        @Override
        public void didVerifyReward(boolean rewarded) {
            events.add(ad + ": reward " + (rewarded ? "earned" : "missed"));
        }

        @Override
        public void didClose() {
            events.add(ad + ": closed");
        }

        @Override
        public void didClick() {
            events.add(ad + ": clicked");
        }
    }
}
