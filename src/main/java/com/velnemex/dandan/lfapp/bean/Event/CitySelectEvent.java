/*
 * Carries a city name that callers assign after the empty constructor.
 */
package com.velnemex.dandan.lfapp.bean.Event;

public class CitySelectEvent {

  public String cityName;


  public CitySelectEvent() {

  }

}
