/*
 * Renders leaderboard rows from a list of Score entries, each with a picture loaded through Ion, a
 * rank, a name and a score. For every row it fetches the stored user and colours the row as the
 * player's own when either the gpuid or the fbuid matches and that id is not UserData.GUEST. The
 * rank is the row index plus one, except that the player's own row shows a dash when it is the
 * last row of a list holding at least leaderboardLimit entries.
 */
package com.dordalix.parkingtraining.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.koushikdutta.ion.Ion;
import com.dordalix.parkingtraining.R;
import com.dordalix.parkingtraining.models.Score;
import com.dordalix.parkingtraining.models.User;
import com.dordalix.parkingtraining.utils.Strings;
import com.dordalix.parkingtraining.utils.UserData;

import java.util.List;

public class LeaderboardAdapter extends BaseAdapter {
    private List<Score> users;
    private String[] images;
    private Context context;
    private LayoutInflater inflater;
    private int leaderboardLimit = 0;

    public LeaderboardAdapter(Context context, List<Score> users, int leaderboardLimit) {
        this.users = users;
        this.context = context;
        this.leaderboardLimit = leaderboardLimit;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return users.size();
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
            v = inflater.inflate(R.layout.highscore, viewGroup, false);
            holder = new ViewHolder();
            holder.imageView = (ImageView) v.findViewById(R.id.thumb);
            holder.name = (TextView) v.findViewById(R.id.name);
            holder.position = (TextView) v.findViewById(R.id.pos);
            holder.score = (TextView) v.findViewById(R.id.score);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        // The stored picture value is passed through Strings.urlDecode before Ion loads it.
        Ion.with(holder.imageView).load(Strings.urlDecode(users.get(i).pic));

        int pos = i + 1;


        User exUser = UserData.getUser(context);

        // A GUEST id would match every guest row, so it is skipped and never counts as the
        // player's own row.
        if ((users.get(i).gpuid.equals(exUser.gpuid) && !users.get(i).gpuid.equals(UserData.GUEST)) || (users.get(i).fbuid.equals(exUser.fbuid) && !users.get(i).fbuid.equals(UserData.GUEST))) {
            holder.name.setTextColor(context.getResources().getColor(R.color.leaderboard_player_color));
            holder.position.setTextColor(context.getResources().getColor(R.color.leaderboard_player_color));
            holder.score.setTextColor(context.getResources().getColor(R.color.leaderboard_player_color));
            // size > limit - 1 means size >= limit: with a limit of 10 and ten rows, the player at
            // index 9 shows "-" instead of 10, while at index 4 it shows 5.
            if (users.size() > (leaderboardLimit -1) && (i == users.size() - 1)) {
                holder.position.setText("-");
            } else {
                holder.position.setText(String.valueOf(pos));
            }

        } else {
            holder.position.setText(String.valueOf(pos));
            // Colours are reset here because a recycled row may still carry the player colour.
            holder.name.setTextColor(context.getResources().getColor(R.color.leaderboard_txt_color));
            holder.position.setTextColor(context.getResources().getColor(R.color.leaderboard_txt_color));
            holder.score.setTextColor(context.getResources().getColor(R.color.leaderboard_txt_color));
        }
        holder.name.setText(users.get(i).name);
        holder.score.setText(users.get(i).score);

        return v;
    }

    public class ViewHolder {
        ImageView imageView;
        TextView name, position, score;
    }
}
