/*
 * Wraps one pay type string, set at construction in a public field.
 */
package com.velnemex.dandan.lfapp.bean.Event;

public class PayEvent {
  public String payType;

  public PayEvent(String payType) {
    this.payType = payType;
  }

}
