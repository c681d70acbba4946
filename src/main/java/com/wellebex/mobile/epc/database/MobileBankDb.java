/*
 * Gives the app one shared SQLite database by wrapping a single SQLiteOpenHelper in a singleton
 * that is created on first use. Callers get the instance through getInstance and then ask it for
 * writable or readable handles. On first creation the helper builds the mine, city and bank tables
 * from the CREATE_TABLE strings in the column classes.
 */
package com.wellebex.mobile.epc.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.wellebex.mobile.epc.database.columns.BankColumns;
import com.wellebex.mobile.epc.database.columns.CityColumns;
import com.wellebex.mobile.epc.database.columns.MineColumns;
import com.wellebex.mobile.v3.common.logger.Logger;

public class MobileBankDb {

    /**
     * Set once, on the first getInstance call, and kept for the life of the process.
     */
    private static MobileBankDb mStorgeInstance = null;

    private DatabaseHelper mDBHelper = null;
    private static final Logger LOGGER = Logger.getLogger(MobileBankDb.class);

    private MobileBankDb(Context context) {
        mDBHelper = new DatabaseHelper(context);
    }

    /**
     * synchronized so that two threads racing on the first call cannot build two helpers; only the
     * first call's context is used, and later context arguments are ignored.
     */
    public synchronized static MobileBankDb getInstance(Context context) {
        if (null == mStorgeInstance) {
            mStorgeInstance = new MobileBankDb(context);
        }
        return mStorgeInstance;
    }

    public SQLiteDatabase getWritableDB() {
        return mDBHelper.getWritableDatabase();
    }

    public SQLiteDatabase getReadableDB() {
        return mDBHelper.getReadableDatabase();
    }

    /**
     * Closes the helper's open handles but keeps the singleton; a later getWritableDB or
     * getReadableDB opens the database again.
     */
    public void closeDB() {
        mDBHelper.close();
    }

    //版本升级要特别注意表的修改和创建
    private class DatabaseHelper extends SQLiteOpenHelper {

        private static final String DATABASE_NAME = "mepc.db";
        /**
         * Raising this number makes SQLiteOpenHelper call onUpgrade instead of onCreate on devices
         * that already have the file.
         */
        private static final int DATABASE_VERSION = 1;

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            LOGGER.debug("*********[建表]DataBaseHepler>>onCreate()***");
            db.execSQL(MineColumns.CREATE_TABLE());
            db.execSQL(CityColumns.CREATE_TABLE());
            db.execSQL(BankColumns.CREATE_TABLE());
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            LOGGER.info("[enter]DataBaseHepler>>onUpgrade()***");
            LOGGER.info("[enter]DataBaseHepler>>onUpgrade()***");
        }

    }

}
