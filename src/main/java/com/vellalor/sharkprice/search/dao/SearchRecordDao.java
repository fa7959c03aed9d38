/*
 * Maps SearchRecord to the SEARCH_RECORD table for greenDAO. Column order must agree across
 * Properties, the CREATE statement, bindValues and both readEntity methods: 0 id, 1 keyword, 2
 * date. greenDAO calls bindValues for inserts and updates and readEntity when turning cursor rows
 * into objects, and after an insert it writes the new row id back into the entity.
 */
package com.vellalor.sharkprice.search.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table SEARCH_RECORD.
 */
public class SearchRecordDao extends AbstractDao<SearchRecord, Long> {

    public static final String TABLENAME = "SEARCH_RECORD";

    /**
     * Columns of the entity, read by DaoConfig through reflection.
     */
    public static class Properties {
        /**
         * The key column is named _id, the name Android cursor adapters look for.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Keyword = new Property(1, String.class, "keyword", false, "KEYWORD");
        public final static Property Date = new Property(2, java.util.Date.class, "date", false, "DATE");
    }

    public SearchRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // ifNotExists lets a caller create the table on a database that may already have it.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // In SQLite, INTEGER PRIMARY KEY aliases the rowid, so inserting a row with a null id gets
        // the next row id.
        db.execSQL("CREATE TABLE " + constraint + "'SEARCH_RECORD' (" +
                "'_id' INTEGER PRIMARY KEY ," +
                "'KEYWORD' TEXT," +
                "'DATE' INTEGER);");
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'SEARCH_RECORD'");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, SearchRecord entity) {
        // The statement is reused across entities, so clearing first makes a null field bind NULL
        // instead of the previous entity's value.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            // Bind indexes are 1-based, one more than the Property ordinals.
            stmt.bindLong(1, id);
        }
        String keyword = entity.getKeyword();
        if (keyword != null) {
            stmt.bindString(2, keyword);
        }
        java.util.Date date = entity.getDate();
        if (date != null) {
            // Stored as epoch milliseconds; a Date one second after the epoch becomes 1000.
            stmt.bindLong(3, date.getTime());
        }
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        // offset lets greenDAO read this entity from rows where its columns do not start at index
        // 0, as in joined queries.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    protected SearchRecord readEntity(Cursor cursor, int offset) {
        return new SearchRecord(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)));
    }

    @Override
    protected void readEntity(Cursor cursor, SearchRecord entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setKeyword(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        // Same column mapping as the constructor form, but applied to an existing object.
        entity.setDate(cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)));
    }

    @Override
    protected Long updateKeyAfterInsert(SearchRecord entity, long rowId) {
        // Writes SQLite's row id into the entity, so a record inserted with a null id knows its
        // key afterwards.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Long getKey(SearchRecord entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        // true lets greenDAO run updates on these entities, finding each row by its key.
        return true;
    }
}
