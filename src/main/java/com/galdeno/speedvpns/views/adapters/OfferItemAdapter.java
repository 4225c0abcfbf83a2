/*
 * Binds a list of OfferItem to cards inflated from model_offers. Each card shows the item's name
 * with a fixed suffix and its price text, and every card opens BuyPremiumActivity on tap, whatever
 * the item. The list is stored by reference, not copied, so changes the owner makes to it show
 * once the adapter is notified.
 */
package com.galdeno.speedvpns.views.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.momo.momovpn.R;
import com.galdeno.speedvpns.ui.activities.BuyPremiumActivity;
import com.galdeno.speedvpns.views.models.OfferItem;

import java.util.List;

/**
 * The offers of a premium account: a tap opens the shop.
 */
public class OfferItemAdapter extends RecyclerView.Adapter<OfferItemAdapter.OfferItemViewHolder> {
    private final Context context;
    private final List<OfferItem> offers;

    public OfferItemAdapter(Context context, List<OfferItem> offers) {
        this.context = context;
        this.offers = offers;
    }

    @Override
    public OfferItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.model_offers, viewGroup, false);
        return new OfferItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(OfferItemViewHolder holder, int position) {
        OfferItem offer = offers.get(position);
        // The name serves as the day count, followed by a fixed suffix; string concatenation turns
        // a null name into the text null rather than failing.
        holder.daysText.setText(offer.getDays() + " روز ");
        holder.priceText.setText(offer.getBalance());
        // Every bind replaces the listener, so a recycled holder never keeps the action of its
        // previous position.
        holder.offerCard.setOnClickListener(v -> context.startActivity(new Intent(context, BuyPremiumActivity.class)));
    }

    @Override
    public int getItemCount() {
        return offers.size();
    }

    /**
     * Looks its three views up once per inflated row, so binding a recycled row needs no
     * findViewById.
     */
    static class OfferItemViewHolder extends RecyclerView.ViewHolder {
        CardView offerCard;
        TextView priceText;
        TextView daysText;

        OfferItemViewHolder(View itemView) {
            super(itemView);
            offerCard = itemView.findViewById(R.id.model_offers_card);
            priceText = itemView.findViewById(R.id.model_offers_price);
            daysText = itemView.findViewById(R.id.model_offers_name);
        }
    }
}
