/*
 * Reads and writes the bank table through BaseDao, mapping Bank objects to the sellername and
 * sellerno columns in both directions. Each read opens a readable database and releases its cursor
 * through baseDao.close in a finally block. The batch insert runs inside one BaseDao transaction,
 * which is marked successful only after every row is written.
 */
package com.wellebex.mobile.epc.dao;

import android.annotation.TargetApi;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.wellebex.mobile.epc.database.columns.BankColumns;
import com.wellebex.mobile.epc.result.Bank;
import com.wellebex.mobile.v3.common.logger.Logger;

import java.util.ArrayList;
import java.util.List;

public class BankDao {

    /** 日志记录 */
    private static final Logger LOGGER = Logger.getLogger(BankDao.class);
    /** 基础DAO */
    private BaseDao             baseDao;
    /** 上下文 */
    private Context             mContext;

    /**
     * 构造方法
     * 
     * @param pContext
     */
    public BankDao(Context pContext) {
        baseDao = new BaseDao(pContext);
        mContext = pContext;
    }

    /**
     * 返回全部银行信息
     * 
     * @return Bank列表
     */
    public List<Bank> queryAllBanks() {
        Cursor cursor = null;
        try {
            List<Bank> lBanks = new ArrayList<Bank>();
            // Selects every column in BankColumns.BANKALL with no filter or ORDER BY, so row order
            // is not specified.
            cursor = baseDao.openR().query("bank", BankColumns.BANKALL, null, null, null, null, null);
            while (cursor.moveToNext()) {
                Bank bank = cursorToBank(cursor);
                lBanks.add(bank);
            }
            return lBanks;
        } finally {
            baseDao.close(cursor);
        }
    }

    /**
     * 检查Bank表是否有数据
     * 
     * @return 记录数
     */
    public int count() {
        Cursor cursor = null;
        try {
            cursor = baseDao.openR().query("bank", new String[] { "count(*)" }, null, null, null, null, null);
            // count(*) yields a single row; the else branch returns 0 only if the query returns no
            // row at all.
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                return cursor.getInt(0);
            } else
                return 0;
        } finally {
            baseDao.close(cursor);
        }
    }

    /**
     * 批量添加银行，键值冲突时替换原先记录
     * 
     * @param pBanks 银行
     */
    @TargetApi(8)
    public void insertCities(ArrayList<Bank> pBanks) {
        // A null or empty list returns before any transaction is opened.
        int len = (pBanks == null) ? 0 : pBanks.size();
        if (len == 0) {
            return;
        }
        baseDao.beginTransaction();
        try {
            for (Bank bank : pBanks) {
            	ContentValues lCv = bankToContentValues(bank);
                // With CONFLICT_REPLACE, a row that violates a unique or primary key constraint is
                // replaced by the new values.
                baseDao.openW().insertWithOnConflict("bank", null, lCv, SQLiteDatabase.CONFLICT_REPLACE);
            }
            baseDao.setTransactionSuccessful();
        } catch (Exception e) {
            // An exception skips setTransactionSuccessful, so the transaction ends without being
            // marked successful; the error is logged at debug level and not rethrown.
            LOGGER.debug("批量保存城市记录错误", e);
        } finally {
            baseDao.endTransaction();
        }
    }
    
    /**
     * 将Bank转换为ContentValues
     * 
     * @param bank Bank
     * @return ContentValues
     */
    private ContentValues bankToContentValues(Bank bank) {
        ContentValues cv = new ContentValues();
        cv.put("sellername", bank.getBankname());
        cv.put("sellerno", bank.getBankno());
        return cv;
    }

    /**
     * 将Cursor转换为Bank
     * 
     * @param cursor Cursor
     * @return Bank
     */
    private Bank cursorToBank(Cursor cursor) {
        Bank lBank = new Bank();
        // The column names must match those written by bankToContentValues.
        lBank.setBankname(cursor.getString(cursor.getColumnIndex("sellername")));
        lBank.setBankno(cursor.getString(cursor.getColumnIndex("sellerno")));
        return lBank;
    }


}
