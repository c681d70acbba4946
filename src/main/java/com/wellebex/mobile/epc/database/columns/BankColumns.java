/*
 * Names the bank table and its two text columns, and builds the SQL that creates the table with
 * sellerno as its required primary key.
 */
package com.wellebex.mobile.epc.database.columns;

public class BankColumns {

    public static final String BANK = "bank";
    public static final String BANK_NO = "sellerno";
    public static final String BANK_NAME = "sellername";

    /**
     * Lists the name first and the number second, so in a cursor built from this projection index
     * 0 is sellername and index 1 is sellerno.
     */
    public static final String[] BANKALL = {
            BANK_NAME, BANK_NO
    };

    /**
     * Returns "CREATE TABLE IF NOT EXISTS bank(sellerno TEXT PRIMARY KEY NOT NULL, sellername TEXT
     * );" and builds a new buffer on each call.
     */
    public static String CREATE_TABLE() {
        StringBuffer sql = new StringBuffer();
        sql.append("CREATE TABLE IF NOT EXISTS ");
        sql.append(BANK);
        sql.append("(");
        sql.append(BANK_NO).append(" TEXT PRIMARY KEY NOT NULL, ");
        sql.append(BANK_NAME).append(" TEXT ");
        sql.append(")").append(";");
        return sql.toString();
    }

}
