/*
 * Displays selectedServer and toggles connectedServer between it and null. Both are BaseActivity
 * statics, so the state outlives this screen and the main screen reads it. Connection is judged by
 * reference identity between the two fields. Extras from connectToServer let the screen connect at
 * once and, for a fast connection, close straight away.
 */
package com.galdeno.speedvpns.ui.activities;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.momo.momovpn.R;

/**
 * Shows the selected server and connects to it or disconnects. The device's VPN tunnel is not part
 * of this code: connecting records the server as the connected one.
 */
public class ServerActivity extends BaseActivity {

    private Button connectButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_server);

        // Prefers the device-language name for the country code and falls back to the CSV name
        // when the code is not a key of the ISO map.
        String countryName = localeCountries.get(selectedServer.getCountryCode());
        ((TextView) findViewById(R.id.serverHostName)).setText(selectedServer.getHostName());
        ((TextView) findViewById(R.id.serverIp)).setText(selectedServer.getIp());
        ((TextView) findViewById(R.id.serverCountry)).setText(countryName != null ? countryName : selectedServer.getCountryName());
        ((TextView) findViewById(R.id.serverCity)).setText(selectedServer.getCity());

        connectButton = findViewById(R.id.serverConnectButton);
        connectButton.setOnClickListener(v -> {
            if (connectedServer == selectedServer) {
                disconnect();
            } else {
                connectedServer = selectedServer;
            }
            showState();
        });

        // Runs before showState, so the button already reads disconnect on first display.
        if (getIntent().getBooleanExtra("autoConnection", false)) {
            connectedServer = selectedServer;
        }
        showState();
        // Finishes only when this server ended up connected, which after a fresh open needs
        // autoConnection too; with fastConnection alone the screen stays open.
        if (getIntent().getBooleanExtra("fastConnection", false) && connectedServer == selectedServer) {
            finish();
        }
    }

    private void showState() {
        connectButton.setText(connectedServer == selectedServer ? R.string.server_btn_disconnect : R.string.server_btn_connect);
    }

    public void disconnect() {
        connectedServer = null;
    }
}
