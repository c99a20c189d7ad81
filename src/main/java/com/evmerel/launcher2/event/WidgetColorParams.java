/*
 * Carries a map from integer keys to strings and an extras bundle across processes as a
 * Parcelable, with the shared CREATOR rebuilding instances from a parcel.
 */
package com.evmerel.launcher2.event;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

import galtafen.vivo_if.galtafen.galtafen.WidgetColorParamsCreator;

public final class WidgetColorParams implements Parcelable {
    public HashMap<Integer, String> colorMap;
    public Bundle mExtras;
    public static final Parcelable.Creator<WidgetColorParams> CREATOR;
    static {
        CREATOR = new WidgetColorParamsCreator();
    }
    /**
     * Fields must be read in the order writeToParcel writes them, map first and then bundle, or
     * each read consumes the other's data.
     */
    public WidgetColorParams(Parcel in) {
        colorMap = in.readHashMap(HashMap.class.getClassLoader());
        mExtras = in.readBundle(Bundle.class.getClassLoader());
    }
    @Override
    public int describeContents() {
        return 0;
    }
    public Bundle getExtras() {
        return mExtras;
    }
    public HashMap<Integer, String> getColorMap() {
        return colorMap;
    }
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeMap(colorMap);
        out.writeBundle(mExtras);
    }
}
