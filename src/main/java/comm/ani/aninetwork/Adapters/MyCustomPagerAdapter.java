/*
 * Supplies the pages of a ViewPager from two arrays indexed together: image resource ids and
 * titles. instantiateItem inflates the item layout for a position, fills it, adds it to the
 * container and returns that view as the page's key object. isViewFromObject and destroyItem both
 * treat that key as the same LinearLayout view. As a result, the root of the item layout has to be
 * a LinearLayout for the casts to succeed.
 */
package comm.ani.aninetwork.Adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import comm.ani.aninetwork.R;

public class MyCustomPagerAdapter extends PagerAdapter {

    Context context;
   /**
    * The images and imagestitle arrays run in parallel. The page count comes from images alone, so
    * imagestitle must have at least as many entries, or instantiateItem throws for the higher
    * positions.
    */
   int images[];
   String imagestitle[];
    Typeface typeface;
    LayoutInflater layoutInflater;

    public MyCustomPagerAdapter(Context context, int images[],String imagestitle[]) {
        this.context = context;
        this.images=images;
        this.imagestitle=imagestitle;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return images.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key object is the page view itself, so a plain identity check is enough to match a
        // view to its page.
        return view == ((LinearLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        View itemView = layoutInflater.inflate(R.layout.item, container, false);
        // The font is reloaded from assets for every page that is instantiated, and stored in the
        // shared field each time.
        typeface=Typeface.createFromAsset(context.getAssets(),"Quicksand-Bold.ttf");

        ImageView imageView = (ImageView) itemView.findViewById(R.id.imageView);
        TextView textView=(TextView)itemView.findViewById(R.id.text);
        textView.setTypeface(typeface);
        textView.setText(imagestitle[position]);
        imageView.setImageResource(images[position]);

        // The view is added to the container before it is returned, as PagerAdapter requires when
        // the key is the view itself.
        container.addView(itemView);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same view that instantiateItem added. The cast fails if that view is not a
        // LinearLayout.
        container.removeView((LinearLayout) object);
    }
}
