/*
 * Profile screen showing the stored credentials, the account status and expiry fetched from the
 * backend, and a list of offers. onCreate calls setupViews first, because it creates the
 * preferences, loading dialog, views and adapter that loadUserData and loadOffers rely on, and it
 * picks the offers endpoint. The "account" preference selects the mode. "Free" hides the
 * credential rows and logout button and lists score items through OfferAdapter. Any other value
 * shows them and lists offers through OfferItemAdapter. Both adapters are given the same offers
 * list, which the offers reply appends to.
 */
package com.galdeno.speedvpns.ui.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import com.momo.momovpn.R;
import com.galdeno.speedvpns.adapter.OfferAdapter;
import com.galdeno.speedvpns.views.adapters.OfferItemAdapter;
import com.galdeno.speedvpns.views.models.OfferItem;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileActivity extends AppCompatActivity {

    RecyclerView offersList;
    TextView usernameText, passwordText, accountStatusText, expireDateText, accountTypeText;
    TelephonyManager telephonyManager;
    ImageView backButton;
    RelativeLayout usernameRow, passwordRow;
    SharedPreferences preferences;
    Button logoutButton;
    AlertDialog loadingDialog;
    /**
     * Handed to whichever adapter setupViews creates. loadOffers only appends to it and nothing
     * here clears it.
     */
    List<OfferItem> offers = new ArrayList<>();
    OfferItemAdapter offersAdapter;
    OfferAdapter scoreItemsAdapter;
    /**
     * Chosen in setupViews by account mode; loadOffers must run after setupViews so this is set.
     */
    String requestUrl;

    /**
     * Parses the reply as a JSON array whose elements must carry "id", "name", "imgUrl", "price"
     * and "dayCount" as strings. A missing key throws, which ends the loop but keeps the items
     * already added. Only the adapter for the current mode was created, so only that one is
     * notified, once per item.
     */
    private void loadOffers() {
        loadingDialog.show();

        Request<String> offerRequest = new StringRequest(Request.Method.POST,
                requestUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        loadingDialog.dismiss();

                        try {
                            JSONArray offersArr = new JSONArray(response);
                            for (int i = 0; i < offersArr.length(); i++) {
                                JSONObject offer = offersArr.getJSONObject(i);
                                offers.add(new OfferItem(offer.getString("id"), offer.getString("name"), offer.getString("imgUrl"), offer.getString("price"), offer.getString("dayCount")));
                                if (preferences.getString("account", "Free").equals("Free")) {
                                    scoreItemsAdapter.notifyDataSetChanged();
                                } else {
                                    offersAdapter.notifyDataSetChanged();
                                }
                            }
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
                });
        // Up to 60000 ms per attempt. retry rethrows, so the first failure reaches the error
        // listener with no further attempt.
        offerRequest.setRetryPolicy(new RetryPolicy() {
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

        // No getParams override, so the POST carries no form fields.
        com.android.volley.toolbox.Volley.newRequestQueue(this).add(offerRequest);
    }

    /**
     * Must run before the two loaders. It creates the dialog and preferences and decides which
     * adapter and endpoint the offer list uses.
     */
    private void setupViews() {
        usernameRow = findViewById(R.id.usr_relative);
        passwordRow = findViewById(R.id.pss_relative);
        logoutButton = findViewById(R.id.btn_logout);
        accountTypeText = findViewById(R.id.profiel_account_type);
        backButton = findViewById(R.id.profile_back);

        SpotsDialog.Builder builder = new SpotsDialog.Builder();
        builder.setContext(this);
        builder.setTheme(R.style.Custom);
        builder.setMessage("Please Wait...");
        loadingDialog = builder.build();

        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        usernameText = findViewById(R.id.profile_username);
        passwordText = findViewById(R.id.profile_password);
        accountStatusText = findViewById(R.id.profile_account_status);
        expireDateText = findViewById(R.id.profile_expire_date);

        // The placeholder texts are shown when nothing is stored, for example right after logout
        // blanks both values.
        usernameText.setText(preferences.getString("username", "No UserName Found."));
        passwordText.setText(preferences.getString("password", "No Password Found."));

        /// Offers Layout
        offersList = findViewById(R.id.rv_offers);

        offersList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));

        // The same "Free" check, with "Free" as the default, is repeated in loadOffers, so the
        // adapter created here is the one notified there.
        if (preferences.getString("account", "Free").equals("Free")) {
            usernameRow.setVisibility(View.GONE);
            passwordRow.setVisibility(View.GONE);
            logoutButton.setVisibility(View.GONE);
            accountTypeText.setText("Switch To Premium");
            accountTypeText.setBackground(getResources().getDrawable(R.drawable.gold_background));
            accountTypeText.setTextColor(Color.parseColor("#ffffff"));
            scoreItemsAdapter = new OfferAdapter(this, offers);
            requestUrl = "https://backend.example/vpnLogin/getScoreItems.php";
            offersList.setAdapter(scoreItemsAdapter);
        } else {
            usernameRow.setVisibility(View.VISIBLE);
            passwordRow.setVisibility(View.VISIBLE);
            logoutButton.setVisibility(View.VISIBLE);
            accountTypeText.setText("Switch To Free");
            accountTypeText.setBackground(getResources().getDrawable(R.drawable.free_background));
            accountTypeText.setTextColor(Color.parseColor("#ffffff"));
            offersAdapter = new OfferItemAdapter(this, offers);
            requestUrl = "https://backend.example/vpnLogin/getOffers.php";
            offersList.setAdapter(offersAdapter);
        }
    }

    /**
     * Reads "status" and "expireDate" from the JSON reply. Both are read before either view is
     * set, so if either key is missing neither text changes.
     */
    private void loadUserData() {
        loadingDialog.show();

        String USER_DATA_URL;
        USER_DATA_URL = "https://backend.example/vpnLogin/getUserData.php";

        Request<String> stringRequest = new StringRequest(Request.Method.POST, USER_DATA_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i("ProfileActivity", "onResponse: " + response);
                        loadingDialog.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String serverStatus = jsonObject.getString("status");
                            String accoutnExpireDate = jsonObject.getString("expireDate");
                            accountStatusText.setText(serverStatus);
                            expireDateText.setText(accoutnExpireDate);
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
                String keyName;
                String value;
                // The username is sent only when "account" is exactly "notFree". Any other value,
                // including "Free" and the default, sends the device id under "imei".
                if (preferences.getString("account", "Free").equals("notFree")) {
                    keyName = "username";
                    value = preferences.getString("username", "No UserName Found.");
                } else {
                    keyName = "imei";
                    // telephonyManager is assigned in onCreate before loadUserData is called.
                    value = telephonyManager.getDeviceId();
                }
                all.put(keyName, value);
                return all;
            }
        };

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

        com.android.volley.toolbox.Volley.newRequestQueue(this).add(stringRequest);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        // Assigned before setupViews and the loaders, since loadUserData's parameters use it.
        telephonyManager = (TelephonyManager) getApplicationContext().getSystemService(TELEPHONY_SERVICE);

        setupViews();
        loadUserData();
        loadOffers();

        //Do Logout
        logoutButton.setOnClickListener(v -> {
            // Disconnects an active server first. It then blanks "accountType", so MainActivity's
            // home buttons refuse to act until a new "Done" reply is stored. It also sets
            // "firstLogin" and clears the stored username and password. The "account" mode itself
            // is left unchanged.
            if (BaseActivity.connectedServer != null) {
                new ServerActivity().disconnect();
            }
            SharedPreferences.Editor edit = preferences.edit();
            edit.putString("accountType", "");
            edit.putBoolean("firstLogin", true);
            edit.putString("username", "");
            edit.putString("password", "");
            edit.apply();
            startActivity(new Intent(ProfileActivity.this, AuthenticationActivity.class));
            finish();
        });

        backButton.setOnClickListener(v -> finish());

        accountTypeText.setOnClickListener(v -> {
            // A free account opens sign-in and keeps this screen in the back stack. Otherwise
            // "account" is switched to "Free" before sign-in opens, and this screen finishes.
            if (preferences.getString("account", "Free").equals("Free")) {
                startActivity(new Intent(ProfileActivity.this, AuthenticationActivity.class));
            } else {
                SharedPreferences.Editor edit = preferences.edit();
                edit.putString("account", "Free");
                edit.apply();
                startActivity(new Intent(ProfileActivity.this, AuthenticationActivity.class));
                finish();
            }
        });
    }
}
