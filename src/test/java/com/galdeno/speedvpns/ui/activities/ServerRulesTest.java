/*
 * Checks two server-list rules. First, a random pick stays inside the country stored in
 * preferences. Second, the server adapter gives a background colour only to rows flagged as
 * additional.
 */
package com.galdeno.speedvpns.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.FrameLayout;

import com.galdeno.speedvpns.DeviceTestBase;
import com.galdeno.speedvpns.adapter.ServerAdapter;
import com.galdeno.speedvpns.data.ServerRepository;
import com.galdeno.speedvpns.data.model.ServerEntry;
import com.momo.momovpn.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ServerRulesTest extends DeviceTestBase {

    @Test
    public void randomServerStaysInTheChosenCountry() {
        // The country is stored before the activity is built, so the activity can see it during
        // setup.
        preferences.edit().putString("selectedCountry", "United States").commit();
        BaseActivity activity = Robolectric.buildActivity(ServersListActivity.class).setup().get();
        Set<String> drawn = new HashSet<>();
        // Each of the 100 draws must be a US server. Together the draws must hit exactly two
        // distinct host names; 100 tries make it near certain that a rarely drawn host still shows
        // up.
        for (int i = 0; i < 100; i++) {
            ServerEntry server = activity.getRandomServer();
            assertEquals("US", server.getCountryCode());
            drawn.add(server.getHostName());
        }
        assertEquals(2, drawn.size());
    }

    @Test
    public void onlyAnAdditionalServersRowTakesTheAdditionalServerColour() {
        // Repository and adapter are built on the application context alone; no activity is
        // needed.
        List<ServerEntry> servers = new ServerRepository(app).getServers();
        ServerAdapter adapter = new ServerAdapter(app, servers);
        FrameLayout parent = new FrameLayout(app);
        for (int i = 0; i < servers.size(); i++) {
            // A null convertView makes the adapter inflate a fresh row each time, so no background
            // can carry over from a recycled row.
            View row = adapter.getView(i, null, parent);
            if (servers.get(i).getAdditionalFlag() == 1) {
                // Flagged rows must have a ColorDrawable background in the additionalServer
                // colour. Any other drawable type fails here with a ClassCastException.
                assertEquals(app.getColor(R.color.additionalServer), ((ColorDrawable) row.getBackground()).getColor());
            } else {
                // Every other row must have no background at all. The host name serves as the
                // failure message.
                assertNull(servers.get(i).getHostName(), row.getBackground());
            }
        }
    }
}
