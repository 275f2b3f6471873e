/*
 * Contract for input widgets that check their own content and notify an observer.
 */
package com.dorravik.common.ui.annotation.widgets.input;

import java.util.Observer;

public interface Verifiable {
	boolean verify();
	void addObserver(Observer observer);
}
