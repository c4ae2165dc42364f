/*
 * Declares the ZoneMusicPO storage operations DbHelper implements: insert, delete, update,
 * insert-or-replace, list all, and lookup by file id.
 */
package com.zennofen.zither.model.db;

import com.zennofen.zither.common.entity.ZoneMusicPO;

import java.util.List;

public interface IDBHelper {
    void insertZoneMusicPo(ZoneMusicPO zoneMusicPO);
    void deleteZoneMusicPo(ZoneMusicPO zoneMusicPO);
    void updateZoneMusicPo(ZoneMusicPO zoneMusicPO);
    void insertOrReplaceZoneMusicPo(ZoneMusicPO zoneMusicPO);
    List<ZoneMusicPO> queryAllZoneMusicPo();
    ZoneMusicPO queryZoneMusiPoByFileId(String id);

}
