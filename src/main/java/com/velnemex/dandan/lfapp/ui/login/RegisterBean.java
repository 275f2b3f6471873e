package com.velnemex.dandan.lfapp.ui.login;

/**
 * api.php areg/reg reply: the same err and val{passwd, userid, ck} as the login reply.
 */
public class RegisterBean extends LoginBean {
}
