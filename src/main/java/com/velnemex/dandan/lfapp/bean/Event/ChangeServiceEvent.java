/*
 * Carries a public int status; the two constants name the values 0 and 1, and the constructor
 * always replaces the default 0.
 */
package com.velnemex.dandan.lfapp.bean.Event;

public class ChangeServiceEvent {
  public static final int USER_SERVICE = 0;
  public static final int DRIVER_SERVICE = 1;
  public int status = 0;

  public ChangeServiceEvent(int status) {
    this.status = status;
  }


}
