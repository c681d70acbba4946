/*
 * Names the city table and its four columns and builds its CREATE statement, keyed by citycode;
 * every column is TEXT.
 */
package com.wellebex.mobile.epc.database.columns;

public class CityColumns {

    public static final String CITY = "city";
    public static final String CITY_NAME = "cityname";
    public static final String CITY_CODE = "citycode";
    public static final String CITY_PYSHORT = "pyshort";
    public static final String CITY_USED_TIME = "usertime";

    /**
     * Starts with cityname rather than the key, so from this projection cursor index 0 is the name
     * and index 1 is the code.
     */
    public static final String[] CITYALL = {
            CITY_NAME, CITY_CODE, CITY_PYSHORT,
            CITY_USED_TIME
    };

    /**
     * Builds "CREATE TABLE IF NOT EXISTS city(citycode TEXT PRIMARY KEY NOT NULL, cityname TEXT,
     * pyshort TEXT, usertime TEXT);".
     */
    public static String CREATE_TABLE() {
        StringBuffer sql = new StringBuffer();
        sql.append("CREATE TABLE IF NOT EXISTS ");
        sql.append(CITY);
        sql.append("(");
        sql.append(CITY_CODE).append(" TEXT PRIMARY KEY NOT NULL, ");
        sql.append(CITY_NAME).append(" TEXT, ");
        sql.append(CITY_PYSHORT).append(" TEXT, ");
        // usertime is TEXT, so ORDER BY on it compares strings, not numbers: "9" sorts after "10".
        sql.append(CITY_USED_TIME).append(" TEXT");
        sql.append(")").append(";");
        return sql.toString();
    }

}
