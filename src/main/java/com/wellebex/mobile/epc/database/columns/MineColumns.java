/*
 * Names the mine table and its six columns and builds its CREATE statement; clientno is the
 * required primary key and the other columns are nullable TEXT.
 */
package com.wellebex.mobile.epc.database.columns;

public class MineColumns {

    public static final String MINE = "mine";
    public static final String MINE_CLIENTNO = "clientno";
    public static final String MINE_CLIENTNAME = "clientname";
    public static final String MINE_MOBILE = "mobile";
    public static final String MINE_SHORTNAME = "shortname";
    public static final String MINE_SEX = "sex";
    public static final String MINE_BIRTHDAY = "birthday";

    /**
     * Follows the same order as the CREATE statement, so cursor indexes 0 to 5 run clientno,
     * clientname, mobile, shortname, sex, birthday.
     */
    public static final String[] MINEALL = {
            MINE_CLIENTNO, MINE_CLIENTNAME, MINE_MOBILE,
            MINE_SHORTNAME, MINE_SEX, MINE_BIRTHDAY
    };

    public static String CREATE_TABLE() {
        StringBuffer sql = new StringBuffer();
        sql.append("CREATE TABLE IF NOT EXISTS ");
        sql.append(MINE);
        sql.append("(");
        // Only this first column carries the key clause; every column except the last needs the
        // trailing ", " or the statement fails to parse.
        sql.append(MINE_CLIENTNO).append(" TEXT PRIMARY KEY NOT NULL, ");
        sql.append(MINE_CLIENTNAME).append(" TEXT, ");
        sql.append(MINE_MOBILE).append(" TEXT, ");
        sql.append(MINE_SHORTNAME).append(" TEXT, ");
        sql.append(MINE_SEX).append(" TEXT, ");
        // birthday is stored as TEXT, so any ordering by date depends on the string format that
        // writers use.
        sql.append(MINE_BIRTHDAY).append(" TEXT");
        sql.append(")").append(";");
        return sql.toString();
    }
}
