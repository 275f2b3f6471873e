/*
 * Wraps one city string, set at construction in a public field.
 */
package com.velnemex.dandan.lfapp.bean.Event;

public class SelfDriverEvent {
    public String city;

    public SelfDriverEvent(String city) {
        this.city = city;
    }
}
