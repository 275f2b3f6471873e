/*
 * Wraps one coupon id string, set at construction in a public field.
 */
package com.velnemex.dandan.lfapp.bean.Event;

public class Refresh {
    public String couponid;

    public Refresh(String couponid) {
        this.couponid = couponid;
    }
}
