/*
 * A subtype of HSBrowserException that adds only a constructor taking a message, so callers can
 * catch it on its own.
 */
package com.wellebex.mobile.error;

/**
 * 脚本执行错误的抛出 */
public class HSBrowserParseException extends HSBrowserException {
  public HSBrowserParseException(String detailMessage) {
    super(detailMessage);
  }
}
