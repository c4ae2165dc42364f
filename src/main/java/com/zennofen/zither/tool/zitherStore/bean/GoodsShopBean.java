/*
 * Holds one shop product's details as plain strings. Instances are filled either by Gson from JSON
 * or through the six-argument constructor, and they implement Serializable so they can go through
 * Java serialization.
 */
package com.zennofen.zither.tool.zitherStore.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GoodsShopBean implements Serializable {

    private String pro_name;

    private String pro_pic;
    /**
     * Gson reads and writes this field under the JSON key "url"; the other fields use their field
     * names as keys.
     */
    @SerializedName("url")
    private String taobaourl;
    private String cate_name;
    private String pro_desc;
    private String pro_id;

    /**
     * Leaves every field null until setters or Gson fill them in.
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

    /**
     * Arguments follow the field declaration order, ending with pro_id, and are stored without
     * checks, so null values are accepted.
     */
    public GoodsShopBean(String pro_name, String pro_pic, String taobaourl, String cate_name, String pro_desc, String pro_id) {
        this.pro_name = pro_name;
        this.pro_pic = pro_pic;
        this.taobaourl = taobaourl;
        this.cate_name = cate_name;
        this.pro_desc = pro_desc;
        this.pro_id = pro_id;
    }
}
