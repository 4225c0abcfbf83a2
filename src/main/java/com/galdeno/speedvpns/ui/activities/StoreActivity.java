/*
 * Shows a list of purchasable offers fetched from a remote endpoint. onCreate must build the views
 * first, because the request uses the loading dialog and adapter created there. The request then
 * POSTs, and on success it parses a JSON array into OfferItem objects appended to the list the
 * adapter displays. The dialog is shown before the request and dismissed on either a response or
 * an error.
 */
package com.galdeno.speedvpns.ui.activities;

import android.app.AlertDialog;
import android.os.Bundle;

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
import com.galdeno.speedvpns.views.models.OfferItem;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreActivity extends AppCompatActivity {

    /**
     * The adapter is given this same list, so adding to it and notifying is how rows appear.
     */
    List<OfferItem> storeItems = new ArrayList<>();

    private OfferAdapter adapter;
    private RecyclerView recyclerView;
    private AlertDialog loadingDialog;

    private void loadScoreItems() {
        loadingDialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.example/vpnLogin/getScoreItems.php", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                loadingDialog.dismiss();
                // Each object needs the string fields id, name, imgUrl, price and dayCount. A
                // missing one throws JSONException, which ends the loop and keeps the items added
                // before it.
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        storeItems.add(
                                new OfferItem(jsonObject.getString("id"), jsonObject.getString("name"),
                                        jsonObject.getString("imgUrl"), jsonObject.getString("price"),
                                        jsonObject.getString("dayCount")));
                        // Notifying inside the loop refreshes the list once per parsed item.
                        adapter.notifyDataSetChanged();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDialog.dismiss();
            }
        });

        // Each attempt waits up to 60 seconds. retry rethrows the error, so a failure goes to the
        // error listener without another attempt, whatever the count of 3 reports.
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
        // A new request queue is made on each call.
        com.android.volley.toolbox.Volley.newRequestQueue(this).add(stringRequest);
    }

    private void setupViews() {
        SpotsDialog.Builder alertDialogBuilder = new SpotsDialog.Builder();
        alertDialogBuilder.setContext(this);
        alertDialogBuilder.setTheme(R.style.Custom);
        alertDialogBuilder.setMessage("Please Wait...");
        loadingDialog = alertDialogBuilder.build();

        adapter = new OfferAdapter(this, storeItems);
        recyclerView = findViewById(R.id.rv_store);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store);

        setupViews();
        loadScoreItems();
    }
}
