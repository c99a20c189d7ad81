/*
 * A Parcelable creator that rebuilds a WidgetColorParams by handing the parcel to its Parcel
 * constructor. It also makes typed arrays of the requested size for array reads.
 */
package galtafen.vivo_if.galtafen.galtafen;

import android.os.Parcel;
import android.os.Parcelable;

import com.evmerel.launcher2.event.WidgetColorParams;

/**
 * Parcelable.Creator of WidgetColorParams.
 */
public final class WidgetColorParamsCreator implements Parcelable.Creator<WidgetColorParams> {
    @Override
    public WidgetColorParams createFromParcel(Parcel in) {
        return new WidgetColorParams(in);
    }

    @Override
    public WidgetColorParams[] newArray(int size) {
        return new WidgetColorParams[size];
    }
}
