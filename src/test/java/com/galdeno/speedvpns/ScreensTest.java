/*
 * Robolectric tests that build the app's secondary screens, drive each one through its visible
 * controls or a direct method call, and check what it leaves behind. The checks cover toasts,
 * stored preference values, view texts and the address each WebView last loaded. All tests share
 * the `preferences` store from DeviceTestBase. Where a screen depends on a stored value, the test
 * writes that value before it builds the activity.
 */
package com.galdeno.speedvpns;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galdeno.speedvpns.ui.activities.AdwardsActivity;
import com.galdeno.speedvpns.ui.activities.HowToUseActivity;
import com.galdeno.speedvpns.ui.activities.ProfileActivity;
import com.galdeno.speedvpns.ui.activities.SettingsActivity;
import com.galdeno.speedvpns.ui.activities.SpeedTestActivity;
import com.galdeno.speedvpns.ui.activities.SupportActivity;
import com.momo.momovpn.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ScreensTest extends DeviceTestBase {

    /**
     * Casts the view to WebView and asks its Robolectric shadow for the last URL passed to it. No
     * page actually loads under Robolectric, so this address is the only trace a screen leaves of
     * what it opened.
     */
    private static String loadedUrl(Activity activity, int webViewId) {
        return shadowOf((WebView) activity.findViewById(webViewId)).getLastLoadedUrl();
    }

    @Test
    public void rewardsGetNoAdAndAWatchedAdAddsCoins() {
        AdwardsActivity rewards = Robolectric.buildActivity(AdwardsActivity.class).setup().get();
        assertEquals("Error On Loading Ads", ShadowToast.getTextOfLatestToast());
        assertEquals(0, preferences.getInt("mCoins", 0));

        rewards.n();
        assertEquals(25, preferences.getInt("mCoins", 0));
        assertEquals("http://app-site.example/rewards/", loadedUrl(rewards, R.id.vpn_web_view));
    }

    @Test
    public void speedTestRunsAgainstTheHostAndShowsASpeed() {
        SpeedTestActivity speedTest = Robolectric.buildActivity(SpeedTestActivity.class).setup().get();
        Button start = speedTest.findViewById(R.id.startTest);
        TextView speed = speedTest.findViewById(R.id.speedText);

        start.performClick();
        // The label is read right after the click. It must already say "Running" before the
        // transfer is awaited.
        assertEquals("Running", start.getText().toString());
        // Waits until the label returns to its idle text, which marks the end of the run. The
        // speed text is only checked after that.
        waitFor(() -> start.getText().toString().equals("Start speed test"));
        // The speed must be digits with an optional decimal part followed by " MB/S", for example
        // "8 MB/S" or "12.5 MB/S". The actual text is the failure message.
        assertTrue(speed.getText().toString(), speed.getText().toString().matches("\\d+(\\.\\d+)? MB/S"));
    }

    @Test
    public void settingsListTheServersCountriesAndChooseTheFirst() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Fragment commits are posted to the main looper, so that queue is run before the fragment
        // is looked up by its container id.
        shadowOf(Looper.getMainLooper()).idle();
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.preferenceContent);
        ListPreference country = (ListPreference) fragment.findPreference("selectedCountry");

        // Duplicates and order must survive: Germany appears twice ahead of Netherlands, and
        // United States twice ahead of Japan.
        assertArrayEquals(new CharSequence[]{"Germany", "Germany", "Netherlands", "United States", "United States", "Japan"},
                country.getEntryValues());
        // The first entry value, Germany, is expected to end up stored as the chosen country.
        assertEquals("Germany", preferences.getString("selectedCountry", null));
    }

    @Test
    public void webPagesLoadTheirAddressesAndAPremiumOfferOpensTheShop() throws Exception {
        assertEquals("https://support.example/chat",
                loadedUrl(Robolectric.buildActivity(SupportActivity.class).setup().get(), R.id.support_web_view));
        assertEquals("http://c.app-site.example/",
                loadedUrl(Robolectric.buildActivity(HowToUseActivity.class).setup().get(), R.id.vpn_web_view_h));

        // commit() writes synchronously, so the account value is in place before ProfileActivity
        // is set up.
        preferences.edit().putString("account", "notFree").commit();
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        RecyclerView offers = loadedList(profile, R.id.rv_offers);
        // Row 1 is the second offer card. Clicking it must lead to the premium screen, whose
        // WebView should have loaded the shop address.
        row(offers, 1, R.id.model_offers_card).performClick();
        assertEquals("https://shop-site.example/shop/", loadedUrl(follow(profile), R.id.premium_activity_web_view));
    }
}
