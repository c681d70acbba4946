/*
 * Empty class with no fields, constructors or methods of its own.
 */
package com.wellebex.mobile.epc.bean;

public class ShopItem {

}
