/*
 * Builds one row per achievement text, styled from the cups, pictures and awards arrays at the
 * same position. Because cups is the array the activity holds, the activity changes states in
 * place and calls notifyDataSetChanged to rebuild the rows. Each row's claim button calls back
 * into AchievementsActivity.onClick with the row view.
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

public class AchievementsAdapter extends ArrayAdapter<String> {

    private final Context context;
    private final String[] cups;
    private final String[] pictures;
    private final String[] achieves;
    private final String[] awards;
    // Set again by the activity whenever the all-trophies overlay opens or closes.
    String aOff;

    public AchievementsAdapter(Context context, String[] cups, String[] achieves, String[] pictures, String[] awards, String aOff) {
        // The row count comes from achieves, so cups, pictures and awards must each have at least
        // as many entries.
        super(context, R.layout.achievements_categorty, achieves);
        this.context = context;
        this.cups = cups;
        this.pictures = pictures;
        this.achieves = achieves;
        this.awards = awards;
        this.aOff = aOff;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call and convertView is ignored, so no styling carries
        // over from a recycled row.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View rowView = inflater.inflate(R.layout.achievements_categorty, parent, false);
        TextView achieveText = rowView.findViewById(R.id.achieve);
        TextView awardText = rowView.findViewById(R.id.award);
        ImageView cupImage = rowView.findViewById(R.id.cup);
        ImageView newImage = rowView.findViewById(R.id.aNew);
        Button button = rowView.findViewById(R.id.bAward);
        // The state checks below run after this and set clickability again for every state they
        // match.
        if (aOff.equals("1")) {
            button.setClickable(false);
        }
        // States "1" and "2" both show the new badge and the active claim button, and "2" also
        // makes the badge visible.
        if (cups[position].equals("1")) {
            newImage.setImageResource(R.drawable.bnew);
            button.setBackgroundResource(R.drawable.selector_awards);
            button.setClickable(true);
        } else {
            if (cups[position].equals("2")) {
                newImage.setImageResource(R.drawable.bnew);
                newImage.setVisibility(View.VISIBLE);
                button.setBackgroundResource(R.drawable.selector_awards);
                button.setClickable(true);
            } else {
                // A claimed row hides the badge and shows the inactive background with the claimed
                // label.
                if (cups[position].equals("3")) {
                    newImage.setVisibility(View.INVISIBLE);
                    button.setBackgroundResource(R.drawable.selector_awardsoff);
                    button.setText(R.string.claimed);
                    button.setClickable(false);
                } else {
                    // A locked row keeps its default image and is drawn in the dark colour with a
                    // disabled button.
                    if (cups[position].equals("0")) {
                        newImage.setVisibility(View.INVISIBLE);
                        awardText.setTextColor(context.getResources().getColor(R.color.colorDark));
                        achieveText.setTextColor(context.getResources().getColor(R.color.colorDark));
                        button.setClickable(false);

                    }
                }
            }
        }
        // Only unlocked rows get a medal image and the trophy background, picked by pictures: "0"
        // bronze, "1" silver, "2" gold.
        if (!cups[position].equals("0")) {
            switch (pictures[position]) {
                case "0":
                    cupImage.setImageResource(R.drawable.mbronze);
                    achieveText.setBackgroundResource(R.drawable.corners_trophy);
                    break;
                case "1":
                    cupImage.setImageResource(R.drawable.msilver);
                    achieveText.setBackgroundResource(R.drawable.corners_trophy);
                    break;
                case "2":
                    cupImage.setImageResource(R.drawable.mgold);
                    achieveText.setBackgroundResource(R.drawable.corners_trophy);
                    break;
            }
        }
        achieveText.setText(achieves[position]);
        // The text is the award string resource followed by " x" and the base amount, for example
        // " x1500" for a silver row.
        awardText.setText(context.getResources().getString(R.string.award) + " x" + awards[position]);
        TextFormat.setTypeface(context, achieveText, awardText);
        TextFormat.setTypeface(context, button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity finds the row's position from the passed view, so the click is
                // forwarded only when the context is that activity.
                if (context instanceof AchievementsActivity) {
                    ((AchievementsActivity) context).onClick(rowView);
                }
            }
        });
        return rowView;
    }

}
