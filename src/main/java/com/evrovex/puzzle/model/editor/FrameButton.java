/*
 * Describes one editor button through its icon resource id, location code, action, a Region and an
 * int visibility that starts at 0. The icon bitmap is decoded through a Kotlin Lazy only when
 * getBitmap or size is first called, and the result is reused on later calls. The Region is
 * created empty and handed out by reference, so callers fill or change it in place. Location holds
 * the four location codes 1 to 4.
 */
package com.evrovex.puzzle.model.editor;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Region;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import constants.EditorConstants;

public final class FrameButton {
    /**
     * Each getter returns its matching constant, so Location.INSTANCE.getLT() and Location.LT both
     * give 1.
     */
    public static final class Location {
        public static final Location INSTANCE = new Location();
        public static final int LT = 1;
        public static final int RT = 2;
        public static final int LB = 3;
        public static final int RB = 4;

        private Location() {
        }
        
        public final int getLT() {
            return LT;
        }

        public final int getRT() {
            return RT;
        }

        public final int getLB() {
            return LB;
        }

        public final int getRB() {
            return RB;
        }
    }
    private final EditorConstants.ButtonAction action;
    private final Lazy bitmapDelegate;
    private final int icon;
    /**
     * Stored without checking it against Location's four codes.
     */
    private final int location;
    /**
     * getRegion returns this same instance, so any change a caller makes to it is what later
     * readers of this button see.
     */
    private final Region region;
    private final Resources resource;
    /**
     * Defaults to 0, and setVisibility stores any int without a range check.
     */
    private int visibility = 0;

    public FrameButton(Resources resource, int icon, int location, EditorConstants.ButtonAction action) {
        this.resource = resource;
        this.icon = icon;
        this.location = location;
        this.action = action;
        this.region = new Region();

        // Decodes the icon bitmap on first access.
        final class BitmapLoader extends Lambda<Bitmap> implements Function0<Bitmap> {
            BitmapLoader() {
                super(0);
            }

            @Override
            public final Bitmap invoke() {
                return BitmapFactory.decodeResource(FrameButton.this.getResource(), FrameButton.this.getIcon());
            }
        }

        // Kotlin's lazy(initializer) uses synchronized initialization by default, so BitmapLoader
        // runs once and every later getBitmap returns the same Bitmap.
        this.bitmapDelegate = LazyKt.lazy(new BitmapLoader());
    }

    public final EditorConstants.ButtonAction getAction() {
        return this.action;
    }

    public final Bitmap getBitmap() {
        // The raw Lazy gives an Object, so the value is cast back to the Bitmap that BitmapLoader
        // produced.
        Object value = this.bitmapDelegate.getValue();
        return (Bitmap) value;
    }

    public final int getIcon() {
        return this.icon;
    }

    public final int getLocation() {
        return this.location;
    }

    public final Region getRegion() {
        return this.region;
    }

    public final Resources getResource() {
        return this.resource;
    }

    public final int getVisibility() {
        return this.visibility;
    }

    public final void setVisibility(int visibility) {
        this.visibility = visibility;
    }

    public final int size() {
        // Reads only the bitmap width and ignores its height, and decodes the icon if it has not
        // been loaded yet.
        return getBitmap().getWidth();
    }
}
