/*
 * Response carrying a list of Notice items; getNotices stores and returns an empty list when none
 * arrived.
 */
package com.velnemex.dandan.lfapp.bean.mian;

import com.velnemex.dandan.lfapp.bean.SuperHttpBean;

import java.util.ArrayList;
import java.util.List;

public class NoticeListBean extends SuperHttpBean {
	private List<Notice> notices;

	public List<Notice> getNotices() {
		if (notices == null) {
			notices = new ArrayList<Notice>();
		}
		return notices;
	}
}
