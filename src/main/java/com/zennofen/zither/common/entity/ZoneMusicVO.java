/*
 * Bundles one ZoneUserPO with a list of ZoneMusicPO entries as a subclass of BaseABS.
 */
package com.zennofen.zither.common.entity;

import java.util.List;

public class ZoneMusicVO extends BaseABS {

    private ZoneUserPO zoneUserPO;
    /**
     * The constructor and setData store the given list reference directly, and getData returns
     * that same reference.
     */
    private List<ZoneMusicPO> data;

    public ZoneMusicVO(ZoneUserPO zoneUserPO, List<ZoneMusicPO> data) {
        this.zoneUserPO = zoneUserPO;
        this.data = data;
    }

    public ZoneUserPO getZoneUserPO() {
        return zoneUserPO;
    }

    public void setZoneUserPO(ZoneUserPO zoneUserPO) {
        this.zoneUserPO = zoneUserPO;
    }

    public List<ZoneMusicPO> getData() {
        return data;
    }

    public void setData(List<ZoneMusicPO> data) {
        this.data = data;
    }
}
