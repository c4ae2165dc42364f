/*
 * Response entity pairing one ZoneUserPO with a list of ZoneFavoritePO entries; the no-arg
 * constructor leaves both null for the setters to fill.
 */
package com.zennofen.zither.common.entity;

import java.util.List;

public class ZoneFavoriteVO extends BaseABS {
    private List<ZoneFavoritePO> data;
    private ZoneUserPO zoneUserPO;

    public ZoneFavoriteVO() {
    }

    /**
     * Stores both references as passed, without copying the list.
     */
    public ZoneFavoriteVO(ZoneUserPO zoneUserPO, List<ZoneFavoritePO> data) {
        this.zoneUserPO = zoneUserPO;
        this.data = data;
    }

    public ZoneUserPO getZoneUserPO() {
        return zoneUserPO;
    }

    public void setZoneUserPO(ZoneUserPO zoneUserPO) {
        this.zoneUserPO = zoneUserPO;
    }

    public List<ZoneFavoritePO> getData() {
        return data;
    }

    public void setData(List<ZoneFavoritePO> data) {
        this.data = data;
    }
}
