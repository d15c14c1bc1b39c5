/*
 * Settings screen that shows the chosen dial and background images, lets the user toggle seconds
 * and animation and set a text size, all stored through PrefStore, and opens sub-screens, rating,
 * sharing and the live wallpaper picker. onCreate binds views, starts the ads, then applies stored
 * values before it attaches the change listeners. A banner and an interstitial are managed through
 * the Facebook ads SDK, and the interstitial is reloaded after each dismissal. Pressing back shows
 * a ready interstitial first and finishes once it is dismissed, or finishes at once when no ad is
 * ready.
 */
package com.solviria.clock;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solviria.clock.SettingView.BGActivity;
import com.solviria.clock.SettingView.ClockActivity;
import com.solviria.clock.helpers.AppConfig;
import com.solviria.clock.helpers.AppHelper;
import com.solviria.clock.helpers.AppPromptDialogs;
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
import com.rey.material.widget.Slider;
import com.rey.material.widget.Switch;

import java.util.EnumSet;

public class SettingActivity extends BaseActivity {

    private Slider textSizeSlider;
    private ImageView dialImage, bgImage;
    private Switch secondSwitch, animationSwitch;
    private TextView resetText;
    private LinearLayout clockLayout, backgroundLayout, rateLayout, shareLayout, moreAppLayout,wallpaperLayout;
    private ProgressDialog progressDialog;
    /**
     * adFailed is set by the interstitial's onError and cleared on load, display, impression or
     * dismissal; exitPending is set by onBackPressed so that dismissing the ad finishes the screen
     * instead of loading another.
     */
    private Boolean adFailed = false,exitPending=false;
   private String tag= SettingActivity.class.getSimpleName();
   private AdView bannerAd;
    private InterstitialAd interstitialAd;

