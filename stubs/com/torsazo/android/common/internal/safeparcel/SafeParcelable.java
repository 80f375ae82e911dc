/*
 * Stand-in for com.torsazo.android.common.internal.safeparcel.SafeParcelable (not served): the
 * mark of a Parcelable written field by field with a version, as Status is.
 */
package com.torsazo.android.common.internal.safeparcel;

import android.os.Parcelable;

public interface SafeParcelable extends Parcelable {
}
