/*
 * Holds a paged response: status code, message, paging values kept as strings, and a list of Order
 * entries. The outer class and Order each build toString by reflection over their public fields,
 * joining name=value pairs with a newline and a comma, then trimming the final comma.
 */
package com.velnemex.dandan.lfapp.bean.driver;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.List;

public class DriverAceeptOrderBean {
        public int status_code;
        public String msg;
        public String type;
        public String total;
        public String page;
        public String page_size;
        public String total_page;
        public List<Order> order;
	/**
	 * Non-static inner class, so each Order instance is bound to an enclosing bean instance.
	 */
	public class Order implements Serializable{
        public String order_id;
        public String fee;
        public String model_image;
        public String model_name;
        public String status;
        public String create_time;
        public String fee_status_string;

        @Override
        public String toString() {
            String s = "";
            // arr holds the same public fields the loop walks; getFields skips non-public ones
            // such as the hidden outer reference.
            Field[] arr = this.getClass().getFields();
            for (Field f :
                this.getClass().getFields()) {
                try {
                    // A field whose read throws is skipped without output.
                    s += (f.getName() + "=" + f.get(this) + "\n,");

                } catch (Exception e) {

                }
            }
            // With no public fields s is empty, and trimming it would throw.
            if (arr.length == 0) {
                return (this.getClass().getSimpleName() + "[" + s + "]");
            } else {
                // Drops the last comma: fields a=1 and b=2 give "a=1\n,b=2\n," and then
                // "Order[a=1\n,b=2\n]".
                s = s.substring(0, s.length() - 1);
                return (this.getClass().getSimpleName() + "[" + s + "]");
            }
        }
	}

    /**
     * Same format as Order; the order list prints through its own toString, which for standard
     * lists calls each Order's toString.
     */
    @Override
    public String toString() {
        String s = "";
        Field[] arr = this.getClass().getFields();
        for (Field f :
                this.getClass().getFields()) {
            try {
                s += (f.getName() + "=" + f.get(this) + "\n,");

            } catch (Exception e) {

            }
        }
        if (arr.length == 0) {
            return (this.getClass().getSimpleName() + "[" + s + "]");
        } else {
            s = s.substring(0, s.length() - 1);
            return (this.getClass().getSimpleName() + "[" + s + "]");
        }
    }
}
