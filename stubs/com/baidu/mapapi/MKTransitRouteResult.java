// Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves: a search result (not searched here).
package com.baidu.mapapi;

public class MKTransitRouteResult {
}
