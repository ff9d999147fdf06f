// Stand-in for Baidu's SDK class MapGLSurfaceView, written for this project (no Baidu code; written from the app's calls).
package com.baidu.nplatform.comapi.map;

/**
 * A type only; the app passes it around and never makes one.
 */
public class MapGLSurfaceView {
}
