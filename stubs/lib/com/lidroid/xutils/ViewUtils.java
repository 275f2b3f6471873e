// Stand-in for xUtils 2 (com.lidroid.xutils): view and click injection by reflection.
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ViewUtils {

	private ViewUtils() {
	}

	public static void inject(Activity activity) {
		inject(activity, new Finder(activity, null));
	}

	public static void inject(Object handler, View view) {
		inject(handler, new Finder(null, view));
	}

	/**
	 * Only ViewInject fields and OnClick methods are wired here; xUtils also handles its other
	 * annotations, such as ResInject and OnLongClick.
	 */
	private static void inject(Object handler, Finder finder) {
		Class<?> cls = handler.getClass();
		while (cls != null && !isFrameworkClass(cls)) {
			injectFields(handler, cls, finder);
			injectClicks(handler, cls, finder);
			cls = cls.getSuperclass();
		}
	}

	private static boolean isFrameworkClass(Class<?> cls) {
		String name = cls.getName();
		return name.startsWith("android.") || name.startsWith("java.") || name.startsWith("javax.");
	}

	private static void injectFields(Object handler, Class<?> cls, Finder finder) {
		for (Field field : cls.getDeclaredFields()) {
			ViewInject inject = field.getAnnotation(ViewInject.class);
			if (inject == null) {
				continue;
			}
			View view = finder.find(inject.value());
			if (view == null) {
				continue;
			}
			try {
				field.setAccessible(true);
				field.set(handler, view);
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
	}

	private static void injectClicks(final Object handler, Class<?> cls, Finder finder) {
		for (final Method method : cls.getDeclaredMethods()) {
			OnClick onClick = method.getAnnotation(OnClick.class);
			if (onClick == null) {
				continue;
			}
			method.setAccessible(true);
			View.OnClickListener listener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					invoke(handler, method, v);
				}
			};
			for (int id : onClick.value()) {
				View view = finder.find(id);
				if (view != null) {
					view.setOnClickListener(listener);
				}
			}
		}
	}

	private static void invoke(Object handler, Method method, View v) {
		try {
			method.invoke(handler, v);
		} catch (InvocationTargetException e) {
			Throwable cause = e.getCause();
			if (cause instanceof RuntimeException) {
				throw (RuntimeException) cause;
			}
			if (cause instanceof Error) {
				throw (Error) cause;
			}
			throw new RuntimeException(cause);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	private static class Finder {
		private final Activity activity;
		private final View view;

		Finder(Activity activity, View view) {
			this.activity = activity;
			this.view = view;
		}

		View find(int id) {
			if (activity != null) {
				return activity.findViewById(id);
			}
			return view == null ? null : view.findViewById(id);
		}
	}
}
