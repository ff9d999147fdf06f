// Stand-in for Baidu's SDK class BaiduNaviManager, written for this project (no Baidu code; written from the app's calls).
package com.baidu.navisdk.adapter;

/**
 * A type only; the app keeps a field of it and never makes one.
 */
public class BaiduNaviManager {
}
