/*
 * Carries a city URL and two flags, all public and assigned directly by callers.
 */
package com.velnemex.dandan.lfapp.bean.Event;

public class CitySelectUrlEvent {
    public String cityUrl;

    public boolean isSelect;

    public boolean isSelectSelf;
}
