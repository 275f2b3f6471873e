/*
 * Serializable flat response for one income record, holding the status code, message and six
 * string fields. toString lists every public field as name=value, separated by a newline and
 * comma, inside DriverIncomeDetailBean[...].
 */
package com.velnemex.dandan.lfapp.bean.driver;

import java.io.Serializable;
import java.lang.reflect.Field;

public class DriverIncomeDetailBean implements Serializable {
        public int status_code;
        public String msg;
        public String income_fee;
        public String total_long;
        public String model_name;
        public String order_id;
        public String start_time;
        public String end_time;

        @Override
        public String toString() {
            String s = "";
            // Only public fields are listed, in the order reflection returns them, which is not
            // guaranteed to match declaration order.
            Field[] arr = this.getClass().getFields();
            for (Field f :
                this.getClass().getFields()) {
                try {
                    s += (f.getName() + "=" + f.get(this) + "\n,");

                } catch (Exception e) {

                }
            }
            // Skips the trim when there are no fields, since s would be empty.
            if (arr.length == 0) {
                return (this.getClass().getSimpleName() + "[" + s + "]");
            } else {
                // Cuts the trailing comma: msg=ok alone yields "DriverIncomeDetailBean[msg=ok\n]".
                s = s.substring(0, s.length() - 1);
                return (this.getClass().getSimpleName() + "[" + s + "]");
            }
        }
}
