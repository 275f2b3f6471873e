/*
 * Has no fields, so only its type carries meaning to whoever receives it.
 */
package com.velnemex.dandan.lfapp.bean.Event;

public class ZhengYiYueEvent {
  public ZhengYiYueEvent() {

  }
}
