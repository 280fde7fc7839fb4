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
     * Only resources of these types are tried as GIFs.
     */
    static final List<String> a_4 = Arrays.asList(new String[]{"raw", "drawable", "mipmap"});

    static f.a a(ImageView imageView, AttributeSet attrs, int defStyleAttr, int defStyleResource) {
        // In the layout editor, or with no XML attributes, defaults are returned: loop count -1
        // and no resource ids.
        if (attrs != null && !imageView.isInEditMode()) {
            f.a attributes = new f.a(imageView, attrs, defStyleAttr, defStyleResource);
            // -1 means no loop count was set. Only a value of 0 or more is pushed to the src and
            // background drawables.
            if (attributes.d >= 0) {
                a(attributes.d, imageView.getDrawable());
                a(attributes.d, imageView.getBackground());
            }

            return attributes;
        } else {
            return new f.a();
        }
    }

    static void a(int loopCount, Drawable drawable) {
        // Drawables of any other type are left unchanged.
        if (drawable instanceof GifDrawable) {
            ((GifDrawable)drawable).setLoopCount(loopCount);
        }

    }

    /**
     * True only when resId has an accepted type and loads as a GIF. I/O and not-found errors
     * return false and leave the view unchanged.
     */
    static boolean a(ImageView imageView, boolean isSrc, int resId) {
        Resources resources = imageView.getResources();
        if (resources == null) {
            return false;
        } else {
            try {
                String resourceType = resources.getResourceTypeName(resId);
                if (!a_4.contains(resourceType)) {
                    return false;
                } else {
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

    /**
     * A null uri or a failed read returns false and leaves the current drawable in place.
     */
    static boolean a(ImageView imageView, Uri uri) {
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

    static float a(Resources resources, int targetDensity) {
        TypedValue value = new TypedValue();
        resources.getValue(targetDensity, value, true);
        int sourceDensity;
        // Density 0 is taken as 160, and 0xFFFF as unscaled, which yields 1.0. For example, a 480
        // dpi screen with a 160 source density gives 3.0.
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

    static class b {
        boolean c;
        final int d;

        b(View view, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            TypedArray typedArray = view.getContext().obtainStyledAttributes(attrs, R.styleable.GifView, defStyleAttr, defStyleRes);
            this.c = typedArray.getBoolean(R.styleable.GifView_freezesAnimation, false);
            // -1 when the attribute is absent.
            this.d = typedArray.getInt(R.styleable.GifView_loopCount, -1);
            typedArray.recycle();
        }

        b() {
            this.c = false;
            this.d = -1;
        }
    }

    static class a extends f.b {
        final int a;
        final int b;

        a(ImageView imageView, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(imageView, attrs, defStyleAttr, defStyleRes);
            // src is handled before background, and each call may set a GIF drawable on the view.
            this.a = a(imageView, attrs, true);
            this.b = a(imageView, attrs, false);
        }

        a() {
            this.a = 0;
            this.b = 0;
        }

        /**
         * Returns the resource id only when it has an accepted type but failed to load as a GIF.
         * Returns 0 when the attribute is absent, the GIF loaded, or the type is not accepted.
         */
        private static int a(ImageView imageView, AttributeSet attrs, boolean src) {
            int resourceId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", src?"src":"background", 0);
            if (resourceId > 0) {
                String resourceType = imageView.getResources().getResourceTypeName(resourceId);
                if (f.a_4.contains(resourceType) && !f.a(imageView, src, resourceId)) {
                    return resourceId;
                }
            }

            return 0;
        }
    }
}
