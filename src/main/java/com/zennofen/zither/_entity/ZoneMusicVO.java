/*
 * Has the same shape as ZoneGameVO but holds ZoneMusicPO entries: a ZoneUserPO plus a list, on top
 * of the BaseABS fields.
 */
package com.zennofen.zither._entity;

import java.util.List;

public class ZoneMusicVO extends BaseABS {
    private ZoneUserPO zoneUserPO;  // data->user_vo

    private List<ZoneMusicPO> data;  // data->my_works

    /**
     * As the only constructor, it requires both values at creation; passing null leaves that field
     * null.
     */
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
