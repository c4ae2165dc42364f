/*
 * Static holder that opens the user-record-db database once and hands out its session and
 * ZoneMusicPO DAO. initDatabase must run before either getter; until then both return null.
 */
package com.zennofen.zither.greendao.db;

import android.database.sqlite.SQLiteDatabase;

import com.zennofen.zither.app.APPZither;

/**
 * GreenDao数据库创建、获取
 */
public class GreenDaoHelper {
    private static DaoMaster daoMaster;
    private static DaoSession daoSession;
    private static ZoneMusicPODao zoneMusicPODao;
    private static DaoMaster.DevOpenHelper devOpenHelper;
    private static SQLiteDatabase db;

    /**
     * 初始化数据库
     */
    public static void initDatabase() {
        // zoneMusicPODao doubles as the "already initialised" flag, so repeated calls return
        // without reopening anything.
        if (zoneMusicPODao == null) {
            devOpenHelper = new DaoMaster.DevOpenHelper(APPZither.getContext(), "user-record-db", null);
            // Opening for writing creates the database file on first use and keeps one connection
            // for the life of the process.
            db = devOpenHelper.getWritableDatabase();
            daoMaster = new DaoMaster(db);
            daoSession = daoMaster.newSession();
            zoneMusicPODao = daoSession.getZoneMusicPODao();
        }
    }

    public static DaoSession getDaoSession() {
        return daoSession;
    }

    /**
     * 获得增删改查管理对象
     */
    public synchronized static ZoneMusicPODao getZoneMusicPODao() {
        return zoneMusicPODao;
    }
}
