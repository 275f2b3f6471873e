/*
 * Serializable response holding a status code, message and TimeStamp string, with a reflective
 * toString that lists its public fields as name=value pairs inside SetStatusBean[...].
 */
package com.velnemex.dandan.lfapp.bean.driver;

import java.io.Serializable;
import java.lang.reflect.Field;

public class SetStatusBean implements Serializable{

        public int status_code;
        public String msg;
        public String TimeStamp;

	public SetStatusBean(){
	}
	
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
			// Removes the final comma so the output ends with a newline before the closing
			// bracket.
			s = s.substring(0, s.length() - 1);
			return (this.getClass().getSimpleName() + "[" + s + "]");
		}
	}
}
