/*
 * Holds one page of orders: paging values kept as strings, a status code, a message and a list of
 * Orders, each of which renders its public fields through a reflective toString.
 */
package com.velnemex.dandan.lfapp.bean.order;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.List;

public class OrdersBean implements Serializable {
	
	public String total;
	/**
	 * Paging values are strings, so arithmetic on them needs parsing, and a null or non-numeric
	 * value must be handled first.
	 */
	public String total_page;
	public String page;
	public String page_size;
	public String type;
	public int status_code;
	public String msg;
	
	/**
	 * Null when unset; code iterating it must check first.
	 */
	public List<Orders> orders;
	
	public class Orders implements Serializable{
		public String model_name;
		public String model_image;
		public String id;
		public String rent_time;
		public String rent_long;
		public String total_money;
		public String rent_money;
		public String show_type;
		public String status;
		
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
		// The orders list is printed through the list's toString, which calls each Orders
		// element's own toString, giving nested Orders[...] blocks.
		return this.getClass().getSimpleName() + "[" +(fields.length==0?"":result.substring(0, result.length()-1)) + "]";
	}

}
