/*
 * Wraps one public boolean flag passed in at construction.
 */
package com.velnemex.dandan.lfapp.bean.Event;

public class CloseTimeAddressEvent {
  public boolean isClose;

  public CloseTimeAddressEvent(boolean isClose) {

    this.isClose = isClose;
  }

}
