/*
 * Runs a full-screen comic reader that shows either a whole page or one rectangular cell cropped
 * from it, inside an ImageView driven by a Matrix. At start it reads the page count and each
 * page's cell rectangles from comicData.txt, restores the saved page and cell, and has
 * LoadComicImages decode the page image through Decrypter off the UI thread. Touches go through
 * onTouch: the GestureDetector gets each event first, then the code branches on view id (103 the
 * image, 101 and 102 the navigation arrows) for drag, pinch zoom, or whole-page jumps. A fling at
 * the fit-to-screen scale steps cell by cell across page borders. After each load,
 * onConfigurationChanged recomputes the fit scale and centres the image, and the read position is
 * saved on back and in onDestroy.
 */
package com.ec.app;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.FloatMath;
import android.util.Log;
import android.view.GestureDetector;
import android.view.GestureDetector.OnDoubleTapListener;
import android.view.GestureDetector.OnGestureListener;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.StringTokenizer;

/**
 * Acts as its own touch and gesture listener, so onTouch and the GestureDetector callbacks all
 * read and write the same position, matrix and bitmap fields below.
 */
public class Comic extends Activity implements OnTouchListener, OnGestureListener
{
	/**
	 * Root of the screen. It holds the image view at the origin, the navigation bar wrapper and,
	 * while open, the help overlay placed by absolute x and y.
	 */
	AbsoluteLayout baseAbsLayout;
	/**
	 * Same object as this. It is used where code runs inside anonymous classes or a Thread, where
	 * this would mean the inner object.
	 */
	private Comic context;
	/**
	 * pageBitmap is the whole decoded page. myBitmap is what the view shows: a copy of the page or
	 * a crop of one cell. Keeping pageBitmap lets a cell step on the same page skip decoding
	 * again.
	 */
	private Bitmap  myBitmap,pageBitmap;
	private ImageView view;
	/**
	 * matrix is the live transform given to the view. savedMatrix is the snapshot taken when a
	 * gesture starts, and each move rebuilds matrix from it so offsets do not pile up.
	 */
	private Matrix matrix = new Matrix();
	private Matrix savedMatrix = new Matrix();
	
	// We can be in one of these 3 states
	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int ZOOM = 2; 
	/**
	 * Assigned NONE only here. ACTION_DOWN sets DRAG and a second finger sets ZOOM, and nothing
	 * resets it on lift, so any mode other than DRAG takes the zoom path in ACTION_MOVE.
	 */
	private int mode = NONE;
	
	private float totalScale=0;
	
	// Remember some things for zooming
	private PointF start = new PointF();
	/**
	 * Finger spacing when the second finger went down. The zoom ratio is newDist / oldDist, and
	 * spacing() returns this same value when a pointer is missing, which gives a ratio of 1.
	 */
	private float oldDist = 0;
	/**
	 * Zoom pivot, filled by midPoint before each zoom starts.
	 */
	private PointF mid = new PointF();
	private float newDist=0;
	
	/**
	 * Screen size in pixels. It is set in onCreate and refreshed in onConfigurationChanged before
	 * the fit scale is recomputed.
	 */
	private float screenWidth, screenHeight,scaleFactor;
	private View tempView;
	/**
	 * Scale at which the whole bitmap fits on screen. It stays 0 until calculateMinScalingfactor
	 * first runs. Several checks compare it to the matrix scale by exact float equality to tell
	 * whether the image is in its fit state.
	 */
	private float minScalingfactor;
	/**
	 * Left and top padding that centre an image smaller than the screen. Negative values, meaning
	 * the image is larger than the screen, are clamped to 0 before use.
	 */
	private int imageX, imageY;
	private GestureDetector gestureDetector;
	
	/**
	 * x, y, width and height of the current cell within the page bitmap, as returned by
	 * ComicPageInfo.getCellXYWH.
	 */
	private int [] cell_rect;
	/**
	 * A currentCellNo of -1 means the whole page is shown. The arrows set it that way, and a
	 * negative saved cell makes onCreate load the whole page.
	 */
	private int currentPageNo=0, currentCellNo=0,comicNo;
	/**
	 * 0 while the navigation bar is shown and 1 after it has been animated away.
	 * changeStateOfNavigationBar flips it.
	 */
	private byte stateOfNavigationBar=0;
	/**
	 * Number of entries listed in the comic directory minus one. It sizes the page array and
	 * appears in the "n of N" label.
	 */
	private int noPages=0;
	private ComicPageInfo [] page;
	
	private FrameLayout navigationBarWrapper;
	LinearLayout helpBaseLinear;
	
	/**
	 * Gates the layout work in onConfigurationChanged. It is set only after a bitmap has loaded
	 * and cleared on back, so a configuration change with no bitmap does nothing.
	 */
	private boolean isExecuteConfigChanged=false;
	/**
	 * Set only in the back path, just before finish(). While it is false, onPause ends the
	 * activity with RESULT_CANCELED.
	 */
	private boolean isClosedproperly=false;
	/**
	 * Set when a touch on the bar moves past 15*SCALE, so the lift that follows does not turn the
	 * page.
	 */
	private boolean isCancel=false;
	/**
	 * Static, so it outlives this instance. If the help overlay was open, a newly created instance
	 * opens it again in onCreate.
	 */
	private static boolean isShowingHelpScreen=false;
	/**
	 * Set on every ACTION_DOWN. The snap-to-edge branches in CheckModifyTranslationX and
	 * CheckModifyTranslationY clear them, so each snap fires at most once per drag.
	 */
	private boolean flagY = false,flagX=false;
	private String path;
	/**
	 * Chooses AssetManager or the file system for listing pages and opening comicData.txt. Page
	 * images always go through Decrypter.decrypt either way.
	 */
	private boolean isReadingFromAsset;
	private AnimateLayout pAnimateLayout;
	/**
	 * Preferences holding an "isSeen" flag per locale, so the help screen opens automatically once
	 * for each locale.
	 */
	private SharedPreferences ec;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		context=this;
		isExecuteConfigChanged=false;
		setFullscreen();
		
		// PATH is used as a directory prefix. File names and "comicData.txt" are appended to it
		// directly, so it is expected to end with a slash.
		path= getIntent().getStringExtra("PATH");
		isReadingFromAsset=getIntent().getBooleanExtra("ISREADINGFROMASSET", false);
		comicNo= getIntent().getIntExtra("COMICNO", 0);
		// Must run before addNavigationBar and before any load, because the page label uses
		// noPages and the fling and arrow logic index the page array.
		pageInfoLoader();
		pAnimateLayout=new AnimateLayout(this);
		
		baseAbsLayout=new AbsoluteLayout(this);
		baseAbsLayout.setBackgroundColor(0xFF000000); //Set background color as black
		view=new ImageView(this);
		view.setId(103);
		view.setScaleType(ImageView.ScaleType.MATRIX);
		String imagename=null;
		// Saved read position: index 0 is the page, index 1 is the cell, and a negative cell means
		// the whole page.
		int [] pageCell=XMLHandler.m_prefs.getComicReadPointer(comicNo);
		// Page files are 1-based with two digits: index 0 becomes "01.jpg", 8 becomes "09.jpg" and
		// 9 becomes "10.jpg". The same rule is repeated at every load site below.
		if(pageCell[0] < 9)
		{
			imagename = "0"+(pageCell[0]+1)+".jpg";
		}
		else
		{
			imagename = (pageCell[0]+1)+".jpg";
		}
		