    /**
     * Shows the interstitial only when it is loaded, still valid and has not failed, and only on
     * every sixth call by the shared AppConfig counter; otherwise it finishes if an exit is
     * pending or starts a new load.
     */
    private void showInterstitialOrExit() {
        try {
            boolean adReady = interstitialAd != null && interstitialAd.isAdLoaded() && !interstitialAd.isAdInvalidated() && !adFailed;

            if (!adReady) {
                if (exitPending)
                    finish();
                else
                    loadInterstitialAd();

            } else {

                // Example: onBackPressed sets the counter to 5, this raises it to 6, and 6 % 6 ==
                // 0, so a back press always reaches the show branch.
                AppConfig.interstitialCounter += 1;


                if (AppConfig.interstitialCounter % 6 == 0) {
                    progressDialog.setMessage("Please wait while load Advt...");
                    progressDialog.show();
                    // The dialog stays up for 500 ms before the ad is shown;
                    // onInterstitialDisplayed dismisses it a second time inside a try, in case it
                    // is still showing.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            progressDialog.dismiss();
                            interstitialAd.show();
                        }
                    }, 500);
                }


            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Starts a load only when no valid ad is held, so a loaded, unexpired ad is kept rather than
     * requested again. The listener built here drives the adFailed flag and the exit-after-ad
     * flow.
     */
    private void loadInterstitialAd() {
        try {

            if (!interstitialAd.isAdLoaded() || interstitialAd.isAdInvalidated()) {

                InterstitialAd.InterstitialLoadAdConfig loadAdConfig = interstitialAd.buildLoadAdConfig().withAdListener(new InterstitialAdListener() {
                    public void onAdClicked(Ad ad) {
                        DebugLog.log("Int ADVT", "onAdClicked()");
                    }

                    public void onAdLoaded(Ad ad) {
                        DebugLog.log(tag, "Interstitial ad is loaded and ready to be displayed!");
                        DebugLog.log("Int ADVT", "onAdLoaded()");
                        adFailed =false;
                    }

                    // Marks the ad as failed so showInterstitialOrExit and onBackPressed treat it
                    // as not ready and finish directly.
                    public void onError(Ad ad, AdError adError) {
                        DebugLog.log(tag, "Interstitial ad onError." + adError.getErrorMessage());
                        adFailed = true;
                    }

                    // With an exit pending, dismissal ends the activity; otherwise a fresh ad is
                    // requested so the next show has one ready.
                    public void onInterstitialDismissed(Ad ad) {
                        DebugLog.log(tag, "Interstitial ad dismissed.");
                        adFailed = false;
                        if (exitPending)
                            finish();
                        else
                            loadInterstitialAd();
                    }

                    public void onInterstitialDisplayed(Ad ad) {
                        DebugLog.log(tag, "Interstitial ad displayed.");
                        try {
                            progressDialog.dismiss();
                        } catch (
                                Exception e) {
                            e.printStackTrace();
                        }
                        adFailed = false;
                    }

                    public void onLoggingImpression(Ad ad) {
                        DebugLog.log("Int ADVT", "onLoggingImpression()");
                        adFailed = false;
                    }
                }).withCacheFlags(EnumSet.of(CacheFlag.VIDEO)).build();
                interstitialAd.loadAd(loadAdConfig);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Creates the banner and loads it only when the network is available; the container is hidden
     * otherwise. The interstitial is recreated at the end in both cases.
     */
    private void loadBannerAd() {
        try {


            bannerAd = new AdView(this, getString(R.string.banner_ad_unit_id_1), AdSize.BANNER_HEIGHT_50);
            // Registers the device id from resources as a test device before any ad is requested.
            AdSettings.addTestDevice(getString(R.string.test_id));

            final LinearLayout adContainer = findViewById(R.id.layout);
            if (AppHelper.isNetworkAvailable(getActivity())) {
                try {

                    AdView.AdViewLoadConfig loadAdConfig = bannerAd.buildLoadAdConfig().withAdListener(new AdListener() {
                        public void onError(Ad ad, AdError adError) {
                            DebugLog.log(tag, "Banner onError: " + adError.getErrorMessage());
                        }

                        // The banner is added to the container only after it has loaded, so the
                        // container gets no empty ad view; old children are removed first so
                        // repeated loads do not stack banners.
                        public void onAdLoaded(Ad ad) {
                            DebugLog.log(tag, "Banner onAdLoaded");
                            try {
                                adContainer.removeAllViews();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            try {
                                adContainer.setVisibility(View.VISIBLE);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            try {
                                adContainer.addView(bannerAd);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                        }

                        public void onAdClicked(Ad ad) {
                            DebugLog.log(tag, "Banner onAdClicked");
                        }

                        public void onLoggingImpression(Ad ad) {
                            DebugLog.log(tag, "Banner onLoggingImpression");
                        }
                    }).build();
                    bannerAd.loadAd(loadAdConfig);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else
                adContainer.setVisibility(View.GONE);

            // This is where interstitialAd is first created during onCreate; onBackPressed and
            // loadInterstitialAd dereference it without a null check.
            recreateInterstitial();


        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }


    /**
     * Destroys any previous interstitial before replacing it with a new instance for the
     * configured unit id, then starts its load.
     */
    private void recreateInterstitial() {
        try {


            if (interstitialAd != null) {
                interstitialAd.destroy();
                interstitialAd = null;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        interstitialAd = new InterstitialAd(this, getString(R.string.int_ad_unit_id_1));
        loadInterstitialAd();
    }

    /**
     * Removes all five stored settings so applySettings falls back to its defaults: dial 0,
     * background 0, seconds on, animation off, text size 550.
     */
    private void resetSettings() {
        PrefStore.remove(getActivity(), AppConfig.dialKey);
        PrefStore.remove(getActivity(), AppConfig.bgKey);
        PrefStore.remove(getActivity(), AppConfig.secondKey);
        PrefStore.remove(getActivity(), AppConfig.animationKey);
        PrefStore.remove(getActivity(), "Love Clock: PREF_TextSize");
        applySettings();
        // Puts the shared counter back to 2, so four more showInterstitialOrExit calls pass before
        // the sixth-call check matches again.
        AppConfig.interstitialCounter=2;
    }

    /**
     * Must run after setContentView, since every view is looked up in the inflated layout. The one
     * clickListener handles every clickable row and tells them apart by view identity.
     */
    private void bindViews() {
        // This dialog is reused by showInterstitialOrExit, which replaces this message before
        // showing it.
        progressDialog=new ProgressDialog(getActivity());
        progressDialog.setMessage("Please wait while loading Ads...");
        textSizeSlider = findViewById(R.id.slider_text_size);
        resetText = findViewById(R.id.txt_reset);
        clockLayout = findViewById(R.id.lay_clock);
        backgroundLayout = findViewById(R.id.lay_background);
        secondSwitch = findViewById(R.id.switch_second);
        animationSwitch = findViewById(R.id.switch_animation);
        dialImage = findViewById(R.id.img_dial);
        bgImage = findViewById(R.id.img_bg);
        rateLayout = findViewById(R.id.txt_Rate);
        shareLayout = findViewById(R.id.txt_share);
        moreAppLayout=findViewById(R.id.txt_moreApp);
        wallpaperLayout=findViewById(R.id.lin_lay_setWalllpaper);

        rateLayout.setOnClickListener(clickListener);
        shareLayout.setOnClickListener(clickListener);
        moreAppLayout.setOnClickListener(clickListener);
        wallpaperLayout.setOnClickListener(clickListener);
        resetText.setOnClickListener(clickListener);
        clockLayout.setOnClickListener(clickListener);
        backgroundLayout.setOnClickListener(clickListener);
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            try {
                Intent intent;
                Activity activity = null;


                if (view == clockLayout) {
                    intent=new Intent(getActivity(), ClockActivity.class);
                    activity=SettingActivity.this;
                } else if (view == backgroundLayout) {
                    intent=new Intent(getActivity(), BGActivity.class);
                    activity=SettingActivity.this;
                } else if (view == rateLayout) {

                    AppPromptDialogs appPromptDialogs = new AppPromptDialogs();
                    appPromptDialogs.showRateDialog(getActivity(),getPackageName());
                    return;
                } else if (view == shareLayout) {
                    AppHelper.shareAppLink(getActivity());
                    return;

                } else if (view == moreAppLayout) {
                    AppPromptDialogs appPromptDialogs = new AppPromptDialogs();
                    appPromptDialogs.showMoreAppsDialog(getActivity());
                    return;

                }else if (view == wallpaperLayout) {
                    // The picker intent names MyWallpaperService so the system preview opens on
                    // this app's live wallpaper; it is wrapped because devices without a live
                    // wallpaper chooser throw ActivityNotFoundException.
                    try {
                        Intent pickerIntent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                        pickerIntent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                                new ComponentName(getActivity(), MyWallpaperService.class));
                        startActivity(pickerIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;

                }
                else if (view == resetText) {
                    resetSettings();
                    return;
                }

                else
                    return;

                activity.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    @Override
    public void onBackPressed() {
        // Leaves at once when offline or when the interstitial is not loaded, invalidated or
        // failed; this relies on interstitialAd having been created in onCreate.
        if (!AppHelper.isNetworkAvailable(getActivity()) || !interstitialAd.isAdLoaded()
                || interstitialAd.isAdInvalidated() || adFailed)
            finish();
        else {
            DebugLog.log("isFailedLoad", "isFailedLoad=" + adFailed);
            exitPending = true;
            // Forcing the counter to 5 makes the increment in showInterstitialOrExit land on 6, so
            // the ad is shown now, and exitPending makes its dismissal finish the screen.
            AppConfig.interstitialCounter=5;
            showInterstitialOrExit();
        }

    }

    /**
     * Stored dial and background values are indexes into AppConfig.dialImages and bgImages, so
     * they must stay within those arrays; an absent key gives index 0.
     */
    private void applySettings() {
        dialImage.setImageBitmap(AppHelper.loadEncryptedBitmap(SettingActivity.this, AppConfig.dialImages[PrefStore.getInt(getActivity(), AppConfig.dialKey, 0)]));
        bgImage.setImageBitmap(AppHelper.loadEncryptedBitmap(SettingActivity.this, AppConfig.bgImages[PrefStore.getInt(getActivity(), AppConfig.bgKey, 0)]));
        secondSwitch.setChecked(PrefStore.getBoolean(getActivity(), AppConfig.secondKey, true));
        animationSwitch.setChecked(PrefStore.getBoolean(getActivity(), AppConfig.animationKey, false));
        // The second argument asks the slider to animate to the stored value; 550 is the default
        // when no size has been saved.
        textSizeSlider.setValue(PrefStore.getInt(getActivity(), "Love Clock: PREF_TextSize", 550), true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        bindViews();
        loadBannerAd();
        applySettings();

        // The parent is kept from intercepting between ACTION_DOWN and ACTION_UP so a horizontal
        // drag moves the slider instead of scrolling the page.
        textSizeSlider.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Disallow ScrollView to intercept touch events.
                        view.getParent().requestDisallowInterceptTouchEvent(true);
                        break;

                    case MotionEvent.ACTION_UP:
                        view.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }

                // Handle slider touch events.
                view.onTouchEvent(motionEvent);
                // Returning true consumes every event here after forwarding it to the slider, so
                // the slider's own handling comes only from the explicit onTouchEvent call.
                return true;
            }
        });

        // Each toggle is written immediately under the same key applySettings reads, so the stored
        // value always matches the switch.
        secondSwitch.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(Switch aSwitch, boolean isChecked) {
                PrefStore.putBoolean(getActivity(), AppConfig.secondKey, isChecked);

            }
        });
        animationSwitch.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(Switch aSwitch, boolean isChecked) {
                PrefStore.putBoolean(getActivity(), AppConfig.animationKey, isChecked);
            }
        });

        textSizeSlider.setOnPositionChangeListener(new Slider.OnPositionChangeListener() {
            @Override
            public void onPositionChanged(Slider slider, float oldPosition, float newPosition, int oldValue, int newValue) {
                // Stores the slider's value, not its position, under the same key applySettings
                // reads.
                PrefStore.putInt(getActivity(), "Love Clock: PREF_TextSize", newValue);
            }
        });

    }

    /**
     * Both ad objects are destroyed before super.onDestroy so they stop loading and release their
     * resources with the activity; each destroy has its own try so a failure in one does not skip
     * the other.
     */
    @Override
    protected void onDestroy() {
        try {
            if (bannerAd != null)
                bannerAd.destroy();
        }
        catch (Exception e){
            e.printStackTrace();
        }
        try {

            if (interstitialAd != null) {
                interstitialAd.destroy();
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
        super.onDestroy();
    }


    /**
     * Reads the dial and background indexes again on every resume, so values stored while this
     * screen was paused show up when it returns to the front.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            dialImage.setImageBitmap(AppHelper.loadEncryptedBitmap(SettingActivity.this, AppConfig.dialImages[PrefStore.getInt(getActivity(), AppConfig.dialKey, 0)]));
            bgImage.setImageBitmap(AppHelper.loadEncryptedBitmap(SettingActivity.this, AppConfig.bgImages[PrefStore.getInt(getActivity(), AppConfig.bgKey, 0)]));
        } catch (Exception e) {
            e.printStackTrace();
        }


    }
}
