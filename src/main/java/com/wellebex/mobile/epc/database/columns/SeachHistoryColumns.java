/*
 * Holds no table name, columns or SQL.
 */
package com.wellebex.mobile.epc.database.columns;

public class SeachHistoryColumns {
}
