/*
 * Wraps one brand string, set at construction in a public field.
 */
package com.velnemex.dandan.lfapp.bean.Event;

public class DriverBrandEvent {

    public String brand;

    public DriverBrandEvent(String brand) {

        this.brand = brand;
    }

}
