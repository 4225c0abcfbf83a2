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

import androidx.core.app.a_2;
import androidx.fragment.app.Fragment;

import c.a.a.m;
import c.a.a.o;
import c.a.a.q;
import c.a.a.t;
import c.a.a.v.l;

import com.momo.momovpn.R;
import com.galdeno.speedvpns.main.account.register.RegisterFragment;
import com.galdeno.speedvpns.ui.activities.ProfileActivity;

import dmax.dialog.j_2;

import java.util.HashMap;
import java.util.Map;

public class LoginFragment extends Fragment {
    AlertDialog progressDialog;
    SharedPreferences preferences;
    EditText passwordField;
    EditText usernameField;
    TextView signInButton;
    TextView registerLink;

    public LoginFragment() {
        // Required empty public constructor
    }

    private void login(final String username, final String password, final String imei) {
        progressDialog.show();
        m<String> request = new l(1, "https://vpn-panel.example/vpnLogin/nlogin.php", new o.b_2<String>() {
            @Override
            public void a(String response) {
                progressDialog.dismiss();
                Log.i("LoginFragment", "onResponse: " + response);
                if (response.equals("Done")) {
                    Toast.makeText(f(), "Your Account Signed In.", Toast.LENGTH_SHORT).show();
                    SharedPreferences.Editor preferencesEditor = preferences.edit();
                    preferencesEditor.putBoolean("firstLogin", false);
                    preferencesEditor.putString("username", username);
                    preferencesEditor.putString("password", password);
                    preferencesEditor.putString("imei", imei);
                    preferencesEditor.putString("account", "notFree");
                    preferencesEditor.apply();
                    LoginFragment.this.a(new Intent(f(), ProfileActivity.class));
                    f().finish();
                }
                if (response.equals("expired")) {
                    Toast.makeText(f(), "Your Account has Expired!", Toast.LENGTH_SHORT).show();
                }
                if (response.equals("notExist")) {
                    Toast.makeText(f(), "No Such Account Exist!", Toast.LENGTH_SHORT).show();
                }
            }

        }, new o.a_2() {
            @Override
            public void a(t error) {
                progressDialog.dismiss();
                Toast.makeText(f(), "Connection Error!", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> m() {
                Map<String, String> params = new HashMap<String, String>();

                params.put("imei", imei);
                params.put("username", username);
                params.put("password", password);

                return params;
            }
        };
        request.a(new q() {
            @Override
            public int a() {
                return 60000;
            }

            @Override
            public void a(t error) {

            }

            @Override
            public int b() {
                return 3;
            }
        });
        c.a.a.v.m.a(f()).a(request);
    }

    private void bindViews(View view) {
        preferences = PreferenceManager.getDefaultSharedPreferences(f());
        j_2.b_2 builder = new j_2.b_2();
        builder.a(f());
        builder.a(R.style.Custom);
        builder.a("Please Wait...");
        progressDialog = builder.a();
        passwordField = view.findViewById(R.id.login_password);
        usernameField = view.findViewById(R.id.login_username);
        signInButton = view.findViewById(R.id.login_sign_in);
        registerLink = view.findViewById(R.id.login_not_registered);
        RadioButton freeButton = view.findViewById(R.id.login_free_version);
        RadioButton premium_version = view.findViewById(R.id.login_premium_version);
    }

    public static LoginFragment newInstance() {
        return new LoginFragment();
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        TelephonyManager telephonyManager = (TelephonyManager) m().getSystemService(Context.TELEPHONY_SERVICE);
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        bindViews(view);
        signInButton.setOnClickListener((View clickedView) -> {
            String IMEI_number;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (f().checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    a_2.a(f(), new String[]{Manifest.permission.READ_PHONE_STATE}, 1001);
                } else {
                    IMEI_number = telephonyManager.getDeviceId();
                    if (usernameField.getText().toString().isEmpty() || usernameField.getText().length() < 3) {
                        Toast.makeText(f(), "No User Found.", Toast.LENGTH_SHORT).show();
                    } else if (passwordField.getText().toString().isEmpty() || passwordField.getText().length() < 8) {
                        Toast.makeText(f(), "Password Not Correct.", Toast.LENGTH_SHORT).show();
                    } else {
                        login(usernameField.getText().toString(), passwordField.getText().toString(), IMEI_number);
                    }
                }
            } else {
                if (usernameField.getText().toString().isEmpty() || usernameField.getText().length() < 3) {
                    Toast.makeText(f(), "No User Found.", Toast.LENGTH_SHORT).show();
                } else if (passwordField.getText().toString().isEmpty() || passwordField.getText().length() < 8) {
                    Toast.makeText(f(), "Password Not Correct.", Toast.LENGTH_SHORT).show();
                } else {
                    IMEI_number = telephonyManager.getDeviceId();
                    login(usernameField.getText().toString(), passwordField.getText().toString(), IMEI_number);
                }
            }
        });
        registerLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                androidx.fragment.app.o transaction = r().a();
                transaction.a(8194);
                transaction.b(R.id.login_container, RegisterFragment.newInstance());
                transaction.a();
            }
        });
        return view;
    }

    @Override
    public void a(int requestCode, String[] permissions, int[] grantResults) {
        super.a(requestCode, permissions, grantResults);
    }
}
