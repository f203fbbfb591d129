// Stand-in for the SnappySmoothScroller library (com.nshmura:snappysmoothscroller): where a smooth scroll puts its target row.
package com.nshmura.snappysmoothscroller;

public enum SnapType {
    VISIBLE, START, END, CENTER
}
