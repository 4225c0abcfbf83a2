/*
 * Fills rows for a server list from ServerEntry items. Each row shows a flag chosen by country
 * code, the host name, IP, city and a country name. A country name from the CountryNames map takes
 * priority over the entry's own name. Rows whose additional flag is 1 get a distinct background
 * colour.
 */
package com.galdeno.speedvpns.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.momo.momovpn.R;
import com.galdeno.speedvpns.data.model.ServerEntry;
import com.galdeno.speedvpns.ui.activities.BaseActivity;
import com.galdeno.speedvpns.utils.CountryNames;
import com.galdeno.speedvpns.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ServerAdapter extends BaseAdapter {
    private List<ServerEntry> servers = new ArrayList<>();
    private LayoutInflater inflater;
    private Context context;
    private Map<String, String> countryNameMap;

    public ServerAdapter(Context context, List<ServerEntry> servers) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.servers = servers;
        // The code-to-name map is fetched once per adapter and used as a lookup for every row.
        this.countryNameMap = CountryNames.getCountryNames();

    }

    @Override
    public int getCount() {
        return servers.size();
    }

    @Override
    public ServerEntry getItem(int position) {
        return servers.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        // A new row is inflated on every call, so a background colour set for one entry never
        // leaks into another row.
        convertView = inflater.inflate(R.layout.layout_server_record_row, parent, false);

        ServerEntry entry = getItem(i);
        entry.getCountryCode().toLowerCase().equals("do");


        String flagCod = entry.getCountryCode();

        ImageView imageConnect = convertView.findViewById(R.id.imageConnect);
        // The country code is turned into a drawable name and resolved at run time. getIdentifier
        // returns 0 when no drawable has that name.
        int id_flag = context.getResources().getIdentifier(ResourceUtils.toDrawableName(flagCod), "drawable", context.getPackageName());
        imageConnect.setImageResource(id_flag);

        TextView textHostName = convertView.findViewById(R.id.textHostName);
        textHostName.setText(entry.getHostName());

        TextView textIP = convertView.findViewById(R.id.textIP);
        textIP.setText(entry.getIp());

        TextView textCity = convertView.findViewById(R.id.textCity);
        textCity.setText(entry.getCity());

        String countryName = null;

        // The map is keyed by the entry's country code exactly as stored, with no change of case.
        if (countryNameMap.get(entry.getCountryCode()) != null) {
            countryName = countryNameMap.get(entry.getCountryCode());
        } else {
            countryName = entry.getCountryName();
        }

        TextView textCountry = convertView.findViewById(R.id.textCountry);
        textCountry.setText(countryName);

        ServerEntry lastServerSelect = BaseActivity.selectedServer;
        if (lastServerSelect != null) {
            lastServerSelect.getHostName().equals(entry.getHostName());
        }
        // Only the value 1 selects the colour. Other values leave the layout's default background.
        if(entry.getAdditionalFlag()==1) {
            convertView.setBackgroundColor(androidx.core.content.ContextCompat.getColor(context, R.color.additionalServer));
        }
        return convertView;
    }
}
