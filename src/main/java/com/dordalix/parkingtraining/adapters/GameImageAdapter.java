/*
 * Feeds a grid of game thumbnails: the constructor copies each game's thumb URL into an array, and
 * getView inflates the given layout once per recycled view, loads the thumbnail through Ion and
 * shows a badge on games of type "highscore". The row count comes from that array, while the badge
 * check reads the list, so both must hold the same games in the same order.
 */
package com.dordalix.parkingtraining.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.koushikdutta.ion.Ion;
import com.dordalix.parkingtraining.R;
import com.dordalix.parkingtraining.models.Game;

import java.util.List;

public class GameImageAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Layout resource inflated for each cell; it must contain views with the ids thumb and
     * highscore.
     */
    private int border;

    private List<Game> games;
    private String[] images;

    public GameImageAdapter(Context classContext, List<Game> games, int border) {
        this.games = games;
        this.border = border;
        inflater = (LayoutInflater) classContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.images = getImages();
    }

    public int getCount() {
        return images.length;
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int i, View view, ViewGroup viewGroup) {
        View v = view;
        ViewHolder holder;
        if (v == null) {
            v = inflater.inflate(border, viewGroup, false);
            holder = new ViewHolder();
            holder.imageView = (ImageView) v.findViewById(R.id.thumb);
            holder.highscoreView = (ImageView) v.findViewById(R.id.highscore);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        // Both branches set visibility because a recycled view keeps the badge state of the game
        // it showed before.
        if (games.get(i).type.equals("highscore")) {
            holder.highscoreView.setVisibility(View.VISIBLE);
        } else {
            holder.highscoreView.setVisibility(View.GONE);
        }

        Ion.with(holder.imageView).load(images[i]);

        return v;
    }

    public class ViewHolder {
        ImageView imageView, highscoreView;
    }

    public String[] getImages() {
        String[] images = new String[games.size()];
        for (int i = 0; i < games.size(); i++) {
            images[i] = games.get(i).thumb;
        }
        return images;
    }
}
