/*
 * Pairs a ZoneUserPO with a list of ZoneFavoritePO entries on top of the BaseABS fields.
 */
package com.zennofen.zither._entity;

import java.util.List;

public class ZoneFavoriteVO extends BaseABS {
    /**
     * The fully qualified names here point to the same package classes that the constructor names
     * by their simple names.
     */
    private com.zennofen.zither._entity.ZoneUserPO zoneUserPO;  // data->user_vo

    private List<com.zennofen.zither._entity.ZoneFavoritePO> data;  // data->my_works

    /**
     * Unlike ZoneGameVO and ZoneMusicVO, this class also offers a no-argument constructor, which
     * leaves both fields null.
     */
    public ZoneFavoriteVO() {

    }

    public ZoneFavoriteVO(ZoneUserPO zoneUserPO, List<ZoneFavoritePO> data) {
        this.zoneUserPO = zoneUserPO;
        this.data = data;
    }

    public com.zennofen.zither._entity.ZoneUserPO getZoneUserPO() {
        return zoneUserPO;
    }

    public void setZoneUserPO(com.zennofen.zither._entity.ZoneUserPO zoneUserPO) {
        this.zoneUserPO = zoneUserPO;
    }

    public List<com.zennofen.zither._entity.ZoneFavoritePO> getData() {
        return data;
    }

    public void setData(List<com.zennofen.zither._entity.ZoneFavoritePO> data) {
        this.data = data;
    }
}
