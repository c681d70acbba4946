/*
 * Stores cities in the city table and tracks recent use through a usertime column of millisecond
 * text. insertCity stamps usertime with the current time. insertCities strips usertime and updates
 * existing rows, so a batch refresh does not change recorded use. queryUsedCities reads the five
 * rows with the newest usertime. Reads release their cursor in a finally block, and the batch runs
 * in a single BaseDao transaction.
 */
package com.wellebex.mobile.epc.dao;

import android.annotation.TargetApi;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.wellebex.mobile.epc.database.columns.CityColumns;
import com.wellebex.mobile.epc.result.City;
import com.wellebex.mobile.v3.common.logger.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市表访问类
 */
public class CityDao {

    /** 日志记录 */
    private static final Logger LOGGER = Logger.getLogger(CityDao.class);
    /** 基础DAO */
    private BaseDao             baseDao;
    /** 上下文 */
    private Context             mContext;

    /**
     * 构造方法
     * 
     * @param pContext
     */
    public CityDao(Context pContext) {
        baseDao = new BaseDao(pContext);
        mContext = pContext;
    }

    /**
     * 返回全部城市信息
     * 
     * @return City列表
     */
    public List<City> queryAllCities() {
        Cursor cursor = null;
        try {
            List<City> lCities = new ArrayList<City>();
            cursor = baseDao.openR().query("city", CityColumns.CITYALL, null, null, null, null, null);
            while (cursor.moveToNext()) {
                City city = cursorToCity(cursor);
                lCities.add(city);
            }
            return lCities;
        } finally {
            baseDao.close(cursor);
        }
    }

    /**
     * 检查City表是否有数据
     * 
     * @return 记录数
     */
    public int count() {
        Cursor cursor = null;
        try {
            cursor = baseDao.openR().query("city", new String[] { "count(*)" }, null, null, null, null, null);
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
     * 返回用户使用过的前5个城市
     * 
     * @return
     */
    public ArrayList<City> queryUsedCities() {
        Cursor cursor = null;
        try {
            ArrayList<City> lCities = new ArrayList<City>();
            // Rows whose usertime is not the empty string are selected; in SQL a NULL usertime
            // makes both comparisons non-true, so such rows are excluded.
            String selection = "usertime<>NULL or usertime<>''";
            // "0,5" is the LIMIT clause: offset 0 and at most 5 rows, newest usertime first.
            cursor = baseDao.openR().query("city", CityColumns.CITYALL, selection, null, null, null,
                                           "usertime desc", "0,5");
            while (cursor.moveToNext()) {
                City city = cursorToCity(cursor);
                lCities.add(city);
            }
            return lCities;
        } finally {
            baseDao.close(cursor);
        }
    }

    /**
     * 批量添加城市
     * 
     * @param pCities 城市
     */
    @TargetApi(8)
    public void insertCities(ArrayList<City> pCities) {
        int len = (pCities == null) ? 0 : pCities.size();
        if (len == 0) {
            return;
        }
        baseDao.beginTransaction();
        try {
            for (City city : pCities) {
                ContentValues lCv = cityToContentValues(city);
                // usertime is dropped so existing rows keep their recorded use time and new rows
                // are inserted without one.
                lCv.remove("usertime");
                // With CONFLICT_IGNORE, insertWithOnConflict returns -1 when the row is not
                // inserted, for example because it collides with an existing one; that row is then
                // updated in place by citycode.
                if (baseDao.openW().insertWithOnConflict("city", null, lCv, SQLiteDatabase.CONFLICT_IGNORE) == -1) {
                    baseDao.openW().update("city", lCv, "citycode=?", new String[] { city.getCitycode() });
                }
            }
            baseDao.setTransactionSuccessful();
        } catch (Exception e) {
            // An exception skips setTransactionSuccessful, so the batch ends unmarked; it is
            // logged at debug level only.
            LOGGER.debug("批量保存城市记录错误", e);
        } finally {
            baseDao.endTransaction();
        }
    }

    /**
     * 添加城市 ，键值冲突时，更新原先记录
     * 
     * @param pCity
     */
    @TargetApi(8)
    public void insertCity(City pCity) {
        if (pCity != null) {
            ContentValues lCv = cityToContentValues(pCity);
            // Replacing with the freshly stamped usertime moves this city to the top of
            // queryUsedCities.
            baseDao.openW().insertWithOnConflict("city", null, lCv, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    // ----------------------- 私有工具方法 ------------------------

    /**
     * 将City转换为ContentValues
     * 
     * @param city City
     * @return ContentValues
     */
    private ContentValues cityToContentValues(City city) {
        ContentValues cv = new ContentValues();
        cv.put("citycode", city.getCitycode());
        cv.put("cityname", city.getCityname());
        cv.put("pyshort", city.getPyshort());
        // Set on every conversion as decimal milliseconds text; insertCities removes it again.
        cv.put("usertime", String.valueOf(System.currentTimeMillis()));
        return cv;
    }

    /**
     * 将Cursor转换为City
     * 
     * @param cursor Cursor
     * @return City
     */
    private City cursorToCity(Cursor cursor) {
        City lCity = new City();
        lCity.setCityname(cursor.getString(cursor.getColumnIndex("cityname")));
        lCity.setCitycode(cursor.getString(cursor.getColumnIndex("citycode")));
        lCity.setPyshort(cursor.getString(cursor.getColumnIndex("pyshort")));
        return lCity;
    }

}