		// Shared static dialog. onPostExecute and onPause dismiss it if it is showing, and onTouch
		// ignores all touches while it shows.
		MyScrollView.loadDialog =new MyDialog(Comic.this);
		currentPageNo=pageCell[0];
		currentCellNo=pageCell[1];
		view.setBackgroundColor(0xFF000000);
		view.setAdjustViewBounds(false);
		view.setOnTouchListener(this);
		scaleFactor=Constant.SCALE;
		
		screenWidth=getResources().getDisplayMetrics().widthPixels;
		screenHeight=getResources().getDisplayMetrics().heightPixels;
		view.setMinimumHeight((int) screenHeight);
		view.setMinimumWidth((int) screenWidth);
		// The image view sits at the origin with at least the screen's size. Centring is done
		// through padding, not layout position.
		AbsoluteLayout.LayoutParams viewParam = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT,0,0);
		baseAbsLayout.addView(view,viewParam );
		
		// The bar starts out visible. The first horizontal drag or fling hides it.
		stateOfNavigationBar=0;
		addNavigationBar(baseAbsLayout);
		
		ec=MyScrollView.getInstance().getSharedPreferences("ec", Context.MODE_PRIVATE);
		boolean isSeen=ec.getBoolean("isSeen"+MyScrollView.localeStr, false);
		// The help overlay opens on the first visit for the current locale, or when a previous
		// instance left it open.
		if(!isSeen || isShowingHelpScreen)
		{
			SharedPreferences.Editor edit = ec.edit();
			edit.putBoolean("isSeen"+MyScrollView.localeStr, true);
			edit.commit();
			showHelpScreen();
		}
		

		setContentView(baseAbsLayout);
		
		if(Constant.DEBUG)
		System.out.println(" scaleFactor :  "+scaleFactor+"screenWidth : "+screenWidth+"  screenHeight: "+screenHeight);
		

		// onTouch feeds every event to this detector first. Only when a callback reports the event
		// as handled is the manual drag, zoom and arrow code skipped.
		gestureDetector = new GestureDetector(this, this);
		gestureDetector.setOnDoubleTapListener(new OnDoubleTapListener() {
			
			// tempView is the view that onTouch recorded just before feeding the detector. So only
			// taps on the image (id 103) toggle the bar, and taps on the bar do not.
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if(tempView.getId() == 103)
				{
					changeStateOfNavigationBar();
				}
				return true;
			}
			
			@Override
			public boolean onDoubleTapEvent(MotionEvent e) {
				return false;
			}
			
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				
				if(tempView.getId() == 103)
				{
					// Toggles between the fit scale and a fixed 1.5, both anchored at the
					// top-left. For example, with a fit of 0.5 the first double tap gives 1.5 and
					// the next gives 0.5. Any pinched scale other than the exact fit goes back to
					// the fit.
					if(getCurrentScalingFactor(matrix) != minScalingfactor)
					{
						matrix.reset();
						matrix.postScale(minScalingfactor, minScalingfactor,0,0);

						
					}
					else
					{
						matrix.reset();
						matrix.postScale(1.5f, 1.5f,0,0);
						
					}
					
					// Keeps savedMatrix in step, so the next drag starts from the new scale rather
					// than the pre-tap one.
					savedMatrix.set(matrix);
					view.setImageMatrix(matrix);
					repositionOnScreen();

				}
				
				return true;
			}
		});
		
		// A negative saved cell loads in whole-page mode. Otherwise the saved cell is cropped.
		// Both decode the file, because isLoadanotherPage is true.
		if(pageCell[1]<0)
		{
			new LoadComicImages(this,true, true).execute(path+imagename);
		}
		else
		{
			new LoadComicImages(this,false, true).execute(path+imagename);	
		}
	}
	
	/**
	 * Gets a page bitmap in the background and builds the shown bitmap on the UI thread.
	 * isPagetoPage chooses between a whole-page copy and a cell crop. isLoadanotherPage chooses
	 * between decoding the file and reusing pageBitmap.
	 */
	class LoadComicImages extends AsyncTask<String, Void, Bitmap>
	{
		
		private Comic comic;
		private boolean isPagetoPage= false;
		private boolean isLoadanotherPage=false;
		public LoadComicImages(Comic comic, boolean isPagetoPage,boolean isLoadanotherPage)
		{
			this.comic= comic;
			this.isPagetoPage= isPagetoPage;
			this.isLoadanotherPage=isLoadanotherPage;
		}

		@Override
		protected Bitmap doInBackground(String... params)
		{
			// Runs off the UI thread. With isLoadanotherPage false it just hands back the page
			// already held, which is how cell steps within one page avoid decryption. A null from
			// Decrypter leaves everything unchanged in onPostExecute.
			return (isLoadanotherPage)?Decrypter.decrypt(params[0]): comic.pageBitmap;
		}
		
		@Override
		protected void onPostExecute(Bitmap result)
		{
			super.onPostExecute(result);
			// On a null result the previous image stays on screen, but the dialog below is still
			// dismissed.
			if(result != null)
			{
				comic.pageBitmap= result;
				((TextView) findViewById(Constant.IMAGENO_NAVIBAR)).setText((currentPageNo+1) + " " +MyScrollView.getInstance().getString(R.string.AP_OF)+ " "+noPages);
				
					if(Constant.DEBUG)
					System.out.println("isPagetoPage>>"+isPagetoPage+" ");
					if(isPagetoPage)
					{
						// The shown bitmap is a copy of the whole page, and arrow alphas are
						// refreshed for the new page number.
						comic.myBitmap= Bitmap.createBitmap(comic.pageBitmap);
						setStateOfArrowin_ActionMove_ActionUp();
					}
					else
					{
						// Cell rectangles come from comicData.txt. Bitmap.createBitmap throws if
						// x+width or y+height runs past the page bitmap, so each rectangle must
						// lie inside its page image.
						comic.cell_rect= comic.page[comic.currentPageNo].getCellXYWH(comic.currentCellNo);
						
						if(Constant.DEBUG)
						Log.i("Comic ", " CLipping cordinate "+comic.cell_rect[0]+" "+comic.cell_rect[1]+" "+comic.cell_rect[2]+" "+comic.cell_rect[3] );
						myBitmap= Bitmap.createBitmap(comic.pageBitmap, comic.cell_rect[0], comic.cell_rect[1], comic.cell_rect[2], comic.cell_rect[3]);

						setStateOfArrowin_ActionMove_ActionUp();
						
					}
				view.setImageBitmap( comic.myBitmap);
				// Sets the gate, then calls onConfigurationChanged directly, so its fit and
				// centring logic sizes the new bitmap against the current screen.
				isExecuteConfigChanged=true;
				onConfigurationChanged(getResources().getConfiguration());
				
				if(Constant.DEBUG)
				Log.i("Comic", "In LoadImage isloadingInitialContentCompleted "+isExecuteConfigChanged);	
				
			}
			
			if(MyScrollView.loadDialog.isShowing())
			{
				MyScrollView.loadDialog.dismiss();
			}
		}		
	}
	
	
	/**
	 * Dismisses the loading dialog and pauses sound if the player service is bound.
	 */
	@Override
	protected void onPause() 
	{
		if(MyScrollView.loadDialog.isShowing())
		{
			MyScrollView.loadDialog.dismiss();
			
		}
		if(Constant.DEBUG)
		Log.i("Comic", "In onPause(isClosedproperly "+isClosedproperly);
		super.onPause();
		if(MyScrollView.getInstance().msp.mBound) {MyScrollView.getInstance().msp.pauseSound();}
		// Any pause not preceded by the back path ends the screen with RESULT_CANCELED. Only the
		// back key route returns RESULT_OK.
		if(!isClosedproperly)
		{
			setResult(RESULT_CANCELED,getIntent());
			finish();
		}
	}
	
	/**
	 * Resumes sound only when the player service is bound, mirroring onPause.
	 */
	@Override
	protected void onResume()
	{		
		super.onResume();
		if(MyScrollView.getInstance().msp.mBound) {MyScrollView.getInstance().msp.resumeSound();}
	}
	
	/**
	 * Sizes the page array from the directory listing, then parses comicData.txt. A line with two
	 * comma-separated tokens starts the next page (image name, cell count). A line with four adds
	 * a cell x,y,w,h to the current page. Lines with any other token count are ignored. For
	 * example, "01.jpg,3" followed by "0,0,320,240" gives page 0 a first cell at 0,0 that is 320
	 * by 240.
	 */
	private void pageInfoLoader()
	{
		try
		{
			if(isReadingFromAsset)
			{	String comicDir=path.substring(0,path.lastIndexOf("/"));
				noPages = getAssets().list(comicDir).length-1;
				if(Constant.DEBUG)
				Log.i("Comic", "No of Pages in Comic 01 "+path+" "+comicDir);
			}
			else
			{
				if(Constant.DEBUG)
				System.out.println("path>>"+path);
			    noPages = (new File(path)).list().length-1;
			    if(Constant.DEBUG)
			    Log.i("Comic", "SD No of Pages in Comic 01 "+path+" "+noPages);
			}
		} 
		catch (IOException e)
		{
			e.printStackTrace();
		}
		// If listing threw, noPages is still 0 and the array is empty.
		page= new ComicPageInfo [noPages];
		for(int i=0;i< page.length; i++)
		{
			page[i]= new ComicPageInfo();
		}
		BufferedReader br = null;
		try 
		{	
			if(isReadingFromAsset)
			{
				InputStream is = getAssets().open(path + "comicData.txt");
				InputStreamReader isr=new InputStreamReader(is);
				br = new BufferedReader(isr);
			}
			else
			{
				File f= new File(path + "comicData.txt");
				FileReader fr= new FileReader(f);
				br = new BufferedReader(fr);
			}
			
			String line;
			// i starts at -1, so the first page line fills page 0. Cell lines must follow their
			// page line, because j restarts at 0 for each page and cells go to page[i].
			int i=-1, j=0;
			while ((line = br.readLine()) != null)
			{ 
				StringTokenizer stoken= new StringTokenizer(line,",");
				if(stoken.countTokens()==2)
				{
					i++;
					if(Constant.DEBUG)
					System.out.println("i>>"+i);
					j=0;
					
					page[i].setPageNo(i);
					page[i].setImageName(stoken.nextToken());
					page[i].setCellCount(Integer.parseInt(stoken.nextToken()));
					
				}
				else if(stoken.countTokens()==4)
				{
					// Integer.parseInt throws NumberFormatException on a non-numeric token. That
					// exception is not among those caught below.
					int x=Integer.parseInt(stoken.nextToken());
					int y=Integer.parseInt(stoken.nextToken());
					int w=Integer.parseInt(stoken.nextToken());
					int h=Integer.parseInt(stoken.nextToken());
					
					page[i].setCellXYWH(j++, x, y, w, h);
				}
			}
			br.close();
		} 
		catch (FileNotFoundException e) 
		{
			e.printStackTrace();
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Puts the image at exactly minScalingfactor and centres it. For example, a 480x800 screen and
	 * a 960x1200 bitmap give a fit of 0.5 and a drawn size of 480x600, so imageX is 0 and imageY
	 * is (800-600)/2 = 100.
	 */
	private void setToFitScreen()
	{

		// The scale is anchored at 0,0 with no translation, so the view padding alone positions
		// the image.
		matrix.reset();
		matrix.postScale(minScalingfactor, minScalingfactor,0,0);
		savedMatrix.set(matrix);
		view.setImageMatrix(matrix);
		
		float currentW = myBitmap.getWidth() * minScalingfactor;
		float currentH = myBitmap.getHeight() * minScalingfactor;
		// Adding 0.5 before the int cast rounds the drawn size to the nearest pixel before halving
		// the spare space.
		imageX = (int) ((screenWidth - (int)(currentW+0.5f))/2f);
		imageY = (int) ((screenHeight - (int)(currentH+0.5f))/2f);
		if(Constant.DEBUG)
		Log.i("IT","vW "+view.getWidth()+" CW "+currentW+" vH "+view.getHeight()+" CH "+currentH+" Minfact "+minScalingfactor+" iX "+imageX+" iY "+imageY);
		view.setPadding((imageX > 0?imageX:0), imageY > 0?imageY:0, (imageX > 0?imageX:0), imageY > 0?imageY:0);
	}
	
	/**
	 * Like setToFitScreen's centring, but keeps the current scale and does not round. When the
	 * image is larger than the screen both paddings clamp to 0, and the matrix translation alone
	 * places it.
	 */
	private void repositionOnScreen()
	{
		float scF=getCurrentScalingFactor(matrix);
		float currentW = myBitmap.getWidth() * scF;
		float currentH =  myBitmap.getHeight() * scF;
		imageX = (int) ((screenWidth - currentW)/2f); 
		imageY = (int) ((screenHeight - currentH)/2f); 
		view.setPadding((imageX > 0?imageX:0), imageY > 0?imageY:0, (imageX > 0?imageX:0), imageY > 0?imageY:0);
	}
	
	/**
	 * Picks the smaller of the width and height ratios so the whole bitmap fits. For example, a
	 * 480x800 screen with a 960x1200 bitmap gives 0.5 and 0.667, so 0.5 is kept.
	 */
	private void calculateMinScalingfactor(Bitmap bitmap)
	{
		int bitW = bitmap.getWidth();
		int bitH = bitmap.getHeight();
		float miminScalingfactorX=screenWidth/bitW;
		float miminScalingfactorY=screenHeight/bitH;

		if(miminScalingfactorX<miminScalingfactorY)
			minScalingfactor=miminScalingfactorX;
		else
			minScalingfactor=miminScalingfactorY;
	
		if(Constant.DEBUG)
		System.out.println("calc minScalingfactor>>"+minScalingfactor);

	}
	
	/**
	 * Returns true for every event, so all touches on the image, bar and arrows are consumed here.
	 * While the loading dialog shows, events are only logged.
	 */
	@Override
	public boolean onTouch(View view,MotionEvent event) 
	{
		if(Constant.DEBUG)
		Log.i("Comic", "Coming in onTouch"+view.getId());
		if(MyScrollView.loadDialog!= null && MyScrollView.loadDialog.isShowing())
		{
			if(Constant.DEBUG)
			Log.i("Comic", "Coming in onTouch MyScrollView.loadDialog.isShowing()");
		}
		else
		{
			tempView=view;
			// A handled gesture, such as a fling at the fit scale or a double tap, also closes the
			// help overlay if it is open.
			if (gestureDetector.onTouchEvent(event))
			{
				if(helpBaseLinear != null)
				{
					removeHelpScreen();
				}
			}
			else if(view.getId() == 103)
			{
				switch (event.getAction() & MotionEvent.ACTION_MASK) 
					{
						// Snapshots the matrix and the touch point. Every later move is measured
						// as the total offset from here.
						case MotionEvent.ACTION_DOWN:
							
							savedMatrix.set(matrix);
							start.set(event.getX(), event.getY());
							mode = DRAG;
							flagX=flagY=true;
							
							
							break;
						
						case MotionEvent.ACTION_UP:	
							
							if(Constant.DEBUG)
							Log.i("Image Testing--", "SCREEN W"+screenWidth+" H "+screenHeight+" View W"+ view.getWidth()+" H "+view.getHeight());
							break;
							
						case MotionEvent.ACTION_POINTER_DOWN:
						
							oldDist = spacing(event);
							// A spacing of 20 px or less does not start a zoom, which avoids huge
							// ratios from fingers that are almost together.
							if (oldDist > 20f) 
							{
								savedMatrix.set(matrix);
								totalScale = getCurrentScalingFactor(matrix);
								midPoint(mid, event);
								mode = ZOOM;
							}
							
							break;
						case MotionEvent.ACTION_MOVE:
								
							// A horizontal move of more than 3 px hides the bar if it is shown.
							if( Math.abs(event.getX()-start.x)>3f  &&  stateOfNavigationBar ==0)
							{
								changeStateOfNavigationBar();
							}
								
							if (mode == DRAG)
							{
								// Rebuilds from the snapshot, then clamps x and y separately
								// against the screen edges.
								matrix.set(savedMatrix);
								
								CheckModifyTranslationX(matrix,event.getX() - start.x); // create the transformation in the matrix of points
								CheckModifyTranslationY(matrix,event.getY() - start.y);
								
							}
							else
							{
							
							newDist = spacing(event);
							if (newDist > 20f ) 
							{
								// For example, fingers going from 100 px apart to 150 px give a
								// ratio of 1.5. With a saved scale of 1.0 the next scale is 1.5
								// and is accepted. A next scale at or below the fit, or above 2,
								// leaves the matrix as it was, so a pinch never lands exactly on
								// the fit scale.
								float scale;
								scale = (newDist / oldDist);
								// keep the zoom between the fit-to-screen scale and 2x
								float nextScale = getCurrentScalingFactor(savedMatrix)*scale;
								if((nextScale <=minScalingfactor) || (nextScale > 2))
								{
									break;
								}
								
								matrix.set(savedMatrix);
								
								if(Constant.DEBUG)
								System.out.println("----------SC "+scale+" Total scale "+totalScale);
								
								// mid is always 0,0 (see midPoint), so zoom grows from the image's
								// top-left corner.
								matrix.postScale(scale, scale, mid.x, mid.y); // create the transformation in the matrix of points

								totalScale = getCurrentScalingFactor(matrix);
								
								if(Constant.DEBUG)
								System.out.println("SC "+scale+" Updated scale "+totalScale);
							}
							
							}
							break;
						
				}
				((ImageView) view).setImageMatrix(matrix);
				// Runs after every image event, down and up included, so the padding always
				// matches the current scale.
				repositionOnScreen();
			}
			
			else
			{
				
				// The bar and the arrows: press, lift and move decide whether a whole-page jump
				// happens.
				switch (event.getAction() & MotionEvent.ACTION_MASK) 
				{
					case MotionEvent.ACTION_DOWN:
						
						start.set(event.getX(), event.getY());
						isCancel=false;
						if(view.getId() == 101 || view.getId() == 102)
						{
							if(Constant.DEBUG)
							System.out.println(" IN MAIN TOUCH...DOWN");
							// Dims only the pressed arrow, as pressed feedback.
							// setStateOfArrowin_ActionMove_ActionUp restores the alphas.
							if(view.getId() == 102)
							{
								ImageView l= (ImageView) findViewById(102);
								l.setAlpha(100);
							}
							else
							{
								ImageView l= (ImageView) findViewById(101);
								l.setAlpha(100);
							}
						}
						break;
						
					case MotionEvent.ACTION_UP:
						
						if(Constant.DEBUG)
						System.out.println(" IN MAIN TOUCH...UP");
						
						// Ignores cancelled presses, and a lift on an arrow at a book end while
						// the whole page is shown. For example, on page 0 with cell -1 the left
						// arrow does nothing.
						if((isCancel==false) && (!((currentPageNo == 0)  && (view.getId() == 101) && (currentCellNo==-1)))&& ( !((currentPageNo == page.length-1)  && (view.getId() == 102) && (currentCellNo==-1))))
						{
							if(view.getId() == 101 || view.getId() == 102)
							{
								if(helpBaseLinear != null)
								{
									removeHelpScreen();
								}
								
									if(Constant.DEBUG)
									System.out.println(" IN MAIN TOUCH...UP ARROW");
									// Arrows move a whole page and stay within 0..page.length-1.
									int tempPrePageNo=currentPageNo;
									if(view.getId() == 101)
									{
										if(currentPageNo > 0)
											currentPageNo--;
							
									}
									else
									{
									   if(currentPageNo < page.length-1)
										{
											currentPageNo=currentPageNo+1;
											
										}
										
									}
									
									if(Constant.DEBUG)
									Log.i("Comic", "Page No is : "+currentPageNo+" cellNo "+currentCellNo);
									
									
									// Skips the reload only when page 0 was showing the whole page
									// and the jump stayed on page 0. Pressing left on page 0 while
									// a cell is shown reloads page 0 as a whole page.
									if(!((tempPrePageNo == 0) && (currentCellNo<0) && (currentPageNo <= 0)))
									{
										// Arrow jumps always show the whole page and always decode
										// the file.
										currentCellNo=-1;
										MyScrollView.loadDialog= new MyDialog(this);
										if(currentPageNo < 9)
										{
											new LoadComicImages(this,true, true).execute(path+"0"+(currentPageNo+1)+".jpg");
										}
										else
										{
											new LoadComicImages(this,true, true).execute(path+(currentPageNo+1)+".jpg");
										}
								}
							}
						}
						break;
						
					case MotionEvent.ACTION_MOVE:
						// Moving more than 15*SCALE in either axis turns the press into a cancel
						// and restores the arrow alphas.
						if((Math.abs(start.x-event.getX()) > ( 15f *Constant.SCALE) ||  (Math.abs(start.y-event.getY())) > ( 15f *Constant.SCALE)))
						{
							if(view.getId() == 101 || view.getId() == 102)
							{
								if(Constant.DEBUG)
								System.out.println(" IN MAIN TOUCH...MOVE");
								setStateOfArrowin_ActionMove_ActionUp();
							}
							isCancel=true;
						}
						
						break;
						
				}
			}
		}
		return true;
	}

	/**
	 * Back closes the help overlay if it is open. Otherwise it saves the position, drops the views
	 * and bitmaps, and finishes with RESULT_OK. Other keys return false, leaving them to default
	 * handling.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		if(Constant.DEBUG)
		System.out.println(" onKeyUp COMIC");
		
		switch(keyCode)
		{
			case KeyEvent.KEYCODE_BACK:
				if(helpBaseLinear != null)
				{
					removeHelpScreen();
				}
				else
				{
					// Clearing the gate stops onConfigurationChanged from touching the bitmaps
					// that are nulled just below.
					isExecuteConfigChanged=false;
					XMLHandler.m_prefs.saveComicReadPointer(comicNo, currentPageNo,currentCellNo);
					MyScrollView.getInstance().isComingFromComicPages=true;
					baseAbsLayout.removeAllViews();
					myBitmap=null;
					pageBitmap=null;
					System.gc();
					if(helpBaseLinear != null)
					{
						removeHelpScreen();
					}
					MyScrollView.loadDialog= new MyDialog(context);
					// The thread only posts to the layout, so the dismiss, result and finish run
					// later on the UI thread. isClosedproperly is set before finish, so the
					// onPause that follows does not replace RESULT_OK with RESULT_CANCELED.
					new Thread()
					{
						@Override
						public void run()
						{
							baseAbsLayout.post(new Runnable() {
								
								@Override
								public void run() {
									MyScrollView.loadDialog.dismiss();
									isClosedproperly=true;
									setResult(RESULT_OK,getIntent());
									finish();
									
								}
							});
							
						}
					}.start();
					
					
				}
				return true;
		}
		return false;
	}
	
	/**
	 * The matrix was just reset to savedMatrix, so MTRANS_X is the translation at touch-down and x
	 * is the total drag since then. The valid range is from -(currentW - screenWidth) to 0. For
	 * example, on a 480 px screen with a 960 px drawn width the range is -480 to 0. From -100, a
	 * drag of -50 gives -150 and is applied. A drag of -500 would give -600, which is clamped to
	 * -480.
	 */
	private void CheckModifyTranslationX(Matrix imageMatrix, float x) //Based on the logic we are blocking both possitive and negative at the left end
	{
		float[] values = new float[9];
		imageMatrix.getValues(values);
		// Proposed left edge after the drag, and the image width at the current scale.
		float transX=values[Matrix.MTRANS_X]+x;
		float scaleF=values[Matrix.MSCALE_X] ;
		float currentW = myBitmap.getWidth() *scaleF;
		
		// Normal case: the left edge stays at or left of the screen edge and the right edge still
		// reaches the screen edge.
		if((transX<=0) && !(transX+currentW<screenWidth))
		{
			imageMatrix.postTranslate(x,0);
		}
		else if((values[Matrix.MTRANS_X]<0) && (transX>0) && (flagX))//to start from the left most corner if the left corner is greater than zero
		{
			// The first time this drag would pull the left edge past 0, the image snaps to exactly
			// 0.
			imageMatrix.postTranslate(-values[Matrix.MTRANS_X],0);//modify the translate to move to left most corner
			flagX=false;
		}
		else if((values[Matrix.MTRANS_X]<0) && (x<0) && (transX<-(currentW-screenWidth)) && (flagX) )//for handling swipe left as fast as possible
		{
			// The first time a fast leftward drag overshoots, the image pins to the rightmost
			// allowed position.
			imageMatrix.getValues(values);
			values[Matrix.MTRANS_X]=-(currentW-screenWidth);
			imageMatrix.setValues(values);
			flagX=false;
			
		}
		else
		{
			if(Constant.DEBUG)Log.i("Comic"," Reached X Boundary");
			imageMatrix.getValues(values);
			// Any other overshoot clamps to the right limit when dragging left over a wide image,
			// and to 0 otherwise. An image narrower than the screen therefore stays at 0, and
			// padding centres it.
			if(x<0 && currentW>screenWidth)//negative comic image width is bigger than phone width
				values[Matrix.MTRANS_X]=-(currentW-screenWidth);
			else
				values[Matrix.MTRANS_X]=0;
			imageMatrix.setValues(values);
		}
	}
	
	/**
	 * Same rules as CheckModifyTranslationX along the vertical axis. The valid range is from
	 * -(currentH - screenHeight) to 0.
	 */
	private void CheckModifyTranslationY(Matrix imageMatrix, float y) 
	{
		
		float[] values = new float[9];
		imageMatrix.getValues(values);
		float transY=values[Matrix.MTRANS_Y]+y;
		float scaleF=values[Matrix.MSCALE_X] ;//it is common to take just scale for x takeing value for y
		float currentH = myBitmap.getHeight() *scaleF;
		
		
		// Normal case: the top edge stays at or above the screen top and the bottom edge still
		// reaches the screen bottom.
		if((transY<=0) && !(transY+currentH<screenHeight))
		{
			imageMatrix.postTranslate(0,y);
		}
		else if((values[Matrix.MTRANS_Y]<0) && (transY>0) && (flagY))//to start from the top most edge if the top edge is greater than zero
		{
			imageMatrix.postTranslate(0,-values[Matrix.MTRANS_Y]);//modify the translate to move to top most edge
			flagY=false;
		}
		else if((values[Matrix.MTRANS_Y]<0) && (y<0) && (transY<-(currentH-screenHeight)) && (flagY))//for handling swipe up as fast as possible
		{
			imageMatrix.getValues(values);
			values[Matrix.MTRANS_Y]=-(currentH-screenHeight);
			imageMatrix.setValues(values);
			flagY=false;
			
		}
		else
		{
			if(Constant.DEBUG)Log.i("Comic"," Reached Y Boundary");
			imageMatrix.getValues(values);
			if(y<0 && currentH>screenHeight)//comic image height is bigger than phone height
				values[Matrix.MTRANS_Y]=-(currentH-screenHeight);
			else
				values[Matrix.MTRANS_Y]=0;
			imageMatrix.setValues(values);
			
		}
	}
	
	
	/** Determine the space between the first two fingers */
	     @SuppressWarnings("deprecation")
	private float spacing(MotionEvent event) 
	{
			// findPointerIndex takes pointer ids. If id 0 or 1 is missing, the last oldDist is
			// returned, so the zoom ratio becomes 1.
			if(Constant.DEBUG)
				System.out.println(event.findPointerIndex(0)+"<<in spacing>>"+event.findPointerIndex(1));
			if((event.findPointerIndex(0)==-1) || (event.findPointerIndex(1)==-1))
			return oldDist;
		    // Euclidean distance between the first two pointers. For example, 30 px by 40 px apart
		    // gives 50.
		    float x = event.getX(0) - event.getX(1);
		    float y = event.getY(0) - event.getY(1);
		    return FloatMath.sqrt(x * x + y * y);
    }

     /** Zoom pivot point; always the top left corner */
     private void midPoint(PointF point, MotionEvent event) 
     {
    		point.set(0,0);
     }
	

	/**
	 * Logs the pointer lookups, then dispatches as usual.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) 
	{
		if(Constant.DEBUG)
		System.out.println(ev.findPointerIndex(0)+"......................"+ev.findPointerIndex(1));
		return super.dispatchTouchEvent(ev);
	}
	
	/**
	 * Returns the horizontal scale of the given matrix. Scaling here is always uniform, so it
	 * stands for both axes.
	 */
	private float getCurrentScalingFactor(Matrix matrix1)
	{
        // Reads MSCALE_X exactly as stored, with no rounding. This is what the equality tests
        // against minScalingfactor rely on.
        float[] m = new float[9];
        matrix1.getValues(m);
        return m[Matrix.MSCALE_X];
    }
	
	/**
	 * Saves the read position again, in case the activity is destroyed without going through the
	 * back path.
	 */
	@Override
    protected void onDestroy()
    {
		XMLHandler.m_prefs.saveComicReadPointer(comicNo, currentPageNo,currentCellNo);
		myBitmap=null;
		pageBitmap=null;
		System.gc();
		finish();
		super.onDestroy();
    }

	/**
	 * Returning false lets onTouch's own ACTION_DOWN handling set up the drag.
	 */
	@Override
	public boolean onDown(MotionEvent e)
	{
		return false;
	}

	/**
	 * Acts only when the image is at exactly the fit scale, so a zoomed image can be dragged
	 * without turning cells. A right-to-left fling moves forward and a left-to-right fling moves
	 * back. Any fling hides the bar if it is shown.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,float velocityY)
	{
		boolean retValue=false;
		
		if(Constant.DEBUG)
		Log.i("Comic ", "onFling ");
		
		if(stateOfNavigationBar == 0)
		{
			changeStateOfNavigationBar();
		}
		
		if(getCurrentScalingFactor(matrix) == minScalingfactor)
		{
			if(e1.getX() > e2.getX())
			{
				// From the whole page (cell -1), a forward fling goes to cell 0 of the same page.
				if( currentCellNo < (page[currentPageNo].cellCnt -1) )
				{
					if(Constant.DEBUG)
					Log.i("Comic", "Comic0 currentCellNo "+currentCellNo);
					// A step within the page reuses pageBitmap, with no decode and no dialog.
					currentCellNo++;
					if( currentPageNo < 9)
					{
						new LoadComicImages(this,false, false).execute(path+"0"+(currentPageNo+1)+".jpg");
					}
					else
					{
						new LoadComicImages(this,false, false).execute(path+(currentPageNo+1)+".jpg");
					}
				}
				else
				{
					// After the last cell, moves to cell 0 of the next page and decodes it. For
					// example, page 2 with 4 cells at cell 3 becomes page 3 cell 0.
					if( currentPageNo < page.length-1)
					{
						currentPageNo++;
						currentCellNo=0;
						MyScrollView.loadDialog= new MyDialog(this);
						if(Constant.DEBUG)
						Log.i("Comic","Comic1");	
						if( currentPageNo < 9)
						{
							new LoadComicImages(this,false, true).execute(path+"0"+(currentPageNo+1)+".jpg");
						}
						else
						{
							new LoadComicImages(this,false, true).execute(path+(currentPageNo+1)+".jpg");
						}
					}
					
				}
				retValue=true;
			}
			else
			{
				
				// A backward fling from cell 0, or from the whole page, moves to the last cell of
				// the previous page.
				if(currentCellNo > 0)
				{
					
					currentCellNo--;
					if( currentPageNo < 9)
					{
						new LoadComicImages(this,false, false).execute(path+"0"+(currentPageNo+1)+".jpg");
					}
					else
					{
						new LoadComicImages(this,false, false).execute(path+(currentPageNo+1)+".jpg");
					}
				}
				else 
				{
					if(currentPageNo > 0)
					{
						currentPageNo--;
						// For example, a previous page with 5 cells opens at cell 4.
						currentCellNo= page[currentPageNo].getCellCount()-1;
						MyScrollView.loadDialog= new MyDialog(this);
						if( currentPageNo < 9)
						{
							new LoadComicImages(this,false, true).execute(path+"0"+(currentPageNo+1)+".jpg");
						}
						else
						{
							new LoadComicImages(this,false, true).execute(path+(currentPageNo+1)+".jpg");
						}
					}
					else
					{
						if(Constant.DEBUG)
						Log.i("Comic", "Comic4$");
					}
				}
				// Returns true at the fit scale even at a book end where nothing loads, so onTouch
				// skips its manual handling for that event.
				retValue=true;
			}
			
			
		}
		
		return retValue;
	}

	@Override
	public void onLongPress(MotionEvent e) 
	{
		if(Constant.DEBUG)
		{
			System.out.println("long press");
		}
	}

	/**
	 * Returns false so drags fall through to the manual matrix code in onTouch.
	 */
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,float distanceY) 
	{
		if(Constant.DEBUG)
		Log.i("ImageTesting ", "onScroll");
		return false;

	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) 
	{
		return false;
	}
	
	private void setFullscreen()
	{
		// requestWindowFeature must be called before setContentView, which is why onCreate calls
		// this first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
	
	/**
	 * Called by the system and directly after every load. The layout work waits for
	 * isExecuteConfigChanged. Locale settings are reapplied on every call.
	 */
	@Override
    public void onConfigurationChanged(Configuration newConfig)
    {
		if(Constant.DEBUG)
		Log.i("Comic","onConfigurationChanged"+isExecuteConfigChanged);
		// Checks the orientation of the screen
		super.onConfigurationChanged(newConfig);
		MyScrollView.getInstance().reassignLocaleSettings();
		if(isExecuteConfigChanged)
		{
			if(Constant.DEBUG)
			Log.i("Comic", "isloadingInitialContentCompleted "+isExecuteConfigChanged);
			// Screen size is read again because a rotation swaps width and height.
			screenWidth=getResources().getDisplayMetrics().widthPixels;
			screenHeight=getResources().getDisplayMetrics().heightPixels;
			view.setMinimumHeight((int) screenHeight);
			view.setMinimumWidth((int) screenWidth);
			
			float currentScale = getCurrentScalingFactor(matrix);
			if(Constant.DEBUG)
			Log.i("Image Testing", "CURRENTSCALE "+currentScale+" MSC "+minScalingfactor);
			
			// An image at the fit scale, or one whose fit has never been computed, is refitted to
			// the new screen. For example, rotating to 800x480 with a 960x1200 bitmap changes the
			// fit from 0.5 to 0.4.
			if(currentScale == minScalingfactor)
			{
				calculateMinScalingfactor(myBitmap);
				setToFitScreen();
			}
			else if(minScalingfactor == 0)
			{
				calculateMinScalingfactor(myBitmap);
				setToFitScreen();
			}
			else
			{
				// A zoomed image keeps its scale unless the new fit is at or above it. For
				// example, a scale of 1.5 stays 1.5 and is only recentred. The same holds for a
				// newly loaded bitmap, which inherits the previous scale.
				calculateMinScalingfactor(myBitmap);
				if(currentScale <= minScalingfactor)
				{
					setToFitScreen();
				}
				else
				{
					repositionOnScreen();
				}
				
			}
			// Moves the open help overlay for the new orientation, using the same formulas as
			// showHelpScreen.
			if(helpBaseLinear != null && newConfig.orientation==Configuration.ORIENTATION_LANDSCAPE)
			{
				int x= (((int)(Constant.SCREEN_HEIGHT - (428f * Constant.SCALE))) >> 1);
				int y=(int) (50f*Constant.SCALE);
				AbsoluteLayout.LayoutParams helpBaseLinearParam = new AbsoluteLayout.LayoutParams((int)(428f * Constant.SCALE),  (int)(Constant.SCREEN_WIDTH - (50f*Constant.SCALE)),x, y);
				baseAbsLayout.updateViewLayout(helpBaseLinear,helpBaseLinearParam);
			}
			else if(helpBaseLinear != null && newConfig.orientation==Configuration.ORIENTATION_PORTRAIT)
			{
				// For example, with SCALE 1.5, SCREEN_WIDTH 480 and SCREEN_HEIGHT 800: x =
				// (480-462)>>1 = 9, y = (int)(64.5 + (93>>1)) = 110, and the height stays 642
				// because it fits under 800-64.
				int x= (((int)(Constant.SCREEN_WIDTH - (308f * Constant.SCALE))) >> 1);
				int y=(int) ( (43f*Constant.SCALE) + (( (int)(Constant.SCREEN_HEIGHT - (43f*Constant.SCALE) - (428f * Constant.SCALE)))>>1));
				if(y<(43f*Constant.SCALE))
					y=(int) (43f*Constant.SCALE);
				
				int height;
				if((int)(428f*Constant.SCALE) >(Constant.SCREEN_HEIGHT -  (int)(43*Constant.SCALE)))
				{
					height=Constant.SCREEN_HEIGHT -  (int)(43f*Constant.SCALE);
				}
				else
				{
					height=(int)(428f*Constant.SCALE);
				}
				
				AbsoluteLayout.LayoutParams helpBaseLinearParam = new AbsoluteLayout.LayoutParams((int)(308f * Constant.SCALE), height,x, y);
				baseAbsLayout.updateViewLayout(helpBaseLinear,helpBaseLinearParam);
			}
			
			// Runs pAnimateLayout over the whole layout, with a duration argument of 1000.
			pAnimateLayout.animateLayout(null, (byte) 9, baseAbsLayout, 1000);
		}

    }
	
	
	/**
	 * Static helper. Preview images come from assets as plain files. Others are decoded directly,
	 * or through Decrypter when isEncrypted is set. It returns null when decoding fails or an
	 * IOException is caught.
	 */
	public static Bitmap LoadImages(String path, boolean isPreview, boolean isEncrypted)
	{
		Bitmap img = null;
		
		try 
		{	
			if(isPreview)
			{
				InputStream  is=MyScrollView.getInstance().getAssets().open(path);
				img = BitmapFactory.decodeStream(is);
				is.close();
			}
			else
			{
				if(Constant.DEBUG)
				Log.i("CM", "path "+path+" "+isEncrypted);
			
					if(!isEncrypted)
					{
						img = BitmapFactory.decodeFile(path);
					}
					else
					{
						img = Decrypter.decrypt(path);
						if(img == null && Constant.DEBUG)
						{
							Log.i("CM", "Decrypt img null ");
						}
					}
				
			}
		}
		catch (IOException e) 
		{
			e.printStackTrace();
			if(Constant.DEBUG)
			System.out.println("Exception in the loading of the splash image "+e+"  path : "+path);
		} 

		return img;
	}
	
	/**
	 * Builds the top bar: a help button on the right, a centred "n of N" label, and arrows with
	 * ids 101 and 102 on each side of the label, whose touches go to onTouch. The bar is wrapped
	 * in a FrameLayout so changeStateOfNavigationBar can animate it as one piece.
	 */
	public void addNavigationBar(AbsoluteLayout myAbsoluteLayout)
	{
		RelativeLayout navigationBar = new RelativeLayout(this);
		navigationBar.setId(6);
		navigationBar.setOnTouchListener(this);
		navigationBar.setBackgroundResource(R.drawable.navigationbar);
		
		navigationBar.setPadding((int)(10*Constant.SCALE), 0,(int)(10*Constant.SCALE), 0);
		
		
		TextView help_Text = new TextView(context);
		help_Text.setBackgroundResource(R.drawable.save_button);
		help_Text.setId(Constant.HELP_BUTTON_NAVIBAR);
		help_Text.setText(R.string.NAV_HELP);
		help_Text.setTextColor(0xFFFFFFFF);
		help_Text.setTypeface(Typeface.DEFAULT_BOLD);
		help_Text.setGravity(Gravity.CENTER);
		help_Text.setPadding(5, 0, 5, 0);
		help_Text.setMaxLines(1);
		help_Text.setOnTouchListener(this);
		
		RelativeLayout.LayoutParams help_Buttonparam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,  RelativeLayout.LayoutParams.WRAP_CONTENT);
		help_Buttonparam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		help_Buttonparam.addRule(RelativeLayout.CENTER_VERTICAL);
		navigationBar.addView(help_Text, help_Buttonparam);
		// Glows on press, toggles the help overlay on lift, and restores the background on cancel.
		// Other actions are reported as unhandled.
		help_Text.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) 
			{
				boolean retValue=true;
				switch(event.getAction())
				{
					case MotionEvent.ACTION_DOWN:
						v.setBackgroundResource(R.drawable.save_button_glow);
						break;
					case MotionEvent.ACTION_UP:
						v.setBackgroundResource(R.drawable.save_button);
						
						if(helpBaseLinear == null)
						{
							showHelpScreen();
						}
						else
						{
							removeHelpScreen();
							
						}
						break;
					case MotionEvent.ACTION_CANCEL:
						v.setBackgroundResource(R.drawable.save_button);
						break;
					default:
						retValue=false;
						break;
					}

				return retValue;
			}
		});
		
		
		TextView imageNo = new TextView(this);
		imageNo.setId(Constant.IMAGENO_NAVIBAR);
		// onPostExecute refreshes this label after every load, using the localized AP_OF string.
		imageNo.setText((currentPageNo+1) + " " +MyScrollView.getInstance().getString(R.string.AP_OF)+ " "+noPages);
		imageNo.setTypeface(Typeface.DEFAULT_BOLD);

		RelativeLayout.LayoutParams imageNoparam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,  RelativeLayout.LayoutParams.WRAP_CONTENT);
		imageNoparam.addRule(RelativeLayout.CENTER_IN_PARENT);
		navigationBar.addView(imageNo, imageNoparam );
		
		ImageView arrowImgLeft = new ImageView(this);
		arrowImgLeft.setImageResource(R.drawable.backward);
		arrowImgLeft.setId(101);
		arrowImgLeft.setPadding((int)(15*Constant.SCALE), 5, 10, 5);	
		arrowImgLeft.setOnTouchListener(this);

		RelativeLayout.LayoutParams arrowImgLeftparam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,  RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The arrows are placed relative to the label's id, so the label must be added first and
		// keep Constant.IMAGENO_NAVIBAR.
		arrowImgLeftparam.addRule(RelativeLayout.LEFT_OF, Constant.IMAGENO_NAVIBAR);
		arrowImgLeftparam.addRule(RelativeLayout.CENTER_VERTICAL);
		navigationBar.addView(arrowImgLeft, arrowImgLeftparam );
		
		ImageView arrowImgRight = new ImageView(this);
		arrowImgRight.setImageResource(R.drawable.forward);
		arrowImgRight.setId(102);
		arrowImgRight.setPadding(10, 5, (int)(15*Constant.SCALE), 5);
		arrowImgRight.setOnTouchListener(this);

		RelativeLayout.LayoutParams arrowImgRightparam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,  RelativeLayout.LayoutParams.WRAP_CONTENT);
		arrowImgRightparam.addRule(RelativeLayout.RIGHT_OF, Constant.IMAGENO_NAVIBAR);
		arrowImgRightparam.addRule(RelativeLayout.CENTER_VERTICAL);
		navigationBar.addView(arrowImgRight, arrowImgRightparam );
		
		FrameLayout.LayoutParams navigationBarParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		navigationBarWrapper= new FrameLayout(this);
		navigationBarWrapper.addView(navigationBar, navigationBarParam);
		
		RelativeLayout.LayoutParams navigationBarWParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		navigationBarWParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		myAbsoluteLayout.addView(navigationBarWrapper,navigationBarWParam);
		
		
	}


	/**
	 * Hiding and showing pass different animation codes to pAnimateLayout with a 5000 duration
	 * argument. Showing also resets the arrow alphas, so a dimmed pressed arrow does not reappear.
	 */
	private void changeStateOfNavigationBar()
	{
		if(stateOfNavigationBar == 0)
		{
			if(Constant.DEBUG)
			System.out.println(" HIDE");
			
			stateOfNavigationBar = 1;
			pAnimateLayout.animateLayout(null, (byte) 4, navigationBarWrapper, 5000);
		}
		else
		{
			if(Constant.DEBUG)
			System.out.println(" SHOW");
			
			stateOfNavigationBar = 0;
			setStateOfArrowin_ActionMove_ActionUp();
			pAnimateLayout.animateLayout(null, (byte) 3, navigationBarWrapper, 5000);
		}
	}
	
	/**
	 * Dims the left arrow on the first page and the right arrow on the last page, and shows the
	 * others fully. It runs after each load, when the bar is shown, and when an arrow press is
	 * cancelled.
	 */
	private void setStateOfArrowin_ActionMove_ActionUp()
	{

		if(Constant.DEBUG)
		System.out.println("currentPageNo>>"+currentPageNo+" currentCellNo>>"+currentCellNo);
		if(currentPageNo ==0)
		{
			ImageView l= (ImageView) findViewById(101);
			l.setAlpha(100);
		}
		else
		{
			ImageView l= (ImageView) findViewById(101);
			l.setAlpha(255);
		}
		if(currentPageNo ==page.length-1)
		{
			ImageView l= (ImageView) findViewById(102);
			l.setAlpha(100);
		}
		else
		{
			ImageView l= (ImageView) findViewById(102);
			l.setAlpha(255);
		}
			
		
	}
	
