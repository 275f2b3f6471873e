package com.velnemex.dandan.lfapp;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets TabHost run its own code: Robolectric's ShadowTabHost keeps tabs in a list of its own and
 * puts no indicator into the TabWidget, while the app's tab screens colour the indicators from
 * the TabWidget's children. Tests of those screens name it in @Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class}).
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {
	/** The same for its TabSpec, whose indicator the real addTab reads. */
	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}
}
