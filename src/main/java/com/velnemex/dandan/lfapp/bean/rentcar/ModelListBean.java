/*
 * Response carrying one page of Model items and the total page count. models is never returned
 * null, and total_page defaults to 0.
 */
package com.velnemex.dandan.lfapp.bean.rentcar;

import com.velnemex.dandan.lfapp.bean.SuperHttpBean;

import java.util.ArrayList;
import java.util.List;

public class ModelListBean extends SuperHttpBean {
	private List<Model> models;
	private int total_page;

	public List<Model> getModels() {
		if (models == null) {
			models = new ArrayList<Model>();
		}
		return models;
	}

	public int getTotal_page() {
		return total_page;
	}
}
