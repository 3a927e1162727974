/*
 * Shows a row of flag images and ticks the one matching the language saved in the app's private
 * preferences. getCurrentFlagID reads the saved code again on every getView call, so a newly saved
 * language appears on the next redraw without rebuilding the adapter; the constructor call only
 * primes the two fields. A flag is ticked when its position equals the LanguageActivity constant
 * for that language, so the order of mThumbIds must follow those constants.
 */
package com.dordalix.parkingtraining.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dordalix.parkingtraining.R;
import com.dordalix.parkingtraining.activities.LanguageActivity;

public class LanguageImageAdapter extends BaseAdapter {
    private Context mContext;
    private Integer[] mThumbIds;
    String selectedLanguage = "en";
    int selectedLanguageID = 0;

    public LanguageImageAdapter(Context c, Integer[] mThumbIds) {
        mContext = c;
        this.mThumbIds = mThumbIds;
        getCurrentFlagID();
    }

    public int getCount() {
        return mThumbIds.length;
    }

    public Object getItem(int position) {
        return mThumbIds[position];
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        ViewHolder holder;
        if (v == null) {
            // The context is cast to Activity to reach its inflater, so passing any other kind of
            // Context fails here with a ClassCastException.
            v = ((Activity) mContext).getLayoutInflater().inflate(R.layout.flag_view, parent, false);
            holder = new ViewHolder();
            holder.image = (ImageView) v.findViewById(R.id.image);
            holder.check = (ImageView) v.findViewById(R.id.check);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        holder.image.setImageResource(mThumbIds[position]);

        // Recycled views keep their old tick, so the check is hidden explicitly for every other
        // position.
        if (position == getCurrentFlagID()) {
            holder.check.setVisibility(View.VISIBLE);
        } else {
            holder.check.setVisibility(View.GONE);
        }

        return v;
    }

    private int getCurrentFlagID() {
        // The preferences file is named after the package; a missing SelectedLanguage key reads as
        // "en".
        selectedLanguage = mContext.getSharedPreferences(mContext.getPackageName(), Context.MODE_PRIVATE).getString("SelectedLanguage", "en");
        selectedLanguageID = LanguageActivity.EN;
        switch (selectedLanguage) {
            case "en":
                selectedLanguageID = LanguageActivity.EN;
                break;
            case "pt":
                selectedLanguageID = LanguageActivity.PT;
                break;
            case "de":
                selectedLanguageID = LanguageActivity.DE;
                break;
            case "pl":
                selectedLanguageID = LanguageActivity.PL;
                break;
            case "tr":
                selectedLanguageID = LanguageActivity.TR;
                break;
            case "it":
                selectedLanguageID = LanguageActivity.IT;
                break;
            case "es":
                selectedLanguageID = LanguageActivity.ES;
                break;
            case "nl":
                selectedLanguageID = LanguageActivity.NL;
                break;
            case "fr":
                selectedLanguageID = LanguageActivity.FR;
                break;
            // Any unrecognised code, for example "ja", falls back to the English flag.
            default:
                selectedLanguageID = LanguageActivity.EN;
                break;
        }
        return selectedLanguageID;
    }

    public class ViewHolder {
        ImageView image, check;
    }
}
