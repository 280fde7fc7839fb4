/*
 * Helper routines for GIF-capable image views: reading their XML attributes, loading GIF resources
 * or content URIs into an ImageView's source or background, applying a loop count, and computing a
 * density scale. initImageView builds GifImageViewAttributes, whose constructor already tries to
 * load the android:src and android:background resources as GifDrawables through setResource. The
 * loop count is applied only after that, so it reaches the drawables that were just set. The
 * loaders report failure as false or 0 instead of throwing.
 */
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

final class f {
    /**
     * Only resources of these types are tried as GIFs; any other type gives false from setResource
     * or 0 from loadResourceId.
     */
    static final List<String> SUPPORTED_RESOURCE_TYPE_NAMES = Arrays.asList(new String[]{"raw", "drawable", "mipmap"});

    static GifImageViewAttributes initImageView(ImageView imageView, AttributeSet attrs, int defStyleAttr, int defStyleResource) {
        // With no attributes, or inside the layout editor, defaults are returned: loop count -1
        // and both resource ids 0.
        if (attrs != null && !imageView.isInEditMode()) {
            GifImageViewAttributes attributes = new GifImageViewAttributes(imageView, attrs, defStyleAttr, defStyleResource);
            // -1 is the default, meaning no loop count was set, so the drawables are left
            // unchanged.
            if (attributes.loopCount >= 0) {
                applyLoopCount(attributes.loopCount, imageView.getDrawable());
                applyLoopCount(attributes.loopCount, imageView.getBackground());
            }

            return attributes;
        } else {
            return new GifImageViewAttributes();
        }
    }

    static void applyLoopCount(int loopCount, Drawable drawable) {
        // Any other drawable, including null, is ignored.
        if (drawable instanceof GifDrawable) {
            ((GifDrawable)drawable).setLoopCount(loopCount);
        }

    }

    static boolean setResource(ImageView imageView, boolean isSrc, int resId) {
        Resources resources = imageView.getResources();
        if (resources == null) {
            return false;
        } else {
            try {
                String resourceType = resources.getResourceTypeName(resId);
                if (!SUPPORTED_RESOURCE_TYPE_NAMES.contains(resourceType)) {
                    return false;
                } else {
                    // A decode failure (IOException) or a missing resource is caught below and
                    // returns false, leaving the view unchanged.
                    GifDrawable gifDrawable = new GifDrawable(resources, resId);
                    if (isSrc) {
                        imageView.setImageDrawable(gifDrawable);
                    } else {
                        imageView.setBackground(gifDrawable);
                    }

                    return true;
                }
            } catch (IOException ignored) {
            } catch (Resources.NotFoundException ignored) {
            }

            return false;
        }
    }

    static boolean setGifImageUri(ImageView imageView, Uri uri) {
        if (uri != null) {
            try {
                imageView.setImageDrawable(new GifDrawable(imageView.getContext().getContentResolver(), uri));
                return true;
            } catch (IOException e) {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Reads the density of the resource whose id is passed as targetDensity; e.g. an xhdpi
     * resource (320) on a 480 dpi display gives 1.5, and a default-density resource counts as 160.
     * DENSITY_NONE becomes 0, and any non-positive density gives 1.0, meaning no scaling.
     */
    static float getDensityScale(Resources resources, int targetDensity) {
        TypedValue value = new TypedValue();
        resources.getValue(targetDensity, value, true);
        int sourceDensity;
        if (value.density == TypedValue.DENSITY_DEFAULT) {
            sourceDensity = DisplayMetrics.DENSITY_DEFAULT;
        } else if (value.density == TypedValue.DENSITY_NONE) {
            sourceDensity = 0;
        } else {
            sourceDensity = value.density;
        }

        int densityDpi = resources.getDisplayMetrics().densityDpi;
        return sourceDensity > 0 && densityDpi > 0 ? (float)densityDpi / (float)sourceDensity : 1.0F;
    }

    static class GifViewAttributes {
        boolean freezesAnimation;
        final int loopCount;

        GifViewAttributes(View view, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            TypedArray typedArray = view.getContext().obtainStyledAttributes(attrs, R.styleable.GifView, defStyleAttr, defStyleRes);
            this.freezesAnimation = typedArray.getBoolean(R.styleable.GifView_freezesAnimation, false);
            // -1 marks the loop count as unset, which initImageView skips.
            this.loopCount = typedArray.getInt(R.styleable.GifView_loopCount, -1);
            // The TypedArray is recycled only after both values are read from it.
            typedArray.recycle();
        }

        GifViewAttributes() {
            this.freezesAnimation = false;
            this.loopCount = -1;
        }
    }

    static class GifImageViewAttributes extends GifViewAttributes {
        final int sourceResId;
        final int backgroundResId;

        GifImageViewAttributes(ImageView imageView, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(imageView, attrs, defStyleAttr, defStyleRes);
            this.sourceResId = loadResourceId(imageView, attrs, true);
            this.backgroundResId = loadResourceId(imageView, attrs, false);
        }

        GifImageViewAttributes() {
            this.sourceResId = 0;
            this.backgroundResId = 0;
        }

        private static int loadResourceId(ImageView imageView, AttributeSet attrs, boolean src) {
            int resourceId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", src?"src":"background", 0);
            // The result is nonzero only when the id names a supported type and loading it as a
            // GIF failed; a successful load or an unsupported type both give 0.
            if (resourceId > 0) {
                String resourceType = imageView.getResources().getResourceTypeName(resourceId);
                if (SUPPORTED_RESOURCE_TYPE_NAMES.contains(resourceType) && !setResource(imageView, src, resourceId)) {
                    return resourceId;
                }
            }

            return 0;
        }
    }
}
