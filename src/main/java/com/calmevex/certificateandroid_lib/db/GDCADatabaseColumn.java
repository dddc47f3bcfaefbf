/*
 * Abstract description of one table. Subclasses supply the name, the column list and a map from
 * column name to type. getCreateTableSql joins these into a CREATE TABLE IF NOT EXISTS statement.
 */
package com.calmevex.certificateandroid_lib.db;

import android.net.Uri;

import java.util.Map;

/**
 * 表结构：表名、列名及列类型
 */
public abstract class GDCADatabaseColumn {

    public abstract String getTableName();

    public abstract String[] getColumns();

    /* 升级时需补建的列 */
    public abstract String[] getAlterColumns();

    public abstract Uri getTableContent();

    /* 列名 -> 列类型 */
    protected abstract Map<String, String> getTableMap();

    /**
     * 建表语句，列按 getColumns() 的顺序
     */
    public String getCreateTableSql() {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(getTableName()).append(" (");
        String[] columns = getColumns();
        for (int i = 0; i < columns.length; i++) {
            if (i > 0) {
                sql.append(", ");
            }
            // For example, table t with columns {"_id","uuid"} mapped to "INTEGER PRIMARY KEY" and
            // "TEXT" gives "CREATE TABLE IF NOT EXISTS t (_id INTEGER PRIMARY KEY, uuid TEXT)". A
            // column absent from the map appends null.
            sql.append(columns[i]).append(' ').append(getTableMap().get(columns[i]));
        }
        return sql.append(')').toString();
    }
}
