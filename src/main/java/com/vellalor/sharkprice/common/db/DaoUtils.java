/*
 * Lazily opens one writable database named "price-db" and hands out a single cached
 * SearchRecordDao. The helper, master and DAO live in static fields, so every caller in the
 * process shares the same instances after the first call.
 */
package com.vellalor.sharkprice.common.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.vellalor.sharkprice.search.dao.DaoMaster;
import com.vellalor.sharkprice.search.dao.DaoSession;
import com.vellalor.sharkprice.search.dao.SearchRecordDao;

/**
 * 数据库工具类
 *
 */
public class DaoUtils {
    private static DaoMaster.MyOpenHelper helper;
    private static DaoMaster daoMaster;
    private static SearchRecordDao searchRecordDao;

    /**
     * Only the first call builds anything; later calls skip the block, so the context passed first
     * is the one the helper keeps.
     */
    private static void init(Context context) {
        if (helper == null) {
            helper = new DaoMaster.MyOpenHelper(context, "price-db", null);
            SQLiteDatabase db = helper.getWritableDatabase();
            daoMaster = new DaoMaster(db);
        }
    }

    /**
     * init must run before newSession because daoMaster is only set there; the session and DAO are
     * then created once and reused.
     */
    public static SearchRecordDao getSearchRecordDao(Context context) {
        init(context);
        if (searchRecordDao == null) {
            DaoSession daoSession = daoMaster.newSession();
            searchRecordDao = daoSession.getSearchRecordDao();
        }
        return searchRecordDao;
    }
}
