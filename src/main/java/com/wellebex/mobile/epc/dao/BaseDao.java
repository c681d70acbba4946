package com.wellebex.mobile.epc.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.wellebex.mobile.epc.database.MobileBankDb;

/**
 * 基础DAO
 */
public class BaseDao {

    private MobileBankDb mDb;

    public BaseDao(Context pContext) {
        mDb = MobileBankDb.getInstance(pContext);
    }

    public SQLiteDatabase openR() {
        return mDb.getReadableDB();
    }

    public SQLiteDatabase openW() {
        return mDb.getWritableDB();
    }

    public void close(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }

    public void beginTransaction() {
        openW().beginTransaction();
    }

    public void setTransactionSuccessful() {
        openW().setTransactionSuccessful();
    }

    public void endTransaction() {
        openW().endTransaction();
    }
}
