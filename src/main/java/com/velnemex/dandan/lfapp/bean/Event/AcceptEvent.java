package com.velnemex.dandan.lfapp.bean.Event;

public class AcceptEvent {

    private long startTime;
    private int status;

    public AcceptEvent(long startTime, int status) {
        this.startTime = startTime;
        this.status = status;
    }

    /**
     * Returns the startTime given to the constructor, not a message text.
     */
    public long getMsg() {
        return startTime;
    }

    public int getStatus() {
        return status;
    }
}
