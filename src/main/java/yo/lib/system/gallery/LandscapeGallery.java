package yo.lib.system.gallery;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;

import rs.lib.D;

import yo.lib.R;
import yo.lib.YoLibrary;
import yo.lib.stage.landscape.LandscapeInfo;

/**
 * Lists saved landscapes, one folder each, and returns the picked landscape.ywlj path as the
 * result data.
 */
public class LandscapeGallery extends ActionBarActivity
{
	public static final int IMAGE_WIDTH = 400;
	String myLandscapeGalleryUrl;


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{ 
		super.onCreate(savedInstanceState);
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle("Выберите готовый пейзаж");
		getSupportActionBar().setElevation(0);
		
		setContentView(R.layout.image_gallery);
		
		// The gallery root sits under external storage; each subfolder there is one landscape.
		myLandscapeGalleryUrl = Environment.getExternalStorageDirectory().toString() + '/' + YoLibrary.landscapeGalleryExternalStoragePath;
		final GridView gridview = (GridView) findViewById(R.id.image_gridview);

		gridview.setColumnWidth(IMAGE_WIDTH);
		final LandscapeInfo[] infos = loadItems();


		// Set an adapter on the GridView
		gridview.setEmptyView(findViewById(R.id.emptyResults));
		gridview.setAdapter(new LandscapeGalleryAdapter(this, infos, IMAGE_WIDTH, myLandscapeGalleryUrl));
		
		
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView parent, View clickedView, int position, long id) {
	
				Intent intent = new Intent();
				
				// infos is the same array given to the adapter, so the position maps straight to
				// the landscape.
				LandscapeInfo info = infos[position];
				// The result always names landscape.ywlj in the folder named after the landscape,
				// whichever .ywlj file was loaded.
				String pathToPickedFile = myLandscapeGalleryUrl + File.separator + info.getName() + File.separator + "landscape.ywlj";

				intent.setData(Uri.parse(pathToPickedFile));
				setResult(RESULT_OK, intent);
				finish();
	
			}
		});
	}
	
	private TextView getEmptyView()
	{
		TextView emptyText = new TextView(this);
		emptyText.setText("You don't save any YoWindow landscapes earlier.");
		emptyText.setEnabled(true);
		return emptyText;
	}
	private LandscapeInfo[] loadItems()
	{
		List<LandscapeInfo> landscapeInfos = new LinkedList<LandscapeInfo>();

		File landscapesFolder = new File(myLandscapeGalleryUrl);
		File[] landscapes = landscapesFolder.listFiles();
		// listFiles returns null when the folder is missing or unreadable; an empty array is
		// returned and the grid shows its empty view.
		if(landscapes == null) return landscapeInfos.toArray(new LandscapeInfo[landscapeInfos.size()]);
		
		for(File landscapeFolder: landscapes) 
		{
			File[] files = landscapeFolder.listFiles();
			LandscapeInfo lastLandscapeInfo = null;
			if(files == null) continue;
			
			// The first .ywlj that parses stands for the folder; files that fail to load are
			// logged and skipped.
			for (File file : files) 
			{
				if (file.getName().endsWith(".ywlj")) 
				{
					LandscapeInfo ilandscapeInfo;
					try 
					{
						ilandscapeInfo = LandscapeInfo.loadJson(file);
					} 
					// The load rethrows IOException and JSONException undeclared.
					catch (Exception e) 
					{
						D.severe(e);
						continue;
					}
					lastLandscapeInfo = ilandscapeInfo;
					break;
				}
			}
			
        	// Folders with no loadable .ywlj are left out of the gallery.
        	if (lastLandscapeInfo != null)
        	{
        		landscapeInfos.add(lastLandscapeInfo);  
        	}
		}
		return landscapeInfos.toArray(new LandscapeInfo[landscapeInfos.size()]);
	}

}
