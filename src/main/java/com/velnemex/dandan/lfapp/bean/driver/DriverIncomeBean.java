/*
 * Serializable paged response with status code, message, paging values as strings and a list of
 * Order entries. Both levels render toString reflectively: every public field becomes name=value
 * followed by a newline and comma, and the trailing comma is cut before wrapping in
 * ClassName[...].
 */
package com.velnemex.dandan.lfapp.bean.driver;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.List;

public class DriverIncomeBean implements Serializable {
        public int status_code;
        public String msg;
        public String type;
        public String total;
        public String page;
        public String page_size;
        public String total_page;
        public List<Order> order;
	/**
	 * Inner, non-static class, so creating an Order needs an enclosing bean instance; its fields
	 * are all strings.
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
            // getFields returns only public fields, so the synthetic outer reference never appears
            // in the output.
            Field[] arr = this.getClass().getFields();
            for (Field f :
                this.getClass().getFields()) {
                try {
                    // Exceptions from reading a field are swallowed and that field is left out.
                    s += (f.getName() + "=" + f.get(this) + "\n,");

                } catch (Exception e) {

                }
            }
            // Guards the trim below, since cutting one character from an empty string would throw.
            if (arr.length == 0) {
                return (this.getClass().getSimpleName() + "[" + s + "]");
            } else {
                // Removes only the final comma, keeping the newline: one field fee=5 gives
                // "Order[fee=5\n]".
                s = s.substring(0, s.length() - 1);
                return (this.getClass().getSimpleName() + "[" + s + "]");
            }
        }
	}

    /**
     * The outer output nests the list's own text, so each Order string appears inside the
     * order=... entry.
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
