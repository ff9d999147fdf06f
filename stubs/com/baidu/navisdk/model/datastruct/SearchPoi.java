// Stand-in for Baidu's SDK class SearchPoi, written for this project (no Baidu code; written from the app's calls).
package com.baidu.navisdk.model.datastruct;

/**
 * A type only; the app keeps fields of it and never makes one.
 */
public class SearchPoi {
}
