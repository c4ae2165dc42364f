/*
 * Pairs a ZoneUserPO with a list of ZoneGamePO entries on top of the BaseABS fields.
 */
package com.zennofen.zither._entity;

import java.util.List;

public class ZoneGameVO extends BaseABS {
    private ZoneUserPO zoneUserPO;  // data->user_vo

    private List<ZoneGamePO> data;  // data->my_works

    /**
     * As the only constructor, it means Java supplies no no-argument one, so both values are given
     * at creation; the list is stored by reference.
     */
    public ZoneGameVO(ZoneUserPO zoneUserPO, List<ZoneGamePO> data) {
        this.zoneUserPO = zoneUserPO;
        this.data = data;
    }

    public ZoneUserPO getZoneUserPO() {
        return zoneUserPO;
    }

    public void setZoneUserPO(ZoneUserPO zoneUserPO) {
        this.zoneUserPO = zoneUserPO;
    }

    public List<ZoneGamePO> getData() {
        return data;
    }

    public void setData(List<ZoneGamePO> data) {
        this.data = data;
    }
}
