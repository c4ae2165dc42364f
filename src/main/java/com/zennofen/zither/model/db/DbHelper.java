/*
 * Stores and reads ZoneMusicPO records through a greenDAO DAO, with each IDBHelper method handing
 * its argument to one DAO call. The DAO is held in a static field, so all instances share the one
 * fetched by the first constructor.
 */
package com.zennofen.zither.model.db;

import com.zennofen.zither.common.entity.ZoneMusicPO;
import com.zennofen.zither.greendao.db.GreenDaoHelper;
import com.zennofen.zither.greendao.db.ZoneMusicPODao;

import java.util.List;

public class DbHelper implements IDBHelper {
    private static ZoneMusicPODao dao;

    public DbHelper() {
        GreenDaoHelper.initDatabase();
        // The database is initialised on every construction, but only the first instance fetches
        // the DAO.
        if (dao == null){
            dao = GreenDaoHelper.getZoneMusicPODao();
        }
    }

    @Override
    public void insertZoneMusicPo(ZoneMusicPO zoneMusicPO) {
        dao.insert(zoneMusicPO);
    }

    @Override
    public void deleteZoneMusicPo(ZoneMusicPO zoneMusicPO) {
        dao.delete(zoneMusicPO);
    }

    @Override
    public void updateZoneMusicPo(ZoneMusicPO zoneMusicPO) {
        dao.update(zoneMusicPO);
    }

    @Override
    public void insertOrReplaceZoneMusicPo(ZoneMusicPO zoneMusicPO) {
        dao.insertOrReplace(zoneMusicPO);
    }

    @Override
    public List<ZoneMusicPO> queryAllZoneMusicPo() {
        return dao.queryBuilder().list();
    }

    @Override
    public ZoneMusicPO queryZoneMusiPoByFileId(String id) {
        // unique() returns null when no row has this FileId and throws if several distinct rows
        // match.
        return dao.queryBuilder().where(ZoneMusicPODao.Properties.FileId.eq(id)).distinct().unique();
    }

}
