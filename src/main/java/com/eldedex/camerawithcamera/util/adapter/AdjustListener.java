/*
 * Callback for reporting which AdjustAdapter.AdjustModel the user picked.
 */
package com.eldedex.camerawithcamera.util.adapter;

public interface AdjustListener {


    void onAdjustSelected(AdjustAdapter.AdjustModel adjustModel);
}
