/*
 * Wraps one brand string, set at construction in a public field.
 */
package com.velnemex.dandan.lfapp.bean.Event;

public class RentBrandEvent {

    public String brand;

    public RentBrandEvent(String brand) {

        this.brand = brand;
    }

}
