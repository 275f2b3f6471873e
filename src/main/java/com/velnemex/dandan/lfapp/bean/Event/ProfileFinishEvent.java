/*
 * Wraps one code string, set at construction in a public field.
 */
package com.velnemex.dandan.lfapp.bean.Event;

public class ProfileFinishEvent {


  public String code;


  public ProfileFinishEvent(String code) {

    this.code = code;
  }
}
