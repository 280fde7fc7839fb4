/*
 * Shrinks and slides each ViewPager page according to how far its centre sits from the pager's
 * centre, so the page in view is full size and its neighbours look smaller and pulled inward.
 */
package com.hd.creativeillusion.sexygirls.adapters;

import android.content.Context;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.ViewPager;

public class ZoomPageTransformer implements ViewPager.PageTransformer {
    private ViewPager pager;
    /**
     * 180 dp in pixels; at density 2.0, 180*2+0.5 = 360.5, which truncates to 360.
     */
    private int maxTranslation;


    public ZoomPageTransformer(Context context) {

        maxTranslation = dpToPx(context, 180);

    }

    @Override
    public void transformPage(View page, float position) {
        // The pager is found once, from the first transformed page's parent, and then reused.
        if (pager == null)
            pager = (ViewPager) page.getParent();
        // scaled offset of the page centre from the pager centre, relative to the pager width
        float offsetRate = (0.38f*((page.getLeft() - pager.getScrollX() + (page.getMeasuredWidth()/2) - (pager.getMeasuredWidth() /2) )))/pager.getMeasuredWidth();
        // Example: with pager and page both 1000 px wide and a page one full width right of
        // centre, offsetRate is 0.38, the scale is 0.62 and the translation is
        // -0.38*maxTranslation, moving the page left.
        float scaleFactor = 1-(Math.abs(offsetRate));
        // Scale stays positive while the centre offset is under about 2.63 pager widths (1/0.38);
        // pages farther out keep their last transform.
        if (scaleFactor >0 )
        {
            page.setScaleX(scaleFactor);
            page.setScaleY(scaleFactor);
            page.setTranslationX(-maxTranslation * offsetRate);
        }
        // Elevation follows the scale, so the centred page sits above its neighbours; for far
        // pages it drops to zero or below.
        ViewCompat.setElevation(page,scaleFactor);
    }

    private int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
