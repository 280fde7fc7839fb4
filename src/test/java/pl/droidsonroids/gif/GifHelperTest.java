/*
 * Calls static helpers of class f in this package on a plain ImageView under Robolectric and
 * checks the values they give. It covers attribute sets built with and without attributes, a
 * colour resource, a null URI, and a density scale under xhdpi qualifiers.
 */
package pl.droidsonroids.gif;

import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GifHelperTest {

    /**
     * JUnit builds a new test instance, and so a new view, for each test, so no test sees another
     * test's drawable.
     */
    private final ImageView view = new ImageView(RuntimeEnvironment.getApplication());

    @Test
    public void readsGifViewAttributesThroughStyleable() {
        f.GifImageViewAttributes read = f.initImageView(view, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.freezesAnimation, "true").addAttribute(R.attr.loopCount, "3").build(), 0, 0);
        assertTrue(read.freezesAnimation);
        assertEquals(3, read.loopCount);
        f.GifImageViewAttributes absent = f.initImageView(view, Robolectric.buildAttributeSet().build(), 0, 0);
        assertFalse(absent.freezesAnimation);
        // With no attributes given, the expected values are false and -1.
        assertEquals(-1, absent.loopCount);
    }

    @Test
    public void refusesOtherResourceTypesAndNullUri() {
        assertFalse(f.setResource(view, true, R.color.colorAccent));
        assertFalse(f.setGifImageUri(view, null));
        assertNull(view.getDrawable());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void scalesDensityOfResourceWithoutOne() {
        // The expected scale of 2 is the xhdpi density of 320 over the base density of 160.
        assertEquals(2f, f.getDensityScale(view.getResources(), R.drawable.ld), 0f);
    }
}
