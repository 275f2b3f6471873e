/*
 * Holds a serializable status code, message and free_invoice value, and builds its string form by
 * reading every public field through reflection.
 */
package com.velnemex.dandan.lfapp.ui.user.adapter;

import java.io.Serializable;
import java.lang.reflect.Field;

public class GetInvoiceMoney implements Serializable {
    public int status_code;
    public String msg;
    public String free_invoice;//可开普通发票

    @Override
    public String toString() {
        String desc = "";
        Field[] fields = this.getClass().getFields(); // 提取fields
        for (Field f : this.getClass().getFields()) {
            try {
                // A field whose read throws is left out of the text without any notice.
                desc += f.getName() + "=" + f.get(this) + "\n,";
            } catch (Exception e) {
            }
        }
        // Each entry ends in a newline and a comma, so the last character is cut off, giving
        // GetInvoiceMoney[status_code=0\n,msg=ok\n,free_invoice=x\n].
        desc = this.getClass().getSimpleName() + "[" + (fields.length == 0 ? desc : desc.substring(0, desc.length() - 1)) + "]";
        return desc;
    }
}
