/*
 * Only declares the callback through which a colour choice hands over a filter config string.
 */
package com.eldedex.camerawithcamera.util.adapter;

public class ColorAdapter {

    public interface ColorChangeListener {
        void onChange(String config);
    }
}
