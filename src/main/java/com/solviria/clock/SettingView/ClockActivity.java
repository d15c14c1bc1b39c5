/*
 * Lets the user page through clock faces, each page a fragment that stacks a face and three hands,
 * save the chosen page index to preferences, and see banner and interstitial ads. onCreate sets
 * the layout, initViews restores the stored background and page and wires the buttons, and
 * loadBannerAd requests the banner and then calls reloadInterstitial, which creates a fresh
 * interstitial that loadInterstitial requests. A back press shows the interstitial when it is
 * loaded and no error is pending, and sets exitRequested so that the dismiss callback finishes the
 * activity; otherwise the activity finishes at once. The interstitialFailed flag is shared between
 * the interstitial callbacks and the checks before showing.
 */
package com.solviria.clock.SettingView;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.solviria.clock.BaseActivity;
import com.solviria.clock.helpers.AppConfig;
import com.solviria.clock.helpers.AppHelper;
import com.solviria.clock.helpers.DebugLog;
import com.solviria.clock.helpers.PrefStore;
import com.applife.analog.clock.love.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.CacheFlag;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.util.EnumSet;

public class ClockActivity extends BaseActivity {

    private ViewPager viewPager;
    private ProgressDialog progressDialog;
    private AdView bannerAdView;
    private InterstitialAd interstitialAd;
    /**
     * exitRequested is set only by onBackPressed and decides, once the interstitial is dismissed
     * or cannot be shown, between finishing and loading another ad; interstitialFailed is set by
     * the interstitial onError and cleared by its load, display, impression and dismiss callbacks.
     */
    private Boolean exitRequested = false, interstitialFailed = false;
    private String tag = ClockActivity.class.getSimpleName();
    /**
     * Page index read from preferences under positionKey in initViews, default 0, and used as the
     * pager's starting page.
     */
    int savedPosition = 0;
    private ImageView nextButton;
    private ImageView prevButton;
    private ImageView saveButton;

