/*
 * Carries order detail values in public fields plus two lists, and builds its debug text by
 * reflecting over its own public fields. The nested Show_items class renders its two fields the
 * same way.
 */
package com.velnemex.dandan.lfapp.bean.order;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.List;

/**
 * Public fields with no null guards: every field may be null except status_code and total_page,
 * which read 0 when unset.
 */
public class OrderDetailBean implements Serializable {
	
	public String model_name;
	public String model_image;
	public String pay_account;
	public String pay_money;
	public String pay_paymethod;
	/**
	 * May be null, so code iterating it must check first.
	 */
	public List<Show_items> show_items;
	public List<com.velnemex.dandan.lfapp.bean.mian.Notice> invoices;
	public String is_like;
	public String rate_time;
	public String status;
	public String status_string;
	public String type;
	
	public String order_id;
	public String model_id;
	public String speed;
	public String faster;
	public String powerful;
	public String commission_fee;
	public String balance_money;
	
	public int status_code;
	public String msg;
	public int total_page;
	
	public class Show_items implements Serializable{
		public String show_text;
		public String show_value;
		
		@Override
		public String toString() {
			// Each public field is appended as name=value followed by a newline and a comma; a
			// field whose read throws is skipped silently.
			String result = "";
			Field fields[] = this.getClass().getFields();  // 获得Class对象的所有公共成员变量
			for (Field field : this.getClass().getFields()) {  
			    try {
					result += field.getName()+"="+field.get(this)+"\n,";
				} catch (Exception e) {
				}
			}
			// Drops the final comma and keeps the trailing newline; the length check avoids
			// calling substring on an empty result. With show_text "a" and show_value null this
			// gives Show_items[show_text=a\n,show_value=null\n], fields in whatever order
			// getFields returns.
			return this.getClass().getSimpleName() + "[" +(fields.length==0?"":result.substring(0, result.length()-1)) + "]";
		}
	}
	@Override
	public String toString() {
		String result = "";
		Field fields[] = this.getClass().getFields();  // 获得Class对象的所有公共成员变量
		for (Field field : this.getClass().getFields()) {  
		    try {
				result += field.getName()+"="+field.get(this)+"\n,";
			} catch (Exception e) {
			}
		}
		// The list fields are printed through the list's own toString, which calls each element's
		// toString, so show_items entries appear in the nested Show_items format.
		return this.getClass().getSimpleName() + "[" +(fields.length==0?"":result.substring(0, result.length()-1)) + "]";
	}

}
