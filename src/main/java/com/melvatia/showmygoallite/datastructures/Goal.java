/*
 * Goal data that travels between screens inside an Intent as a Parcelable. The constructor accepts
 * every field the server sends but keeps only id, name, description, start date, target and
 * current progress. writeToParcel and createFromParcel must handle the same six values in the same
 * order: one int, three strings, then two floats.
 */
package com.melvatia.showmygoallite.datastructures;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

// The fields that no screen reads are not kept
public class Goal implements Parcelable {

    private int id;
    private String name, description, startDate;
    private float target, currentProgress;

    public Goal(int id, String name, String description, String category, String startDate, String endDate,
                float target, float currentProgress, List<String> sharedWith, int remState, String remTime,
                List<String> remDays, int priority, String entryAddedOn) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.startDate = startDate;
        this.target = target;
        this.currentProgress = currentProgress;
    }

    public static final Creator<Goal> CREATOR = new Creator<Goal>() {
        @Override
        public Goal createFromParcel(Parcel in) {
            // Java evaluates the arguments left to right, so these reads follow the write order.
            // The dropped fields are passed as null or 0.
            return new Goal(in.readInt(), in.readString(), in.readString(), null, in.readString(), null,
                    in.readFloat(), in.readFloat(), null, 0, null, null, 0, null);
        }

        @Override
        public Goal[] newArray(int size) {
            return new Goal[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeString(startDate);
        dest.writeFloat(target);
        dest.writeFloat(currentProgress);
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getProgressText() {
        // Floats print with a decimal point, so progress 0 toward a target of 20 reads "0.0 /
        // 20.0".
        return currentProgress + " / " + target;
    }
}
