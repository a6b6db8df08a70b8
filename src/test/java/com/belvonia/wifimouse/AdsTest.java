/*
 * Checks how the app picks an ad network and what it does when no ad is available.
 * HelpScreen.loadAdType is checked against the stored first-time, random and store-apply flags and
 * the installer package. AppUtils.pickAdId is checked as it rotates through an underscore-joined
 * list of entries. Other tests cover showInterstitial moving to the next screen with no ad loaded,
 * and ConnectActivity re-picking at start. Each test begins from a newly built AppPreferences, and
 * every flag a test sets stays set for the rest of that test.
 */
package com.belvonia.wifimouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.welnero.ucunionsdk.UcUnionAdSdk;
import com.welnero.ucunionsdk.UcUnionAdSdk.AdType;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
	Context app;
	AppPreferences prefs;

	@Before
	public void freshSettings() {
		// Clearing the cached instance before getInstance makes the test read and write
		// preferences through a new object rather than one kept from an earlier test.
		AppPreferences.instance = null;
		app = RuntimeEnvironment.getApplication();
		prefs = AppPreferences.getInstance(app);
	}

	private void fromStore() {
		// Makes the installer of this package "com.android.vending", so later choices go through
		// the installer branch of loadAdType.
		app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.android.vending");
	}

	/**
	 * Stores the value, starts a new HelpScreen, runs loadAdType on it again and returns the
	 * adType field that the call leaves behind.
	 */
	private AdType chosen(String random) {
		prefs.setRandom(random);
		HelpScreen screen = Robolectric.buildActivity(HelpScreen.class).setup().get();
		screen.loadAdType();
		return screen.adType;
	}

	@Test
	public void theNetworkIsChosenFromInstallSourceAndStoredFlags() {
		// Before setFirstTime(false) and setRandomFlag("1"), the stored "FB" is not followed and
		// UC comes back.
		assertEquals(AdType.UC, chosen("FB"));
		prefs.setFirstTime(false);
		prefs.setRandomFlag("1");
		// Once both flags are set, the stored value decides: "FB" gives FB, "AM" gives ADMOB, and
		// the unknown "XX" falls back to FB.
		assertEquals(AdType.FB, chosen("FB"));
		assertEquals(AdType.ADMOB, chosen("AM"));
		assertEquals(AdType.FB, chosen("XX"));

		fromStore();
		// With the store as installer, "UC" gives ADMOB until setPlaystoreApply("1"). After that
		// "UC" is followed and "XX" gives ADMOB, and setting the random flag back to "0" returns
		// ADMOB even for "UC".
		assertEquals(AdType.ADMOB, chosen("UC"));
		prefs.setPlaystoreApply("1");
		assertEquals(AdType.UC, chosen("UC"));
		assertEquals(AdType.ADMOB, chosen("XX"));
		prefs.setRandomFlag("0");
		assertEquals(AdType.ADMOB, chosen("UC"));
	}

	@Test
	public void pickAdIdKeepsOneEntryAndNeverRepeatsTheLast() throws InterruptedException {
		prefs.setRandom("FB");
		// Passing false with the random flag at its default returns the stored value unchanged.
		assertEquals("FB", AppUtils.pickAdId(app, false));

		prefs.setRandomFlag("1");
		prefs.setAdFlag("UC");
		assertEquals("UC", AppUtils.pickAdId(app, true));
		assertTrue(prefs.isOneAd());
		assertEquals("UC", prefs.getRandom());

		prefs.setAdFlag("AM_FB_UC");
		// Twenty rounds over three entries, where each pick must differ from the one stored before
		// it and become the new stored value.
		for (int i = 0; i < 20; i++) {
			String last = prefs.getRandom();
			String pick = AppUtils.pickAdId(app, true);
			assertNotEquals(last, pick);
			assertEquals(pick, prefs.getRandom());
		}
		assertFalse(prefs.isOneAd());
		String last = prefs.getRandom();
		AppUtils.pickAdId(app, false);
		assertEquals(last, prefs.getRandom());

		// every entry is the last one: that one stays
		prefs.setAdFlag(last + "_" + last);
		// A daemon thread with a timed join turns a pick that never returns into a failed
		// assertion instead of a hung run, and it cannot keep the JVM alive.
		Thread pick = new Thread(() -> AppUtils.pickAdId(app, true));
		pick.setDaemon(true);
		pick.start();
		pick.join(5000);
		assertFalse(pick.isAlive());
		assertEquals(last, prefs.getRandom());
	}

	@Test
	public void showInterstitialWithNoAdReachesTheNextScreen() {
		// For each AdType, the screen is given a second of looper time before adType is forced. No
		// ad becomes ready, so showInterstitial must still start the given intent. The screen
		// finishes only when the flag passed in is true, and here that is true only for FB.
		for (AdType type : AdType.values()) {
			HelpScreen screen = Robolectric.buildActivity(HelpScreen.class).setup().get();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			screen.adType = type;
			screen.loadInterstitial();
			Intent next = new Intent(screen, SettingActivity.class);
			screen.showInterstitial(screen, next, type == AdType.FB);
			assertEquals(next, shadowOf(screen).getNextStartedActivity());
			assertEquals(type == AdType.FB, screen.isFinishing());
		}
		// asked to load the next ad while it holds none
		new UcUnionAdSdk(new HelpScreen()).showInterstitial(null, 0, true, false);
	}

	@Test
	public void aFailedAdSettingsDownloadKeepsTheStoredFlagsAndPicksAgain() {
		// With two entries and "FB" stored, the only pick that differs from it is "UC". So the
		// wait ends once ConnectActivity's start has re-picked, and the entry list and random flag
		// must still be the stored ones.
		prefs.setRandomFlag("1");
		prefs.setAdFlag("FB_UC");
		prefs.setRandom("FB");
		Robolectric.buildActivity(ConnectActivity.class).setup();
		RemoteTestBase.waitFor(() -> prefs.getRandom().equals("UC"));
		assertEquals("FB_UC", prefs.getAdFlag());
		assertEquals("1", prefs.getRandomFlag());
	}
}
