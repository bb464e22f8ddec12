// Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves: a layer of a map view (draws nothing).
package com.baidu.mapapi;

public abstract class Overlay {
}
