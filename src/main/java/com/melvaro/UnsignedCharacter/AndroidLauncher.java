/*
 * Android entry activity that hosts the libGDX MainScreen inside a RelativeLayout and, when the
 * enable_ads setting is true, adds a banner ad on top. The game's PauseNotifier calls
 * onPauseChanged, which posts the wanted visibility as an enum ordinal to a Handler. The Handler
 * then shows the banner while paused and removes it from the layout otherwise. onCreate registers
 * the listener, builds both views and ends by hiding the banner.
 */
package com.melvaro.UnsignedCharacter;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import app.core.Platform;
import app.game.MainScreen;
import app.game.PauseListener;
import app.game.PauseNotifier;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.google.android.gms.ads.RequestConfiguration;
import game.core.Settings;

import java.util.Arrays;
import java.util.List;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class AndroidLauncher extends AndroidApplication implements PauseListener {
	private AdView adView;

	private enum Visibility {
		Visible,
		Invisible,
	}

	@SuppressLint("HandlerLeak")
	private final Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			// adView stays null when ads are disabled, so every message is then ignored.
			if (adView == null) {
				return;
			}

			// message.what is the ordinal written by onPauseChanged. GONE, unlike INVISIBLE, also
			// frees the banner's layout space.
			switch (Visibility.values()[message.what]) {
				case Visible:
					adView.setVisibility(View.VISIBLE);
					break;
				case Invisible:
					adView.setVisibility(View.GONE);
					break;
			}
		}
	};

	@Override
	public void onPauseChanged(boolean paused) {
		messageHandler.sendEmptyMessage((paused ? Visibility.Visible : Visibility.Invisible).ordinal());
	}

	@Override
	protected void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		PauseNotifier.getInstance().setListener(this);

		AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
		config.useAccelerometer = false;
		config.useCompass = false;
		config.useImmersiveMode = true;
		RelativeLayout layout = new RelativeLayout(this);

		// The game view is added first, so the banner added later draws above it.
		layout.addView(initializeForView(new MainScreen(60.0), config));
		Platform.init();

		if (Settings.getInstance().getBoolean("enable_ads")) {
			// The completion listener is empty, and the ad load below does not wait for it.
			MobileAds.initialize(this, new OnInitializationCompleteListener() {
				@Override
				public void onInitializationComplete(InitializationStatus initializationStatus) {

				}
			});

			// Ad requests made from the listed device ID receive test ads.
			List<String> testDeviceIds = Arrays.asList("18A5B1B35B15A1670E5404B463B5F0A5");
			RequestConfiguration configuration =
					new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
			MobileAds.setRequestConfiguration(configuration);

			adView = new AdView(this);
			adView.setAdSize(AdSize.BANNER);
			adView.setAdUnitId(Settings.getInstance().getString("banner_id"));

			AdRequest.Builder builder = new AdRequest.Builder();
			RelativeLayout.LayoutParams adParams =
					new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
			// WRAP_CONTENT with no placement rules puts the banner at the layout's top-left
			// corner.
			layout.addView(adView, adParams);

			AdRequest adRequest = builder.build();
			adView.loadAd(adRequest);
		}

		setContentView(layout);

		// Starts unpaused, so the banner stays hidden until the game first pauses.
		onPauseChanged(false);
	}
}
