/*
 * Pairs one ZoneUserPO with a list of ZoneGamePO entries. Its only constructor needs both values,
 * so unlike ZoneFavoriteVO it cannot be created empty.
 */
package com.zennofen.zither.common.entity;

import java.util.List;

public class ZoneGameVO extends BaseABS {
    private ZoneUserPO zoneUserPO;
    private List<ZoneGamePO> data;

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
