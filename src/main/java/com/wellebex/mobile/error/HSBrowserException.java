/*
 * A checked exception that carries only a detail message to its caller.
 */
package com.wellebex.mobile.error;

/**
 * 脚本执行错误的抛出 */
public class HSBrowserException extends Exception {
  private static final long serialVersionUID = 1L;

  public HSBrowserException(String detailMessage) {
    super(detailMessage);
  }
}
