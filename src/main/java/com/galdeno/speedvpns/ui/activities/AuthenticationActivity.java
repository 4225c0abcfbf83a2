/*
 * Decides at launch whether to show the login form or sign a returning user back in silently. A
 * first-time user, whose "firstLogin" flag is absent or true, gets LoginFragment in
 * login_container. For a returning user the app version is checked with the server first, and only
 * a "Done" reply leads to signIn with the stored username and password. That reply then decides
 * between moving on to LoadingActivity and showing the login form again. Both requests share one
 * SpotsDialog, which is shown before each request and dismissed on every reply or error.
 */
package com.galdeno.speedvpns.ui.activities;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import com.momo.momovpn.R;
import com.galdeno.speedvpns.login.LoginFragment;

import dmax.dialog.SpotsDialog;

import java.util.HashMap;
import java.util.Map;

public class AuthenticationActivity extends AppCompatActivity {

    SharedPreferences preferences;

    /**
     * Built once in onCreate, so both request methods depend on onCreate having run first.
     */
    AlertDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authentication);

        SpotsDialog.Builder builder = new SpotsDialog.Builder();
        builder.setContext(this);
        builder.setTheme(R.style.Custom);
        builder.setMessage("Please Wait...");
        progressDialog = builder.build();

        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        // Returning users check the app version before signing in again
        if (!preferences.getBoolean("firstLogin", true)) {
            checkForNewerVersion();
        } else {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.login_container, LoginFragment.newInstance());
            transaction.commit();
        }

    }

    /**
     * Posts the credentials and stored email as form fields and branches on the exact reply text.
     * "Done" clears firstLogin, so the next launch takes the version-check path. "Done" and
     * "expired" both store an account type, open LoadingActivity and finish this screen.
     * "notExist" stores that type and shows the login form again. Any other reply only dismisses
     * the dialog.
     */
    private void signIn(String username,String password) {
        progressDialog.show();
        Request<String> stringRequest = new StringRequest(Request.Method.POST, "https://login-backend.example/vpnLogin/nlogin.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        if (response.equals("Done")) {
                            Toast.makeText(AuthenticationActivity.this, "Your Account Signed In.", Toast.LENGTH_SHORT).show();
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putBoolean("firstLogin", false);
                            editor.putString("accountType","expired");
                            editor.apply();
                            startActivity(new Intent(AuthenticationActivity.this, LoadingActivity.class));
                            // finish() removes this screen, so Back from LoadingActivity does not
                            // return here.
                            finish();
                        }
                        if (response.equals("expired")) {
                            Toast.makeText(AuthenticationActivity.this, "Your Account has Expired!", Toast.LENGTH_SHORT).show();
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putString("accountType","expired");
                            editor.apply();
                            startActivity(new Intent(AuthenticationActivity.this, LoadingActivity.class));
                            finish();
                        }
                        if (response.equals("notExist")) {
                            Toast.makeText(AuthenticationActivity.this, "No Such Account Exist!", Toast.LENGTH_SHORT).show();
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putString("accountType","notExist");
                            editor.apply();
                            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                            transaction.replace(R.id.login_container, LoginFragment.newInstance());
                            transaction.commit();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Nothing is stored and no screen changes, so the user stays on whatever
                        // this activity currently shows.
                        progressDialog.dismiss();
                        Toast.makeText(AuthenticationActivity.this, "Connection Error!", Toast.LENGTH_SHORT).show();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // A missing email is sent as the literal text "null", not left out.
                params.put("email",preferences.getString("email","null"));
                params.put("username", username);
                params.put("password", password);
                return params;
            }
        };
        // 60 second timeout for the login request
        stringRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 60000;
            }

            @Override
            public int getCurrentRetryCount() {
                // This count is only reported; retry() alone decides whether another attempt
                // happens.
                return 3;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                // Rethrowing ends the request at the first failure, so after one attempt of at
                // most 60 seconds the error listener runs.
                throw error;
            }
        });

        // A new request queue is created on every call rather than shared.
        Volley.newRequestQueue(this).add(stringRequest);
    }


    /**
     * Sends version 11 and treats only the reply "Done" as current. Any other reply, including
     * unexpected text, is handled as a required update that opens the store listing after three
     * seconds. A connection error only dismisses the dialog and shows a toast, so sign-in does not
     * happen.
     */
    private void checkForNewerVersion() {
        progressDialog.show();
        Request<String> stringRequest = new StringRequest(Request.Method.POST, "https://login-backend.example/vpnLogin/checkForNewer.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        Log.i("AuthenticationActivity", "checkForNewerVersion: " + response);
                        if (response.equals("Done")) {
                            // The placeholders "userName" and "password" are sent when nothing was
                            // stored, and the server's reply decides the outcome.
                            signIn(preferences.getString("username","userName"),preferences.getString("password","password"));

                        } else {
                            Toast.makeText(AuthenticationActivity.this, "Newer Version Comes Up.Please Update First.", Toast.LENGTH_LONG).show();
                            final String appPackageName = getPackageName();
                            // The store opens three seconds later, without holding the main thread.
                            getWindow().getDecorView().postDelayed(() -> {
                            try {
                                // The market scheme needs a store app; without one, startActivity
                                // throws ActivityNotFoundException and the web store page is
                                // opened instead.
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                            } catch (ActivityNotFoundException anfe) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                            }
                            }, 3000);
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        Toast.makeText(AuthenticationActivity.this, "Connection Error!", Toast.LENGTH_SHORT).show();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Sent as a form field; the server's reply to this value alone decides between
                // sign-in and the update prompt.
                params.put("version", String.valueOf(11));
                return params;
            }
        };

        Volley.newRequestQueue(this).add(stringRequest);
    }
}
