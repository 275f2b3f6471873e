/*
 * Null-tolerant emptiness check for lists.
 */
package com.dorravik.common.ui.annotation.utils;

import java.util.List;

public class ListUtils {
	/** 列表为 null 或没有元素时返回 true */
	public static boolean isEmptyList(List<?> list) {
		return list == null || list.isEmpty();
	}
}
