/*
 * Holds one product record as six strings. Gson can fill it from JSON, and Android can pass it
 * between components either as a Serializable or as a Parcelable. For Parcelable, writeToParcel
 * writes the fields out and the protected Parcel constructor reads them back through CREATOR.
 */
package com.zennofen.zither.ui.tools.zitherStore.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GoodsShopBean implements Serializable, Parcelable {

    private String pro_name;
    private String pro_pic;
    /**
     * Gson reads and writes this field under the JSON key url instead of the field name.
     */
    @SerializedName("url")
    private String taobaourl;
    private String cate_name;
    private String pro_desc;
    private String pro_id;

    /**
     * No-argument constructor, so Gson or other callers can create an empty bean and fill it
     * afterwards.
     */
    public GoodsShopBean() {
    }

    public String getPro_id() {
        return pro_id;
    }

    public void setPro_id(String pro_id) {
        this.pro_id = pro_id;
    }

    public String getPro_name() {
        return pro_name;
    }

    public void setPro_name(String pro_name) {
        this.pro_name = pro_name;
    }

    public String getPro_pic() {
        return pro_pic;
    }

    public void setPro_pic(String pro_pic) {
        this.pro_pic = pro_pic;
    }

    public String getTaobaourl() {
        return taobaourl;
    }

    public void setTaobaourl(String taobaourl) {
        this.taobaourl = taobaourl;
    }

    public String getCate_name() {
        return cate_name;
    }

    public void setCate_name(String cate_name) {
        this.cate_name = cate_name;
    }

    public String getPro_desc() {
        return pro_desc;
    }

    public void setPro_desc(String pro_desc) {
        this.pro_desc = pro_desc;
    }

    public GoodsShopBean(String pro_name, String pro_pic, String taobaourl, String cate_name, String pro_desc, String pro_id) {
        this.pro_name = pro_name;
        this.pro_pic = pro_pic;
        this.taobaourl = taobaourl;
        this.cate_name = cate_name;
        this.pro_desc = pro_desc;
        this.pro_id = pro_id;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds only strings and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the reads in the Parcel constructor exactly. If a field is
        // added or reordered on one side only, values are read into the wrong fields.
        dest.writeString(this.pro_name);
        dest.writeString(this.pro_pic);
        dest.writeString(this.taobaourl);
        dest.writeString(this.cate_name);
        dest.writeString(this.pro_desc);
        dest.writeString(this.pro_id);
    }

    /**
     * Rebuilds a bean from a Parcel written by writeToParcel; CREATOR calls this constructor.
     */
    protected GoodsShopBean(Parcel in) {
        this.pro_name = in.readString();
        this.pro_pic = in.readString();
        this.taobaourl = in.readString();
        this.cate_name = in.readString();
        this.pro_desc = in.readString();
        this.pro_id = in.readString();
    }

    /**
     * Parcelable classes must expose a public static CREATOR, which Android uses to rebuild single
     * beans and arrays of beans.
     */
    public static final Creator<GoodsShopBean> CREATOR = new Creator<GoodsShopBean>() {
        @Override
        public GoodsShopBean createFromParcel(Parcel source) {
            return new GoodsShopBean(source);
        }

        @Override
        public GoodsShopBean[] newArray(int size) {
            // Returns an array of nulls of the requested size for the platform to fill.
            return new GoodsShopBean[size];
        }
    };
}
