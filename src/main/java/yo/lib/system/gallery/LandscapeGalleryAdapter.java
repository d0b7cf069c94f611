/*
 * Fills the landscape grid from an array of `LandscapeInfo`. Each cell's image and text views are
 * stored as tags on the cell, so recycled cells reuse them. Each bind first shows a blank
 * placeholder, then asks the cell's `LazyImageView` to load the photo, with the mask overlaid when
 * one exists. All cells of one adapter share a single bitmap cache.
 */
package yo.lib.system.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import yo.lib.R;
import yo.lib.stage.landscape.LandscapeInfo;

/**
 * Adapter for the landscape gallery grid.
 */
class LandscapeGalleryAdapter extends BaseAdapter {
    private LandscapeInfo[] myItems;
    private LayoutInflater myInflater;
    private Context myContext;
    private int myImageDim;
    private Bitmap myPreviewBitmap;
    /**
     * Capacity is 75% of the maximum heap in bytes, and each entry weighs width × height × 4
     * bytes. A 400×400 thumbnail therefore counts 640,000. The untyped `sizeOf` forwards to the
     * typed overload.
     */
    private LruCache cache = new LruCache((int) (Runtime.getRuntime().maxMemory()*0.75)) {
        @Override
        protected int sizeOf(Object key, Object value) {
            return sizeOf((String) key, (Bitmap) value);
        }
        protected int sizeOf(String key, Bitmap value) {
            return value.getWidth() * value.getHeight() * 4;
        }
    };

    public LandscapeGalleryAdapter(Context context, LandscapeInfo[] items, int dim, String landscapeGalleryUrl) {
        super();
        myContext = context;
        myInflater = LayoutInflater.from(context);
        myItems = items;
        myImageDim = dim;
        // A single blank square bitmap, shared by every cell as the placeholder.
        myPreviewBitmap = Bitmap.createBitmap(dim, dim, Bitmap.Config.ARGB_8888);
    }

    @Override
    public int getCount() {
        return myItems.length;
    }

    @Override
    public Object getItem(int position) {
        return myItems[position];
    }

    @Override
    public long getItemId(int position) {
        // Every item has id 0; the activity's click handler identifies items by position instead.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only freshly inflated cells look up their children; recycled cells read them back from
        // the tags.
        if (convertView == null) {

            convertView = myInflater
                    .inflate(R.layout.gallery_item, parent, false);
            convertView.setTag(R.id.gallery_picture, convertView
                    .findViewById(R.id.gallery_picture));
            convertView.setTag(R.id.gallery_picture_text, convertView
                    .findViewById(R.id.gallery_picture_text));
        }

        LazyImageView imageView = (LazyImageView) convertView
                .getTag(R.id.gallery_picture);
        imageView.setCache(cache);
        TextView textView = (TextView) convertView.getTag(R.id.gallery_picture_text);
        LandscapeInfo landscapeInfo = ((LandscapeInfo)getItem(position)); 


        // Shown before each load so that a recycled cell does not keep displaying the previous
        // landscape while the new one is fetched.
        imageView.setTempImage(myPreviewBitmap);
        // Takes the three-argument load, which blends the mask over the photo, only when a mask
        // URL is present.
        if(landscapeInfo.getMaskUrl()==null) 
        {
        	imageView.lazyImageLoad(landscapeInfo.getPhotoUrl(), myImageDim);
        }
        else
        {
        	imageView.lazyImageLoad(landscapeInfo.getPhotoUrl(), landscapeInfo.getMaskUrl(), myImageDim);
        }

        textView.setText(landscapeInfo.getName());

        return convertView;
    }

}
