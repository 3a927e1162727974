package com.dordalix.parkingtraining.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dordalix.parkingtraining.R;

/**
 * Shows a grid of flags and marks the one that matches the saved language.
 */
public class LanguageImageAdapter extends BaseAdapter {
    private Context mContext;
    private Integer[] mThumbIds;
    String selectedLanguage = "en";
    int selectedLanguageID = 0;

    public LanguageImageAdapter(Context c, Integer[] mThumbIds) {
        mContext = c;
        this.mThumbIds = mThumbIds;
        // Only the side effect is wanted here: it loads selectedLanguage and selectedLanguageID.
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
            v = ((Activity) mContext).getLayoutInflater().inflate(R.layout.flag_view, parent, false);
            holder = new ViewHolder();
            holder.image = (ImageView) v.findViewById(R.id.image);
            holder.check = (ImageView) v.findViewById(R.id.check);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        holder.image.setImageResource(mThumbIds[position]);

        // The preference is read again for every cell, so a language saved after construction is
        // still marked.
        if (position == getCurrentFlagID()) {
            holder.check.setVisibility(View.VISIBLE);
        } else {
            holder.check.setVisibility(View.GONE);
        }

        return v;
    }

    /**
     * Maps the saved language code to the flag's index in mThumbIds, so the array must keep this
     * order. For example, "pl" is index 5 and "it" is index 7. Unknown or missing codes fall back
     * to 0, the "en" flag.
     */
    private int getCurrentFlagID() {
        selectedLanguage = mContext.getSharedPreferences(mContext.getPackageName(), Context.MODE_PRIVATE).getString("SelectedLanguage", "en");
        selectedLanguageID = 0;
        switch (selectedLanguage) {
            case "en":
                selectedLanguageID = 0;
                break;
            case "pt":
                selectedLanguageID = 1;
                break;
            case "de":
                selectedLanguageID = 2;
                break;
            case "pl":
                selectedLanguageID = 5;
                break;
            case "tr":
                selectedLanguageID = 3;
                break;
            case "it":
                selectedLanguageID = 7;
                break;
            case "es":
                selectedLanguageID = 4;
                break;
            case "nl":
                selectedLanguageID = 8;
                break;
            case "fr":
                selectedLanguageID = 6;
                break;
            default:
                selectedLanguageID = 0;
                break;
        }
        return selectedLanguageID;
    }

    public class ViewHolder {
        ImageView image, check;
    }
}
