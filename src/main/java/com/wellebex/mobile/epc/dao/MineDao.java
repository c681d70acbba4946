/*
 * Keeps login profile data in the mine table, keyed for lookup by clientno, and converts between
 * LoginResult and table rows. Reads map the first matching row through cursorToLoginResult and
 * close the cursor in a finally block. Writes go through loginResultToContentValues, either as an
 * insert that replaces a conflicting row or as an update filtered by clientno.
 */
package com.wellebex.mobile.epc.dao;

import android.annotation.TargetApi;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.wellebex.mobile.epc.database.columns.MineColumns;
import com.wellebex.mobile.epc.result.LoginResult;
import com.wellebex.mobile.v3.common.logger.Logger;

/**
 * "我的"信息表访问类
 */
public class MineDao {

    /** 日志记录 */
    private static final Logger LOGGER = Logger.getLogger(MineDao.class);
    /** 基础DAO */
    private BaseDao             baseDao;
    /** 上下文 */
    private Context             context;

    public MineDao(Context context) {
        this.baseDao = new BaseDao(context);
        this.context = context;

    }

    /**
     * 查询按客户号查询登录信息
     * 
     * @param clientno
     * @return LoginResult
     */
    public LoginResult queryMineResult(String clientno) {
        // A null or empty client number returns null without touching the database.
        if (clientno == null || clientno.equals("")) {
            return null;
        } else {
            Cursor lCursor = null;
            try {
                lCursor = baseDao.openR().query("mine", MineColumns.MINEALL, "clientno =? ",
                                                new String[] { clientno }, null, null, null);
                LoginResult mine = null;
                // Null is returned when no row matches; if several rows match, only the first is
                // read.
                if (lCursor.getCount() > 0) {
                    lCursor.moveToFirst();
                    mine = cursorToLoginResult(lCursor);
                }
                return mine;
            } finally {
                baseDao.close(lCursor);
            }
        }
    }

    /**
     * Copies six columns; the names must match those written by loginResultToContentValues.
     */
    private LoginResult cursorToLoginResult(Cursor lCursor) {
        LoginResult loginResult = new LoginResult();
        loginResult.setClientno(lCursor.getString(lCursor.getColumnIndex("clientno")));
        loginResult.setClientname(lCursor.getString(lCursor.getColumnIndex("clientname")));
        loginResult.setSex(lCursor.getString(lCursor.getColumnIndex("sex")));
        loginResult.setBirthday(lCursor.getString(lCursor.getColumnIndex("birthday")));
        loginResult.setShortname(lCursor.getString(lCursor.getColumnIndex("shortname")));
        loginResult.setMobile(lCursor.getString(lCursor.getColumnIndex("mobile")));

        return loginResult;
    }

    /**
     * Every field is put, including null ones, so an update also overwrites columns with null.
     */
    private ContentValues loginResultToContentValues(LoginResult loginInfo) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("clientno", loginInfo.getClientno());
        contentValues.put("clientname", loginInfo.getClientname());
        contentValues.put("shortname", loginInfo.getShortname());
        contentValues.put("sex", loginInfo.getSex());
        contentValues.put("birthday", loginInfo.getBirthday());
        contentValues.put("mobile", loginInfo.getMobile());
        return contentValues;
    }

    /**
     * 插入"我的"信息，键值冲突时替换原先记录
     * 
     * @param loginInfo
     */
    @TargetApi(8)
    public long insertMineResult(LoginResult loginInfo) {
        ContentValues lCv = loginResultToContentValues(loginInfo);
        // Returns the new row ID, or -1 on failure; a key conflict deletes the old row before the
        // insert.
        return baseDao.openW().insertWithOnConflict("mine", null, lCv, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * 修改"我的"信息
     * 
     * @param clientno
     * @param loginInfo
     * @return
     */
    public long updateMineResult(String clientno, LoginResult loginInfo) {
        ContentValues lCv = loginResultToContentValues(loginInfo);
        // Returns the number of rows changed, 0 when no row has this clientno; no row is inserted
        // in that case.
        return baseDao.openW().update("mine", lCv, "clientno =?", new String[] { clientno });
    }
}
