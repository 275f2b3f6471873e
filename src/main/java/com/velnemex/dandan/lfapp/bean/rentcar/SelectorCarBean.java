/*
 * Carries one car model's values as public string fields, a status code, a message and a list of
 * Rent_long_day entries; the nested class supplies only a reflective toString.
 */
package com.velnemex.dandan.lfapp.bean.rentcar;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.List;

public class SelectorCarBean implements Serializable {
	
	public String id;
	public String brand_name;
	public String brand_name_cn;
	public String name;
	public String name_cn;
	public String brand_image;
	public String image;
	public String can_rent;
	public String level;
	public String displacement;//排量
	public String rent_price;
	public String rent_price_day;
	public String deposit;
	public String is_like;
	public String str_note;
	public String str_title;
	public String brand_id;
	/**
	 * Null when unset; each element prints no values, because the element class declares no
	 * fields.
	 */
	public List<Rent_long_day> rent_long_day;
	public String driver_price;
	
	public String speed;
	public String faster;
	public String powerful;
	
	public String start_rent_time;
	public String work_time_start;
	public String work_time_end;
	
	/**
	 * Reads 0 when unset, while every other field here stays null.
	 */
	public int status_code;
	public String msg;
	public String door_sit;
	public String renew_price_day;
	
	public class Rent_long_day implements Serializable {
		@Override
		public String toString() {
			String result = "";
			// Rent_long_day declares no public fields, so getFields is empty, the loop adds
			// nothing and the method returns Rent_long_day[].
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

}
