/*
 * Feeds a settings list whose rows are either plain dividers or info rows with a label, a value,
 * an optional right image and an optional switch. Each SlviPO in the list decides its row's type
 * and content; getView inflates or reuses a row view per type and binds that item to it. Switch
 * changes are written to shared preferences and back into the item, so recycled rows show the
 * current state.
 */
package com.zennofen.zither.group;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.kyleduo.switchbutton.SwitchButton;
import com.zennofen.zither.R;
import com.zennofen.zither.common.entity.SlviPO;
import com.zennofen.zither.common.entity.ZoneMusicPO;
import com.zennofen.zither.common.utils.UtilSP;

import java.util.List;

public class AdapterSet extends BaseAdapter {
    /**
     * Row type codes; SlviPO.getType() must return one of these, since getViewTypeCount returns 2
     * and the ListView expects types 0 or 1 for recycling.
     */
    private static final int ITEM_VIEW_TYPE_divider = 0;
    private static final int ITEM_VIEW_TYPE_info = 1;

    private Context mContext;
    private List<SlviPO> mSlviPOList;
    private OnClickListener_imp mOnClickListener_imp = new OnClickListener_imp();


    private class OnClickListener_imp implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.zone_lvi_music_shareIV:
                    ZoneMusicPO musicPO = (ZoneMusicPO) v.getTag();

                    break;
            }
        }
    }

    /**
     * Every switch row writes the same "is4UP" key in the "set" preferences; the button's tag must
     * be the row's SlviPO, which getView sets before any user tap.
     */
    private class OnCheckedChangeListener_imp implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            UtilSP.put(mContext, "set", "is4UP", isChecked);
            ((SlviPO) buttonView.getTag()).setSwitchButtonOn(isChecked);
        }
    }

    private class Holder_music {
        private TextView keyTV;
        private TextView valueTV;
        private ImageView arrowIV;
        private SwitchButton rightSwitchButton;
    }

    private class Holder_divider {

    }

    public AdapterSet(Context context, List<SlviPO> slviPOList) {
        mContext = context;
        mSlviPOList = slviPOList;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return mSlviPOList.get(position).getType();
    }

    @Override
    public int getCount() {
        return mSlviPOList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder_divider holder_divider;
        Holder_music holder_info = null;

        int type = getItemViewType(position);
        // A new row is inflated per type with its holder stored as the view tag; a reused
        // convertView already carries the matching holder because the ListView only hands back
        // views of the same type.
        if (convertView == null) {
            switch (type) {
                case ITEM_VIEW_TYPE_divider:
                    holder_divider = new Holder_divider();
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.pub_slvi_divider, parent, false);
                    convertView.setTag(holder_divider);
                    break;
                case ITEM_VIEW_TYPE_info:
                    holder_info = new Holder_music();
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.pub_slvi2, parent, false);
                    holder_info.keyTV = (TextView) convertView.findViewById(R.id.pub_slvi2_left1TV);
                    holder_info.valueTV = (TextView) convertView.findViewById(R.id.pub_slvi2_right1TV);
                    holder_info.arrowIV = (ImageView) convertView.findViewById(R.id.pub_slvi2_rightIV);
                    holder_info.rightSwitchButton = (SwitchButton) convertView.findViewById(R.id.pub_slvi2_rightSB);
                    holder_info.rightSwitchButton.setOnCheckedChangeListener(new OnCheckedChangeListener_imp());
                    convertView.setTag(holder_info);
                    break;
            }
        } else {
            switch (type) {
                case ITEM_VIEW_TYPE_divider:
                    holder_divider = (Holder_divider) convertView.getTag();
                    break;
                case ITEM_VIEW_TYPE_info:
                    holder_info = (Holder_music) convertView.getTag();
                    break;
            }
        }

        switch (type) {
            case ITEM_VIEW_TYPE_divider:
                break;
            case ITEM_VIEW_TYPE_info:
                SlviPO slviPO = mSlviPOList.get(position);
                if (!slviPO.isSwitchButton()) {
                    holder_info.rightSwitchButton.setVisibility(View.GONE);
                } else {
                    holder_info.rightSwitchButton.setVisibility(View.VISIBLE);
                    // The tag lets the checked-change listener find which item to update.
                    holder_info.rightSwitchButton.setTag(slviPO);
                    // The listener is removed before setChecked so restoring a recycled row's
                    // state does not write the preference or touch another item, then put back for
                    // user taps.
                    holder_info.rightSwitchButton.setOnCheckedChangeListener(null);
                    holder_info.rightSwitchButton.setChecked(slviPO.isSwitchButtonOn());
                    holder_info.rightSwitchButton.setOnCheckedChangeListener(new OnCheckedChangeListener_imp());
                }
                /*看image是否
                * --库---有--，则显示
                * --库---空--，则隐藏*/
                if (0 != slviPO.getRight1ImageId()) {
                    // Reached only for a nonzero image id, which is shown as a drawable resource;
                    // an id of 0 hides the arrow in the else branch.
                    holder_info.arrowIV.setVisibility(View.VISIBLE);
                    holder_info.arrowIV.setImageResource(slviPO.getRight1ImageId());
                } else {
                    holder_info.arrowIV.setVisibility(View.GONE);
                }
                /*设置文字描述*/
                holder_info.keyTV.setVisibility(View.VISIBLE);
                holder_info.valueTV.setVisibility(View.VISIBLE);
                // Text is set on every bind so a recycled row never shows the previous item's
                // label or value.
                holder_info.keyTV.setText(slviPO.getLeft1TXT());
                holder_info.valueTV.setText(slviPO.getRight1TXT());
                break;
        }
        return convertView;
    }
}
