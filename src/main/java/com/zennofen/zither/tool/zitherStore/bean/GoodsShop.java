/*
 * Wraps a list of GoodsShopBean items in a BaseABS subclass; the list is kept by reference exactly
 * as passed in, and toString embeds the list's own string form.
 */
package com.zennofen.zither.tool.zitherStore.bean;

import com.zennofen.zither._entity.BaseABS;

import java.util.List;

public class GoodsShop extends BaseABS {
    private List<GoodsShopBean> data;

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
