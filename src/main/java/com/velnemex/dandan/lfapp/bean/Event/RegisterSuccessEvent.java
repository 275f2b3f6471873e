/*
 * Wraps a registration-result flag; the constructor always replaces the false default.
 */
package com.velnemex.dandan.lfapp.bean.Event;

public class RegisterSuccessEvent {
    public boolean isSuccess = false;

    public RegisterSuccessEvent(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }
}
