/*
 * Lets the user page through background images over a preview of the clock picked earlier, and
 * save the chosen page index to preferences, while showing Facebook banner and interstitial ads.
 * onCreate runs initViews, which builds the clock preview and the pager, then loadBannerAd, which
 * also creates and loads the interstitial through recreateInterstitialAd. updateNavigationButtons
 * keeps the arrow buttons matched to the current page. The flags isFailedLoad and isExit are
 * shared between the ad callbacks, showInterstitial and onBackPressed. A back press with a ready
 * ad sets isExit, shows the ad, and lets the dismissal callback close the activity.
 */
package com.solviria.clock.SettingView;

import android.app.ProgressDialog;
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

/**
 * Purpose : To provide BG option
 */

public class BGActivity extends BaseActivity {
    private ViewPager viewPager;
    private ImageView nextButton, prevButton, saveButton;

    /**
     * Shown for half a second before an interstitial appears, and dismissed either by that delayed
     * runnable or by onInterstitialDisplayed.
     */
    private ProgressDialog progressDialog;

    private AdView bannerAd;
    /**
     * Replaced on each recreateInterstitialAd call; stays null until loadBannerAd reaches that
     * call.
     */
    private InterstitialAd interstitialAd;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because every findViewById there depends on it.
        setContentView(R.layout.activity_bg);
        initViews();
        // Loads the banner and also sets up the interstitial, so both ads start from here.
        loadBannerAd();
    }



    /**
     * Read from preferences in initViews so the pager opens on the background that was last saved.
     */
    int savedPosition = 0;
    /**
     * Shares the array from AppConfig. Its length sets the page count, and PhotoFragment reads
     * paths from it through the host activity.
     */
    String[] photoPaths = AppConfig.BACKGROUNDS;

    private void initViews() {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please wait while loading Ads...");

        nextButton = (ImageView) findViewById(R.id.img_next);
        prevButton = (ImageView) findViewById(R.id.img_pre);
        saveButton = (ImageView) findViewById(R.id.img_save);

        saveButton.setOnClickListener(buttonListener);
        nextButton.setOnClickListener(buttonListener);
        prevButton.setOnClickListener(buttonListener);


        // Defaults to 0 and indexes all four of the dial and hand arrays, so it must lie within
        // the bounds of each.
        int selectedClockNum = PrefStore.getInt(getActivity(), AppConfig.PREF_CLOCK_INDEX, 0);


        ImageView ivClock = (ImageView) findViewById(R.id.image_clock);
        ImageView ivHour = (ImageView) findViewById(R.id.image_hour);
        ImageView ivMinute = (ImageView) findViewById(R.id.image_min);
        ImageView ivSecond = (ImageView) findViewById(R.id.image_sec);

        // Defaults to 550 and is used as both width and height for the dial and every hand, so all
        // four layers are the same square and line up when stacked.
        int clockSize = PrefStore.getInt(getActivity(), "Love Clock: PREF_TextSize", 550);
        ivClock.setImageBitmap(AppHelper.resizeBitmap(AppHelper.loadBitmap(getActivity(), AppConfig.CLOCK_DIALS[selectedClockNum]), clockSize, clockSize));
        ivHour.setImageBitmap(AppHelper.resizeBitmap(AppHelper.loadBitmap(getActivity(), AppConfig.HOUR_HANDS[selectedClockNum]), clockSize, clockSize));
        ivMinute.setImageBitmap(AppHelper.resizeBitmap(AppHelper.loadBitmap(getActivity(), AppConfig.MINUTE_HANDS[selectedClockNum]), clockSize, clockSize));
        ivSecond.setImageBitmap(AppHelper.resizeBitmap(AppHelper.loadBitmap(getActivity(), AppConfig.SECOND_HANDS[selectedClockNum]), clockSize, clockSize));

        savedPosition = PrefStore.getInt(getActivity(), AppConfig.PREF_BG_INDEX, 0);
        FragmentManager fragmentManager = getSupportFragmentManager();
        ImagePagerAdapter imagePagerAdapter = new ImagePagerAdapter(fragmentManager);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(imagePagerAdapter);
        // Called after setAdapter so the saved index falls within a populated pager.
        viewPager.setCurrentItem(savedPosition);

        // Fires for swipes and for arrow-button moves, so the arrows refresh in both cases.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateNavigationButtons();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // The listener was attached after setCurrentItem, so the initial page never reached it;
        // this sets the arrows for the starting page.
        updateNavigationButtons();
    }

    /**
     * Builds one PhotoFragment per background position, with getCount tied to photoPaths.
     */
    public class ImagePagerAdapter extends FragmentPagerAdapter {

        public ImagePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // newInstance is an instance method, so a temporary PhotoFragment is created only to
            // call it; the fragment it returns carries the position.
            return new PhotoFragment().newInstance(position);
        }

        @Override
        public int getCount() {
            return photoPaths.length;
        }
    }

    /**
     * Displays one background full size. The path is looked up through a cast to BGActivity, so
     * this fragment works only when hosted by that activity.
     */
    public static class PhotoFragment extends Fragment {

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.item_full_mage_view, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.img_full_photo);
            // The index comes from the "position" argument set in newInstance.
            imageView.setImageBitmap(AppHelper.loadBitmap(getActivity(), ((BGActivity) getActivity()).photoPaths[getArguments().getInt("position")]));
            return view;
        }

        /**
         * Puts the position in the arguments Bundle under "position", the same key onCreateView
         * reads back.
         */
        public PhotoFragment newInstance(int position) {
            PhotoFragment photoFragment = new PhotoFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("position", position);
            photoFragment.setArguments(bundle);
            return photoFragment;
        }
    }

    // Click listener for the navigation and save buttons
    private View.OnClickListener buttonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // All three buttons share this listener, and it tells them apart by view id.
            switch (v.getId()) {

                case R.id.img_save:
                    try {
                        // Stores the index only when it falls within BACKGROUNDS. initViews reads
                        // it back as savedPosition the next time the screen opens.
                        if (viewPager.getCurrentItem() <= AppConfig.BACKGROUNDS.length - 1) {
                            PrefStore.putInt(getApplicationContext(), AppConfig.PREF_BG_INDEX, viewPager.getCurrentItem());
                            AppHelper.showToast(getActivity(), "Saved Successfully");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case R.id.img_next:
                    try {
                        // Online, Next always advances. Offline, it advances only while the
                        // current index is at most OFFLINE_LIMIT. With a limit of L, Next reaches
                        // page L+1, and pressing it there shows the connection toast.
                        if (AppHelper.isNetworkAvailable(getActivity())) {
                            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                        } else {
                            if (viewPager.getCurrentItem() > AppConfig.OFFLINE_LIMIT) {
                                AppHelper.showToast(getActivity(), getString(R.string.connection_required_for_more));
                            } else {
                                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.img_pre:
                    try {
                        // Prev is hidden on the first page by updateNavigationButtons, so this
                        // normally runs only from page 1 or later.
                        viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    /**
     * Shows an ad only when it is loaded, still valid and not marked failed. Even then, only every
     * sixth call shows one, counted through the global adCount. Otherwise it either finishes the
     * activity, when exiting, or requests a new ad.
     */
    private void showInterstitial() {
        try {
            if (interstitialAd != null && interstitialAd.isAdLoaded() && !interstitialAd.isAdInvalidated() && !isFailedLoad) {
                // Example: adCount 11 becomes 12, and 12 % 6 == 0 shows the ad; 12 becoming 13
                // does not.
                AppConfig.adCount += 1;
                if (AppConfig.adCount % 6 == 0) {
                    progressDialog.setMessage("Please wait while load Advt...");
                    progressDialog.show();
                    // The dialog is shown first and the ad follows 500 ms later on the same
                    // thread.
                    new Handler().postDelayed(
                            new Runnable() {
                                public void run() {
                                    progressDialog.dismiss();
                                    interstitialAd.show();
                                }
                            },
                            500);

                }
            } else {
                if (isExit) {
                    finish();
                } else {
                    loadInterstitialAd();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Load an Interstitial Ad
     */
    private void loadInterstitialAd() {
        try {
            // Skips loading while a valid ad is already held. interstitialAd must already be
            // created, which recreateInterstitialAd does just before calling this.
            if (!interstitialAd.isAdLoaded() || interstitialAd.isAdInvalidated()) {

                // Create listeners for the Interstitial Ad
                InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                        // Interstitial displayed callback
                        DebugLog.log(tag, "Interstitial ad displayed.");
                        try {
                            progressDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Clears any earlier failure so later back presses and show calls may use
                        // the ad.
                        isFailedLoad = false;
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        // Interstitial dismissed callback
                        DebugLog.log(tag, "Interstitial ad dismissed.");
                        isFailedLoad = false;
                        // A dismissal triggered by a back press closes the screen. Otherwise a
                        // fresh ad is requested so one is ready for the next showing.
                        if (isExit) {
                            finish();
                        } else {
                            loadInterstitialAd();
                        }
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        // Ad error callback
                        DebugLog.log(tag, "Interstitial ad onError." + adError.getErrorMessage());
                        // Blocks both showInterstitial and onBackPressed from trying to show this
                        // ad until a later callback clears the flag.
                        isFailedLoad = true;
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        // Interstitial ad is loaded and ready to be displayed
                        DebugLog.log(tag, "Interstitial ad is loaded and ready to be displayed!");
                        DebugLog.log("Int ADVT", "onAdLoaded()");
                        isFailedLoad = false;
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        // Ad clicked callback
                        DebugLog.log("Int ADVT", "onAdClicked()");
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                        // Ad impression logged callback
                        DebugLog.log("Int ADVT", "onLoggingImpression()");
                        isFailedLoad = false;
                    }
                };

                // Load the ad with video assets cached
                InterstitialAd.InterstitialLoadAdConfig loadAdConfig = interstitialAd.buildLoadAdConfig().
                        withAdListener(interstitialAdListener).
                        withCacheFlags(EnumSet.of(CacheFlag.VIDEO)).
                        build();
                // Loading is asynchronous, and the outcome arrives only through the listener
                // above, with video assets cached first.
                interstitialAd.loadAd(loadAdConfig);


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Load banner Ad
     */
    private void loadBannerAd() {
        try {
            // Created even when offline, so that onDestroy always has a banner to release.
            bannerAd = new AdView(BGActivity.this, getString(R.string.banner_ad_unit_id_2), AdSize.BANNER_HEIGHT_50);
            AdSettings.addTestDevice(getString(R.string.test_id));
            final LinearLayout bannerLayout = (LinearLayout) findViewById(R.id.layout);

            // Requests a banner only when a network is available; otherwise the banner area is
            // hidden.
            if (AppHelper.isNetworkAvailable(getActivity())) {
                try {
                    AdView.AdViewLoadConfig loadAdConfig = bannerAd.buildLoadAdConfig().withAdListener(new AdListener() {
                        @Override
                        public void onError(Ad ad, AdError adError) {
                            DebugLog.log(tag, "Banner onError: " + adError.getErrorMessage());
                        }

                        @Override
                        public void onAdLoaded(Ad ad) {
                            DebugLog.log(tag, "Banner onAdLoaded");

                            try {
                                // Clearing the layout before adding the banner keeps just one
                                // banner view in it. Each step is guarded on its own so a failure
                                // in one does not skip the others.
                                bannerLayout.removeAllViews();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                bannerLayout.setVisibility(View.VISIBLE);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                bannerLayout.addView(bannerAd);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                        }

                        @Override
                        public void onAdClicked(Ad ad) {
                            DebugLog.log(tag, "Banner onAdClicked");
                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {
                            DebugLog.log(tag, "Banner onLoggingImpression");
                        }
                    }).build();
                    bannerAd.loadAd(loadAdConfig);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                bannerLayout.setVisibility(View.GONE);
            }

            // Runs whether or not the banner was requested, so the interstitial is prepared even
            // offline.
            recreateInterstitialAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Destroys any existing interstitial before making a new one, then starts loading it.
     */
    private void recreateInterstitialAd() {
        try {
            if (interstitialAd != null) {
                interstitialAd.destroy();
                interstitialAd = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Instantiate the interstitial ad
        interstitialAd = new InterstitialAd(getActivity(), getString(R.string.int_ad_unit_id_2));
        loadInterstitialAd();

    }

    /**
     * Used as the log tag by the ad callbacks.
     */
    private String tag = BGActivity.class.getSimpleName();

    /**
     * Hides Prev on the first page and Next on the last, and shows both in between. With one page
     * the first branch wins, so Next stays visible. Example: with 10 backgrounds, page 9 hides
     * Next.
     */
    private void updateNavigationButtons() {
        try {
            if (viewPager.getCurrentItem() <= 0) {
                prevButton.setVisibility(View.GONE);
                nextButton.setVisibility(View.VISIBLE);
            } else if (viewPager.getCurrentItem() >= photoPaths.length - 1) {
                prevButton.setVisibility(View.VISIBLE);
                nextButton.setVisibility(View.GONE);
            } else {
                prevButton.setVisibility(View.VISIBLE);
                nextButton.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Set by onError and cleared by display, dismissal, load and impression callbacks.
     */
    private Boolean isFailedLoad = false;
    /**
     * Set only by onBackPressed. It makes a dismissed or unavailable ad lead to finish() instead
     * of a reload.
     */
    private Boolean isExit = false;

    @Override
    public void onBackPressed() {

        // Tries an exit ad only when online and a valid, non-failed interstitial is loaded.
        if (AppHelper.isNetworkAvailable(getActivity()) && interstitialAd.isAdLoaded() && !interstitialAd.isAdInvalidated() && !isFailedLoad) {
            DebugLog.log("isFailedLoad", "isFailedLoad=" + isFailedLoad);
            isExit = true;
            // Preset to 5 so the increment in showInterstitial reaches 6, a multiple of 6, and the
            // ad shows right away.
            AppConfig.adCount = 5;
            showInterstitial();
        } else {
            // With no usable ad, the screen closes at once.
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Both ads are released before super.onDestroy, each in its own guard so a failure with
        // one still lets the other be destroyed.
        try {
            if (bannerAd != null) {
                bannerAd.destroy();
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
}
