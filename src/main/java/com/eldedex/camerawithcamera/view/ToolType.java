/*
 * One constant per editing tool, plus NONE.
 */
package com.eldedex.camerawithcamera.view;

public enum ToolType {
    FILTER, DUST, LIGHT, MASK, GRADIENT, ADJUST, TIME, NONE
}
