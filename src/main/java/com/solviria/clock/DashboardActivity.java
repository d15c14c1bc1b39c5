/*
 * Main menu screen: onCreate inflates the layout, wires six menu views to one shared click
 * listener and then sets up a rectangle banner ad. The listener picks its action by comparing the
 * clicked view with the stored fields. It can open the live-wallpaper picker for this app's clock
 * service, show the disclaimer, open settings, show the rate or more-apps prompts, or share the
 * app link after a short progress dialog. Back press shows a rating dialog instead of the default
 * behaviour, and onDestroy releases the ad view.
 */
package com.solviria.clock;

import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solviria.clock.helpers.AppHelper;
import com.solviria.clock.helpers.AppPromptDialogs;
import com.solviria.clock.helpers.MessageDialogs;
import com.applife.analog.clock.love.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

public class DashboardActivity extends BaseActivity {
	
	private LinearLayout  startButton;
	private LinearLayout  settingsButton, rateButton, shareButton;
	private ImageView disclaimerButton,moreAppsButton;
	
	private ProgressDialog progressDialog;
	private AdView adView;
	/**
	 * Builds a 250-high rectangle banner and loads it only when the network is available. Offline,
	 * the placeholder only gets the promo drawable as its background and no ad view is attached.
	 * Every exception is logged, so a failing ad never stops the screen.
	 */
	private void setupAdBanner() {
		try {
			AdSettings.addTestDevice(getString(R.string.test_id));
			
			final FrameLayout adPlaceholder = (FrameLayout) findViewById(R.id.fl_adplaceholder);
			this.adView = new AdView(this, getString(R.string.ractangle_ad_id), AdSize.RECTANGLE_HEIGHT_250);

			if (AppHelper.isNetworkAvailable(getActivity())) {
				try {
					this.adView.loadAd(this.adView.buildLoadAdConfig()
							.withAdListener(new AdListener() {
								@Override
								public void onAdClicked(Ad ad) {
								}

								@Override
								public void onAdLoaded(Ad ad) {
									// The ad view is attached only after a successful load.
									// Clearing the placeholder first stops a repeat load from
									// adding the same view twice, since adding a view that already
									// has a parent throws.
									try {
										adPlaceholder.removeAllViews();
									} catch (Exception e1) {
										e1.printStackTrace();
									}
									try {
										adPlaceholder.addView(adView);
									} catch (Exception e1) {
										e1.printStackTrace();
									}
								}

								@Override
								public void onError(Ad ad, AdError adError) {
									
								}

								@Override
								public void onLoggingImpression(Ad ad) {
								}
							}).build());
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// No connection: show the promo banner instead of an ad
				adPlaceholder.setBackgroundResource(R.drawable.promo_banner);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void setupViews() {
		progressDialog= new ProgressDialog(getActivity());
		progressDialog.setMessage("Please wait...");
		this.settingsButton = (LinearLayout) findViewById(R.id.txt_setting);
		this.rateButton = (LinearLayout) findViewById(R.id.txt_Rate);
		this.startButton = (LinearLayout) findViewById(R.id.txt_Start);
		this.shareButton = (LinearLayout) findViewById(R.id.txt_share);
		this.disclaimerButton = (ImageView) findViewById(R.id.txt_Disclaimer);
		this.moreAppsButton = (ImageView) findViewById(R.id.txt_more_app);
		this.settingsButton.setOnClickListener(this.clickListener);
		this.rateButton.setOnClickListener(this.clickListener);
		this.startButton.setOnClickListener(this.clickListener);
		this.shareButton.setOnClickListener(this.clickListener);
		this.disclaimerButton.setOnClickListener(this.clickListener);
		this.moreAppsButton.setOnClickListener(this.clickListener);
	}

	/**
	 * One listener serves all six menu views, and each branch tests reference identity against a
	 * stored field, so a click matches at most one branch. As a field initializer it exists before
	 * onCreate calls setupViews.
	 */
	public View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (view == DashboardActivity.this.startButton) {
				try {
					// Opens the system live-wallpaper picker preselected on this app's
					// MyWallpaperService; any failure is only logged.
					Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
					intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(
							DashboardActivity.this.getActivity(), MyWallpaperService.class));
					DashboardActivity.this.startActivity(intent);
				} catch (Exception e) {
					try {
						e.printStackTrace();
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
			}
			if (view == DashboardActivity.this.disclaimerButton) {
                    DashboardActivity.this.dialogHelper.showMessageDialog(DashboardActivity.this.getActivity(), DashboardActivity.this.getString(R.string.Disclaimer), DashboardActivity.this.getString(R.string.Disclaimer_msg));
			}
			if (view == DashboardActivity.this.settingsButton) {
				DashboardActivity.this.startActivity(new Intent(DashboardActivity.this.getActivity(), SettingActivity.class));
			}
			if (view == DashboardActivity.this.rateButton) {
				DashboardActivity.this.onMessage("Love Clock: Rate");
				AppPromptDialogs appPromptDialogs = new AppPromptDialogs();
				appPromptDialogs.showRateDialog(DashboardActivity.this.getActivity(),getPackageName());
			}
			if (view == DashboardActivity.this.shareButton) {
				DashboardActivity.this.onMessage("Love Clock: Share");
				progressDialog.show();
				// The dialog is dismissed and the share launched 200 ms later on this Handler's
				// thread.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						progressDialog.dismiss();
						AppHelper.shareAppLink(DashboardActivity.this.getActivity());
					}
				}, 200);
			}
			if (view == DashboardActivity.this.moreAppsButton) {
				DashboardActivity.this.onMessage("Love Clock: MoreApp");

				AppPromptDialogs appPromptDialogs = new AppPromptDialogs();
				appPromptDialogs.showMoreAppsDialog(DashboardActivity.this.getActivity());
			}
		}
	};
	/**
	 * Initialized at construction like clickListener, so it is ready before any click or back
	 * press.
	 */
	private MessageDialogs dialogHelper = new MessageDialogs();
	@Override
	public void onBackPressed() {
		// super is not called, so back never closes the screen directly; any exit goes through
		// this dialog.
		this.dialogHelper.showYesNoDialog(getActivity(),"Rate", "Would you like to give rate this app before exit?", Boolean.TRUE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before setupViews and setupAdBanner, because their findViewById
		// lookups read the inflated views.
		setContentView(R.layout.activity_dash_selection);
		setupViews();
		setupAdBanner();
		onMessage("Love Clock: ImageSelection");
	}
	@Override
	protected void onDestroy() {
		try{
			// adView stays null if setupAdBanner failed before creating it, so the guard skips the
			// destroy call.
			if (adView != null){
				adView.destroy();
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		super.onDestroy();
	}
}
