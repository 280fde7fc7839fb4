/*
 * Tests the launcher screen through AppStart.launch, which also checks that the manifest's
 * launcher entry is DisclaimerActivity. The first test covers the agree flow and checks that the
 * agreement carries over to a later launch. The second checks that the policy text opens a custom
 * tab through a clickable span rather than through a URL span.
 */
package com.hd.creativeillusion.sexygirls.activities;

import android.content.Intent;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;

import androidx.browser.customtabs.CustomTabsIntent;

import com.hd.creativeillusion.sexygirls.AppStart;
import com.hd.creativeillusion.sexygirls.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DisclaimerActivityTest {

    private static DisclaimerActivity launch() throws Exception {
        // The cast throws ClassCastException if the manifest's launcher activity is any other
        // class.
        return (DisclaimerActivity) AppStart.launch();
    }

    @Test
    public void agreeNeedsTheBoxThenSavesAndOpensMain() throws Exception {
        DisclaimerActivity activity = launch();
        assertTrue(activity.policyText.getText().toString().contains("Privacy Policy"));
        activity.agreeButton.performClick();
        // With the box unchecked, a click only shows a toast: nothing is started and the activity
        // stays open.
        assertEquals("Please check the box to Agree", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());

        activity.agreeCheckBox.setChecked(true);
        activity.agreeButton.performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // A second launch in the same test must forward straight to MainActivity and finish,
        // without any click.
        DisclaimerActivity later = launch();
        assertEquals(MainActivity.class.getName(), shadowOf(later).getNextStartedActivity().getComponent().getClassName());
        assertTrue(later.isFinishing());
    }

    @Test
    public void policyLinkOpensCustomTab() throws Exception {
        DisclaimerActivity activity = launch();
        Spanned text = (Spanned) activity.policyText.getText();
        // The text must carry no URLSpan, only a ClickableSpan, and clicking the first such span
        // must start the custom-tab intent checked below.
        assertEquals(0, text.getSpans(0, text.length(), URLSpan.class).length);
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(activity.policyText);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("https://example.com/privacy-policy"), intent.getData());
        // Toolbar colour and title visibility are read from the CustomTabsIntent extras, so these
        // asserts check how the tab was configured, not how a browser renders it.
        assertEquals(activity.getResources().getColor(R.color.colorAccent),
                intent.getIntExtra(CustomTabsIntent.EXTRA_TOOLBAR_COLOR, 0));
        assertEquals(CustomTabsIntent.SHOW_PAGE_TITLE, intent.getIntExtra(CustomTabsIntent.EXTRA_TITLE_VISIBILITY_STATE, -1));
    }
}
