/*
 * Binds a list of SlviPO rows to a list view using the pub_slvi2 row layout. A new row is inflated
 * only when no recycled view is offered, and its five child views are cached in a holder stored as
 * the view's tag. Each getView call then sets the three texts and shows or hides the two images,
 * depending on whether the row gives a nonzero drawable id.
 */
package com.zennofen.zither.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennofen.zither.R;
import com.zennofen.zither.common.entity.SlviPO;

import java.util.List;

public class AdapterTool extends BaseAdapter{
	private Context mContext;
	/**
	 * Kept as the caller's list object, not a copy, and its size alone sets the row count.
	 */
	private List<SlviPO> mAdapterDataList;
	
	public AdapterTool(Context context, List<SlviPO> adapterDataList){
		mContext = context;
		
		mAdapterDataList = adapterDataList;
	}
	
	@Override
	public int getCount() {
		return mAdapterDataList.size();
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
		SlviPO slviPO = mAdapterDataList.get(position);
		Holder_slvi1 holder_slvi1 = null;

		// A null convertView means no recycled row is available, so the layout is inflated and its
		// children looked up once. Recycled rows take the holder back from their tag instead of
		// calling findViewById again.
		if(convertView==null){
			holder_slvi1 = new Holder_slvi1();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.pub_slvi2, parent, false);
			holder_slvi1.left1IV = (ImageView)convertView.findViewById(R.id.pub_slvi2_left1IV);
			holder_slvi1.left1TV = (TextView)convertView.findViewById(R.id.pub_slvi2_left1TV);
			holder_slvi1.left2TV = (TextView)convertView.findViewById(R.id.pub_slvi2_left2TV);
			holder_slvi1.right1TV = (TextView)convertView.findViewById(R.id.pub_slvi2_right1TV);
			holder_slvi1.right1IV = (ImageView)convertView.findViewById(R.id.pub_slvi2_rightIV);
			convertView.setTag( holder_slvi1 );

		}
		else{
			holder_slvi1 = (Holder_slvi1)convertView.getTag();
		}

		// An image id of 0 means no image, and GONE makes the view take no space. Visibility is
		// set in both branches because a recycled row may still carry the previous row's state.
		if(slviPO.getLeft1ImageId()!=0){
			holder_slvi1.left1IV.setVisibility(View.VISIBLE);
			holder_slvi1.left1IV.setImageResource(slviPO.getLeft1ImageId());
		}
		else{
			holder_slvi1.left1IV.setVisibility(View.GONE);
		}
		
		holder_slvi1.left1TV.setText(slviPO.getLeft1TXT());

		holder_slvi1.left2TV.setText(slviPO.getLeft2TXT());
		
		holder_slvi1.right1TV.setText(slviPO.getRight1TXT());
		if(slviPO.getRight1ImageId()!=0){
			holder_slvi1.right1IV.setVisibility(View.VISIBLE);
			holder_slvi1.right1IV.setImageResource(slviPO.getRight1ImageId());
		}
		else{
			holder_slvi1.right1IV.setVisibility(View.GONE);
		}

		return convertView;
	}
	
	private class Holder_divider {
	}

	
	private class Holder_slvi1 {

		private ImageView left1IV, right1IV;
		private TextView left1TV, left2TV, right1TV;
	}


}
