/*
 * Holds one add-on's title, description, behaviour and resource download URLs and preview image
 * URLs. It travels between activities as a Parcelable, and toString gives the title, which the
 * launcher's list rows show.
 */
package com.drarora.nopalic.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Addon implements Parcelable {

    private String title;
    private String description;
    private String behaviorUrl;
    private String resourceUrl;
    private List<String> preview;

    public static final Creator<Addon> CREATOR = new Creator<Addon>() {
        @Override
        public Addon createFromParcel(Parcel in) {
            // Fields are read in exactly the order writeToParcel writes them; changing one order
            // without the other would mix up the values.
            Addon addon = new Addon();
            addon.title = in.readString();
            addon.description = in.readString();
            addon.behaviorUrl = in.readString();
            addon.resourceUrl = in.readString();
            // Pairs with writeStringList, so a null preview list comes back as null and an empty
            // one comes back empty.
            addon.preview = in.createStringArrayList();
            return addon;
        }

        @Override
        public Addon[] newArray(int size) {
            return new Addon[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(behaviorUrl);
        dest.writeString(resourceUrl);
        dest.writeStringList(preview);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, hence 0.
        return 0;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getBehaviorUrl() {
        return behaviorUrl;
    }

    public String getResourceUrl() {
        return resourceUrl;
    }

    public List<String> getPreview() {
        return preview;
    }

    @Override
    public String toString() {
        return title;
    }
}
