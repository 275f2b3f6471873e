/*
 * Wraps one string named update, set at construction in a public field.
 */
package com.velnemex.dandan.lfapp.bean.Event;

public class UpdataCarEvent {

    public String update;

    public UpdataCarEvent(String update) {

        this.update = update;
    }
}
