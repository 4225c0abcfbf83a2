/*
 * Lists purchasable offers and lets the user spend coins, kept locally under the "mCoins"
 * preference, on extending a subscription. A card tap compares the stored coins with the offer's
 * balance, and extendSubscription then posts the device id and duration to the server. Only an
 * "ok" reply lowers the stored coin count. The progress dialog and preferences are built once in
 * the constructor and shared by every card.
 */
package com.galdeno.speedvpns.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import com.momo.momovpn.R;
import com.galdeno.speedvpns.views.models.OfferItem;

import dmax.dialog.SpotsDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OfferAdapter extends RecyclerView.Adapter<OfferAdapter.OfferViewHolder> {
    private List<OfferItem> offers;
    private AlertDialog progressDialog;
    private Context context;
    /**
     * Default shared preferences hold the "mCoins" balance, which is read on each click and
     * rewritten after a successful purchase.
     */
    private SharedPreferences preferences;

    public OfferAdapter(Context context, List<OfferItem> offers) {

        this.context = context;
        this.offers = offers;

        // One dialog is built per adapter and reused: each extendSubscription call shows it, and
        // both response paths dismiss it.
        SpotsDialog.Builder builder = new SpotsDialog.Builder();
        builder.setContext(context);
        builder.setTheme(R.style.Custom);
        builder.setMessage("Please Wait...");
        progressDialog = builder.build();
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }


    /**
     * Here dayCount is the offer's duration string, and coins is the balance read at click time.
     * The new balance is computed from that snapshot, not re-read when the reply arrives.
     */
    private void extendSubscription(String dayCount, int coins, String price) {
        progressDialog.show();
        Request<String> request = new StringRequest(Request.Method.POST, "https://vpn-panel.example/vpnLogin/extendsRequest.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                Log.i("StoreAdapter", "onResponse: " + response);
                // Only the exact body "ok" counts as success, and any other text shows the error
                // toast without touching coins.
                if (response.equals("ok")) {
                    SharedPreferences.Editor preferencesEditor = preferences.edit();
                    // Worked example: 50 stored coins and a price of "20" store 30. parseInt
                    // throws if the price string is not an integer.
                    preferencesEditor.putInt("mCoins", (coins - Integer.parseInt(price)));
                    preferencesEditor.apply();
                    Toast.makeText(context, "Your Account Charged For " + dayCount + " Days", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, "Error Occurred During Saving Information Try Again.", Toast.LENGTH_SHORT).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network failure the dialog closes with no message, and the stored coins
                // stay unchanged.
                progressDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // The form body carries only the device id from TelephonyManager and the duration,
                // and the branch on SDK level puts the same value either way.
                Map<String, String> params = new HashMap<String, String>();
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    params.put("imei", telephonyManager.getDeviceId());
                } else {
                    params.put("imei", telephonyManager.getDeviceId());
                }
                params.put("dayCount", dayCount);
                return params;
            }
        };
        // The timeout is 60000 ms, or one minute.
        request.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 60000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                // Rethrowing every error means the first timeout or failure goes straight to the
                // error listener without a second attempt, whatever getCurrentRetryCount reports.
                throw error;
            }

            @Override
            public int getCurrentRetryCount() {
                return 3;
            }
        });
        // Each purchase creates a new request queue from the context rather than sharing one.
        com.android.volley.toolbox.Volley.newRequestQueue(context).add(request);
    }

    @Override
    public int getItemCount() {
        return offers.size();
    }

    @Override
    public void onBindViewHolder(final OfferViewHolder holder, int position) {
        final OfferItem offer = offers.get(position);
        holder.itemId = offer.getId();
        holder.itemDays = offer.getDays();
        // The balance string shown here is the same one parsed as the price on click, so it must
        // stay numeric.
        holder.balanceText.setText(offer.getBalance() + " Balance");
        holder.daysText.setText(offer.getDays() + " روز ");
        holder.itemDuration = offer.getDuration();
        holder.offerCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A missing "mCoins" value counts as 0, so such a user can only buy offers whose
                // balance is 0 or less.
                int usersCoin = preferences.getInt("mCoins", 0);
                // Equal coins are enough: 20 coins can buy a 20-coin offer.
                if (usersCoin >= Integer.parseInt(offer.getBalance())) {
                    extendSubscription(offer.getDuration(), usersCoin, offer.getBalance());
                } else {
                    Toast.makeText(context, "You done't Have enough Coin To Buy This Item.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public OfferViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.model_offers, viewGroup, false);
        return new OfferViewHolder(view);
    }

    /**
     * Holds the card and two labels, plus the offer's id, days and duration copied in by
     * onBindViewHolder. The click listener reads the offer captured by the closure, not these
     * fields.
     */
    class OfferViewHolder extends RecyclerView.ViewHolder {
        CardView offerCard;
        TextView balanceText;
        TextView daysText;
        String itemId;
        String itemDays;
        String itemDuration;

        public OfferViewHolder(View itemView) {
            super(itemView);
            offerCard = itemView.findViewById(R.id.model_offers_card);
            balanceText = itemView.findViewById(R.id.model_offers_price);
            daysText = itemView.findViewById(R.id.model_offers_name);
        }
    }
}
