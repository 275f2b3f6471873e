/*
 * Carries one status string, fixed at construction and exposed only through its getter.
 */
package com.velnemex.dandan.lfapp.bean.Event;

public class AcceptStatusEvent {
  private String statusString;

  public AcceptStatusEvent(String statusString) {
    this.statusString = statusString;
  }

  public String getStatusString() {
    return statusString;
  }


}
