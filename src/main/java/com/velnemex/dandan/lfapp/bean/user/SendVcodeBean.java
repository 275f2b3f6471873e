/*
 * Adds no fields, so it exposes only what SuperHttpBean declares.
 */
package com.velnemex.dandan.lfapp.bean.user;

import com.velnemex.dandan.lfapp.bean.SuperHttpBean;

public class SendVcodeBean extends SuperHttpBean {
}
