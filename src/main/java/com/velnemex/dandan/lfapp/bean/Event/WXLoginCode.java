/*
 * Holds one code string, set once through the constructor and public afterwards.
 */
package com.velnemex.dandan.lfapp.bean.Event;

//接收返回微信的一个code
public class WXLoginCode {
  public String code;

  public WXLoginCode(String code) {
    this.code = code;
  }
}
