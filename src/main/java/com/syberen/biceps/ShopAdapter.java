/*
 * Builds the shop's rows. getView inflates a fresh row for each position, styles it by comparing
 * the position with pos, and fills the name, price and bonus from the parallel arrays at that
 * position. The buy button hands its row to ShopActivity.onClick, which moves pos and asks for a
 * redraw.
 */
package com.syberen.biceps;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Renders one row per shop item from parallel arrays as long as items: bought below pos, on sale
 * at pos (marked new while newItem[pos] is "1" or "2"), locked above it.
 */
public class ShopAdapter extends ArrayAdapter<String> {

    private final Context context;
    private final String[] items;
    private final String[] prices;
    private final double[] bonus;
    private final String[] newItem;
    /**
     * Package-private so ShopActivity can move the sale to the next item before calling
     * notifyDataSetChanged.
     */
    int pos;

    /**
     * newItem is kept by reference, so the activity's changes to its elements show on the next
     * getView.
     */
    public ShopAdapter(Context context, String[] items, String[] prices, double[] bonus, String[] newItem, int pos) {
        super(context, R.layout.shop_category, items);
        this.context = context;
        this.items = items;
        this.prices = prices;
        this.bonus = bonus;
        this.newItem = newItem;
        this.pos = pos;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call instead of reusing convertView, so colours and
        // backgrounds set in only some branches never carry over from another position.
        final View rowView = inflater.inflate(R.layout.shop_category, parent, false);
        TextView itemText = rowView.findViewById(R.id.item);
        TextView priceText = rowView.findViewById(R.id.price);
        TextView bonusText = rowView.findViewById(R.id.bonus);
        ImageView newImage = rowView.findViewById(R.id.sNew);
        Button button = rowView.findViewById(R.id.bBuy);
        // Bought rows change only the button text, the row on sale gets the active background,
        // locked rows get dark text.
        if (position < pos) {
            button.setText(R.string.bought);
        } else if (position == pos) {
            button.setBackgroundResource(R.drawable.selector_awards);
            if (newItem[pos].equals("1") || newItem[pos].equals("2")) {
                newImage.setImageResource(R.drawable.bnew);
            }
        } else {
            itemText.setTextColor(context.getResources().getColor(R.color.colorDark));
            priceText.setTextColor(context.getResources().getColor(R.color.colorDark));
        }
        itemText.setText(items[position]);
        // Each price must be a whole-number string, since Long.valueOf throws on anything else.
        priceText.setText(TextFormat.dfm(Long.valueOf(prices[position])));
        // Shows, for example, "+0.5 per tap".
        bonusText.setText("+" + TextFormat.df(bonus[position]) + " " + context.getResources().getString(R.string.per_tap));
        TextFormat.setTypeface(context, itemText, priceText, bonusText, button);
        // The listener casts the context, so the adapter must be built with a ShopActivity.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the row root so the activity can resolve the position with
                // getPositionForView.
                ((ShopActivity) context).onClick(rowView);
            }
        });
        return rowView;
    }

}
