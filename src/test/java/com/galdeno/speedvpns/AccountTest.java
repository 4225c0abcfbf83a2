/*
 * Drives the sign-in, store and profile screens under Robolectric against BackendStandIn, checking
 * toasts, stored preferences and the screens started. Every test begins from DeviceTestBase's
 * setup: the UNKNOWN_IMEI device, the phone permission granted, and BackendStandIn unpaid and
 * answering. Network answers arrive on the main looper, so assertions that depend on them go
 * through waitFor, while checks the form makes locally are asserted right after the click.
 */
package com.galdeno.speedvpns;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galdeno.speedvpns.main.account.register.RegisterFragment;
import com.galdeno.speedvpns.ui.activities.AuthenticationActivity;
import com.galdeno.speedvpns.ui.activities.ProfileActivity;
import com.galdeno.speedvpns.ui.activities.StoreActivity;
import com.momo.momovpn.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.BackendStandIn;

public class AccountTest extends DeviceTestBase {

    @Test
    public void signInFormChecksItsInputAndShowsTheBackEndsRefusal() {
        AuthenticationActivity activity = Robolectric.buildActivity(AuthenticationActivity.class).setup().get();
        EditText username = activity.findViewById(R.id.login_username);
        EditText password = activity.findViewById(R.id.login_password);
        View signIn = activity.findViewById(R.id.login_sign_in);

        // Both refusals are asserted without waitFor, so the form rejects the shorter username and
        // then the shorter password before sending any request.
        username.setText("ol");
        password.setText("oldpassword1");
        signIn.performClick();
        assertEquals("No User Found.", ShadowToast.getTextOfLatestToast());
        username.setText("olduser");
        password.setText("oldpass");
        signIn.performClick();
        assertEquals("Password Not Correct.", ShadowToast.getTextOfLatestToast());

        // With READ_PHONE_STATE denied, the click asks for exactly that permission instead of
        // signing in.
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        signIn.performClick();
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        // Once the permission is granted and the password is valid, the request reaches the back
        // end, whose answer for this account arrives asynchronously, hence waitFor.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        password.setText("oldpassword1");
        signIn.performClick();
        waitFor(() -> ShadowToast.showedToast("Your Account has Expired!"));

        activity.findViewById(R.id.login_not_registered).performClick();
        // Runs the pending fragment transaction, so RegisterFragment is in the container before
        // the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.login_container) instanceof RegisterFragment);
    }

