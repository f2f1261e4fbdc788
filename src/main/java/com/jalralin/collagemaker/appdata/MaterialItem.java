/*
 * Serializable, mutable description of one material entry, with accessors for a few of its fields.
 * The no-argument constructor seeds index, timestamp, createdAt, modifiedAt and position with -1
 * and count with 0; the other two constructors run it first and then fill in fields. Equality is
 * decided by name or key rather than by identity.
 */
package com.jalralin.collagemaker.appdata;

import android.text.TextUtils;

import java.io.Serializable;

public final class MaterialItem implements Serializable {
    private String author;
    private int count;
    private long createdAt;
    private String description;
    private long duration;
    private String url;
    private String key;
    private boolean isLocked;
    public boolean isVisible() {
        return visible;
    }

    private boolean visible;
    private String path;
    private int position;
    private String source;
    private String thumbnailPath;
    private int index;
    private long timestamp;
    private int type;
    private String name;

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return this.type;
    }

    public void resetType() {
        this.type = 0;
    }
    /**
     * True only for type 3 or 4; after resetType sets type to 0 it returns false.
     */
    public boolean isSpecialType() {
        return this.type == 3 || this.type == 4;
    }

    public MaterialItem() {
        this.index = -1;
        this.timestamp = -1L;
        this.description = null;
        this.createdAt = -1L;
        this.modifiedAt = -1L;
        this.count = 0;
        this.position = -1;
    }

    public MaterialItem(String name, int type) {
        this();
        this.name = name;
        this.type = type;
    }

    public long getDuration() {
        return this.duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public boolean hasCount() {
        return this.count > 0;
    }

    public int getCount() {
        return this.count;
    }

    public void setCount(int count) {
        // Negative counts are clamped: setCount(-5) stores 0, so hasCount then returns false.
        if(count < 0) {
            count = 0;
        }

        this.count = count;
    }

    /**
     * Since this() sets modifiedAt to -1 and copyFrom leaves it untouched, a copy always has
     * modifiedAt -1 whatever the source holds; a null argument throws NullPointerException.
     */
    public MaterialItem(MaterialItem material) {
        this();
        this.copyFrom(material);
    }

    // Copies every field except modifiedAt.
    public void copyFrom(MaterialItem material) {
        this.name = material.name;
        this.path = material.path;
        this.thumbnailPath = material.thumbnailPath;
        this.index = material.index;
        this.type = material.type;
        this.timestamp = material.timestamp;
        this.duration = material.duration;
        this.description = material.description;
        this.author = material.author;
        this.url = material.url;
        this.createdAt = material.createdAt;
        this.isLocked = material.isLocked;
        this.key = material.key;
        this.source = material.source;
        this.visible = material.visible;
        this.count = material.count;
        this.position = material.position;
    }

    /**
     * Returns the name, or an empty string when the name is null or empty.
     */
    public String toString() {
        String str = "";
        if(!TextUtils.isEmpty(this.name)) {
            str = this.name;
        }

        return str;
    }

    public boolean equals(Object obj) {
        boolean result = false;
        if(obj instanceof MaterialItem) {
            MaterialItem material = (MaterialItem)obj;
            // TextUtils.equals treats two nulls as equal, so two items with null names match even
            // when their keys differ; the key test applies only when this.key is non-null.
            if(TextUtils.equals(material.name, this.name) || this.key != null && TextUtils.equals(material.key, this.key)) {
                result = true;
            }
        } else {
            // Any other type, including null, falls back to Object identity, which yields false
            // here.
            result = super.equals(obj);
        }

        return result;
    }

    private long modifiedAt;
}
