/*
 * Shows the sign-in form and sends the username, password and device id to the login endpoint.
 * onCreateView first calls bindViews to set up the fields and dialog, then wires the sign-in and
 * register listeners, which rely on those fields. On "Done" the credentials and account state go
 * into default shared preferences, and ProfileActivity replaces the host activity. The register
 * link swaps this fragment for RegisterFragment in the same container.
 */
package com.galdeno.speedvpns.login;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import com.momo.momovpn.R;
import com.galdeno.speedvpns.main.account.register.RegisterFragment;
import com.galdeno.speedvpns.ui.activities.ProfileActivity;

import dmax.dialog.SpotsDialog;

import java.util.HashMap;
import java.util.Map;

public class LoginFragment extends Fragment {
    /**
     * Built in bindViews and shown for the whole span of each login request.
     */
    AlertDialog progressDialog;
    SharedPreferences preferences;
    EditText passwordField;
    EditText usernameField;
    TextView signInButton;
    TextView registerLink;

    public LoginFragment() {
        // Required empty public constructor
    }

    /**
     * Every response first dismisses the dialog, and only "Done", "expired" and "notExist" produce
     * visible results. Any other body just closes the dialog.
     */
    private void login(final String username, final String password, final String imei) {
        progressDialog.show();
        Request<String> request = new StringRequest(Request.Method.POST, "https://vpn-panel.example/vpnLogin/nlogin.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                Log.i("LoginFragment", "onResponse: " + response);
                // Only the exact text "Done" signs in, comparing case and whitespace.
                if (response.equals("Done")) {
                    Toast.makeText(getActivity(), "Your Account Signed In.", Toast.LENGTH_SHORT).show();
                    SharedPreferences.Editor preferencesEditor = preferences.edit();
                    preferencesEditor.putBoolean("firstLogin", false);
                    preferencesEditor.putString("username", username);
                    preferencesEditor.putString("password", password);
                    preferencesEditor.putString("imei", imei);
                    // Setting "firstLogin" to false and "account" to "notFree" records a completed
                    // paid sign-in for later screens that read these keys.
                    preferencesEditor.putString("account", "notFree");
                    preferencesEditor.apply();
                    LoginFragment.this.startActivity(new Intent(getActivity(), ProfileActivity.class));
                    getActivity().finish();
                }
                // These checks are separate ifs, but only one can match because the body is
                // compared for equality each time.
                if (response.equals("expired")) {
                    Toast.makeText(getActivity(), "Your Account has Expired!", Toast.LENGTH_SHORT).show();
                }
                if (response.equals("notExist")) {
                    Toast.makeText(getActivity(), "No Such Account Exist!", Toast.LENGTH_SHORT).show();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Toast.makeText(getActivity(), "Connection Error!", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                params.put("imei", imei);
                params.put("username", username);
                params.put("password", password);

                return params;
            }
        };
        // Same policy as the purchase request: a one-minute timeout and no repeat, because retry
        // rethrows the error.
        request.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 60000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }

            @Override
            public int getCurrentRetryCount() {
                return 3;
            }
        });
        // A new request queue is created on each login.
        com.android.volley.toolbox.Volley.newRequestQueue(getActivity()).add(request);
    }

    /**
     * Must run before the click listeners are set, since it assigns the fields they use and the
     * dialog that login shows.
     */
    private void bindViews(View view) {
        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        SpotsDialog.Builder builder = new SpotsDialog.Builder();
        builder.setContext(getActivity());
        builder.setTheme(R.style.Custom);
        builder.setMessage("Please Wait...");
        progressDialog = builder.build();
        passwordField = view.findViewById(R.id.login_password);
        usernameField = view.findViewById(R.id.login_username);
        signInButton = view.findViewById(R.id.login_sign_in);
        registerLink = view.findViewById(R.id.login_not_registered);
        // The radio buttons are looked up but not stored or read anywhere in this class.
        RadioButton freeButton = view.findViewById(R.id.login_free_version);
        RadioButton premium_version = view.findViewById(R.id.login_premium_version);
    }

    public static LoginFragment newInstance() {
        return new LoginFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Fetched once per view creation and captured by the sign-in lambda, which reads the
        // device id at click time.
        TelephonyManager telephonyManager = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        bindViews(view);
        // Validation order is username first, then password. Worked example: "ab" fails the
        // 3-character username minimum, and "abc" with "1234567" fails the 8-character password
        // minimum.
        signInButton.setOnClickListener((View clickedView) -> {
            String IMEI_number;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // When the permission is missing, the request (code 1001) is made and nothing else
                // happens on this tap. The user must tap again after granting it.
                if (getActivity().checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_PHONE_STATE}, 1001);
                } else {
                    IMEI_number = telephonyManager.getDeviceId();
                    if (usernameField.getText().toString().isEmpty() || usernameField.getText().length() < 3) {
                        Toast.makeText(getActivity(), "No User Found.", Toast.LENGTH_SHORT).show();
                    } else if (passwordField.getText().toString().isEmpty() || passwordField.getText().length() < 8) {
                        Toast.makeText(getActivity(), "Password Not Correct.", Toast.LENGTH_SHORT).show();
                    } else {
                        login(usernameField.getText().toString(), passwordField.getText().toString(), IMEI_number);
                    }
                }
            } else {
                // Below Android M the permission is granted at install time, so the device id is
                // read directly, but only after both fields pass.
                if (usernameField.getText().toString().isEmpty() || usernameField.getText().length() < 3) {
                    Toast.makeText(getActivity(), "No User Found.", Toast.LENGTH_SHORT).show();
                } else if (passwordField.getText().toString().isEmpty() || passwordField.getText().length() < 8) {
                    Toast.makeText(getActivity(), "Password Not Correct.", Toast.LENGTH_SHORT).show();
                } else {
                    IMEI_number = telephonyManager.getDeviceId();
                    login(usernameField.getText().toString(), passwordField.getText().toString(), IMEI_number);
                }
            }
        });
        // The login form is replaced inside login_container, and the transaction is not added to
        // the back stack.
        registerLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
                transaction.replace(R.id.login_container, RegisterFragment.newInstance());
                transaction.commit();
            }
        });
        return view;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
