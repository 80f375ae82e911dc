package com.torsazo.android.common.api;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.IntentSender;
import android.os.Parcel;
import android.os.Parcelable;

import com.torsazo.android.common.internal.safeparcel.SafeParcelable;

import unnamed.Result;
import unnamed.StatusCodes;
import unnamed.StatusCreator;
import unnamed.ToStringHelper;

/**
 * Low-level status of an operation request with an optional user-facing message
 * and optional resolution {@link PendingIntent}.
 *
 */
public class Status extends StatusCodes implements
        Result, SafeParcelable {
    private final PendingIntent resolution;
    private int statusCode;
    private String statusMessage;
    private int version;

    /**
     * Both constants use parcel version 1, as the public constructors do.
     */
    public static final Status SUCCESS = new Status(0);
    public static final Status INTERNAL_ERROR = new Status(8);

    public static final Parcelable.Creator<Status> CREATOR = new StatusCreator();

    /**
     * @param statusCode status code.
     */
    public Status(int statusCode) {
        this(1, statusCode, null, null);
    }

    /**
     * @param version version written to the parcel.
     * @param statusCode status code.
     * @param statusMessage status message.
     * @param resolution Pending Intent for the client to resolve the situation
     * without bothering users.
     */
    Status(int version, int statusCode, String statusMessage, PendingIntent resolution) {
        this.version = version;
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
        this.resolution = resolution;
    }

    /**
     *
     * @param statusCode status code
     * @param statusMessage status message
     * @param resolution {@link PendingIntent} to start any resolution flows.
     */
    public Status(int statusCode, String statusMessage, PendingIntent resolution) {
        this(1, statusCode, statusMessage, resolution);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads fields in the same order writeToParcel writes them; changing either order breaks
     * unparceling.
     */
    private Status(Parcel parcel) {
        this.version = parcel.readInt();
        this.statusCode = parcel.readInt();
        this.statusMessage = parcel.readString();
        this.resolution = (PendingIntent) parcel.readParcelable(PendingIntent.class
                .getClassLoader());
    }

    public Status(Parcel parcel, StatusCreator creator) {
        this(parcel);
    }

    private String getDisplayMessage() {
        // Falls back to the message for the code when no explicit message was set.
        return this.statusMessage != null ? this.statusMessage : StatusCodes.getStatusCodeString(this.statusCode);
    }

    public int getStatusCode() {
        return this.statusCode;
    }

    public String getStatusMessage() {
        return this.statusMessage;
    }

    public boolean isSuccess() {
        // Zero and any negative code count as success.
        return this.statusCode <= 0;
    }

    public boolean isCanceled() {
        return this.statusCode == 16;
    }

    public boolean isInterrupted() {
        return this.statusCode == 13;
    }

    /**
     * Returns true if a resolution is set.
     */
    public boolean hasResolution() {
        // A resolution is reported whenever one is set, whatever the status code.
        return this.resolution != null;
    }

    /**
     * Returns a {@link PendingIntent} to start resolution flows.
     *
     * @return {@link PendingIntent} to start resolution flows.
     */
    public PendingIntent getResolution() {
        return this.resolution;
    }

    @Override
    public String toString() {
        return ToStringHelper.of(this).add("statusCode", getDisplayMessage())
                .add("resolution", this.resolution).toString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.version);
        parcel.writeInt(this.statusCode);
        parcel.writeString(this.statusMessage);
        parcel.writeParcelable(this.resolution, flags);
    }

    @Override
    public Status getStatus() {
        return this;
    }

    /**
     * If it is possible to resolve the status, starts the resolution flow.
     *
     * @param activity activity to start the resolution flow from
     * @param requestCode request code to use for the started activity
     *
     * @throws IntentSender.SendIntentException if the resolution intent
     * has been canceled or is no longer able to execute the request.
     */
    public void startResolution(Activity activity, int requestCode)
            throws IntentSender.SendIntentException {
        if (hasResolution()) {
            // Does nothing when there is no resolution; no flags are passed and no options bundle
            // is supplied.
            activity.startIntentSenderForResult(this.resolution.getIntentSender(), requestCode, null, 0, 0, 0);
        }
    }

    public boolean isSignInRequired() {
        return this.statusCode == 12;
    }
}
