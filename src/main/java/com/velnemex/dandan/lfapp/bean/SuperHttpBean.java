/*
 * Serializable holder for a response status code and message, with a getter and setter for each.
 */
package com.velnemex.dandan.lfapp.bean;

import java.io.Serializable;

public class SuperHttpBean implements Serializable {
    private int status_code;
    private String msg;

    /**
     * Turns a null message into an empty string, so callers can use the result without a null
     * check.
     */
    public String getMsg() {
        return msg == null ? "" : msg;
    }

    public int getStatus_code() {
        return status_code;
    }

    public void setStatus_code(int status_code) {
        this.status_code = status_code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
