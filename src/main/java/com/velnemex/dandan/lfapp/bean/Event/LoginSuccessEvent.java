/*
 * Wraps a login-result flag; the constructor always replaces the false default.
 */
package com.velnemex.dandan.lfapp.bean.Event;

public class LoginSuccessEvent {
  public boolean isLoginSuccess = false;

  public LoginSuccessEvent(boolean isLoginSuccess) {
    this.isLoginSuccess = isLoginSuccess;
  }

}
