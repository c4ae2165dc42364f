/*
 * Fills each zylist_lvi row with one playlist entry's name and artist, reusing inflated rows
 * through a ViewHolder kept in the view's tag, and gives the playing row a grey background. Both
 * lists are held by reference, so changes made to them show once the list redraws.
 */
package com.zennofen.zither.ui.tools.others.zy;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.actions.ibluz.manager.BluzManagerData;
import com.zennofen.zither.R;

import java.util.List;

/**
 * function: 筝语音箱卡上的歌曲列表适配器。playingRowList holds the zero-based row of the playing
 * song as a string; that row is highlighted.
 */
public class AdapterZYMusicList extends BaseAdapter {

    private Context mContext;
    private List<BluzManagerData.PListEntry> mPListEntryList;
    private List<String> mPlayingRowList;

    public AdapterZYMusicList(Context context, List<BluzManagerData.PListEntry> pListEntryList,
                              List<String> playingRowList) {
        mContext = context;
        mPListEntryList = pListEntryList;
        mPlayingRowList = playingRowList;
    }

    @Override
    public int getCount() {
        return mPListEntryList.size();
    }

    @Override
    public Object getItem(int position) {
        return mPListEntryList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflating with the parent but without attaching gives the row the list's layout
            // params.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.zylist_lvi, parent, false);
            holder = new ViewHolder();
            holder.nameTV = (TextView) convertView.findViewById(R.id.zylist_lvi_nameTV);
            holder.artistTV = (TextView) convertView.findViewById(R.id.zylist_lvi_artistTV);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        BluzManagerData.PListEntry entry = mPListEntryList.get(position);
        holder.nameTV.setText(entry.name);
        holder.artistTV.setText(entry.artist);
        // The match is on text: position 3 is highlighted only if the list holds exactly "3", and
        // several entries highlight several rows.
        boolean playing = mPlayingRowList.contains(String.valueOf(position));
        // The colour is set in both branches, so a recycled row that was highlighted before turns
        // transparent again.
        convertView.setBackgroundColor(playing
                ? mContext.getResources().getColor(R.color.gray_height) : Color.TRANSPARENT);
        return convertView;
    }

    private static class ViewHolder {
        private TextView nameTV;
        private TextView artistTV;
    }
}
