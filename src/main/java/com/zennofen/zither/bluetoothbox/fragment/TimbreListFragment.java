/*
 * Shows a fixed list of seven timbre names in a RecyclerView and lets the user pick one. Tapping a
 * row passes its position to the activity's changedEq, moves the gray highlight to that row and
 * shows a toast naming the choice. hightLightItem holds the highlighted row, and the adapter reads
 * it on every bind.
 */
package com.zennofen.zither.bluetoothbox.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zennofen.zither.bluetoothbox.R;
import com.zennofen.zither.bluetoothbox.ZitherElectBaseActivity;
import com.zennofen.zither.bluetoothbox.utils.LogBluetoothbox;
import com.zennofen.zither.component.RecyclerViewItemDecorat;

public class TimbreListFragment extends Fragment {
    private String[] timbreList;//音色
    private Toast mToast;
    private Context mContext;
    private RecyclerView recyclerview;
    /**
     * Position of the highlighted row, where -1 means none. initData sets it to 5 and each tap
     * sets it to the tapped row.
     */
    private int hightLightItem = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_timbre_list, container, false);
        mContext = getActivity();
        // initData must run before initViews, because the adapter reads timbreList and its length
        // as soon as it binds.
        initData();
        initViews(inflate);
        return inflate;
    }

    private void initViews(View rootview) {
        recyclerview = (RecyclerView) rootview.findViewById(R.id.recyclerview);
        //创建适配器
        AdapterRecyView adapterRecyView = new AdapterRecyView();
        //设置布局管理器
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerview.addItemDecoration(new RecyclerViewItemDecorat(1, 1, false));
        recyclerview.setLayoutManager(linearLayoutManager);
        recyclerview.setAdapter(adapterRecyView);
    }

    private void initData() {
        // Array order fixes the position passed to changedEq, so reordering the names changes
        // which setting each name selects.
        timbreList = new String[]{"现代筝曲音色", "流行筝曲音色", "传统南方筝曲音色", "传统北方筝曲音色", "钢弦音色", "标准", "挑战古琴"};
        //标记是否高亮
        hightLightItem = 5;
    }

    private class AdapterRecyView extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ItemHolderTim(LayoutInflater.from(getActivity()).inflate(R.layout.item_timbre_list, null));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ItemHolderTim itemHolderTim = (ItemHolderTim) holder;

            itemHolderTim.text_timbre_name.setText(timbreList[position]);
            // Captured at bind time for the click listener. Each click calls notifyDataSetChanged,
            // which rebinds the rows and captures the position again.
            final int adapterPosition = itemHolderTim.getAdapterPosition();
            if ((hightLightItem != -1) && (hightLightItem == position)) {
                itemHolderTim.layout_list.setBackgroundColor(getResources().getColor(R.color.gray_height));
            } else {
                itemHolderTim.layout_list.setBackgroundColor(Color.TRANSPARENT);
            }


            itemHolderTim.layout_list.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LogBluetoothbox.e("position" + adapterPosition);
                    ((ZitherElectBaseActivity) mContext).changedEq(adapterPosition);
                    hightLightItem = adapterPosition; //控制高亮
                    // Rebinds every row so the old highlight is cleared and the new one is drawn.
                    notifyDataSetChanged();
                    // A single Toast is reused, so quick taps update its text instead of queueing
                    // a separate toast for each tap.
                    if (mToast == null) {
                        mToast = Toast.makeText(mContext.getApplicationContext(), "选择音色：" + timbreList[adapterPosition], Toast.LENGTH_SHORT);
                    } else {
                        mToast.setText("选择音色：" + timbreList[adapterPosition]);
                    }
                    mToast.show();
                }
            });
        }

        @Override
        public int getItemCount() {
            return timbreList.length;
        }

        //找到资源文件
        class ItemHolderTim extends RecyclerView.ViewHolder {
            TextView text_timbre_name;
            LinearLayout layout_list;

            public ItemHolderTim(View itemView) {
                super(itemView);

                text_timbre_name = (TextView) itemView.findViewById(R.id.text_timbre_name);
                layout_list = (LinearLayout) itemView.findViewById(R.id.layout_list);
            }
        }
    }

}
