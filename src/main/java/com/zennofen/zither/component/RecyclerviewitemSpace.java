/*
 * Gives every item mSpace pixels of offset on its left, right and bottom. The top offset stays
 * zero because the base call clears the rect first.
 */
package com.zennofen.zither.component;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class RecyclerviewitemSpace extends RecyclerView.ItemDecoration {
    int mSpace;
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        outRect.left = mSpace;
        outRect.right = mSpace;
        outRect.bottom = mSpace;
        if(parent.getChildAdapterPosition(view) == 0){
            outRect.top= 0;//第一个item距离顶部的距离
        }
    }
    /**
     * The space is taken in pixels, like every Rect offset.
     */
    public RecyclerviewitemSpace(int space) {
        this.mSpace = space;
    }
}
