/*
 * Home screen of the VPN client. On creation it signs the stored account in against the backend,
 * fetches the account's expiry text, and paints either the connected or the disconnected state
 * from the inherited connectedServer field. The sign-in reply is kept under the "accountType"
 * preference. Both home buttons (random connect and country choice) check that value for "Done"
 * before acting, so they work only once a "Done" reply has been saved by this run or an earlier
 * one. The drawer routes to the other screens and switches between free and premium through the
 * "account" preference.
 */
package com.galdeno.speedvpns.ui.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.navigation.NavigationView;
import com.momo.momovpn.R;
import com.galdeno.speedvpns.data.model.ServerEntry;
import com.galdeno.speedvpns.utils.VpnSession;
import com.galdeno.speedvpns.adapter.CountryAdapter;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity {

    /**
     * Replaced by a new PopupWindow on every inflateCountryPopup call. The list's click listener
     * dismisses whichever instance is current.
     */
    private PopupWindow countryPopup;
    private RelativeLayout homeContextLayout;
    /**
     * Read once from dbHelper in onCreate. Rows of the country popup are built in this list's
     * order, so a clicked row position indexes straight into it.
     */
    private List<ServerEntry> countries;

    /**
     * Open the servers list of the given country
     *
     * @param vpnCountry the selected country entry
     */
    private void openServersList(ServerEntry vpnCountry) {
        // Passes the entry's own name and code under the extras "country" and "country_code". The
        // name is the raw entry name, not the localized label shown in the popup row.
        Intent serversListIntent = new Intent(getApplicationContext(), ServersListActivity.class);
        serversListIntent.putExtra("country", vpnCountry.getCountryName());
        serversListIntent.putExtra("country_code", vpnCountry.getCountryCode());
        startActivity(serversListIntent);

    }

    /**
     * Builds the popup content from countries and shows it centred over homeContextLayout.
     * inflateCountryPopup must run first because it assigns countryPopup, which both the click
     * listener and the final showAtLocation use.
     */
    private void showCountryPopup() {
        View customView = inflateCountryPopup();

        // setup list

        List<String> countriesName = new ArrayList<>();
        List<String> countriesCode = new ArrayList<>();
        // Fills two parallel lists in the same order as countries. When localeCountries has a
        // value for an entry's code, that value replaces the entry name as the label; otherwise
        // the entry's own name is kept. The code is always added unchanged.
        for (ServerEntry i : countries) {
            String c = i.getCountryName();
            String countryCode = i.getCountryCode();
            if (localeCountries.get(countryCode) != null) {
                c = localeCountries.get(countryCode);
            }
            countriesName.add(c);
            countriesCode.add(countryCode);
        }

        ListView countriesList = customView.findViewById(R.id.homeCountryList);
        CountryAdapter na = new CountryAdapter(getApplicationContext(), countriesName, countriesCode);
        countriesList.setAdapter(na);

        // position matches the index in countries because the adapter rows were added in that
        // order. The popup is dismissed before the servers screen starts.
        countriesList.setOnItemClickListener((parent, view, position, id) -> {
            countryPopup.dismiss();
            openServersList(countries.get(position));
        });


        // show it
        countryPopup.showAtLocation(homeContextLayout, Gravity.CENTER, 0, 0);
    }

    /**
     * Inflates the popup layout with no parent and wraps it in a new PopupWindow of popupWidth by
     * popupHeight. The new window is stored in countryPopup, and the content view is returned so
     * the caller can find the list inside it.
     */
    private View inflateCountryPopup() {
        LayoutInflater li = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View customView = li.inflate(R.layout.pop_up_choose_country, null, false);

        int width, height;

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            width = popupWidth;
            height = popupHeight;
            countryPopup = new PopupWindow(customView, width, height);
        } else {
            width = popupWidth;
            height = popupHeight;
            countryPopup = new PopupWindow(customView, width, height);
        }

        // if outside touch not closed popup
        countryPopup.setOutsideTouchable(false);
        // if we can scroll within the popup window and focusable
        countryPopup.setFocusable(true);

        return customView;
    }

    /**
     * Default shared preferences, assigned in onCreate before login and fetchUserData run. The
     * keys used here are "account", "accountType", "username", "password", "email" and "mCoins".
     */
    SharedPreferences preferences;
    /**
     * Written by login on an "expired" or "notExist" reply and by fetchUserData from "expireDate".
     * Both requests are asynchronous, so whichever of those replies arrives last decides the text.
     * The drawer shows it for accounts that are not free.
     */
    String expiryText;
    /**
     * One spinner shared by login and fetchUserData. Each shows it and each reply or error
     * dismisses it. Because onCreate starts both back to back, the first reply to arrive hides it
     * while the other request may still be pending.
     */
    AlertDialog loadingDialog;
    private InterstitialAd mInterstitialAd;

    /**
     * Chooses the endpoint by the "account" preference: "Free", which is also the default, uses
     * one login script; any other value uses the other. The reply is compared to three exact
     * strings. Any other text only dismisses the dialog and leaves "accountType" as it was.
     */
    private void login(String un, String ps) {
        String LOGIN_URL = "";
        if (preferences.getString("account", "Free").equals("Free")) {
            LOGIN_URL = "https://backend.example/vpnLogin/login.php";
        } else {
            LOGIN_URL = "https://backend.example/vpnLogin/nlogin.php";
        }

        loadingDialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, LOGIN_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        loadingDialog.dismiss();
                        // Storing "Done" here is what homeOnClick checks before letting either
                        // home button act.
                        if (response.equals("Done")) {
                            Toast.makeText(MainActivity.this, "Your Account Signed In.", Toast.LENGTH_SHORT).show();
                            SharedPreferences.Editor edit = preferences.edit();
                            edit.putString("accountType", "Done");
                            edit.apply();
                        }
                        if (response.equals("expired")) {
                            Toast.makeText(MainActivity.this, "Your Account has Expired!", Toast.LENGTH_SHORT).show();
                            SharedPreferences.Editor edit = preferences.edit();
                            edit.putString("accountType", "expired");
                            expiryText = "Account Expired!";
                            edit.apply();
                        }
                        if (response.equals("notExist")) {
                            Toast.makeText(MainActivity.this, "No Such Account Exist!", Toast.LENGTH_SHORT).show();
                            SharedPreferences.Editor edit = preferences.edit();
                            edit.putString("accountType", "notExist");
                            expiryText = "Account Not Exist";
                            edit.apply();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loadingDialog.dismiss();
                        Toast.makeText(MainActivity.this, "Connection Error!", Toast.LENGTH_SHORT).show();
                    }
                }) {
            // Volley calls this while building the request body, so the preferences are read at
            // send time. A free account sends only "imei" with the device id. Any other account
            // sends "email", whose default is the literal string "null", plus the username and
            // password passed to login.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> stringStringMap = new HashMap<>();
                TelephonyManager telephonyManager = (TelephonyManager) getApplicationContext().getSystemService(TELEPHONY_SERVICE);
                if (preferences.getString("account", "Free").equals("Free")) {
                    stringStringMap.put("imei", telephonyManager.getDeviceId());
                } else {
                    stringStringMap.put("email", preferences.getString("email", "null"));
                    stringStringMap.put("username", un);
                    stringStringMap.put("password", ps);
                }
                return stringStringMap;
            }
        };

        // A new request queue is created for each call.
        Volley.newRequestQueue(this).add(stringRequest);

    }

    ImageView shieldImage;
    TextView statusText;
    ImageView drawerMenuIcon;
    TextView secureText;
    TextView serverWarning;
    DrawerLayout drawerLayout;
    TextView howToUseView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        /****    Check if Connected  ****/
        if (connectedServer != null) {
            // The server screen is opened on top, but setup below still runs, so this activity
            // stays underneath in the back stack.
            startActivity(new Intent(MainActivity.this, ServerActivity.class));
        }
        /****            How To Use page setup               ****/
        howToUseView = findViewById(R.id.how_to_use);
        howToUseView.setOnClickListener(v -> {
            startActivity(new Intent(new Intent(MainActivity.this, HowToUseActivity.class)));
        });


        // Must be assigned before login and fetchUserData, since both read it when they are
        // called.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        SpotsDialog.Builder builder = new SpotsDialog.Builder();
        builder.setContext(MainActivity.this);
        builder.setTheme(R.style.Custom);
        builder.setMessage("Please Wait...");
        // The dialog must exist before login, because login shows it at once.
        loadingDialog = builder.build();
        // When nothing is stored, the placeholder defaults "userName" and "password" are sent for
        // a premium account.
        login(preferences.getString("username", "userName"), preferences.getString("password", "password"));
        fetchUserData();

        // The listener shows the interstitial as soon as a load completes. Loads are started from
        // homeOnClick when the connect button is pressed, and from onAdClosed.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
            }

            @Override
            public void I() {
            }

            @Override
            public void c() {
            }

            @Override
            public void onAdLoaded() {
                mInterstitialAd.show();
            }

            @Override
            public void e() {
            }

            @Override
            public void onAdClosed() {
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });


        // PopUp
        homeContextLayout = findViewById(R.id.homeContextRL);
        // The country popup works from this snapshot; it is not re-read when the popup opens.
        countries = dbHelper.getCountries();

        // Drawer Menu
        final NavigationView navigationView = findViewById(R.id.nav_view);

        shieldImage = findViewById(R.id.shieldImage);

        drawerLayout = findViewById(R.id.drawer_layout);

        drawerMenuIcon = findViewById(R.id.drawerMenu);

        statusText = findViewById(R.id.statusText);

        secureText = findViewById(R.id.secureText);

        serverWarning = findViewById(R.id.serverWarning);

        serverWarning.setText(R.string.note_text);

        // The header text and menu title are refreshed on every tap, so they reflect the
        // preferences at that moment. Free accounts see "Your Balance" with "mCoins", which
        // defaults to 0. Other accounts see expiryText, which is still null until a reply sets it.
        drawerMenuIcon.setOnClickListener(v -> {
            drawerLayout.openDrawer(Gravity.LEFT, true);

            TextView userScore = findViewById(R.id.user_score);
            // The item at menu position 6 is the one retitled between "Switch To Premium" and
            // "Switch To Free".
            MenuItem menuItemFree = navigationView.getMenu().getItem(6);
            userScore.setText(preferences.getString("account", "Free").equals("Free") ? "Your Balance: " + preferences.getInt("mCoins", 0) : expiryText);
            menuItemFree.setTitle(preferences.getString("account", "Free").equals("Free") ? "Switch To Premium" : "Switch To Free");

        });

        // Set the values
        if (connectedServer != null) {
            // The drawable setters run only on API 21 and above; older devices keep the layout's
            // default images.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                shieldImage.setImageDrawable(getApplicationContext().getDrawable(R.drawable.ic_shield));
            }
            statusText.setText(getString(R.string.state_connected));
            secureText.setText(R.string.you_secure);
            secureText.setTextColor(Color.parseColor("#00DD80"));
            statusText.setTextColor(Color.parseColor("#00DD80"));
            Button connectBtn = findViewById(R.id.homeBtnRandomConnection);
            connectBtn.setText(getString(R.string.server_btn_disconnect));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                connectBtn.setBackground(getDrawable(R.drawable.disconnect_button_background));
            }
        }

        if (connectedServer == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                shieldImage.setImageDrawable(getApplicationContext().getDrawable(R.drawable.ic_shield_red));
            }
            statusText.setText(getString(R.string.state_disconnected));
            secureText.setText(R.string.not_secure);
            secureText.setTextColor(Color.parseColor("#ffffff"));
            statusText.setTextColor(Color.parseColor("#ffffff"));
            Button connectBtn = findViewById(R.id.homeBtnRandomConnection);
            connectBtn.setText(R.string.optimal_connect);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                connectBtn.setBackground(getDrawable(R.drawable.connect_button_background));
            }
        }

        getPackageName();


        //// Drawer View///////

        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case android.R.id.home:
                        onBackPressed();
                        return true;

                    case R.id.actionSpeedTest:
                        startActivity(new Intent(MainActivity.this, SpeedTestActivity.class));
                        return true;
                    case R.id.actionAdward:
                        startActivity(new Intent(MainActivity.this, AdwardsActivity.class));
                        return true;
                    case R.id.userProfile:
                        startActivity(new Intent(MainActivity.this, ProfileActivity.class));
                        return true;
                    // Disconnects first if a server is connected. A free account then goes to
                    // AuthenticationActivity to sign in for premium. Otherwise "account" is set to
                    // "Free" and LoadingActivity restarts the flow. In both cases this activity
                    // finishes, so the home screen is rebuilt for the new mode.
                    case R.id.action_freemium:
                        if (connectedServer != null) {
                            new ServerActivity().disconnect();
                        }
                        if (preferences.getString("account", "Free").equals("Free")) {
                            startActivity(new Intent(MainActivity.this, AuthenticationActivity.class));
                        } else {
                            SharedPreferences.Editor edit = preferences.edit();
                            edit.putString("account", "Free");
                            edit.apply();
                            startActivity(new Intent(MainActivity.this, LoadingActivity.class));
                        }
                        finish();
                        return true;

                    case R.id.action_settings:
                        startActivity(new Intent(MainActivity.this, SettingsActivity.class));
                        return true;

                    case R.id.actionSupport:
                        startActivity(new Intent(MainActivity.this, SupportActivity.class));
                        return true;


                    case R.id.actionAbout:
                        showAboutDialog();
                        drawerLayout.closeDrawer(Gravity.LEFT);
                        return true;


                    case R.id.actionExit:
                        // finishAffinity closes every activity in this task, not just the home
                        // screen.
                        finishAffinity();
                        return true;

                    case R.id.actionRefresh:
                        // Restarts through LoadingActivity and finishes this screen, so onCreate
                        // runs again with fresh data.
                        startActivity(new Intent(getApplicationContext(), LoadingActivity.class));
                        finish();
                        return true;


                    default:
                        // Unhandled items only close the drawer. Returning true still marks the
                        // item as selected.
                        drawerLayout.closeDrawer(Gravity.LEFT);
                        return true;
                }

            }
        });

    }

    /**
     * Posts the stored "username", or a placeholder text if none is stored, and copies
     * "expireDate" from the JSON reply into expiryText. A reply that is not JSON, or that lacks
     * the key, leaves expiryText as it was and only prints the stack trace.
     */
    private void fetchUserData() {
        loadingDialog.show();
        String USER_DATA_URL = "https://backend.example/vpnLogin/getUserData.php";
        Request<String> stringRequest = new StringRequest(Request.Method.POST, USER_DATA_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        loadingDialog.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            expiryText = jsonObject.getString("expireDate");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loadingDialog.dismiss();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> all = new HashMap<>();
                all.put("username", preferences.getString("username", "Not UserName Found."));
                return all;
            }
        };

        // Each attempt may wait up to 60000 ms. retry rethrows the error it is given, so the first
        // timeout or failure goes straight to the error listener without another attempt.
        stringRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 60000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 3;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });

        Volley.newRequestQueue(this).add(stringRequest);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Re-applies the connection state each time the screen comes to the front, for example
        // after returning from ServerActivity, so the shield, texts and button follow
        // connectedServer. The views used here are always assigned in onCreate, which runs before
        // the first onResume.
        super.onResume();


        // Set the values
        if (connectedServer != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                shieldImage.setImageDrawable(getApplicationContext().getDrawable(R.drawable.ic_shield));
            }
            statusText.setText(getString(R.string.state_connected));
            secureText.setText(R.string.secure);
            secureText.setTextColor(Color.parseColor("#00DD80"));
            statusText.setTextColor(Color.parseColor("#00DD80"));
            Button connectBtn = findViewById(R.id.homeBtnRandomConnection);
            connectBtn.setText(getString(R.string.server_btn_disconnect));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                connectBtn.setBackground(getDrawable(R.drawable.disconnect_button_background));
            }
        }

        if (connectedServer == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                shieldImage.setImageDrawable(getApplicationContext().getDrawable(R.drawable.ic_shield_red));
            }
            statusText.setText(getString(R.string.state_disconnected));
            secureText.setText(R.string.not_secure);
            secureText.setTextColor(Color.parseColor("#ffffff"));
            statusText.setTextColor(Color.parseColor("#ffffff"));
            Button connectBtn = findViewById(R.id.homeBtnRandomConnection);
            connectBtn.setText(R.string.optimal_connect);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                connectBtn.setBackground(getDrawable(R.drawable.connect_button_background));
            }
        }

    }


    private void showAboutDialog() {
        LovelyStandardDialog aboutDialog = new LovelyStandardDialog(this, LovelyStandardDialog.ButtonLayout.VERTICAL);
        aboutDialog.setTopColorRes(R.color.lightRed);
        aboutDialog.setButtonsColorRes(R.color.colorAccent);
        aboutDialog.setIcon(R.drawable.ic_info_outline_black_24dp);
        aboutDialog.setTitle(R.string.app_name);
        aboutDialog.setMessage(R.string.aboutApp);
        aboutDialog.setPositiveButton(android.R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                aboutDialog.dismiss();
            }
        });
        aboutDialog.show();
    }

    /**
     * Click handler for the buttons of the main screen.
     * Both actions need an account that is signed in ("Done").
     *
     * @param v - The clicked view
     */
    public void homeOnClick(View v) {

        switch (v.getId()) {
            case R.id.homeBtnRandomConnection:

                // Each press starts an ad load, whether or not the account check below passes. The
                // listener shows the ad once it loads.
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
                Log.i("MainActivity", "onResponssss: " + preferences.getString("accountType", "notExist").equals("Done"));
                // "accountType" defaults to "notExist", so with no stored "Done" the
                // expired-account toast is shown instead.
                if (preferences.getString("accountType", "notExist").equals("Done")) {
                    if (connectedServer != null) {
                        // When a server is already connected, the button opens its screen instead
                        // of connecting again.
                        startActivity(new Intent(MainActivity.this, ServerActivity.class));
                    } else {
                        // getRandomServer can return null. In that case the toast formats the
                        // error text with the country from VpnSession.getSelectedCountry.
                        ServerEntry s = getRandomServer();
                        if (s != null) {
                            connectToServer(s, true, true);
                        } else {
                            Toast.makeText(this, String.format(getResources().getString(R.string.error_random_country), VpnSession.getSelectedCountry()), Toast.LENGTH_LONG).show();
                        }
                    }
                } else {
                    Toast.makeText(this, "Your Account Has Expired Please Buy Time From Profile Or Store.", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.homeBtnChooseCountry:
                // open country list
                if (preferences.getString("accountType", "notExist").equals("Done")) {
                    showCountryPopup();
                } else {
                    Toast.makeText(this, "Your Account Has Expired Please Buy Time From Profile Or Store.", Toast.LENGTH_SHORT).show();
                }

                break;

            default:
                // Do nothing here
                break;
        }

    }

}
