/*
 * Loads the bundled CSV server list once, when the repository is constructed, and serves it either
 * whole or reduced to one server per country code. The constructor parses the whole resource
 * eagerly, so every screen that builds a repository pays for one full read, and later calls only
 * walk the in-memory list.
 */
package com.galdeno.speedvpns.data;

import android.content.Context;

import com.momo.momovpn.R;
import com.galdeno.speedvpns.data.model.ServerEntry;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The server list that ships with the app (res/raw/servers, CSV with a header line:
 * hostName, ip, city, countryName, countryCode, additionalFlag).
 */
public class ServerRepository {
    private final List<ServerEntry> servers = new ArrayList<>();

    public ServerRepository(Context context) {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                context.getResources().openRawResource(R.raw.servers), StandardCharsets.UTF_8))) {
            // Skips the header line; on an empty resource this returns null and the loop below
            // adds nothing.
            reader.readLine();
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.trim().isEmpty()) {
                    continue;
                }
                // A row with fewer than six comma-separated fields throws
                // ArrayIndexOutOfBoundsException, and a non-integer sixth field throws
                // NumberFormatException; only IOException is turned into the IllegalStateException
                // below.
                String[] fields = line.split(",");
                servers.add(new ServerEntry(fields[0].trim(), fields[1].trim(), fields[2].trim(),
                        fields[3].trim(), fields[4].trim(), Integer.parseInt(fields[5].trim())));
            }
        } catch (IOException e) {
            throw new IllegalStateException("The bundled server list can't be read", e);
        }
    }

    /**
     * @return every server of the list, in its order
     */
    public List<ServerEntry> getServers() {
        return servers;
    }

    /**
     * @return the first server of each country, one entry per country
     */
    public List<ServerEntry> getCountries() {
        // LinkedHashMap keeps insertion order, so countries come out in the order of their first
        // row; rows US, JP, US yield the first US entry, then JP.
        Map<String, ServerEntry> firstOfCountry = new LinkedHashMap<>();
        for (ServerEntry server : servers) {
            if (!firstOfCountry.containsKey(server.getCountryCode())) {
                firstOfCountry.put(server.getCountryCode(), server);
            }
        }
        return new ArrayList<>(firstOfCountry.values());
    }
}
