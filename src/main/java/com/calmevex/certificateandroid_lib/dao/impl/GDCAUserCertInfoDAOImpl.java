/*
 * Stores the certificates held on the device in one SQLite table. A lazily created singleton owns
 * a SQLiteOpenHelper whose onCreate builds the table from the GDCAUserCertInfoColumn definition. A
 * save replaces any row with the same certificate id inside a transaction. Every read goes through
 * one private query that maps rows to GDCAEntityCert in _id order. Updates and deletes match rows
 * on the id column.
 */
package com.calmevex.certificateandroid_lib.dao.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.calmevex.certificateandroid_lib.db.GDCAUserCertInfoColumn;
import com.calmevex.certificateandroid_lib.pojo.GDCAEntityCert;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户证书表 user_cert 的读写，证书id 存于 uuid 列
 */
public class GDCAUserCertInfoDAOImpl {
    /**
     * These are handed to SQLiteOpenHelper, and onCreate runs only when this database file does
     * not yet exist.
     */
    private static final String DB_NAME = "gdca_cert.db";
    private static final int DB_VERSION = 1;
    private static GDCAUserCertInfoDAOImpl instance;

    private final GDCAUserCertInfoColumn mColumn = new GDCAUserCertInfoColumn();
    /**
     * Created once in the constructor; the database file is opened only on the first
     * getReadableDatabase or getWritableDatabase call.
     */
    private final SQLiteOpenHelper mHelper;

    private GDCAUserCertInfoDAOImpl(Context context) {
        mHelper = new SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // The statement uses CREATE TABLE IF NOT EXISTS from GDCADatabaseColumn, so column
                // order and types follow that definition.
                db.execSQL(mColumn.getCreateTableSql());
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static synchronized GDCAUserCertInfoDAOImpl getInstance(Context context) {
        if (instance == null) {
            // The application context is kept so the singleton does not hold the first Activity
            // that asked for it. synchronized stops two threads from building two helpers.
            instance = new GDCAUserCertInfoDAOImpl(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * 全部证书
     */
    public List<GDCAEntityCert> getAllCerts() {
        // A null selection with null arguments reads every row.
        return query(null, null);
    }

    /**
     * 按证书id取证书，没有时为 null
     */
    public GDCAEntityCert getCert(String certId) {
        List<GDCAEntityCert> list = query(GDCAUserCertInfoColumn.UUID + "=?", new String[]{certId});
        // saveCert keeps at most one row per id, so the list has zero or one entries, and an
        // unknown id gives null.
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * 保存证书（同一证书id只留一条）
     */
    public void saveCert(GDCAEntityCert cert) {
        ContentValues values = new ContentValues();
        values.put(GDCAUserCertInfoColumn.UUID, cert.getCertId());
        values.put(GDCAUserCertInfoColumn.CERT_NAME, cert.getCertName());
        values.put(GDCAUserCertInfoColumn.APPLY_TIME, cert.getApplyTime());
        values.put(GDCAUserCertInfoColumn.ISSUED, cert.getIssued());
        values.put(GDCAUserCertInfoColumn.ISSURE, cert.getIssure());
        values.put(GDCAUserCertInfoColumn.START_TIME, cert.getStartTime());
        values.put(GDCAUserCertInfoColumn.END_TIME, cert.getEndTime());
        values.put(GDCAUserCertInfoColumn.CERT_DATA, cert.getCertData());
        values.put(GDCAUserCertInfoColumn.TRUST_ID, cert.getTrustId());
        SQLiteDatabase db = mHelper.getWritableDatabase();
        // The delete and the insert share one transaction, so saving the same id twice leaves one
        // row, not two.
        db.beginTransaction();
        try {
            db.delete(GDCAUserCertInfoColumn.TABLE_NAME, GDCAUserCertInfoColumn.UUID + "=?", new String[]{cert.getCertId()});
            db.insert(GDCAUserCertInfoColumn.TABLE_NAME, null, values);
            // Marking success before endTransaction commits both steps. If an exception skips this
            // line, endTransaction rolls both steps back.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 修改证书名
     */
    public void updateCertName(String certId, String certName) {
        ContentValues values = new ContentValues();
        values.put(GDCAUserCertInfoColumn.CERT_NAME, certName);
        // Only the name column changes; an id with no row updates nothing and raises no error.
        mHelper.getWritableDatabase().update(GDCAUserCertInfoColumn.TABLE_NAME, values,
                GDCAUserCertInfoColumn.UUID + "=?", new String[]{certId});
    }

    /**
     * 删除证书
     */
    public void deleteCert(String certId) {
        // Only the table row is removed; files such as the .cer written by CertDownloader are not
        // touched here.
        mHelper.getWritableDatabase().delete(GDCAUserCertInfoColumn.TABLE_NAME,
                GDCAUserCertInfoColumn.UUID + "=?", new String[]{certId});
    }

    private List<GDCAEntityCert> query(String selection, String[] selectionArgs) {
        List<GDCAEntityCert> list = new ArrayList<>();
        // A null projection returns every column, and rows come back sorted by _id.
        Cursor cursor = mHelper.getReadableDatabase().query(GDCAUserCertInfoColumn.TABLE_NAME, null,
                selection, selectionArgs, null, null, "_id");
        try {
            while (cursor.moveToNext()) {
                GDCAEntityCert cert = new GDCAEntityCert();
                // getColumnIndexOrThrow throws IllegalArgumentException for a missing column
                // instead of returning -1.
                cert.setCertId(cursor.getString(cursor.getColumnIndexOrThrow(GDCAUserCertInfoColumn.UUID)));
                cert.setCertName(cursor.getString(cursor.getColumnIndexOrThrow(GDCAUserCertInfoColumn.CERT_NAME)));
                cert.setApplyTime(cursor.getString(cursor.getColumnIndexOrThrow(GDCAUserCertInfoColumn.APPLY_TIME)));
                cert.setIssued(cursor.getString(cursor.getColumnIndexOrThrow(GDCAUserCertInfoColumn.ISSUED)));
                cert.setIssure(cursor.getString(cursor.getColumnIndexOrThrow(GDCAUserCertInfoColumn.ISSURE)));
                cert.setStartTime(cursor.getString(cursor.getColumnIndexOrThrow(GDCAUserCertInfoColumn.START_TIME)));
                cert.setEndTime(cursor.getString(cursor.getColumnIndexOrThrow(GDCAUserCertInfoColumn.END_TIME)));
                cert.setCertData(cursor.getString(cursor.getColumnIndexOrThrow(GDCAUserCertInfoColumn.CERT_DATA)));
                cert.setTrustId(cursor.getString(cursor.getColumnIndexOrThrow(GDCAUserCertInfoColumn.TRUST_ID)));
                list.add(cert);
            }
        } finally {
            // The finally block closes the cursor even when a column lookup throws partway through
            // the rows.
            cursor.close();
        }
        return list;
    }
}
