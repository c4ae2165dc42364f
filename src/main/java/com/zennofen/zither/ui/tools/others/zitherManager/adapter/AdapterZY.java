/*
 * Fills a list with one row per DeviceEntry: a fixed icon, the device name, a fixed subtitle and a
 * button whose label is chosen from the entry's state code. Inflated rows are reused through a
 * ViewHolder kept in the row's tag. Each bind writes the row position into the button's tag, and
 * the one shared click listener reads it back to find the entry. A click connects through the
 * IBluzDevice only when Bluetooth is enabled; otherwise it shows a toast.
 */
package com.zennofen.zither.ui.tools.others.zitherManager.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.actions.ibluz.factory.IBluzDevice;
import com.zennofen.zither.R;
import com.zennofen.zither.common.entity.DeviceEntry;
import com.zennofen.zither.common.utils.ToastUtil;

import java.util.List;

/**
 * function: 蓝牙匹配列表适配器
 * 
 */
public class AdapterZY extends BaseAdapter {

	/**
	 * Held by reference as passed in, so getCount and getView see the caller's later changes once
	 * the adapter is notified.
	 */
	private List<DeviceEntry> mDeviveEntryList;

	private IBluzDevice mBluzConnector;
	// 上下文
	private Context mContext;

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
	public Object getItem(int i) {
		return null;
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.zy_lvi_box, null);
			viewHolder = new ViewHolder();
			viewHolder.portraitIV = (ImageView) convertView.findViewById(R.id.zy_lvi_logoIV);
			viewHolder.titleTV = (TextView) convertView.findViewById(R.id.zy_lvi_titleTV);
			viewHolder.subTitleTV = (TextView) convertView.findViewById(R.id.zy_lvi_subTitleTV);
			// Attached once per inflated row; it stays correct on reuse because it looks up the
			// entry from the tag at click time.
			viewHolder.linkBtnTV = (TextView) convertView.findViewById(R.id.zone_lvi_searchTV);
			viewHolder.linkBtnTV.setOnClickListener(mOnClickListener);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		DeviceEntry deviceEntry = mDeviveEntryList.get(position);
		viewHolder.portraitIV.setImageResource(R.drawable.zy_box);
		viewHolder.titleTV.setText(deviceEntry.getDevice().getName());
		viewHolder.subTitleTV.setText("身边的古筝音乐厅");
		// Rewritten on every bind, since a reused row may still carry the position of the row it
		// showed before.
		viewHolder.linkBtnTV.setTag(position);
		switch (deviceEntry.getState()) {
		case 11:
			viewHolder.linkBtnTV.setText("已连接");
			break;

		case 12:
			viewHolder.linkBtnTV.setText("数据连接...");
			break;

		case 3:
			viewHolder.linkBtnTV.setText("连接筝语");
			break;

		case 2:
			viewHolder.linkBtnTV.setText("音频连接...");
			break;

		case 1:
			viewHolder.linkBtnTV.setText("音频已连接");
			break;

		case 5:
			viewHolder.linkBtnTV.setText("配对...");
			break;
		}

		return convertView;
	}

	private class ViewHolder {
		private ImageView portraitIV;
		private TextView titleTV;
		private TextView subTitleTV;
		private TextView linkBtnTV;
	}

	View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int position = (Integer) v.getTag();
			DeviceEntry deviceEntry = mDeviveEntryList.get(position);
			if (mBluzConnector.isEnabled()) {
				// Because it matches on text, only an entry in state 3 starts a connection; clicks
				// on the other labels do nothing.
				if (((TextView) v).getText().toString().equals("连接筝语")) {
					mBluzConnector.connect(deviceEntry.getDevice());
				}
			} else {
				ToastUtil.showShortToast(mContext, "蓝牙已关闭，点击刷新，重新连接");
			}
		}
	};
}
