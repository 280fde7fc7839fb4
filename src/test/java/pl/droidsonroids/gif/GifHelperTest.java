package pl.droidsonroids.gif;

import android.net.Uri;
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

    private final ImageView view = new ImageView(RuntimeEnvironment.getApplication());

    @Test
    public void readsGifViewAttributesThroughStyleable() {
        f.a read = f.a(view, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.freezesAnimation, "true").addAttribute(R.attr.loopCount, "3").build(), 0, 0);
        assertTrue(read.c);
        assertEquals(3, read.d);
        f.a absent = f.a(view, Robolectric.buildAttributeSet().build(), 0, 0);
        assertFalse(absent.c);
        assertEquals(-1, absent.d);
    }

    @Test
    public void refusesOtherResourceTypesAndNullUri() {
        assertFalse(f.a(view, true, R.color.colorAccent));
        assertFalse(f.a(view, (Uri) null));
        assertNull(view.getDrawable());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void scalesDensityOfResourceWithoutOne() {
        assertEquals(2f, f.a(view.getResources(), R.drawable.ld), 0f);
    }
}
