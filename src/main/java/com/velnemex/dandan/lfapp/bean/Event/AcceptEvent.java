/*
 * Immutable value pairing a long start time with an int status; both are set once in the
 * constructor and read only through getters.
 */
package com.velnemex.dandan.lfapp.bean.Event;

public class AcceptEvent {

    private long startTime;
    private int status;

    public AcceptEvent(long startTime, int status) {
        this.startTime = startTime;
        this.status = status;
    }

    public long getStartTime() {
        return startTime;
    }

    public int getStatus() {
        return status;
    }
}