    /**
     * Must run after setContentView, since every findViewById here expects the activity_clock
     * layout to be in place.
     */
    private void initViews() {

        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please wait while loading Ads...");

        nextButton = (ImageView) findViewById(R.id.img_next);
        prevButton = (ImageView) findViewById(R.id.img_pre);
        saveButton = (ImageView) findViewById(R.id.img_save);


        saveButton.setOnClickListener(buttonClickListener);
        nextButton.setOnClickListener(buttonClickListener);
        prevButton.setOnClickListener(buttonClickListener);

        LinearLayout clockBg = (LinearLayout) findViewById(R.id.image_bg);

        int bgIndex = PrefStore.readInt(getActivity(), AppConfig.bgIndexKey, 0);

        // The stored bgIndex (default 0) is used directly as an index into backgroundImages, so
        // whatever code saves it must keep it within that array.
        Bitmap bg = AppHelper.loadEncryptedBitmap(getActivity(), AppConfig.backgroundImages[bgIndex]);

        clockBg.setBackgroundDrawable(new BitmapDrawable(bg));

        savedPosition = PrefStore.readInt(getActivity(), AppConfig.positionKey, 0);

        ClockPagerAdapter clockPagerAdapter = new ClockPagerAdapter(getSupportFragmentManager());

        // Set up the ViewPager with the sections adapter.
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(clockPagerAdapter);
        // The listener is attached after this call, so it does not fire for the restored page; the
        // explicit updateNavButtons at the end sets the arrows for that page instead.
        viewPager.setCurrentItem(savedPosition);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                DebugLog.log("position", "=" + position);
                // Every page change, whether by swipe or by the arrow buttons, recomputes which
                // arrows are shown.
                updateNavButtons();
            }


            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        updateNavButtons();
    }


    /**
     * One listener serves all three buttons and dispatches on the view id; any exception is caught
     * and printed, so a failed click leaves the screen unchanged.
     */
    private View.OnClickListener buttonClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {

            try {

                switch (view.getId()) {

                    case R.id.img_save:
                        // Guards the saved value so that it is always a valid index into
                        // clockFaces, the same array the adapter uses for its page count.
                        if (viewPager.getCurrentItem() <= AppConfig.clockFaces.length - 1) {
                            PrefStore.saveInt(getApplicationContext(),
                                    AppConfig.positionKey,
                                    viewPager.getCurrentItem());
                            AppHelper.showToast(getActivity(), "Saved Successfully");
                        }
                        break;

                    case R.id.img_next: {

                        // With a connection, next always advances; offline it advances only while
                        // the current index is at most maxFreePosition. If maxFreePosition were 3,
                        // pages 0 to 3 could move forward, so page 4 is reachable, and from page 4
                        // on a toast asks for a connection.
                        if (AppHelper.isNetworkAvailable(getActivity())) {
                            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                        } else if (viewPager.getCurrentItem() > AppConfig.maxFreePosition) {
                            AppHelper.showToast(getActivity(),
                                    getString(R.string.connection_required_for_more));
                        } else {
                            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                        }
                    }

                    break;

                    case R.id.img_pre: {
                        // The prev button is hidden on page 0 by updateNavButtons, and the
                        // ViewPager clamps an index of -1 to the first page.
                        viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);

                    }

                    break;

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * A fragment showing one clock face with its hands.
     */
    public static class ClockFragment extends Fragment {


        /**
         * Fragments need a public no-argument constructor so the framework can re-create them; the
         * page index comes from the arguments instead.
         */
        public ClockFragment() {
        }


        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                      Bundle savedInstanceState) {

            // Inflated without a parent, so nothing is attached here and the returned view is left
            // for the pager to add.
            View rootView = inflater.inflate(R.layout.clock_view, null);

            ImageView clock = (ImageView) rootView.findViewById(R.id.image_clock);
            ImageView hour = (ImageView) rootView.findViewById(R.id.image_hour);
            ImageView min = (ImageView) rootView.findViewById(R.id.image_min);
            ImageView sec = (ImageView) rootView.findViewById(R.id.image_sec);
            // All four images are scaled to the same square size, read from preferences with a
            // default of 550, so the face and hands stack at matching dimensions. Each of the four
            // arrays is indexed by the "position" argument, so each must be at least as long as
            // clockFaces.
            int clockSize = PrefStore.readInt(getActivity(), "Love Clock: PREF_TextSize", 550);
            // One try covers all four loads, so if one throws, the images after it stay unset and
            // the page shows only part of the clock.
            try {
                clock.setImageBitmap(AppHelper.scaleBitmap(AppHelper.loadEncryptedBitmap(getActivity(),
                                AppConfig.clockFaces[getArguments().getInt("position")]),
                        clockSize, clockSize));
                hour.setImageBitmap(AppHelper.scaleBitmap(AppHelper.loadEncryptedBitmap(getActivity(),
                                AppConfig.hourHands[getArguments().getInt("position")]),
                        clockSize, clockSize));
                min.setImageBitmap(AppHelper.scaleBitmap(AppHelper.loadEncryptedBitmap(getActivity(),
                                AppConfig.minuteHands[getArguments().getInt("position")]),
                        clockSize, clockSize));
                sec.setImageBitmap(AppHelper.scaleBitmap(AppHelper.loadEncryptedBitmap(getActivity(),
                                AppConfig.secondHands[getArguments().getInt("position")]),
                        clockSize, clockSize));

            } catch (Exception e) {
                e.printStackTrace();
            }
            return rootView;
        }

        /**
         * Builds and returns a separate fragment rather than configuring this one; the page index
         * goes under the "position" key that onCreateView reads, and fragment arguments are kept
         * when the fragment is re-created.
         */
        public ClockFragment newInstance(int position) {

            ClockFragment myFragment = new ClockFragment();

            Bundle args = new Bundle();
            args.putInt("position", position);
            myFragment.setArguments(args);

            return myFragment;
        }
    }

    /**
     * Supplies one page per entry in clockFaces; FragmentPagerAdapter keeps the fragments it
     * creates in the fragment manager, so getItem runs only for pages that have no fragment yet.
     */
    public class ClockPagerAdapter extends FragmentPagerAdapter {

        public ClockPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Creates the fragment for the given page.
            return new ClockFragment().newInstance(position);
        }

        @Override
        public int getCount() {
            return AppConfig.clockFaces.length;
        }

    }

    /**
     * With 10 faces, page 0 shows only next, pages 1 to 8 show both arrows, and page 9 shows only
     * prev. With a single face, page 0 takes the first branch, so next stays visible.
     */
    private void updateNavButtons() {

        try {
            if (viewPager.getCurrentItem() <= 0) {
                prevButton.setVisibility(View.GONE);
                nextButton.setVisibility(View.VISIBLE);
            } else if (viewPager.getCurrentItem() < AppConfig.clockFaces.length - 1) {
                prevButton.setVisibility(View.VISIBLE);
                nextButton.setVisibility(View.VISIBLE);
            } else {
                prevButton.setVisibility(View.VISIBLE);
                nextButton.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onBackPressed() {

        // Shows the ad only when online, loaded, not invalidated and with no error pending.
        // Setting adCounter to 5 means showInterstitial's increment makes it 6, which passes its
        // modulo-6 test, so the exit ad is always offered.
        if (AppHelper.isNetworkAvailable(getActivity()) &&
                interstitialAd.isAdLoaded() &&
                !interstitialAd.isAdInvalidated() &&
                !interstitialFailed) {
            DebugLog.log("isFailedLoad", "isFailedLoad=" + interstitialFailed);
            exitRequested = true;
            AppConfig.adCounter = 5;
            showInterstitial();
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The layout must be set before initViews and loadBannerAd, because both look up views in
        // it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clock);
        initViews();

        loadBannerAd();


    }

    @Override
    protected void onDestroy() {
        // Each ad is destroyed in its own try, so a failure on the banner does not skip the
        // interstitial, and super.onDestroy still runs last.
        try {
            if (bannerAdView != null) {
                bannerAdView.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (interstitialAd != null) {
                interstitialAd.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }

    private void loadBannerAd() {
        try {

            // The banner object is created whether or not there is a connection; offline, no
            // request is made and the container is hidden instead.
            bannerAdView = new AdView(this, getString(R.string.banner_ad_unit_id_3),
                    AdSize.BANNER_HEIGHT_50);
            // Registers the id from the test_id string resource with the ad SDK as a test device.
            AdSettings.addTestDevice(getString(R.string.test_id));

            // Find the Ad Container
            final LinearLayout adLayout = (LinearLayout) findViewById(R.id.layout);

            if (AppHelper.isNetworkAvailable(getActivity())) {
                try {
                    AdView.AdViewLoadConfig loadAdConfig = bannerAdView.buildLoadAdConfig()
                            .withAdListener(new AdListener() {
                                @Override
                                public void onError(Ad ad, AdError adError) {
                                    DebugLog.log(tag, "Banner onError: " + adError.getErrorMessage());
                                }

                                @Override
                                public void onAdLoaded(Ad ad) {

                                    DebugLog.log(tag, "Banner onAdLoaded");
                                    try {
                                        // The container is cleared before the banner is added, so
                                        // a second onAdLoaded does not fail on adding a view that
                                        // already has a parent. Each step has its own try, so one
                                        // failure does not block the others.
                                        adLayout.removeAllViews();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        adLayout.setVisibility(View.VISIBLE);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // Add the banner ad to the ad view.
                                    try {
                                        adLayout.addView(bannerAdView);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onAdClicked(Ad ad) {
                                    // Ad clicked callback
                                    DebugLog.log(tag, "Banner onAdClicked");
                                }

                                @Override
                                public void onLoggingImpression(Ad ad) {
                                    // Ad impression logged callback
                                    DebugLog.log(tag, "Banner onLoggingImpression");
                                }
                            }).build();

                    // Request an ad
                    bannerAdView.loadAd(loadAdConfig);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                adLayout.setVisibility(View.GONE);
            }


            // Reached whether online or not, but an exception while creating the banner or finding
            // its container jumps to the outer catch and skips interstitial setup.
            reloadInterstitial();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Destroys and drops any existing interstitial before making a new one for the
     * int_ad_unit_id_3 placement. The constructor is outside this try, so an exception there goes
     * to loadBannerAd's catch.
     */
    private void reloadInterstitial() {
        try {
            if (interstitialAd != null) {
                interstitialAd.destroy();
                interstitialAd = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        interstitialAd = new InterstitialAd(this, getString(R.string.int_ad_unit_id_3));


        loadInterstitial();
    }

    private void loadInterstitial() {
        try {
            // Skips a new request while the current ad is still loaded and valid, so a later call
            // from a dismiss or from showInterstitial does not discard an ad that is ready.
            if (interstitialAd.isAdLoaded() && !interstitialAd.isAdInvalidated()) {

            } else {
                InterstitialAd.InterstitialLoadAdConfig interstitialLoadAdConfig = interstitialAd.buildLoadAdConfig()
                        .withAdListener(new InterstitialAdListener() {
                            @Override
                            public void onInterstitialDisplayed(Ad ad) {
                                // Interstitial ad displayed callback
                                DebugLog.log(tag, "Interstitial ad displayed.");
                                try {
                                    progressDialog.dismiss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                interstitialFailed = false;
                            }

                            @Override
                            public void onInterstitialDismissed(Ad ad) {
                                // Interstitial dismissed callback
                                DebugLog.log(tag, "Interstitial ad dismissed.");
                                interstitialFailed = false;
                                // A dismissal after a back press ends the activity; otherwise the
                                // same object is asked to load again for the next showing.
                                if (exitRequested) {
                                    finish();
                                } else {
                                    loadInterstitial();
                                }
                            }

                            @Override
                            public void onError(Ad ad, AdError adError) {
                                // Ad error callback
                                DebugLog.log(tag, "Interstitial ad onError." +
                                        adError.getErrorMessage());
                                // Blocks both onBackPressed and showInterstitial from trying to
                                // show until a later load, display or impression callback clears
                                // the flag.
                                interstitialFailed = true;

                            }

                            @Override
                            public void onAdLoaded(Ad ad) {
                                DebugLog.log(tag, "Interstitial ad is loaded and ready to be displayed!");
                                DebugLog.log("Int ADVT", "onAdLoaded()");
                                interstitialFailed = false;
                            }

                            @Override
                            public void onAdClicked(Ad ad) {
                                DebugLog.log("Int ADVT", "onAdClicked()");
                            }

                            @Override
                            public void onLoggingImpression(Ad ad) {
                                DebugLog.log("Int ADVT", "onLoggingImpression()");
                                interstitialFailed = false;
                            }
                        }).withCacheFlags(EnumSet.of(CacheFlag.VIDEO)).build();

                // Request an ad
                interstitialAd.loadAd(interstitialLoadAdConfig);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showInterstitial() {
        try {
            // Each call that passes these checks increments the shared counter, and the ad is
            // shown only when the counter is a multiple of 6: from 5 it becomes 6 and shows; from
            // 6 it becomes 7 and does not.
            if (interstitialAd != null && interstitialAd.isAdLoaded() && !interstitialAd.isAdInvalidated() && !interstitialFailed) {

                AppConfig.adCounter++;
                if (AppConfig.adCounter % 6 == 0) {
                    progressDialog.setMessage("Please wait while load Advt...");
                    progressDialog.show();

                    // Coding for making delay
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();

                            interstitialAd.show();
                        }
                        // time in milliseconds
                    }, 500);

                }
            } else if (exitRequested) {
                finish();
            } else {
                loadInterstitial();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