    @Test
    public void returningUserPassesTheVersionCheckAndIsSignedInAgainAndRefused() {
        // firstLogin false plus stored credentials make the screen sign in by itself when created;
        // commit writes synchronously before the activity is built.
        preferences.edit().putBoolean("firstLogin", false).putString("username", "olduser")
                .putString("password", "oldpassword1").commit();
        AuthenticationActivity activity = Robolectric.buildActivity(AuthenticationActivity.class).setup().get();

        waitFor(() -> ShadowToast.showedToast("Your Account has Expired!"));
        assertEquals("expired", preferences.getString("accountType", null));
        // After the refusal the screen restarts the app through LoadingActivity and finishes
        // itself.
        assertEquals("LoadingActivity", startedScreen(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void signInStoreAndProfileGiveUpOnABackEndThatNeverAnswers() {
        // The three endpoints named here never answer, so each screen's request can end only by
        // its own timeout.
        BackendStandIn.setSilent("nlogin.php", "getScoreItems.php", "getUserData.php");
        AuthenticationActivity form = Robolectric.buildActivity(AuthenticationActivity.class).setup().get();
        ((EditText) form.findViewById(R.id.login_username)).setText("olduser");
        ((EditText) form.findViewById(R.id.login_password)).setText("oldpassword1");
        form.findViewById(R.id.login_sign_in).performClick();
        // Storing credentials after the manual attempt lets the second sign-in screen cover the
        // automatic path as well.
        preferences.edit().putBoolean("firstLogin", false).putString("username", "olduser")
                .putString("password", "oldpassword1").commit();
        Robolectric.buildActivity(AuthenticationActivity.class).setup();
        Robolectric.buildActivity(StoreActivity.class).setup();
        Robolectric.buildActivity(ProfileActivity.class).setup();

        // Each request times out once, after its 60 seconds, and then reports the error.
        waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        // Only the latest toast is checked, once no dialog shows any more.
        assertEquals("Connection Error!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void profileListsItemsOfTheAccountAndLogsOut() {
        // The recorded IMEI makes the back end return that account's data, so the free profile
        // shows an expiry date and the expired status.
        shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId(RECORDED_IMEI);
        ProfileActivity free = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        RecyclerView scoreItems = loadedList(free, R.id.rv_offers);
        waitFor(() -> text(free, R.id.profile_expire_date).equals("2024-01-31"));
        assertEquals("expired", text(free, R.id.profile_account_status));
        assertEquals("1 روز ", ((TextView) row(scoreItems, 0, R.id.model_offers_name)).getText().toString());
        // A free account hides the logout button.
        assertEquals(View.GONE, free.findViewById(R.id.btn_logout).getVisibility());

        // account notFree with credentials switches the profile to the paid offers, whose third
        // row is the 365-day one.
        preferences.edit().putString("account", "notFree").putString("username", "olduser")
                .putString("password", "oldpassword1").putString("accountType", "expired").commit();
        ProfileActivity premium = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        RecyclerView offers = loadedList(premium, R.id.rv_offers);
        assertEquals("365 روز ", ((TextView) row(offers, 2, R.id.model_offers_name)).getText().toString());
        assertEquals("olduser", text(premium, R.id.profile_username));
        waitFor(() -> text(premium, R.id.profile_account_status).equals("expired"));

        // Logout stores empty strings for username and accountType rather than removing them, sets
        // firstLogin back to true and returns to the sign-in screen.
        premium.findViewById(R.id.btn_logout).performClick();
        assertEquals("", preferences.getString("username", null));
        assertEquals("", preferences.getString("accountType", null));
        assertTrue(preferences.getBoolean("firstLogin", false));
        assertEquals("AuthenticationActivity", startedScreen(premium));
    }

    @Test
    public void buyingDaysWithCoinsNeedsEnoughCoinsAndAPaidExtension() {
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        RecyclerView scoreItems = loadedList(profile, R.id.rv_offers);

        // No mCoins is stored, so the balance counts as 0 and the first item is refused locally,
        // without a request.
        row(scoreItems, 0, R.id.model_offers_card).performClick();
        assertEquals("You done't Have enough Coin To Buy This Item.", ShadowToast.getTextOfLatestToast());

        // 120 coins is enough, but while BackendStandIn is unpaid the extension fails, and the
        // balance stays 120 because nothing is deducted on failure.
        preferences.edit().putInt("mCoins", 120).commit();
        row(scoreItems, 0, R.id.model_offers_card).performClick();
        waitFor(() -> ShadowToast.showedToast("Error Occurred During Saving Information Try Again."));
        assertEquals(120, preferences.getInt("mCoins", 0));

        // With a paid extension the first item is charged: 120 - 50 = 70 coins remain, so it costs
        // 50.
        BackendStandIn.setPaid(true);
        row(scoreItems, 0, R.id.model_offers_card).performClick();
        waitFor(() -> ShadowToast.showedToast("Your Account Charged For 1 Days"));
        assertEquals(70, preferences.getInt("mCoins", 0));
    }

    @Test
    public void storeListsTheScoreItems() {
        StoreActivity store = Robolectric.buildActivity(StoreActivity.class).setup().get();
        RecyclerView items = loadedList(store, R.id.rv_store);
        // Rows are indexed from zero, so row 2 is the third item of the three that loadedList
        // waited for.
        assertEquals("200 Balance", ((TextView) row(items, 2, R.id.model_offers_price)).getText().toString());
    }
}
