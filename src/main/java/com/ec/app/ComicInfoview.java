/*
 * A single comic card in a scrolling list, drawn as a background, title, cover, progress spinner
 * and an action button whose label and tag reflect the purchase and download state.
 * getCurrentStatusOfComicDownloaded reads the comic's local folder and the shared comlist.fileIo
 * slot to pick one of four states, and initialiseLayout turns that state into the button label and
 * tag. onTouch acts on the tag: it buys through a confirmation dialog, downloads or resumes by
 * queueing missing files into a FileOperation in the shared slot, pauses by cancelling it, or
 * opens the Comic activity. The view ids 2100+rowid, 2150+rowid and 2200+rowid tie the button, its
 * label and the cover together.
 */
package com.ec.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

/**
 * Children are placed at absolute scaled coordinates, and even and odd rows mirror the title and
 * cover sides.
 */
class ComicInfoview extends AbsoluteLayout implements View.OnTouchListener {
	/**
	 * Base card size in unscaled units; every use multiplies it by Constant.SCALE.
	 */
	private int cellW = 291;
	private int cellH = 160;
	/**
	 * Zero-based row index; folder and URL names use rowid+1, and drawable and view ids are offset
	 * by it, so the button range check in onTouch only matches rows below 50.
	 */
	public int rowid;
	private AnimateLayout pAnimateLayout;
	private Context context;
	/**
	 * 0 makes animate_2 use animation code 6; any other value uses 5.
	 */
	private int animType;
	private TextView button1Text;
	/**
	 * Its tag holds the pending action ("BUY", "DOWNLOAD", "RESUME", "READ COMIC" or "PAUSE") that
	 * onTouch dispatches on.
	 */
	TextView button2Text;
	/**
	 * Spinner centred on the cover, visible while a download is queued or running.
	 */
	ProgressBar pBr;
	/** locale */
	
	private String localeStr="en";
	/**
	 * False shows the price and a buy action; true shows the download, resume or read state.
	 */
	boolean isBuy;
	private ImageView view1;
	private String name;
	
	/**
	 * Fields are assigned before initialiseLayout runs, because it reads rowid, isBuy and name to
	 * build the children.
	 */
	public ComicInfoview(Context c, int rowid,int animType,boolean isBuy,String name,String title) {
		super(c);
		
		this.context = c;
		this.animType = animType;
		this.rowid = rowid;
		this.isBuy  = isBuy;
		this.name = name;
		
		if (Constant.DEBUG)
			System.out.println("rowid>>" + rowid);
		pAnimateLayout = new AnimateLayout(c);
		initialiseLayout();
	}
	
	/**
	 * Returns 0 for nothing stored, 1 for partial, 2 for complete and 3 when a download object
	 * exists for this row. Complete needs one file per page plus the data file: with 20 pages, 21
	 * files give 2, 10 files give 1 and none gives 0.
	 */
	public int getCurrentStatusOfComicDownloaded() {

		int fDownloaded = 0;
		// For rowid 0 this is basePath/Comics/01/en/; for rowid 9 the fixed "0" prefix gives 010.
		String path = MyScrollView.basePath + "/Comics" + "/" + "0"
				+ (rowid + 1) + "/"+localeStr+"/";
		if (Constant.DEBUG)
			Log.i("CL", " PATH " + path);
		File f = new File(path);
		// Creating the folder first lets listFiles return an array; if that still yields null, the
		// exception is swallowed and the count stays 0.
		f.mkdirs();
		try {
			File[] comPages = f.listFiles();
			for (int i = 0; i < comPages.length; i++) {
				// Zero-length files are deleted before counting, so truncated pages count as
				// missing.
				if (comPages[i].length() == 0) {
					if (Constant.DEBUG)
						Log.i("CL",
								"getCurrentStatusOfComicDownloaded() Comic Page size is 0 : "
										+ comPages[i] + " i " + i);
					comPages[i].delete();
				}
			}

				fDownloaded = f.list().length;
		} catch (Exception e) {
		}
		// A live download slot overrides the file count.
		if (MyScrollView.mainActivity.comlist.fileIo[rowid] != null)
			return 3;
		return fDownloaded == 0 ?  0 : fDownloaded < XMLData
				.getComicNoOfPages(rowid) + 1 ? 1 
				: 2;

	}

