/*
 * Wraps one int value named clean, set at construction and public.
 */
package com.velnemex.dandan.lfapp.bean.Event;

public class ProfileCleanEvnet {


  public int clean;


  public ProfileCleanEvnet(int clean) {

    this.clean = clean;
  }
}
