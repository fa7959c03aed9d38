/*
 * greenDAO entry point for the search database. It registers SearchRecordDao's configuration
 * against an open SQLiteDatabase, creates or drops the SEARCH_RECORD table, and hands out
 * DaoSessions that share that database. Call order: open a MyOpenHelper, pass its database to this
 * constructor, then call newSession.
 */
package com.vellalor.sharkprice.search.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Entry point of the search database: schema version, table creation and sessions.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to SQLiteOpenHelper; raising it makes MyOpenHelper rebuild the table, so every stored
     * search record is lost.
     */
    public static final int SCHEMA_VERSION = 1;

    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        // SEARCH_RECORD is the only table; a new entity needs its DAO added here and in
        // dropAllTables.
        SearchRecordDao.createTable(db, ifNotExists);
    }

    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        SearchRecordDao.dropTable(db, ifExists);
    }

    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // false gives a plain CREATE, since a freshly created database has no tables yet.
            createAllTables(db, false);
        }
    }

    /**
     * An upgrade drops all tables and creates them again.
     */
    public static class MyOpenHelper extends OpenHelper {
        public MyOpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        // Builds the DaoConfig for the DAO class once; each session clones it.
        registerDaoClass(SearchRecordDao.class);
    }

    public DaoSession newSession() {
        // Session scope: within one session, loading the same key twice returns the same
        // SearchRecord object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        // Lets a caller choose another scope, such as None, which builds a new object on every
        // load.
        return new DaoSession(db, type, daoConfigMap);
    }
}
