/*
 * Wraps a list of GoodsShopBean items as a BaseABS entity, with plain accessors and a toString
 * that prints the list.
 */
package com.zennofen.zither.ui.tools.zitherStore.bean;

import com.zennofen.zither.common.entity.BaseABS;

import java.util.List;

public class GoodsShop extends BaseABS {
    private List<GoodsShopBean> data;

    /**
     * Stores the list reference itself; with a null list, toString prints data=null.
     */
    public GoodsShop(List<GoodsShopBean> data) {
        this.data = data;
    }

    public List<GoodsShopBean> getData() {
        return data;
    }

    public void setData(List<GoodsShopBean> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "GoodsShop{" +
                "data=" + data +
                '}';
    }
}