	/**
	 * Initialize the layout
	 */
	private void initialiseLayout() {
		// x and y are reused as the position of each child in turn.
		int x = 0;
		int y = 0;
		this
				.setMinimumWidth((int) (cellW * Constant.SCALE));
		this
				.setMinimumHeight((int) (cellH * Constant.SCALE));

		this.layout(0, 0, (int) (cellW * Constant.SCALE), (int) (cellH * Constant.SCALE));
		// Computed once here; only the label and tag chosen below depend on it.
		int comStatus=getCurrentStatusOfComicDownloaded();
		if(Constant.DEBUG)
			System.out.println("comStatus>>"+comStatus);
		
		view1 = new ImageView(context);
		view1
				.setMinimumHeight((int) (cellH * Constant.SCALE));
		view1
				.setMinimumWidth((int) (cellW * Constant.SCALE));
		// Picks the drawable rowid positions after cmtab01 by id arithmetic, so those resource ids
		// must be consecutive.
		view1.setBackgroundResource(R.drawable.cmtab01 + rowid);
		// This background has no id set, so onTouch's id range check fails for it and only the
		// offline login retry runs on release.
		view1.setOnTouchListener(this);
		LayoutParams view1Param = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, x, y);
		this.addView(view1, view1Param);

		// Setting Title
		TextView comicTitle = new TextView(context);
		// Even rows put the title on the left and the cover on the right; odd rows swap them.
		if (rowid % 2 == 0)
			x = (int) (9 * Constant.SCALE);
		else
			x = (int) (140 * Constant.SCALE);
		y = (int) (52 * Constant.SCALE);
		comicTitle.setBackgroundColor(Color.TRANSPARENT);
		comicTitle.setText(name.toUpperCase());
		comicTitle.setTypeface(Typeface.DEFAULT_BOLD);
		comicTitle.setTextSize(13 * Constant.FONT_SCALE);
		comicTitle.setTextColor(Color.WHITE);
		comicTitle.setMinWidth((int) (146 * Constant.SCALE));
		comicTitle.setMinHeight((int) (60 * Constant.SCALE));
		comicTitle.setMaxWidth((int) (146 * Constant.SCALE));
		comicTitle.setMaxHeight((int) (60 * Constant.SCALE));
		comicTitle.setGravity(Gravity.CENTER);
		LayoutParams comicTitleParam = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, x, y);

		this.addView(comicTitle, comicTitleParam);

		// Setting Image
		ImageView comicImg = new ImageView(context);
		if (rowid % 2 == 0)
			x = (int) (152 * Constant.SCALE);
		else
			x = (int) (28 * Constant.SCALE);
		y = (int) (23 * Constant.SCALE);
		// Lets onTouch find the cover and swap in its glow image.
		comicImg.setId(2200 + rowid);
		comicImg.setImageResource(R.drawable.comicimg01 + rowid);

		comicImg.setMinimumWidth((int) (105 * Constant.SCALE));
		comicImg.setMinimumHeight((int) (134 * Constant.SCALE));
		LayoutParams comicImgParam = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, x, y);
		this.addView(comicImg, comicImgParam);

		// Add Progress bar
		pBr = new ProgressBar(context);
		int widthHeight = (int) (30 * Constant.SCALE);
		// Centres the 30-unit spinner inside the 105 by 134 cover: at SCALE 1 it sits 37 right and
		// 52 down from the cover's corner.
		LayoutParams pBrParam = new LayoutParams(widthHeight,widthHeight, 
				 x+((int)((105*Constant.SCALE) - widthHeight))/2, y+ ((int) ((134*Constant.SCALE) - widthHeight))/2);
		 this.addView(pBr, pBrParam);
		 pBr.setVisibility(View.INVISIBLE);
		 
		if (rowid % 2 == 0)
			x = (int) (144 * Constant.SCALE);
		else
			x = (int) (20 * Constant.SCALE);
		y = (int) (114 * Constant.SCALE);
		
		// Adding button 2
		ImageView button2 = new ImageView(context);
		// Button ids run from 2100, and onTouch subtracts 2100 to recover the row.
		button2.setId(2100 + rowid);
		button2.setMinimumWidth((int) (132 * Constant.SCALE));
		button2.setMinimumHeight((int) (26 * Constant.SCALE));
		button2.setMaxWidth((int) (132 * Constant.SCALE));
		button2.setMaxHeight((int) (26 * Constant.SCALE));
		button2.setOnTouchListener(this);
		button2.setImageResource(R.drawable.cmbutton);
		button2.setBackgroundColor(Color.TRANSPARENT);
		button2.setPadding(0, 0, 0, 0);
		LayoutParams button2Param = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, x, y);

		this.addView(button2, button2Param);

		button2Text = new TextView(context);
		button2Text.setBackgroundColor(Color.TRANSPARENT);
		// Label id is 2150+row, so the button id minus 2100 plus 2150 finds it.
		button2Text.setId(2150 + rowid);
	
	
		if(!isBuy){
			button2Text.setText(context.getText(R.string.POP_BUY) + " "+XMLData.getComicPrice(rowid));
			button2Text.setTag("BUY");
		}else{
			if(comStatus==0 ){
			// if Comic is not been downloaded
				button2Text.setText(R.string.AP_CO_DOWNLOAD);
				button2Text.setTag("DOWNLOAD");
			}else if(comStatus==1){
				// comic is partially downloaded
				button2Text.setText(R.string.AP_CO_RESUME);
				button2Text.setTag("RESUME");
			}else if(comStatus==2){
				button2Text.setText(R.string.AP_CO_READ);
				button2Text.setTag("READ COMIC");
			}
			else {
				//Comic Is in Download Queue
				//show connecting..
				if(Constant.DEBUG)
					System.out.println("setting connettinng..........");
				// Status 3 means a download already runs, so the card starts in the pause state
				// with the spinner showing.
				pBr.setVisibility(View.VISIBLE);
				button2Text.setTag("PAUSE");
				button2Text.setText(R.string.AP_CONNECTING);
				// reassigning used objects
				MyScrollView.mainActivity.comlist.fileIo[rowid].reassignObjectsForUpdate(button2Text,button1Text,pBr);
			}			
		}
		button2Text.setGravity(Gravity.CENTER);
		button2Text.setTypeface(Typeface.DEFAULT_BOLD);
		button2Text.setTextSize(13 * Constant.FONT_SCALE);
		// ARGB value: fully opaque, with a dark brown tone.
		button2Text.setTextColor((0xFF392E23));

		
		button2Text.setMinWidth((int) (132 * Constant.SCALE));
		button2Text.setMinHeight((int) (26 * Constant.SCALE));
		button2Text.setMaxWidth((int) (132 * Constant.SCALE));
		button2Text.setMaxHeight((int) (26 * Constant.SCALE));
		LayoutParams button2TextParam = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, x, y);

		// Added after the button so the label draws over it at the same position.
		this.addView(button2Text, button2TextParam);

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// While pressed, the cover shows its glow variant; release and cancel restore the
			// normal image.
			if (v.getId() >= 2100 && v.getId() < 2150){
				((ImageView)findViewById(2200+rowid)).setImageResource(R.drawable.comicimgglow01 + rowid);
			}
			break;

		case MotionEvent.ACTION_UP:
			// check if login was done or not
			
			if(Constant.isLoginOFFLine && (!Constant.isRETRY_TO_FETCH_INFO)){				
					// The flag is set before the task starts, so later touches do not launch
					// another retry while it is true.
					Constant.isRETRY_TO_FETCH_INFO=true;
					MyScrollView.ProgressBr b = MyScrollView.getInstance().new ProgressBr();
					b.execute();				
			}
			if (v.getId() >= 2100 && v.getId() < 2150){
				((ImageView)findViewById(2200+rowid)).setImageResource(R.drawable.comicimg01 + rowid);
				String state = Environment.getExternalStorageState();
				if (Constant.DEBUG)
					Log.i("ComicList", "SD CARD STATE 1 :" + Environment.getExternalStorageState());
				// Any of these storage states means the comic folder cannot be used, so only an
				// alert is shown.
				if (Environment.MEDIA_UNMOUNTED.equals(state)||Environment.MEDIA_CHECKING.equals(state) || Environment.MEDIA_NOFS.equals(state) || Environment.MEDIA_REMOVED.equals(state) || Environment.MEDIA_SHARED.equals(state)) {
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
					alertDialog.setMessage(R.string.NO_SD_CARD);
					alertDialog.setNeutralButton(R.string.POP_OK, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface alertDialog, int which) {
							alertDialog.dismiss();
						}
					});
					alertDialog.show();
				}else {
					// For example, button 2103 gives row 3 and label 2153.
					int id = v.getId() - 2100 ;
					String tag=(String) ((TextView)findViewById(2150+id)).getTag();
					TextView txtV= ((TextView)findViewById(2150+id));
					
					if (Constant.DEBUG)
						Log.i("CL", "Button 2 Tag " + tag);
					// The == test matches because every tag is set from a string literal in this
					// class, and equal literals are the same interned object.
					if (tag == "BUY") {
						if (Constant.DEBUG){
							System.out.println("Buy comic no ::: rowid>>" + rowid + " id>>" + id);
						
						}
							showPurchaseConfirmation(rowid);
					}else if (tag == "DOWNLOAD") {
						// At most two downloads may run at once; otherwise error 18 is reported
						// and the tag stays unchanged.
						if (Constant.THREADS_RUNNING < 2) {
							ComicList.isthreadRunning[rowid] = true;
							downloadComicFromServer();
							// The tag becomes PAUSE only after the download object is created, so
							// the next touch can cancel it.
							txtV.setTag("PAUSE");
							button2Text.setText(R.string.AP_CONNECTING);
							pBr.setVisibility(View.VISIBLE);
						} else {
							int errorCode = 18;
							VerticalScrollEx.ShowErrorOnConnection(errorCode, false, 1,2);
						}
					}else if (tag == "DELETE") {
						// nothing to do for delete
					}else if (tag == "RESUME") {
						if(Constant.THREADS_RUNNING<2){
							ComicList.isthreadRunning[rowid]=true;
							downloadComicFromServer();
							txtV.setTag("PAUSE");
							button2Text.setText(R.string.AP_CONNECTING);
							pBr.setVisibility(View.VISIBLE);
						}else{
							VerticalScrollEx.ShowErrorOnConnection(18,false,1,2);
						}												
					} else if (tag == "PAUSE") {
						// check if asynctask had been done
						if(!ComicList.isthreadRunning[rowid]){
							pBr.setVisibility(View.INVISIBLE);
							try{
							MyScrollView.mainActivity.comlist.fileIo[rowid].cancel(true);
							// Clearing the slot makes the status check stop reporting 3 for this
							// row.
							MyScrollView.mainActivity.comlist.fileIo[rowid]=null;
							}catch(Exception e){
								if(Constant.DEBUG)
									System.out.println("Exception Coming in Pause");
							}
							if(Constant.DEBUG)
								System.out.println("Coming in Pause");
							txtV.setTag("RESUME");
							button2Text.setText(R.string.AP_CO_RESUME);
						}
					} else if (tag == "READ COMIC") {
						Intent myIntent = new Intent(v.getContext(),
								Comic.class);
						// Stored one-based, while the COMICNO extra below stays zero-based.
						ComicList.readComicNo = rowid + 1;
						myIntent.putExtra("PATH", MyScrollView.basePath
								+ "/Comics" + "/" + "0" + (rowid + 1)
								+ "/"+localeStr+"/");
						myIntent.putExtra("ISREADINGFROMASSET", false);
						if(Constant.DEBUG)
						Log.i("ComicList", "COMIC NO " + rowid);
						myIntent.putExtra("COMICNO", rowid);
						// Request code 22222 identifies the result from the reader activity.
						MyScrollView.getInstance().startActivityForResult(myIntent,
								22222);
					}
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			if (v.getId() >= 2100 && v.getId() < 2150)
				((ImageView)findViewById(2200+rowid)).setImageResource(R.drawable.comicimg01 + rowid);
			break;
		}
		// the event is always consumed
		return true;
	}

	/**
	 * Shows the price prompt; Buy creates the loading dialog, marks a purchase as in progress and
	 * requests the product "comic_" plus the index, for example comic_4.
	 */
	private void showPurchaseConfirmation(final int comicId) {
		final 	AlertDialog purchaseAlertDialog = new AlertDialog.Builder(context).create();
		TextView myMsg = new TextView(context);
		myMsg.setText(context.getText(R.string.PURCHASE_MSG)+"\n\n"+context.getText(R.string.COMIC_PURCHASE_MSG)+ " '"+XMLData.getComicName(comicId)+"'?");
		myMsg.setGravity(Gravity.CENTER_HORIZONTAL);
		purchaseAlertDialog.setView(myMsg,20,0,20,0);
		purchaseAlertDialog.setButton(context.getText(R.string.POP_CANCEL), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				purchaseAlertDialog.cancel();
			}
		});
		
		purchaseAlertDialog.setButton2(context.getText(R.string.POP_BUY), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				MyScrollView.loadDialog=	new MyDialog(context);
				MyScrollView.isPurchaseInProgress = true;
				
				MyScrollView.purchaseItem("comic_"+comicId);
			}
		});
		
		purchaseAlertDialog.show();
		// Volume keys return false and so act normally; every other key, back included, is
		// consumed, so only the two buttons close the dialog.
		purchaseAlertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				boolean ignoreBackKey = false;
				if(keyCode==KeyEvent.KEYCODE_VOLUME_UP||keyCode==KeyEvent.KEYCODE_VOLUME_DOWN){
					ignoreBackKey =  false;
				}else{
					if(Constant.DEBUG)
						System.out.println("on back key pressed");
					ignoreBackKey =true;
				}
				return ignoreBackKey;
			}
		});
	}

	/**
	 * Runs a 500 ms layout animation whose code depends on animType.
	 */
	public void animate_2() {
		if(animType==0)
			pAnimateLayout.animateLayout((byte) 6, this, 500, 0, 0, 0, 0);
		else
			pAnimateLayout.animateLayout((byte) 5, this, 500, 0, 0, 0, 0);
	}
	/**
	 * Starts downloading the missing data file and pages of the comic in this row.
	 */
	private void downloadComicFromServer() {
		// Collects the URLs of files that are absent or empty: the data file first, then the pages
		// named 01.jpg to 09.jpg and then 10.jpg upward. With 12 pages the names run 01 to 09,
		// then 10, 11 and 12.
		ArrayList<String> pages_path=new ArrayList<String>();
		int comicNo=XMLData.getComicNo(rowid);
		int noOfPages=XMLData.getComicNoOfPages(rowid);
		String link="";
		 // Screens 240 pixels wide download from a separate URL base.
		 if(Constant.SCREEN_WIDTH==240){
			if (Constant.DEBUG)
				Log.i("CL","DOWNLOADING COMIC FOR 240 X 320 SCREEN SIZE");
			link=MyScrollView.comicUrl_240_320+"0"+ comicNo + "/"+localeStr+"/";
		}else{
			if (Constant.DEBUG)
				Log.i("CL","DOWNLOADING COMIC FOR >= 320 X 480 SCREEN SIZE");
			link=MyScrollView.comicUrl+"0"+ comicNo + "/"+localeStr+"/";
		}
			if (Constant.DEBUG)
			Log.i("ComicList"," Cm No " + comicNo + " Pages "+noOfPages + " Link "+link);
		String pagelink="";
		//DOWNLOAD DATA FILE
		File file = new File(MyScrollView.basePath + "/Comics" + "/0"+comicNo+"/"+localeStr+"/"+ XMLData.getComicDataFileName());
		if (!file.exists()||file.length()==0) {
			pagelink=link+ XMLData.getComicDataFileName();
			pages_path.add(pagelink);
			if (Constant.DEBUG)
				Log.i("ComicList", " DataFile  Link " + pagelink);
		}
		for (int i = 0; i < noOfPages; i++) {
			String name;
			if(i<9) name = "0"+(i+1)+ ".jpg";
			else
			name = (i + 1) + ".jpg";
			File file1 = new File(MyScrollView.basePath + "/Comics" + "/0"+comicNo+"/"+localeStr+"/"+ name);
			if (!file1.exists() || file1.length()==0) {
				// An empty page left behind is deleted so the new download replaces it.
				if(file1.exists() && file1.length()==0){
					if (Constant.DEBUG)
						System.out.println("deleted zero size file "+ (i+1) + 
								" Link " + pagelink);
					file1.delete();
				}
				pagelink=link+name;
				pages_path.add(pagelink);
				if (Constant.DEBUG)
					Log.i("ComicList", " Page " + (i + 1) 
							+ " Link " + pagelink);
			}
		}
		// The object is stored in the shared slot before execute, so the status check reports 3
		// while the download runs.
		MyScrollView.mainActivity.comlist.fileIo[rowid] = new FileOperation(rowid,button2Text,button1Text,pBr);
		MyScrollView.mainActivity.comlist.fileIo[rowid].setPath(2,pages_path,rowid+1,comicNo);
		MyScrollView.mainActivity.comlist.fileIo[rowid].execute();
		
		
	}
}
