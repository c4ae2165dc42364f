/*
 * greenDAO session for the single ZoneMusicPO entity. The constructor clones that entity's shared
 * config so this session gets its own identity scope. It then builds the DAO and registers it, so
 * the base session's generic entity methods route ZoneMusicPO to it. clear empties only that
 * identity cache.
 */
package com.zennofen.zither.greendao.db;

import com.zennofen.zither.common.entity.ZoneMusicPO;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig zoneMusicPODaoConfig;

    private final ZoneMusicPODao zoneMusicPODao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps the shared config map unchanged. The map must contain a ZoneMusicPODao
        // entry, or clone is called on null.
        zoneMusicPODaoConfig = daoConfigMap.get(ZoneMusicPODao.class).clone();
        zoneMusicPODaoConfig.initIdentityScope(type);

        zoneMusicPODao = new ZoneMusicPODao(zoneMusicPODaoConfig, this);

        registerDao(ZoneMusicPO.class, zoneMusicPODao);
    }
    
    public void clear() {
        zoneMusicPODaoConfig.clearIdentityScope();
    }

    public ZoneMusicPODao getZoneMusicPODao() {
        return zoneMusicPODao;
    }

}
