/*
 * Per-session DAO holder: it clones SearchRecordDao's registered config so this session gets its
 * own identity cache, builds the DAO on that clone and registers it under the entity class.
 */
package com.vellalor.sharkprice.search.dao;

import android.database.sqlite.SQLiteDatabase;

import java.util.Map;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * Holds the DAO instances of one session.
 */
public class DaoSession extends AbstractDaoSession {

    private final SearchRecordDao searchRecordDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloned so that the identity scope set next belongs to this session alone; DaoMaster must
        // have registered the class, or get returns null.
        DaoConfig searchRecordDaoConfig = daoConfigMap.get(SearchRecordDao.class).clone();
        searchRecordDaoConfig.initIdentityScope(type);

        searchRecordDao = new SearchRecordDao(searchRecordDaoConfig, this);

        // Lets session-level calls such as insert(entity) find this DAO from the entity's class.
        registerDao(SearchRecord.class, searchRecordDao);
    }

    public SearchRecordDao getSearchRecordDao() {
        return searchRecordDao;
    }
}
