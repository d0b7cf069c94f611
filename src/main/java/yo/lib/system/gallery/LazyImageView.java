/*
 * An `ImageView` that loads a square thumbnail on a background thread. `lazyImageLoad` first looks
 * in the shared `LruCache`, keyed by photo path. On a miss it runs an `AsyncTask` that either
 * decodes a saved `.thumbnail` file next to the photo, or center-crops the photo to dim×dim. In
 * the second case it blends an optional mask on top at alpha 180 and saves the result as a PNG.
 * The finished bitmap is cached and shown. `setCache` must be called before `lazyImageLoad`, and
 * each view holds one task, with a new load cancelling the previous one.
 */
package yo.lib.system.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.support.v4.util.LruCache;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.AbstractMap;
import java.util.Map;

import rs.lib.D;

public class LazyImageView extends ImageView {

	LruCache cache;
    private AsyncTask loadTask;

	public LazyImageView(Context paramContext, AttributeSet paramAttributeSet) {
		super(paramContext, paramAttributeSet);
		// Created up front so that `lazyImageLoad` always has a task whose status it can check.
		loadTask = getLoadTask();
	}

	public void lazyImageLoad(String filePath, int paramInt) {
		lazyImageLoad(filePath, null, paramInt);
	}
	private AsyncTask getLoadTask(){
		return new AsyncTask<String, Object, Map.Entry>()
	        		{
	            @Override
            	protected void onPostExecute(Map.Entry entry)
            	{
	                super.onPostExecute(entry);
	                // A failed decode arrives here as a null key and value; it is logged, and the
	                // placeholder stays.
	                if (entry.getKey() == null || entry.getValue()==null)
	            	{
	                	D.severeStackTrace("thumb key or value is null, skipped");
	                    return;
	                }
	                cache.put((String) entry.getKey(), (Bitmap) entry.getValue());
	                setImageBitmap((Bitmap) entry.getValue());
	            }

	            @Override
	            protected void onCancelled(Map.Entry entry) {
	                // A cancelled task never reaches `onPostExecute`. A finished result is still
	                // cached, but it is not displayed, so a recycled view does not show the wrong
	                // picture.
	                if (entry != null && entry.getKey()!=null  && entry.getValue()!=null)
	            	{
	                	cache.put((String) entry.getKey(), (Bitmap) entry.getValue());
	                }
	            }
	            @Override
	            protected Map.Entry doInBackground(String... strings)
	            {
	            	String filePath=strings[0];
	            	String maskPath=strings[1];
	            	// Parameters arrive as strings: photo path, mask path (which may be null), and
	            	// dim as a decimal number.
	            	int dim=Integer.parseInt(strings[2]);
	            	File thumbFile=new File(filePath+".thumbnail");
	            	// An existing thumbnail is returned as it is, without re-applying the mask or
	            	// checking `dim`.
	            	if(thumbFile.exists())
	            	{
	            		return new AbstractMap.SimpleImmutableEntry(filePath, BitmapFactory.decodeFile(thumbFile.getPath()));
	            	}
	            	
	            	Bitmap bitmap = ThumbnailUtils.extractThumbnail(BitmapFactory.decodeFile(filePath), dim, dim);
	            	if (bitmap == null)
	            	{
	            		return new AbstractMap.SimpleImmutableEntry(null, null);
	            	}

	                if (maskPath != null) 
	                {
	                	Bitmap cloudBitmap = ThumbnailUtils.extractThumbnail(BitmapFactory.decodeFile(maskPath), dim, dim);
	                    if (cloudBitmap != null) 
	                    {
	            			Canvas c = new Canvas(bitmap);
	            			
	            			Paint p = new Paint();
	            			// Alpha 180 out of 255 draws the mask at about 71% opacity.
	            			p.setAlpha(180);
	                		c.drawBitmap(cloudBitmap, 0, 0, p);
	                    } 
	                    else 
	                    {
	                        // A mask that fails to decode discards the whole thumbnail, so nothing
	                        // is cached or saved for this load.
	                        return new AbstractMap.SimpleImmutableEntry(null, null);
	                    }
	                }
	                
	                FileOutputStream out;
					// A failed write is only printed; the bitmap is still returned and cached in
					// memory.
					try 
					{
						out = new FileOutputStream(thumbFile);
						bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
						out.close();
					} 
					catch (FileNotFoundException e) 
					{
						e.printStackTrace();
					} 
					catch (IOException e) 
					{
						e.printStackTrace();
					}
					
	                return new AbstractMap.SimpleImmutableEntry(filePath, bitmap);
	            }
            };
	}

	public void lazyImageLoad(String filePath, String maskPath, int dim)
	{
		// check if the filePath is already in cache
		Bitmap cachedBitmap = (Bitmap) cache.get(filePath);
		if (cache == null || cachedBitmap == null)
		{

			// restart the task if it is running or has already been used
			AsyncTask.Status status = loadTask.getStatus();
        	// A pending task is reused as it is. A running or finished one is replaced, because an
        	// `AsyncTask` can run only once.
        	if (status == AsyncTask.Status.RUNNING || status == AsyncTask.Status.FINISHED) 
        	{
        		loadTask.cancel(false);
        		// an AsyncTask can be executed only once
        		loadTask = getLoadTask();
        	}
			loadTask.execute(new String[]{filePath, maskPath, String.valueOf(dim)});
			
		} 
		else 
		{
			// On a cache hit, a load still running for an earlier item is cancelled so that its
			// late result cannot overwrite this image.
			if (loadTask.getStatus() == AsyncTask.Status.RUNNING)
			{
				loadTask.cancel(false);
			}
			setImageBitmap(cachedBitmap);
		}
	}

    public void setTempImage(Bitmap tempBitmap) {

        setImageBitmap(tempBitmap);
    }

    public void setCache(LruCache cache) {
        this.cache = cache;
    }

}
