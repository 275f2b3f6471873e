/*
 * Wraps one string named start, set at construction in a public field.
 */
package com.velnemex.dandan.lfapp.bean.Event;

public class StartUploadFileEvent {

    public String start;


    public StartUploadFileEvent(String start) {

        this.start = start;
    }
}
