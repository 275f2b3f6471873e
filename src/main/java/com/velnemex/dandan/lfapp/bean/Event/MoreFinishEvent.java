/*
 * Wraps one code string, set at construction in a public field.
 */
package com.velnemex.dandan.lfapp.bean.Event;

public class MoreFinishEvent {
  public String code;

  public MoreFinishEvent(String code) {
    this.code = code;
  }
}
