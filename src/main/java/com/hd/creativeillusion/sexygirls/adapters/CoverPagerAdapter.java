/*
 * Supplies ViewPager pages, one per WallpaperLink in the list, each an inflated cover layout whose
 * image Glide loads from the link. The inflated root view also serves as the key object that
 * instantiateItem returns. isViewFromObject compares it by identity, and destroyItem removes it
 * from the container.
 */
package com.hd.creativeillusion.sexygirls.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.hd.creativeillusion.sexygirls.R;
import com.hd.creativeillusion.sexygirls.model.WallpaperLink;

import java.util.ArrayList;

public class CoverPagerAdapter extends PagerAdapter {

    ArrayList<WallpaperLink> items;
    Context context;
    /**
     * 0 keeps the layout's own background, 1 applies the shadow drawable and 2 clears it; any
     * other value behaves like 0.
     */
    int backgroundMode;

    public CoverPagerAdapter(Context context, ArrayList<WallpaperLink> items, int backgroundMode){
        this.context = context;
        this.items = items;
        this.backgroundMode = backgroundMode;
    }
    @Override
    public int getCount() {
        // The list is read live, so changing it requires a call to notifyDataSetChanged for the
        // pager to stay consistent.
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup viewGroup, int position, Object o) {
        viewGroup.removeView((View)o);
    }

    @Override
    public Object instantiateItem(ViewGroup viewGroup, final int position) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.item_cover,null);
        try {
            LinearLayout linearLayout = view.findViewById(R.id.linMain);
            ImageView imageView = view.findViewById(R.id.imageCover);
            WallpaperLink wallpaperLink = (WallpaperLink)getItem(position);
            // The tag stores the page index on the inner layout.
            linearLayout.setTag(position);
            switch (backgroundMode){
                case 0:
                    break;
                case 1:
                    linearLayout.setBackgroundResource(R.drawable.shadow);
                    break;
                case 2:
                    // Resource id 0 removes any background the layout defined.
                    linearLayout.setBackgroundResource(0);
                    break;
            }
            Glide.with(context).load(wallpaperLink.getLink()).thumbnail(Glide.with(context).load(R.drawable.ld)).into(imageView);
            // The view is added only after every earlier step succeeds; if one of them throws, the
            // view is returned without being added to the container.
            viewGroup.addView(view);
        }catch (Exception e){
            e.printStackTrace();
        }
        return view;
    }
    public Object getItem(int i){
        return items.get(i);
    }
}
