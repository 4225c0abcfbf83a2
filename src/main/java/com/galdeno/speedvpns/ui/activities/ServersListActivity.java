/*
 * Lists the servers whose country code equals the country_code extra under the country extra as
 * title, and opens a tapped server through connectToServer without auto or fast connection.
 */
package com.galdeno.speedvpns.ui.activities;

import android.os.Bundle;
import android.widget.ListView;

import com.momo.momovpn.R;
import com.galdeno.speedvpns.adapter.ServerAdapter;
import com.galdeno.speedvpns.data.model.ServerEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * The servers of the country that the extras "country" and "country_code" name.
 */
public class ServersListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_servers_list);
        setTitle(getIntent().getStringExtra("country"));

        String countryCode = getIntent().getStringExtra("country_code");
        List<ServerEntry> servers = new ArrayList<>();
        for (ServerEntry server : dbHelper.getServers()) {
            // equals is called on the entry's code, so a missing extra (null) matches nothing and
            // the list stays empty.
            if (server.getCountryCode().equals(countryCode)) {
                servers.add(server);
            }
        }

        ListView serversList = findViewById(R.id.serversList);
        serversList.setAdapter(new ServerAdapter(this, servers));
        // The click position indexes the same list given to the adapter, so rows and entries stay
        // aligned.
        serversList.setOnItemClickListener((parent, view, position, id) -> connectToServer(servers.get(position), false, false));
    }
}
