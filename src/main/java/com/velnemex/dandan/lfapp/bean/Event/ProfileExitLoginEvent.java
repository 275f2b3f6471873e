/*
 * Wraps one int status, set at construction in a public field.
 */
package com.velnemex.dandan.lfapp.bean.Event;

public class ProfileExitLoginEvent {


    public int status ;


    public ProfileExitLoginEvent(int status) {

        this.status = status;
    }
}
