// Stand-in for Baidu's SDK class InnerOverlay, written for this project (no Baidu code; written from the app's calls).
package com.baidu.nplatform.comapi.map;

/**
 * A base type only; the app subclasses it and does nothing with it.
 */
public class InnerOverlay {

	public InnerOverlay() {
	}
}
