/*
 * Carries a user id and the ck string together, both set at construction.
 */
package com.velnemex.dandan.lfapp.bean.Event;

public class SendSessionEvent {

    public String userid;
    public String ck;

    public SendSessionEvent(String userid, String ck) {
        this.userid = userid;
        this.ck = ck;
    }
}
