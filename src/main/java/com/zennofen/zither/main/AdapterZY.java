/*
 * Lists Bluetooth device entries, each with a fixed icon and subtitle, the device name and a
 * status button labelled from the entry's state code. The button's tag holds the row position, and
 * one shared click listener reads it back to find the entry. While Bluetooth is enabled, a tap
 * connects only if the button shows the label that state 3 sets; otherwise nothing happens. While
 * Bluetooth is off, any tap shows a toast asking the user to refresh and reconnect.
 */
package com.zennofen.zither.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.actions.ibluz.factory.IBluzDevice;
import com.zennofen.zither.R;
import com.zennofen.zither._entity.DeviceEntry;
import com.zennofen.zither._sundry.UtilToast;

import java.util.List;

public class AdapterZY extends BaseAdapter {
	private Context mContext;
	private List<DeviceEntry> mDeviveEntryList;
	private IBluzDevice mBluzConnector;

	public AdapterZY(Context context, IBluzDevice bluzConnector, List<DeviceEntry> deviveEntryList) {
		mContext = context;

		mDeviveEntryList = deviveEntryList;

		mBluzConnector = bluzConnector;
	}

	@Override
	public int getCount() {
		return mDeviveEntryList.size();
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
		ViewHolder viewHolder;
		
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.zy_lvi_box, null);
			viewHolder = new ViewHolder();

			viewHolder.portraitIV = (ImageView) convertView.findViewById(R.id.zy_lvi_logoIV);
			viewHolder.titleTV = (TextView) convertView.findViewById(R.id.zy_lvi_titleTV);
			viewHolder.subTitleTV = (TextView) convertView.findViewById(R.id.zy_lvi_subTitleTV);
			
			viewHolder.linkBtnTV = (TextView) convertView.findViewById(R.id.zone_lvi_searchTV);
			// The listener is attached only when the row is first inflated. It reads the position
			// from the tag rather than capturing it, so it stays correct after the row is
			// recycled.
			viewHolder.linkBtnTV.setOnClickListener(mOnClickListener);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		DeviceEntry deviceEntry = mDeviveEntryList.get(position);

		viewHolder.portraitIV.setImageResource(R.drawable.zy_box);
		viewHolder.titleTV.setText(deviceEntry.getDevice().getName());
		viewHolder.subTitleTV.setText("身边的古筝音乐厅");

		// Reset on every bind so that a recycled button points at its current row; the listener
		// unboxes this value as an Integer.
		viewHolder.linkBtnTV.setTag(position);

		// device connection state codes
		switch (deviceEntry.getState()) {
		case 2:
			viewHolder.linkBtnTV.setText("音频连接...");
			break;
		case 1:
			viewHolder.linkBtnTV.setText("音频已连接");
			break;
		case 5:
			viewHolder.linkBtnTV.setText("配对...");
			break;
		case 11:
			viewHolder.linkBtnTV.setText("已连接");
			break;
		case 3:
			viewHolder.linkBtnTV.setText("连接筝语");
			break;
		case 12:
			viewHolder.linkBtnTV.setText("数据连接...");
			break;
		}
		
		return convertView;
	}

	private class ViewHolder {

		private ImageView portraitIV;
		private TextView titleTV, subTitleTV;
		private TextView linkBtnTV;
	}

	
	View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int position = (Integer)v.getTag();
			DeviceEntry deviceEntry = mDeviveEntryList.get(position);
			// The enabled check comes first, so with Bluetooth off every tap gives the toast,
			// whatever label the button shows.
			if (mBluzConnector.isEnabled()) {
				String title = ((TextView)v).getText().toString();
				// Matches the exact label set for state 3; with Bluetooth on, taps on buttons in
				// any other state do nothing.
				if(title.equals("连接筝语")){
					mBluzConnector.connect(deviceEntry.getDevice());
				}
			}
			else {
				UtilToast.showShortToast(mContext, "蓝牙已关闭，点击刷新，重新连接");
			}
		}
	};

}
