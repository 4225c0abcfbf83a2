/*
 * Exercises the main screen, its drawer and the path through the country list and server screens
 * to a connection, checking the shared BaseActivity statics and the texts shown. The account check
 * runs when the main screen is created and stores accountType. mainScreen waits for that, and
 * signedInMainScreen overwrites the answer with Done so that connecting is allowed. Connection
 * state lives only in static fields, so the tests pause and resume the main screen to make it show
 * the new state.
 */
package com.galdeno.speedvpns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.telephony.TelephonyManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.galdeno.speedvpns.data.model.ServerEntry;
import com.galdeno.speedvpns.ui.activities.BaseActivity;
import com.galdeno.speedvpns.ui.activities.MainActivity;
import com.galdeno.speedvpns.ui.activities.ServerActivity;
import com.galdeno.speedvpns.ui.activities.ServersListActivity;
import com.google.android.material.navigation.NavigationView;
import com.momo.momovpn.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class MainScreenTest extends DeviceTestBase {

    /**
     * The refusal both optimal connect and choose country show while accountType is anything other
     * than Done.
     */
    private static final String EXPIRED_TOAST = "Your Account Has Expired Please Buy Time From Profile Or Store.";

    /** The main screen once its account check has answered. */
    private ActivityController<MainActivity> mainScreen() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Returns once the back end's answer is stored, so later steps see a settled accountType.
        waitFor(() -> preferences.contains("accountType"));
        return controller;
    }

    /** The main screen behind the account check: the test stores "Done" as a real sign-in would. */
    private ActivityController<MainActivity> signedInMainScreen() {
        ActivityController<MainActivity> controller = mainScreen();
        // Written after the check has answered, so that answer cannot overwrite Done later.
        preferences.edit().putString("accountType", "Done").commit();
        return controller;
    }

    @Test
    public void launcherOpensMainScreenNotConnected() throws Exception {
        Activity main = follow(launch());

        assertTrue(main instanceof MainActivity);
        assertEquals("Disconnected", text(main, R.id.statusText));
        assertEquals("Optimal connect", text(main, R.id.homeBtnRandomConnection));
    }

    @Test
    public void accountCheckStoresTheBackEndsAnswerAndTheDrawerShowsIt() {
        MainActivity main = mainScreen().get();
        // The unknown IMEI yields notExist, and with no coins stored the drawer shows a balance of
        // 0.
        assertEquals("notExist", preferences.getString("accountType", null));
        main.findViewById(R.id.drawerMenu).performClick();
        assertEquals("Your Balance: 0", text(main, R.id.user_score));

        shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId(RECORDED_IMEI);
        // Clearing removes the old accountType, so mainScreen waits for the new answer instead of
        // returning at once.
        preferences.edit().clear().commit();
        mainScreen();
        assertEquals("expired", preferences.getString("accountType", null));

        // An editor applies clear before any put regardless of call order, so only the three new
        // keys remain.
        preferences.edit().clear().putString("account", "notFree").putString("username", "olduser")
                .putString("password", "oldpassword1").commit();
        main = mainScreen().get();
        main.findViewById(R.id.drawerMenu).performClick();
        NavigationView navigationView = main.findViewById(R.id.nav_view);
        // Index 6 of the drawer menu is the switch item, titled for leaving the notFree account.
        assertEquals("Switch To Free", navigationView.getMenu().getItem(6).getTitle().toString());
        String expiry = text(main, R.id.user_score);
        // Either text is accepted, because the account's date arrives in a later answer and may
        // not have replaced the expired text yet.
        assertTrue(expiry, expiry.equals("Account Expired!") || expiry.equals("2024-01-31"));
    }

    @Test
    public void optimalConnectConnectsToAServerOfTheChosenCountry() throws Exception {
        // The preference holds a country name, not a code; setup resumes the screen, which copies
        // it into VpnSession.
        preferences.edit().putString("selectedCountry", "Japan").commit();
        ActivityController<MainActivity> controller = signedInMainScreen();

        controller.get().findViewById(R.id.homeBtnRandomConnection).performClick();
        Activity server = follow(controller.get());
        // The server screen connected and closed itself, which needs both the auto and fast flags
        // from the main screen.
        assertTrue(server.isFinishing());
        assertEquals("JP", BaseActivity.connectedServer.getCountryCode());
        // Pausing and resuming makes the main screen redraw from connectedServer.
        controller.pause().resume();
        assertEquals("Connected", text(controller.get(), R.id.statusText));
        assertEquals("Disconnect", text(controller.get(), R.id.homeBtnRandomConnection));
    }

    @Test
    public void optimalConnectRefusesWithoutSignInOrServer() {
        // The toast below shows that no server in the bundled list has this country name.
        preferences.edit().putString("selectedCountry", "France").commit();
        MainActivity main = mainScreen().get();
        main.findViewById(R.id.homeBtnRandomConnection).performClick();
        assertEquals(EXPIRED_TOAST, ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.homeBtnChooseCountry).performClick();
        assertEquals(EXPIRED_TOAST, ShadowToast.getTextOfLatestToast());

        preferences.edit().putString("accountType", "Done").commit();
        main.findViewById(R.id.homeBtnRandomConnection).performClick();
        // getRandomServer found no candidate, so the button shows a toast and nothing is
        // connected.
        assertEquals("No server found for France", ShadowToast.getTextOfLatestToast());
        assertNull(BaseActivity.connectedServer);
    }

    @Test
    public void chooseCountryListsEachCountryOnceAndConnectsToAServerOfIt() throws Exception {
        MainActivity main = signedInMainScreen().get();
        main.findViewById(R.id.homeBtnChooseCountry).performClick();
        ListView countries = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.homeCountryList);
        // One entry per country, so the count is four; index 2 is the third country.
        assertEquals(4, countries.getAdapter().getCount());
        assertEquals("United States", countries.getAdapter().getItem(2));

        // Tapping opens ServersListActivity, which filters the servers by that country's code and
        // finds two.
        shadowOf(countries).performItemClick(2);
        Activity list = follow(main);
        assertTrue(list instanceof ServersListActivity);
        ListView servers = list.findViewById(R.id.serversList);
        assertEquals(2, servers.getAdapter().getCount());
        for (int i = 0; i < 2; i++) {
            assertEquals("US", ((ServerEntry) servers.getAdapter().getItem(i)).getCountryCode());
        }

        // Position 1 is the second US server in file order.
        shadowOf(servers).performItemClick(1);
        Activity server = follow(list);
        assertEquals("us2.vpn.example", text(server, R.id.serverHostName));
        // Opening a server from the list passes false for both flags, so nothing connects until
        // the button is tapped.
        assertNull(BaseActivity.connectedServer);
        server.findViewById(R.id.serverConnectButton).performClick();
        assertEquals("us2.vpn.example", BaseActivity.connectedServer.getHostName());
        assertEquals("Disconnect", text(server, R.id.serverConnectButton));
    }

    @Test
    public void disconnectLeavesTheMainScreenNotConnected() throws Exception {
        preferences.edit().putString("selectedCountry", "Germany").commit();
        ActivityController<MainActivity> controller = signedInMainScreen();
        controller.get().findViewById(R.id.homeBtnRandomConnection).performClick();
        follow(controller.get());
        controller.pause().resume();

        // While connected the same button opens the server screen for the connected server, so
        // that screen's button disconnects.
        controller.get().findViewById(R.id.homeBtnRandomConnection).performClick();
        Activity server = follow(controller.get());
        Button button = server.findViewById(R.id.serverConnectButton);
        button.performClick();
        assertNull(BaseActivity.connectedServer);
        assertEquals("Connect", button.getText().toString());
        controller.pause().resume();
        assertEquals("Disconnected", text(controller.get(), R.id.statusText));

        // The click connects again; disconnect on a bare, never-created instance still clears the
        // connection, since it touches only the static field.
        button.performClick();
        new ServerActivity().disconnect();
        controller.pause().resume();
        assertEquals("Optimal connect", text(controller.get(), R.id.homeBtnRandomConnection));
    }

    @Test
    public void drawerItemsOpenTheirScreensOrDoTheirActions() {
        MainActivity main = mainScreen().get();
        String[][] screens = {
                {"actionSpeedTest", "SpeedTestActivity"}, {"actionAdward", "AdwardsActivity"},
                {"userProfile", "ProfileActivity"}, {"action_settings", "SettingsActivity"},
                {"actionSupport", "SupportActivity"}};
        for (String[] screen : screens) {
            // Item ids are looked up by name at runtime because the table holds resource names as
            // strings.
            select(main, app.getResources().getIdentifier(screen[0], "id", app.getPackageName()));
            assertEquals(screen[1], startedScreen(main));
        }

        select(main, R.id.actionAbout);
        // The about item shows an alert dialog with a custom title view rather than starting a
        // screen.
        TextView title = (TextView) shadowOf(app).getLatestAlertDialog().getCustomTitleView();
        assertEquals("MomoVPN", title.getText().toString());

        select(main, R.id.actionRefresh);
        // Refresh restarts through LoadingActivity and finishes the main screen.
        assertEquals("LoadingActivity", startedScreen(main));
        assertTrue(main.isFinishing());

        // A fresh main screen for each remaining item, since the previous one is finishing.
        main = mainScreen().get();
        // On a free account the switch item opens the sign-in screen.
        select(main, R.id.action_freemium);
        assertEquals("AuthenticationActivity", startedScreen(main));

        preferences.edit().putString("account", "notFree").commit();
        main = mainScreen().get();
        // On a notFree account the same item stores Free and restarts through LoadingActivity.
        select(main, R.id.action_freemium);
        assertEquals("LoadingActivity", startedScreen(main));
        assertEquals("Free", preferences.getString("account", null));

        main = mainScreen().get();
        select(main, R.id.actionExit);
        assertTrue(main.isFinishing());
    }

    private static void select(MainActivity main, int itemId) {
        NavigationView navigationView = main.findViewById(R.id.nav_view);
        // performIdentifierAction runs the item as a tap would, reaching the activity's selection
        // listener without opening the drawer.
        navigationView.getMenu().performIdentifierAction(itemId, 0);
    }
}
