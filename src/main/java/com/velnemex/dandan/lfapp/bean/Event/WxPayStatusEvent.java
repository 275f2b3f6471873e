/*
 * Wraps one payment status string, set at construction in a public field.
 */
package com.velnemex.dandan.lfapp.bean.Event;

public class WxPayStatusEvent {


  public String status;


  public WxPayStatusEvent(String status) {

    this.status = status;
  }
}
