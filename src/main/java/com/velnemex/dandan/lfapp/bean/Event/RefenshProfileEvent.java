/*
 * Carries a user id and the ck string as a pair, both set at construction.
 */
package com.velnemex.dandan.lfapp.bean.Event;

public class RefenshProfileEvent {

  public String userid;
  public String ck;

  public RefenshProfileEvent(String userid, String ck) {
    this.userid = userid;
    this.ck = ck;
  }
}
