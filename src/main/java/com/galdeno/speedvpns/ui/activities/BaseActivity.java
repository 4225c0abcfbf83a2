/*
 * Gives the server screens their shared setup. Each onCreate builds a fresh ServerRepository and
 * the country-name map and sizes popups from the display. Each onResume copies the Settings
 * country preference into VpnSession. The two static fields hold the chosen server and the
 * connected server across activities, so subclasses and tests read and reset them directly.
 * getRandomServer picks from the repository filtered by that country, and connectToServer hands a
 * server to ServerActivity through selectedServer rather than through the Intent.
 */
package com.galdeno.speedvpns.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;

import androidx.appcompat.app.AppCompatActivity;

import com.galdeno.speedvpns.data.ServerRepository;
import com.galdeno.speedvpns.data.model.ServerEntry;
import com.galdeno.speedvpns.utils.CountryNames;
import com.galdeno.speedvpns.utils.VpnSession;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * The parent of the screens that show servers: the server list, the connection state and the way
 * to a server.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * The server the app is connected to, null when none.
     */
    public static ServerEntry connectedServer;

    /**
     * The server last chosen.
     */
    public static ServerEntry selectedServer;

    private static final Random random = new Random();

    protected ServerRepository dbHelper;
    protected Map<String, String> localeCountries;
    protected int popupWidth;
    protected int popupHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dbHelper = new ServerRepository(this);
        localeCountries = CountryNames.getCountryNames();
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Integer arithmetic truncates: on a 1080x1920 display the popup is 864 by 1152 pixels.
        popupWidth = metrics.widthPixels * 8 / 10;
        popupHeight = metrics.heightPixels * 6 / 10;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reads the preference on every resume, so a country changed in Settings takes effect when
        // the user returns; a missing preference stores null, which means all countries.
        VpnSession.setSelectedCountry(PreferenceManager.getDefaultSharedPreferences(this).getString("selectedCountry", null));
    }

    /**
     * @return a random server of the country chosen in Settings, or of all when none is chosen;
     * null when that country has none
     */
    protected ServerEntry getRandomServer() {
        String country = VpnSession.getSelectedCountry();
        List<ServerEntry> candidates = new ArrayList<>();
        for (ServerEntry server : dbHelper.getServers()) {
            // Matches the country name column exactly and case-sensitively, not the code, because
            // the preference holds names.
            if (country == null || country.equals(server.getCountryName())) {
                candidates.add(server);
            }
        }
        return candidates.isEmpty() ? null : candidates.get(random.nextInt(candidates.size()));
    }

    protected void connectToServer(ServerEntry server, boolean fastConnection, boolean autoConnection) {
        // ServerActivity reads the server from this static field, so it must be set before
        // startActivity; the Intent carries only the two flags.
        selectedServer = server;
        Intent serverIntent = new Intent(this, ServerActivity.class);
        serverIntent.putExtra("fastConnection", fastConnection);
        serverIntent.putExtra("autoConnection", autoConnection);
        startActivity(serverIntent);
    }
}