/**
 * Set when the help scroll view sees a move, so a tap closes the overlay but a scroll does not.
 */
private boolean ismoved;
	
/**
 * Builds the help overlay: a title, then four text and image pairs taken from COMIC_HELP and the
 * help drawables, inside a ScrollView. It is added to the root layout at a position that depends
 * on orientation, and the static flag is set.
 */
private void showHelpScreen()
	{
		helpBaseLinear= new LinearLayout(this);
		helpBaseLinear.setBackgroundResource(R.drawable.credit_bg);
		helpBaseLinear.setGravity(Gravity.CENTER_HORIZONTAL);
		ScrollView infoScroll = new ScrollView(this);
		infoScroll.setVerticalScrollBarEnabled(true); 
		infoScroll.setHorizontalScrollBarEnabled(false);
		infoScroll.setSmoothScrollingEnabled(true);
		infoScroll.setScrollBarStyle(LinearLayout.SCROLLBARS_OUTSIDE_OVERLAY);
		infoScroll.setPadding((int)(5*Constant.SCALE), (int)(15*Constant.SCALE), (int)(5*Constant.SCALE), (int)(15*Constant.SCALE));
		
		infoScroll.setOnTouchListener(new OnTouchListener() 
		{
			
			@Override
			public boolean onTouch(View v, MotionEvent event) 
			{
				if(Constant.DEBUG)
				System.out.println("event id >"+event.getAction());
				switch (event.getAction())
				{
				case MotionEvent.ACTION_DOWN:
					ismoved=false;
					break;
				case MotionEvent.ACTION_UP:
					if(!ismoved)
					{
						if(helpBaseLinear != null)
						{
							removeHelpScreen();
						}
						
					}
					break;
				case MotionEvent.ACTION_MOVE:
					ismoved=true;
					break;
			}
				
				// Returning false leaves the touch to the ScrollView, so scrolling still works.
				return false;
			}
		});
		
		LinearLayout infoLinear= new LinearLayout(this);
		infoLinear.setOrientation(LinearLayout.VERTICAL);
		infoLinear.setGravity(Gravity.CENTER_HORIZONTAL);

		TextView helpText = new TextView(this);
		helpText.setBackgroundColor(Color.TRANSPARENT);
		helpText.setText(context.getResources().getString(R.string.COMIC_HELP_TITLE));
		helpText.setTextColor(0xFFFFFFFF);
		helpText.setTypeface(Typeface.DEFAULT_BOLD); 
		
		helpText.setTextSize(Constant.FONT_SCALE * 26);
		helpText.setMaxWidth((int)(280f*Constant.SCALE));
		helpText.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_HORIZONTAL);
		LinearLayout.LayoutParams helpTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		helpTextParams.setMargins((int)(0*Constant.SCALE), (int)(30f*Constant.SCALE), (int)(0*Constant.SCALE), (int)(40*Constant.SCALE));
		infoLinear.addView(helpText,helpTextParams);
		
		for(int i=0; i<4;i++)
		{
			
			TextView helpText1 = new TextView(this);
			helpText1.setBackgroundColor(Color.TRANSPARENT);
			// Reads entry i of COMIC_HELP, so the array needs at least four entries.
			helpText1.setText(context.getResources().getStringArray(R.array.COMIC_HELP)[i]);
			helpText1.setTextColor(0xFFFFFFFF);
			
			helpText1.setTypeface(Typeface.DEFAULT_BOLD); 
			helpText1.setTextSize(Constant.FONT_SCALE * 14);
			helpText1.setMaxWidth((int)(280f*Constant.SCALE));
			helpText1.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_HORIZONTAL);
			LinearLayout.LayoutParams helpTextParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			helpTextParams1.setMargins((int)(0*Constant.SCALE), (int)(0*Constant.SCALE), (int)(0*Constant.SCALE), (int)(12*Constant.SCALE));
			infoLinear.addView(helpText1,helpTextParams1);
			
			
			ImageView helpImage = new ImageView(this);
			// the four help images are consecutive drawable resources
			helpImage.setImageResource(R.drawable.help1+i);
			LinearLayout.LayoutParams helpImageParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			helpImageParams.setMargins((int)(0*Constant.SCALE), (int)(0*Constant.SCALE), (int)(0*Constant.SCALE), (int)(30*Constant.SCALE));
			infoLinear.addView(helpImage,helpImageParams);
			
		}
		
		
		infoScroll.addView(infoLinear,  new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		
		LinearLayout.LayoutParams infoScrollParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		helpBaseLinear.addView(infoScroll,infoScrollParam);
		
		// Only landscape and portrait add the overlay to the layout. The landscape size is based
		// on SCREEN_HEIGHT for width and SCREEN_WIDTH for height.
		if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE)
		{
			int x= (((int)(Constant.SCREEN_HEIGHT - (428f * Constant.SCALE))) >> 1);
			int y=(int) (50f*Constant.SCALE);
			AbsoluteLayout.LayoutParams helpBaseLinearParam = new AbsoluteLayout.LayoutParams((int)(428f * Constant.SCALE),  (int)(Constant.SCREEN_WIDTH - (50f*Constant.SCALE)),x, y);
			baseAbsLayout.addView(helpBaseLinear,helpBaseLinearParam);
		}
		else if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT)
		{
			int x= (((int)(Constant.SCREEN_WIDTH - (308f * Constant.SCALE))) >> 1);
			int y=(int) ( (43f*Constant.SCALE) + (( (int)(Constant.SCREEN_HEIGHT - (43f*Constant.SCALE) - (428f * Constant.SCALE)))>>1));
			if(y<(43f*Constant.SCALE))
				y=(int) (43f*Constant.SCALE);
			
			int height;
			if((int)(428f*Constant.SCALE) >(Constant.SCREEN_HEIGHT -  (int)(43*Constant.SCALE)))
			{
				height=Constant.SCREEN_HEIGHT -  (int)(43f*Constant.SCALE);
				
			}
			else
			{
				height=(int)(428f*Constant.SCALE);
			}
			AbsoluteLayout.LayoutParams helpBaseLinearParam = new AbsoluteLayout.LayoutParams((int)(308f * Constant.SCALE), height,x, y);
			baseAbsLayout.addView(helpBaseLinear,helpBaseLinearParam);
			
		}
		isShowingHelpScreen=true;
	
	}
	
	/**
	 * Callers check helpBaseLinear for null first, because removeAllViews is called on it
	 * unconditionally.
	 */
	private void removeHelpScreen()
	{
		helpBaseLinear.removeAllViews();
		baseAbsLayout.removeView(helpBaseLinear);
		helpBaseLinear=null;
		// Clearing the static flag stops the next instance from reopening the help overlay in
		// onCreate.
		isShowingHelpScreen=false;
		System.gc();
	}

}
