/*
 * Opens one session over a greenDAO database for the three local tables. The constructor copies
 * each DAO config from the map DaoMaster built, gives each copy an identity scope of the chosen
 * type, builds the three DAOs and registers each against its entity class. clear empties those
 * scopes, and the getters hand out the DAOs that belong to this session.
 */
package com.dalvafen.http.pojo.gen;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import com.dalvafen.http.pojo.device.LocalDeviceInfo;
import com.dalvafen.http.pojo.device.LocalCameraInfo;
import com.dalvafen.http.pojo.device.LocalListInfo;

import com.dalvafen.http.pojo.gen.LocalDeviceInfoDao;
import com.dalvafen.http.pojo.gen.LocalCameraInfoDao;
import com.dalvafen.http.pojo.gen.LocalListInfoDao;

// Written in the form that greenDAO's generator gives for the entities of com.dalvafen.http.pojo.device.

/**
 * {@inheritDoc}
 * 
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig localDeviceInfoDaoConfig;
    private final DaoConfig localCameraInfoDaoConfig;
    private final DaoConfig localListInfoDaoConfig;

    private final LocalDeviceInfoDao localDeviceInfoDao;
    private final LocalCameraInfoDao localCameraInfoDao;
    private final LocalListInfoDao localListInfoDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The clone keeps the identity scope private to this session, so two sessions opened from
        // one DaoMaster don't share cached entities. If LocalDeviceInfoDao is missing from the
        // map, get returns null and this line throws.
        localDeviceInfoDaoConfig = daoConfigMap.get(LocalDeviceInfoDao.class).clone();
        localDeviceInfoDaoConfig.initIdentityScope(type);

        localCameraInfoDaoConfig = daoConfigMap.get(LocalCameraInfoDao.class).clone();
        localCameraInfoDaoConfig.initIdentityScope(type);

        localListInfoDaoConfig = daoConfigMap.get(LocalListInfoDao.class).clone();
        localListInfoDaoConfig.initIdentityScope(type);

        // The DAOs are built only after every config has its scope, and each one receives this
        // session as its owner.
        localDeviceInfoDao = new LocalDeviceInfoDao(localDeviceInfoDaoConfig, this);
        localCameraInfoDao = new LocalCameraInfoDao(localCameraInfoDaoConfig, this);
        localListInfoDao = new LocalListInfoDao(localListInfoDaoConfig, this);

        // Registering by entity class lets the session's generic insert, load and delete calls
        // find the matching DAO.
        registerDao(LocalDeviceInfo.class, localDeviceInfoDao);
        registerDao(LocalCameraInfo.class, localCameraInfoDao);
        registerDao(LocalListInfo.class, localListInfoDao);
    }
    
    /**
     * Drops cached entities from all three identity scopes. Database rows are untouched, and
     * entities read afterwards are new objects.
     */
    public void clear() {
        localDeviceInfoDaoConfig.clearIdentityScope();
        localCameraInfoDaoConfig.clearIdentityScope();
        localListInfoDaoConfig.clearIdentityScope();
    }

    public LocalDeviceInfoDao getLocalDeviceInfoDao() {
        return localDeviceInfoDao;
    }

    public LocalCameraInfoDao getLocalCameraInfoDao() {
        return localCameraInfoDao;
    }

    public LocalListInfoDao getLocalListInfoDao() {
        return localListInfoDao;
    }

}
