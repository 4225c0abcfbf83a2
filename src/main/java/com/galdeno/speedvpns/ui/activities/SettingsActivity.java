/*
 * Shows the app's preferences inside a custom layout whose toolbar closes the activity. The nested
 * fragment loads the preference XML, then fills the country list from the server repository. Each
 * server gives one row, labelled from the country-name table by its code or, failing that, by its
 * own country name, while the stored value is always the server's country name. With no servers
 * the whole country category is removed; with servers but no session country, the first row is
 * selected.
 */
package com.galdeno.speedvpns.ui.activities;

import android.os.Build;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.momo.momovpn.R;
import com.galdeno.speedvpns.App;
import com.galdeno.speedvpns.data.ServerRepository;
import com.galdeno.speedvpns.data.model.ServerEntry;
import com.galdeno.speedvpns.utils.CountryNames;
import com.galdeno.speedvpns.utils.VpnSession;

import java.util.List;

public class SettingsActivity extends PreferenceActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_preference);
		Toolbar toolbar = findViewById(R.id.preferenceToolbar);
		// Below Lollipop the toolbar is left with no title and no back action.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			toolbar.setTitle(R.string.action_settings);
			toolbar.setNavigationOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}

		// Display the fragment as the main content.
		getFragmentManager()
				.beginTransaction()
				.replace(R.id.preferenceContent, new SettingsFragment())
				.commit();

		App app = ((App) getApplication());
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public static class SettingsFragment extends PreferenceFragment {
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			addPreferencesFromResource(R.xml.preferences);

			ServerRepository serverRepository = new ServerRepository(getActivity().getApplicationContext());
			List<ServerEntry> serverList = serverRepository.getServers();
			// The two arrays run in parallel: entries[i] is the label shown and values[i] is what
			// gets stored, so they must keep the same length and order. Servers that share a
			// country give repeated rows.
			CharSequence[] entries = new CharSequence[serverList.size()];
			CharSequence[] values = new CharSequence[serverList.size()];
			for (int i = 0; i < serverList.size(); i++) {
				values[i] = serverList.get(i).getCountryName();
				if(CountryNames.getCountryNames().get(serverList.get(i).getCountryCode())!=null){
					entries[i] = (String) CountryNames.getCountryNames().get(serverList.get(i).getCountryCode());
				}else{
					entries[i] = serverList.get(i).getCountryName();
				}
			}
			ListPreference countryListPreference = ((ListPreference) findPreference("selectedCountry"));

			if(entries.length == 0){
				PreferenceCategory countryPrioritySettingsCategory = ((PreferenceCategory) findPreference("countryPriorityCategory"));
				getPreferenceScreen().removePreference(countryPrioritySettingsCategory);
			}else{
				countryListPreference.setEntries(entries);
				countryListPreference.setEntryValues(values);
				// setValueIndex(0) stores the first server's country name, so the list does not
				// stay without a value.
				if(VpnSession.getSelectedCountry() == null){
					countryListPreference.setValueIndex(0);
				}
			}

		}
	}
}
