/*
 * Launches AndroidLauncher under Robolectric and checks the manifest entry, the libGDX Android
 * backend hosting the game view with Platform wired to Gdx, immersive mode, and an ad banner that
 * follows enable_ads and shows only while the game is paused. Before each test the shipped data
 * directory becomes app assets, and the Settings and JsonCache singletons are cleared so the next
 * launch reads the settings from those assets. Tests that change enable_ads launch once to load
 * Settings, edit it by reflection, then launch again so the new activity sees the edited value.
 */
package com.melvaro.UnsignedCharacter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import app.core.Platform;
import app.game.PauseNotifier;
import com.badlogic.gdx.Application.ApplicationType;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Peripheral;
import game.core.JsonCache;
import game.core.Settings;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.manifest.ActivityData;
import org.robolectric.manifest.AndroidManifest;
import org.robolectric.manifest.IntentFilterData;

import com.google.android.gms.ads.AdView;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGL.class, instrumentedPackages = {"com.badlogic.gdx.backends.android"})
public class AndroidLauncherTest {
	// Static, so the zip is built once and reused by every test in the run.
	private static File assetApk;

	/** Makes src/main/resources/data the app's assets (an asset-only APK added to the asset manager). */
	@Before
	public void addShippedDataAsAssets() throws Exception {
		if (assetApk == null) {
			assetApk = File.createTempFile("assets", ".apk");
			assetApk.deleteOnExit();
			Path data = Paths.get("src/main/resources/data");
			try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(assetApk));
					Stream<Path> files = Files.walk(data)) {
				// The method reference turns the stream from Files.walk into an Iterable for the
				// loop; only regular files become entries.
				for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
					// Entries go under assets/data/ so they open as data/... through the asset
					// manager, and backslashes become slashes so the names match on Windows too.
					out.putNextEntry(new ZipEntry("assets/data/" + data.relativize(file).toString().replace('\\', '/')));
					out.write(Files.readAllBytes(file));
					out.closeEntry();
				}
			}
		}
		// Robolectric gives each test a new application, so the APK path is added every time even
		// though the zip is built only once.
		RuntimeEnvironment.getApplication().getAssets().addAssetPath(assetApk.getPath());
		// Each launch reads the settings afresh from the assets.
		for (Class<?> singleton : new Class<?>[] {Settings.class, JsonCache.class}) {
			Field instance = singleton.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
	}

	private static AndroidLauncher launch() {
		// setup takes the activity through creation and resume, and idling the main looper then
		// runs work posted during startup before the test looks at the views.
		AndroidLauncher launcher = Robolectric.buildActivity(AndroidLauncher.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return launcher;
	}

	private static ViewGroup layout(AndroidLauncher launcher) {
		// The first child of the content view is the launcher's own layout, which holds the game
		// view and, when ads are on, the banner.
		return (ViewGroup) ((ViewGroup) launcher.findViewById(android.R.id.content)).getChildAt(0);
	}

	private static AdView banner(AndroidLauncher launcher) {
		ViewGroup layout = layout(launcher);
		// The banner is found by type, not by position; null means the launch added no banner.
		for (int i = 0; i < layout.getChildCount(); i++) {
			if (layout.getChildAt(i) instanceof AdView) {
				return (AdView) layout.getChildAt(i);
			}
		}
		return null;
	}

	private static void setAds(boolean enabled) throws Exception {
		// Writes enable_ads straight into the JSON inside the current Settings instance, so the
		// next launch reads the edited value.
		Field data = Settings.class.getDeclaredField("data");
		data.setAccessible(true);
		((JSONObject) data.get(Settings.getInstance())).put("enable_ads", enabled);
	}

	private static void notifyPause(boolean paused) {
		// The banner reacts to a pause change only after the main looper runs, so the looper is
		// idled before visibility is checked.
		PauseNotifier.getInstance().notifyPauseChanged(paused);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void manifestDeclaresLauncherActivity() {
		// Reads the real manifest file; null resource and asset directories are enough to read the
		// activities and the target SDK.
		AndroidManifest manifest = new AndroidManifest(Paths.get("src/main/AndroidManifest.xml"), null, null);
		ActivityData launcher = manifest.getActivityData(AndroidLauncher.class.getName());
		assertTrue(launcher.isExported());
		IntentFilterData filter = launcher.getIntentFilters().get(0);
		assertTrue(filter.getActions().contains("android.intent.action.MAIN"));
		assertTrue(filter.getCategories().contains("android.intent.category.LAUNCHER"));
		assertTrue(manifest.getTargetSdkVersion() <= 34);
	}

	@Test
	public void hostsGameViewOnAndroidBackendWithShippedSettings() {
		AndroidLauncher launcher = launch();
		ViewGroup layout = layout(launcher);
		assertTrue(layout.getChildAt(0) instanceof GLSurfaceView);
		assertEquals(ApplicationType.Android, Gdx.app.getType());
		// Platform's handles must be the very objects the Android backend placed in Gdx.
		assertSame(Gdx.files, Platform.files);
		assertSame(Gdx.graphics, Platform.graphics);
		assertFalse(Gdx.input.isPeripheralAvailable(Peripheral.Accelerometer));
		assertFalse(Gdx.input.isPeripheralAvailable(Peripheral.Compass));
		// Immersive sticky mode must be set on the decor view.
		assertTrue((launcher.getWindow().getDecorView().getSystemUiVisibility()
				& View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) != 0);
		// Settings came from data/settings.json through the Android assets: the banner follows it.
		assertEquals(Settings.getInstance().getBoolean("enable_ads") ? 2 : 1, layout.getChildCount());
	}

	@Test
	public void bannerIsShownOnlyWhilePaused() throws Exception {
		// The first launch loads Settings from the assets; setAds then edits that instance before
		// the second launch reads it.
		launch();
		setAds(true);
		AndroidLauncher launcher = launch();
		AdView banner = banner(launcher);
		assertNotNull(banner);
		// The banner uses the ad unit id named in the settings.
		assertEquals(Settings.getInstance().getString("banner_id"), banner.getAdUnitId());
		// It starts hidden, is visible while paused, and is hidden again once play resumes.
		assertEquals(View.GONE, banner.getVisibility());
		notifyPause(true);
		assertEquals(View.VISIBLE, banner.getVisibility());
		notifyPause(false);
		assertEquals(View.GONE, banner.getVisibility());
	}

	@Test
	public void noBannerWhenAdsAreOff() throws Exception {
		launch();
		setAds(false);
		AndroidLauncher launcher = launch();
		assertNull(banner(launcher));
		notifyPause(true);
		notifyPause(false);
		// With ads off the layout keeps its single child, the game view, through a pause and a
		// resume.
		assertEquals(1, layout(launcher).getChildCount());
	}
}
