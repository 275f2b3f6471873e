/*
 * Wraps one upload info string, set at construction in a public field.
 */
package com.velnemex.dandan.lfapp.bean.Event;

public class UploadFileSuccOrFailEvent {

  public String uploadInfo;

  public UploadFileSuccOrFailEvent(String uploadInfo) {
    this.uploadInfo = uploadInfo;
  }
}
