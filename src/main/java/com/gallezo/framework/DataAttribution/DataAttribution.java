/*
 * Lazily creates one shared instance; init constructs a TenJin and an AppsFlyer object and keeps
 * no reference to either.
 */
package com.gallezo.framework.DataAttribution;

import android.annotation.SuppressLint;

import com.gallezo.framework.Core.Tools.ToolBase;

public class DataAttribution extends ToolBase {
	@SuppressLint("StaticFieldLeak")
	private static DataAttribution _ins;

	public static DataAttribution ins() {
		if (null == _ins) {
			_ins = new DataAttribution();
		}
		return _ins;
	}

	public void init() {
		new TenJin();
		new AppsFlyer();
	}
}
