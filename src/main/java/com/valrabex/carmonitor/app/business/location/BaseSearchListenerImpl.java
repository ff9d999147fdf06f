/*
 * Gives empty default bodies for a set of search and map callbacks, so a subclass overrides only
 * the ones it needs. Of these, only onGetOfflineMapState implements a method of
 * MKOfflineMapListener. The type parameters reuse map SDK class names, so each result argument is
 * an unbounded generic type rather than the SDK class.
 */
package com.valrabex.carmonitor.app.business.location;

import com.baidu.mapapi.map.offline.MKOfflineMapListener;

/**
 * 限定接口参数及实现的基类
 */
public class BaseSearchListenerImpl<MKAddrInfo, MKDrivingRouteResult, MKPoiResult, MKTransitRouteResult, MKWalkingRouteResult, MKBusLineResult, MKSuggestionResult, MKShareUrlResult> implements MKOfflineMapListener {

    /**
     * Every method here does nothing; MyBMapManager's address listener subclasses this and
     * overrides onGetNetworkState and onGetPermissionState.
     */
    public void onGetAddrResult(MKAddrInfo result, int iError) {
    }


    public void onGetDrivingRouteResult(MKDrivingRouteResult result, int iError) {
    }


    public void onGetPoiResult(MKPoiResult result, int type, int iError) {
    }


    public void onGetTransitRouteResult(MKTransitRouteResult result, int iError) {
    }


    public void onGetWalkingRouteResult(MKWalkingRouteResult result, int iError) {
    }


    public void onGetBusDetailResult(MKBusLineResult result, int iError) {
    }


    public void onGetSuggestionResult(MKSuggestionResult result, int iError) {
    }


    public void onGetPoiDetailSearchResult(int type, int iError) {
    }

    public void onGetShareUrlResult(MKShareUrlResult retSugRes, int
            requestType, int errorNu) {
    }

    @Override
    public void onGetOfflineMapState(int type, int state) {

    }

    public void onGetNetworkState(int iError) {

    }

    public void onGetPermissionState(int iError) {

    }

    public void onGetAddrResult1(MKAddrInfo res, int error) {

    }
}
