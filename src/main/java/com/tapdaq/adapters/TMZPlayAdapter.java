/*
 * Adapts the PlayableAds SDK to the Tapdaq TMAdapter contract for video and rewarded video.
 * initialise sets up the SDK on the UI thread, applies consent, turns off auto-loading and marks
 * the adapter READY. Load calls either report a cached ad at once or queue the TapdaqAd on a
 * pending ZPlayListener, one per ad type, so several loads before a callback share one SDK
 * request. The listener's load callbacks report to every queued ad and then clear the adapter
 * field that holds it. Show calls use a new listener that reports display, reward, click and close
 * for one ad.
 */
package com.tapdaq.adapters;

import android.app.Activity;
import android.content.Context;

import com.playableads.PlayLoadingListener;
import com.playableads.PlayPreloadingListener;
import com.playableads.PlayableAds;
import com.playableads.PlayableAdsSettings;
import com.playableads.PlayableInterstitial;
import com.playableads.constants.BusinessConstants;
import com.playableads.entity.GDPRStatus;
import com.tapdaq.sdk.STATUS;
import com.tapdaq.sdk.Tapdaq;
import com.tapdaq.sdk.adnetworks.TapdaqAd;
import com.tapdaq.sdk.adrequest.TDAdRequest;
import com.tapdaq.sdk.common.TDAdapterStatus;
import com.tapdaq.sdk.common.TMAdError;
import com.tapdaq.sdk.common.TMAdapter;
import com.tapdaq.sdk.helpers.TLog;
import com.tapdaq.sdk.model.config.TDNetwork;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TMZPlayAdapter extends TMAdapter {

    /**
     * Pending load listener for video, shared with ZPlayListener: it is non-null only while a
     * request is in flight, and destroy() clears it from the load callbacks.
     */
    private ZPlayListener mVideoListener;
    private ZPlayListener mRewardedVideoListener;

    @Override
    public int getID() {
        return 13;
    }

    @Override
    public String getAdapterVersion() {
        return "7.7.0";
    }

    @Override
    public String getSdkVersion() {
        try {
            // Reads the static VERSION constant by reflection. Any failure falls back to the base
            // version.
            return (String) BusinessConstants.class.getDeclaredField("VERSION").get(null);
        } catch (Exception e) {
            TLog.error(e);
        }
        return super.getSdkVersion();
    }

    @Override
    public void initialise(final Activity activity, TDNetwork network) {
        super.initialise(activity, network);

        // SDK setup runs only in the waiting state, so a call made in any other state does nothing
        // here.
        if (isWaitingState()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Consent is applied right after init and before READY is set, so the adapter
                    // is only marked ready once the SDK has a GDPR setting.
                    PlayableAds
                            .init(activity, getAppId());

                    TMZPlayAdapter.this.updatePrivacyState(activity);

                    // With auto-load off, ads are fetched only by the explicit requestPlayableAds
                    // calls in the load methods.
                    PlayableAds.getInstance().setAutoLoadAd(false);

                    setState(activity, TDAdapterStatus.READY);
                }
            });
        }
    }

    @Override
    public void updatePrivacyState(Context context) {
        super.updatePrivacyState(context);

        STATUS userSubjectToGdprStatus = Tapdaq.getInstance().getUserSubjectToGdprStatus();
        STATUS consentStatus = Tapdaq.getInstance().getConsentStatus();

        // Consent is read only when the user is subject to GDPR: TRUE gives PERSONALIZED, FALSE
        // gives NON_PERSONALIZED, anything else UNKNOWN. If the user is not subject, FALSE gives
        // PERSONALIZED and any other value UNKNOWN. For example, subject unknown with consent TRUE
        // still gives UNKNOWN.
        if (userSubjectToGdprStatus == STATUS.TRUE) {
            if (consentStatus == STATUS.TRUE) {
                PlayableAdsSettings.setGDPRConsent(GDPRStatus.PERSONALIZED);
            } else if (consentStatus == STATUS.FALSE) {
                PlayableAdsSettings.setGDPRConsent(GDPRStatus.NON_PERSONALIZED);
            } else {
                PlayableAdsSettings.setGDPRConsent(GDPRStatus.UNKNOWN);
            }
        } else {
            if (userSubjectToGdprStatus == STATUS.FALSE) {
                PlayableAdsSettings.setGDPRConsent(GDPRStatus.PERSONALIZED);
            } else {
                PlayableAdsSettings.setGDPRConsent(GDPRStatus.UNKNOWN);
            }
        }
    }

    @Override
    public boolean hasCredentials(Context context) {
        // Only checks that an app id exists; its content is not checked here.
        return getAppId() != null;
    }

    @Override
    public boolean canDisplayVideo(Context context) {
        return isInitialised(context);
    }

    @Override
    public boolean canDisplayRewardedVideo(Context context) {
        return isInitialised(context);
    }

    @Override
    public boolean isAdReady(Activity activity, TDAdRequest request) {
        // 2 = video, 3 = rewarded video
        switch (request.getType()) {
            case 2:
            case 3:
                // Both types are checked against the same PlayableAds singleton by ad unit id.
                return PlayableAds.getInstance().canPresentAd(request.getAdUnitId());
            default:
                return false;
        }
    }

    @Override
    public void loadVideo(Activity activity, TDAdRequest request) {
        super.loadVideo(activity, request);

        // Load ads are built with withTimeout, but the ads built in the show methods are not.
        TapdaqAd ad = new TapdaqAd(getStatsManager(), request, getName()).withTimeout(activity, request);

        if (request.getAdUnitId() != null) {
            // If the unit can already be shown, success is reported without a new SDK request.
            if (isAdReady(activity, request)) {
                getAdEventHandler().OnDidLoad(ad);
            } else {

                // While a request is pending, the new ad joins that listener's list. For example,
                // two loadVideo calls before onLoadFinished make one SDK request and two OnDidLoad
                // events.
                if (mVideoListener != null) {
                    mVideoListener.addAdvert(ad);
                } else {
                    mVideoListener = new ZPlayListener(activity, ad);

                    // Video requests go through the PlayableInterstitial instance, while rewarded
                    // requests use the PlayableAds singleton.
                    PlayableInterstitial.init(activity, getAppId()).requestPlayableAds(request.getAdUnitId(), mVideoListener);
                }
            }
        } else {
            // A null ad unit id fails at once with code 1000 and no SDK call.
            TMAdError error = new TMAdError(1000, "Failed to load ad");
            getAdEventHandler().OnDidFailToLoad(activity, ad, request, error);
        }
    }

    @Override
    public void loadRewardedVideo(Activity activity, TDAdRequest request) {
        super.loadRewardedVideo(activity, request);

        TapdaqAd ad = new TapdaqAd(getStatsManager(), request, getName()).withTimeout(activity, request);

        if (request.getAdUnitId() != null) {
            if (isAdReady(activity, request)) {
                getAdEventHandler().OnDidLoad(ad);
            } else {

                // Rewarded loads batch on their own field, so they never join a pending video
                // request.
                if (mRewardedVideoListener != null) {
                    mRewardedVideoListener.addAdvert(ad);
                } else {
                    mRewardedVideoListener = new ZPlayListener(activity, ad);

                    PlayableAds.getInstance().requestPlayableAds(request.getAdUnitId(), mRewardedVideoListener);
                }
            }
        } else {
            TMAdError error = new TMAdError(1000, "Failed to load ad");
            getAdEventHandler().OnDidFailToLoad(activity, ad, request, error);
        }
    }

    @Override
    public void showVideo(Activity activity, TDAdRequest request) {
        super.showVideo(activity, request);

        TapdaqAd ad = new TapdaqAd(getStatsManager(), request, getName());

        // The listener is created new for this ad and is not stored in either field, so a pending
        // load for the same type is left as it is.
        if (PlayableAds.getInstance().canPresentAd(request.getAdUnitId())) {
            PlayableAds.getInstance().presentPlayableAD(request.getAdUnitId(), new ZPlayListener(activity, ad));
        } else {
            TMAdError error = new TMAdError(1020, "No Ad loaded");
            getAdEventHandler().OnDidFailToDisplay(ad, error);
        }
    }

    @Override
    public void showRewardedVideo(Activity activity, TDAdRequest request) {
        super.showRewardedVideo(activity, request);

        TapdaqAd ad = new TapdaqAd(getStatsManager(), request, getName());

        if (PlayableAds.getInstance().canPresentAd(request.getAdUnitId())) {
            PlayableAds.getInstance().presentPlayableAD(request.getAdUnitId(), new ZPlayListener(activity, ad));
        } else {
            TMAdError error = new TMAdError(1020, "No Ad loaded");
            getAdEventHandler().OnDidFailToDisplay(ad, error);
        }
    }

    /**
     * One class serves both load and show. Load instances may hold several ads. Display callbacks
     * only use the first ad, which for a show listener is the single ad passed in.
     */
    private class ZPlayListener implements PlayPreloadingListener, PlayLoadingListener {

        private List<TapdaqAd> mAdverts;
        private Activity mActivity;
        /**
         * Set by playableAdsIncentive and read in onAdClosed to decide whether a missed reward is
         * reported.
         */
        private boolean mHasRewardedUser = false;

        ZPlayListener(Activity activity, TapdaqAd ad) {
            mAdverts = new ArrayList<>();
            mActivity = activity;

            mAdverts.add(ad);
        }

        void addAdvert(TapdaqAd ad) {
            mAdverts.add(ad);
        }

        /**
         * A field is cleared only when it still points to this instance, so a newer pending
         * listener is kept. For a show listener neither field matches and nothing changes.
         */
        private void destroy() {
            if (mVideoListener == this) {
                mVideoListener = null;
            }
            if (mRewardedVideoListener == this) {
                mRewardedVideoListener = null;
            }
        }

        @Override
        public void onLoadFinished() {
            TLog.debug(String.format(Locale.ENGLISH, "%s - onLoadFinished", getName()));

            // Every ad queued during the request gets its own OnDidLoad.
            for (TapdaqAd ad : mAdverts) {
                getAdEventHandler().OnDidLoad(ad);
            }

            // Clearing the field means the next load starts a fresh SDK request instead of joining
            // a finished one.
            destroy();
            mActivity = null;
        }

        @Override
        public void onLoadFailed(int errorCode, String message) {
            TLog.debug(String.format(Locale.ENGLISH, "%s - onLoadFailed", getName()));

            TMAdError error = new TMAdError(errorCode, message);

            TLog.debug(String.format(Locale.ENGLISH, "%s - onLoadFinished", getName()));

            for (TapdaqAd ad : mAdverts) {
                // All queued ads get the same error, each with its own request. The activity is
                // passed before it is nulled below.
                getAdEventHandler().OnDidFailToLoad(mActivity, ad, ad.getAdRequest(), error);
            }

            destroy();
            mActivity = null;
        }

        @Override
        public void onVideoStart() {
            TLog.debug(String.format(Locale.ENGLISH, "%s - onVideoStart", getName()));

            // Checks that the list is not empty and the first ad is not null before reporting, as
            // the other display callbacks below do too.
            if (mAdverts.size() > 0 && mAdverts.get(0) != null) {
                getAdEventHandler().OnDidDisplay(mActivity, mAdverts.get(0));
            }
        }

        @Override
        public void onVideoFinished() {
            TLog.debug(String.format(Locale.ENGLISH, "%s - onVideoFinished", getName()));

            if (mAdverts.size() > 0 && mAdverts.get(0) != null) {
                getAdEventHandler().OnVideoComplete(mAdverts.get(0));
            }
        }

        @Override
        public void onAdClosed() {
            TLog.debug(String.format(Locale.ENGLISH, "%s - onAdClosed", getName()));

            if (mAdverts.size() > 0 && mAdverts.get(0) != null) {
                TapdaqAd ad = mAdverts.get(0);

                // Type 3 is a rewarded video: report a missed reward before closing
                if (!mHasRewardedUser && ad.getType() == 3) {
                    // If the incentive never fired, this gives OnRewardVerified(false) then
                    // OnDidClose. If it did fire, only OnDidClose is sent here.
                    getAdEventHandler().OnRewardVerified(mActivity, ad, false);
                }
                getAdEventHandler().OnDidClose(mActivity, ad);
            }
            // Callbacks after close pass a null activity to the event handler.
            mActivity = null;
        }

        @Override
        public void playableAdsIncentive() {
            TLog.debug(String.format(Locale.ENGLISH, "%s - playableAdsIncentive", getName()));

            if (mAdverts.size() > 0 && mAdverts.get(0) != null) {
                // The flag is set before the event, so onAdClosed sees it and does not report a
                // missed reward.
                mHasRewardedUser = true;
                getAdEventHandler().OnRewardVerified(mActivity, mAdverts.get(0), true);
            }
        }

        @Override
        public void onLandingPageInstallBtnClicked() {
            TLog.debug(String.format(Locale.ENGLISH, "%s - onLandingPageInstallBtnClicked", getName()));

            if (mAdverts.size() > 0 && mAdverts.get(0) != null) {
                // The landing page install button is the only callback in this listener that
                // reports a click.
                getAdEventHandler().OnDidClick(mAdverts.get(0));
            }
        }

        @Override
        public void onAdsError(int errorCode, String message) {
            TLog.debug(String.format(Locale.ENGLISH, "%s - onAdsError", getName()));
            // Only logs and drops the activity. No event goes to the handler, and the ad list and
            // adapter fields are left unchanged.
            mActivity = null;
        }
    }
}
