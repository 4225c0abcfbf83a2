/*
 * Shows a static register screen: the fragment only inflates its layout, keeps no arguments or
 * state, and the sign-in screen swaps it into its container.
 */
package com.galdeno.speedvpns.main.account.register;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.momo.momovpn.R;

/**
 * Tells how to get an account.
 */
public class RegisterFragment extends Fragment {

    public static RegisterFragment newInstance() {
        return new RegisterFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_register, container, false);
    }
}
