/*
 * Carries three public strings, type, message and address, set together at construction in that
 * argument order and writable afterwards.
 */
package com.velnemex.dandan.lfapp.bean.Event;

public class updateEvent {
    public String updatetype;
    public String updatemsg;
    public String updateaddress;
    public updateEvent(String updatetype,String updatemsg, String updateaddress){
        this.updatetype=updatetype;
        this.updatemsg=updatemsg;
        this.updateaddress=updateaddress;
    }
}
