/*
 * Describes the user_cert table schema for the database base class. It holds column name
 * constants, a map from each name to its SQL type, and ordered column lists. getColumns and
 * getAlterColumns return the same twelve names with _id first, getTableMap exposes the type map,
 * and getTableContent supplies no Uri.
 */
package com.calmevex.certificateandroid_lib.db;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户证书信息
 */
public class GDCAUserCertInfoColumn extends GDCADatabaseColumn {
    public static final String TABLE_NAME = "user_cert";

    public static final String USERNAME = "username";
    public static final String UUID = "uuid";
    public static final String APPLY_TIME = "applyTime";
    public static final String ISSUED = "issued";
    public static final String ISSURE = "issure";
    public static final String START_TIME = "startTime";
    public static final String END_TIME = "endTime";
    public static final String CERT_DATA = "certData";
    public static final String CELL_PHONE = "cellPhone";
    public static final String TRUST_ID = "trustId";
    public static final String CERT_NAME = "certName";

    /**
     * Filled once by the static block when the class loads and shared by every instance; a HashMap
     * keeps no column order, so the order comes from getColumns.
     */
    private static final Map<String, String> mColumnMap;

    static {
        mColumnMap = new HashMap<>();
        mColumnMap.put("_id", "integer NOT NULL PRIMARY KEY AUTOINCREMENT");
        mColumnMap.put(USERNAME, "varchar(100)");
        mColumnMap.put(UUID, "varchar(100)");
        mColumnMap.put(APPLY_TIME, "varchar(50)");
        mColumnMap.put(ISSUED, "varchar(100)");
        mColumnMap.put(ISSURE, "varchar(100)");
        mColumnMap.put(START_TIME, "varchar(100)");
        mColumnMap.put(END_TIME, "varchar(100)");
        mColumnMap.put(CERT_DATA, "varchar(1000)");
        mColumnMap.put(CELL_PHONE, "varchar(11)");
        mColumnMap.put(TRUST_ID, "varchar(100)");
        mColumnMap.put(CERT_NAME, "varchar(100)");
    }

    @Override
    public String[] getColumns() {
        // Returns a new array on each call. Adding a column means updating this list,
        // getAlterColumns and the map together.
        return new String[] {"_id", USERNAME, UUID, APPLY_TIME, ISSUED, ISSURE, START_TIME,
                END_TIME, CERT_DATA, CELL_PHONE, TRUST_ID, CERT_NAME};
    }

    @Override
    public String[] getAlterColumns() {
        return new String[] {"_id", USERNAME, UUID, APPLY_TIME, ISSUED, ISSURE, START_TIME,
                END_TIME, CERT_DATA, CELL_PHONE, TRUST_ID, CERT_NAME};
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public Uri getTableContent() {
        // Returns null, so callers get no content Uri for this table.
        return null;
    }

    @Override
    protected Map<String, String> getTableMap() {
        return mColumnMap;
    }
}
