/*
 * Has no fields, so only its type distinguishes it from other events.
 */
package com.velnemex.dandan.lfapp.bean.Event;

public class PaySuccessEvent {
  public PaySuccessEvent() {

  }
}
