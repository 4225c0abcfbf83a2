/*
 * Supplies rows for a country list, where each row shows a name from one list and, at the same
 * position, a code and flag from a parallel list. getView reads both lists with the same index, so
 * a non-empty code list must be at least as long as the name list.
 */
package com.galdeno.speedvpns.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import c.d.a.a_2;

import com.momo.momovpn.R;

import java.util.List;

public class CountryAdapter extends BaseAdapter {
    private List<String> countryNames;
    private List<String> countryCodes;
    private LayoutInflater inflater;
    private Context context;

    public CountryAdapter(Context context, List<String> countryNames, List<String> countryCodes) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.countryNames = countryNames;
        this.countryCodes = countryCodes;

    }

    @Override
    public int getCount() {
        return countryNames.size();
    }

    @Override
    public String getItem(int position) {
        return countryNames.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }


    @Override
    public View getView(int i, View convertView, ViewGroup parent) {

        // A fresh row is inflated on every call and convertView is never reused, so no earlier
        // row's flag or code can carry over.
        convertView = inflater.inflate(R.layout.list_country_popup, parent, false);
        ImageView countryFlag = convertView.findViewById(R.id.countryFlag);
        TextView countryName = convertView.findViewById(R.id.countryName);
        TextView countryCode = convertView.findViewById(R.id.countryCode);

        // The code text and flag are filled only when the code list is non-empty, the entry is
        // non-null and the code is not "ps" in any letter case. Otherwise the row shows just the
        // name.
        if (countryCodes != null && countryCodes.size() > 0 && countryCodes.get(i) != null && !countryCodes.get(i).toLowerCase().equals("ps")) {

            countryCode.setText(countryCodes.get(i));
            try {
                // The lookup gets the lowercased code. If it throws Resources.NotFoundException,
                // the message is logged and the row keeps whatever image the layout gives it.
                countryFlag.setImageDrawable(a_2.a(context, countryCodes.get(i).toLowerCase()));
            } catch (Resources.NotFoundException ex) {
                Log.i("RESOURCE_ERROR", ex.getLocalizedMessage());
            }
        }
        countryName.setText(countryNames.get(i));
        return convertView;
    }
}
