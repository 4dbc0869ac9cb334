/*
 * Reading screen that hosts the FBReader text view under an overlay of controls: back to shelf,
 * table of contents, a style sub-panel (font size and day/night), a brightness sub-panel and a
 * bookmark toggle. Views and state sit in static fields so the static PagerHandler, fed messages
 * from elsewhere, can refresh the page indicator and show or hide the panels; onCreate must have
 * run before any such message arrives. setReader must be called before onCreate, which reads the
 * reader's colour profile. Brightness picked on the slider survives into later instances through
 * static fields. A media receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.galvirio.pxjsx;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lenovo.lepub.LePubMySeekBar;
import com.lenovo.lepub.SQLiteBooksDatabase;
import com.lenovo.lepub.Toc_Bookmark_Activity;
import com.lenovo.references.ui.library.LeAndroidActivity;
import com.lenovo.references.ui.library.LeAndroidApplication;

import org.geometerplus.fbreader.fbreader.FBReader;
import org.geometerplus.fbreader.library.Bookmark;
import org.geometerplus.zlibrary.core.application.ZLApplication;
import org.geometerplus.zlibrary.core.dialogs.ZLColorOptionEntry;
import org.geometerplus.zlibrary.core.view.ZLView;
import org.geometerplus.zlibrary.text.view.ZLTextView;
import org.geometerplus.zlibrary.text.view.style.ZLTextStyleCollection;

public final class LeReader extends LeAndroidActivity implements SeekBar.OnSeekBarChangeListener{

	
	
	/**
	 * Also used as the wake lock tag in onResume.
	 */
	public static final String TAG = "FBReader";
	/**
	 * Message codes understood by PagerHandler; other code posts these to drive the overlay.
	 */
	public static final int HANDLER_REFRESH_BAR = 0;
	public static final int HANDLER_HIDEN_ALL = 3;
	public static final int HANDLER_SHOW_ALL = 2;
	public static final int HANDLER_HIDEN_TITLE = 4;
	public static final int HANDLER_SHOW_TITLE = 5;
	public static final int HANDLER_SHOW_ROOT_VIEW = 6;
	public static final String DEFAULT_BOOK_NAME = "Unkown Name";
	/**
	 * Set to the newest instance in onCreate.
	 */
	public static LeReader   Instance = null;
	/**
	 * True when the reader's colour profile is "defaultLight"; flipped by the style button.
	 */
	public static  boolean isDayStyle;
	private static ZLColorOptionEntry myColorEntry;
	private static FBReader myReader;
	
	public static void setReader(FBReader reader){
		myReader  = reader;
	}
	public static void setColorOptionEntry(ZLColorOptionEntry colorEntry){
		myColorEntry = colorEntry;
	}
	private static ImageView ctrl_backShelf;
	private static ImageView ctrl_toc;
	private static ImageView ctrl_style;
	private static ImageView ctrl_light;
	private static ImageView ctrl_bookmark;
	private static LinearLayout ctrlMenu_layout;
	
	/**
	 * -1 means no brightness has been applied yet in this process; otherwise the last window
	 * brightness actually applied, already clamped to at least 0.2.
	 */
	private static float lastLightValue = -1;
	/**
	 * Raw slider fraction (0 to 1) before clamping, used to put the slider back where the user
	 * left it.
	 */
	private static float lastSeekProgress = -1;
	
	private static Button font_decrease;
	private static Button font_increase;
	private static Button font_change;
	private static Button font_style;
	
	private static final int IS_STYLE = 3;
	private static final int IS_LIGHT = 4;
	/**
	 * 0 when no sub-panel is open, otherwise IS_STYLE or IS_LIGHT for the one currently shown.
	 */
	private static int lastSelectedItem = 0;
	private static LinearLayout ctrlSubMenu_layout;
	
	private static LinearLayout light_layout;
	private static RelativeLayout style_layout;
	private static SeekBar seekBar;
	
	/**
	 * Set to true by the font and style buttons and by onStop; read by other code.
	 */
	public static boolean  isFirstIn = true;
	public static boolean  isFirstCreate = false;
	
	private static Bitmap ic_bookmark_normal;
	private static Bitmap ic_bookmark_selected;
	private static LePubMySeekBar mPagerView;
	private static ProgressDialog mWaitingDialog;
	private static TextView mTextView_BookName;
	private static ImageView mTmpView;
	/**
	 * Created during class initialisation, so it is bound to the looper of the thread that first
	 * loads this class.
	 */
	public static Handler PagerHandler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			switch(msg.what){
			case HANDLER_REFRESH_BAR:
				refreshPagerStatus();
				break;
			case HANDLER_SHOW_ALL:
				showAllControllPanel();
				break;
			case HANDLER_HIDEN_ALL:
				hideAllControllPanel();
				break;
			case HANDLER_HIDEN_TITLE:
				mTextView_BookName.setVisibility(View.GONE);
				break;
			case HANDLER_SHOW_TITLE:
				mTextView_BookName.setVisibility(View.VISIBLE);
				break;
			// Reveals the reading view by hiding the temporary cover image.
			case HANDLER_SHOW_ROOT_VIEW:
				mTmpView.setVisibility(View.GONE);
				break;
			}
		}
	};
	
	
	/**
	 * Toggles the style and brightness sub-panels. The first switch always closes whichever panel
	 * is open; the second opens the requested one unless it was the one just closed. With style
	 * open, clicking style leaves both closed (state 0), while clicking light closes style and
	 * opens light. Any other src, such as 0, just closes everything.
	 */
	private static  void handleDisplayObject( int src){
		switch(lastSelectedItem){
		case IS_STYLE:
			ctrl_style.setImageResource(R.drawable.ic_style);
			style_layout.setVisibility(View.GONE);
			break;
		case IS_LIGHT:
			ctrl_light.setImageResource(R.drawable.ic_light);
			light_layout.setVisibility(View.GONE);
			break;
		}
		switch (src) {
		case IS_STYLE:
			if (lastSelectedItem != IS_STYLE) {
				ctrl_style.setImageResource(R.drawable.ic_style2);
				style_layout.setVisibility(View.VISIBLE);
				lastSelectedItem = IS_STYLE;
			} else {
				lastSelectedItem = 0;
			}
			break;
		case IS_LIGHT:
			if (lastSelectedItem != IS_LIGHT) {
				ctrl_light.setImageResource(R.drawable.ic_light2);
				light_layout.setVisibility(View.VISIBLE);
				lastSelectedItem = IS_LIGHT;
			} else {
				lastSelectedItem = 0;
			}
			break;
		default:
			lastSelectedItem = 0;
		}

	}
	
	
    @Override
    public void onCreate(Bundle icicle) {
    	super.onCreate(icicle);
        // Listens for storage removal so the reader can react when the book's storage goes away.
        IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_EJECT);    
        filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);    
        filter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);    
        // Media intents carry a file: URI, and a filter without a data scheme would not match
        // them.
        filter.addDataScheme("file");    
        this.registerReceiver(ejectReciver, filter);    

        
		light_layout = (LinearLayout) findViewById(R.id.light_layout);
		seekBar = (SeekBar) findViewById(R.id.seek_light);
		seekBar.setOnSeekBarChangeListener(this);
		// On the first creation only the slider is set to the middle; later creations reapply the
		// stored brightness to this new window.
		if(lastLightValue == -1){
			lastSeekProgress = 0.5f;
		}else{
			WindowManager.LayoutParams mLayoutParams = getWindow().getAttributes();
			mLayoutParams.screenBrightness = lastLightValue;
			getWindow().setAttributes(mLayoutParams);
		}
		// Converts the fraction to the 0–100 slider range, e.g. 0.5 becomes 50. The listener is
		// already attached, so a changed value passes through onProgressChanged.
		seekBar.setProgress((int) (lastSeekProgress*100));
		isFirstCreate = true;
		
		// Dereferences myReader, so setReader must already have been called.
		isDayStyle = "defaultLight".equals(myReader.getColorProfileName());
		image_book_background_day = BitmapFactory.decodeResource(this.getResources(), R.drawable.image_book_background_day);
		image_book_background_night = BitmapFactory.decodeResource(this.getResources(), R.drawable.image_book_background_night);
		ic_bookmark_normal = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_bookmark_normal);
		ic_bookmark_selected = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_bookmark_selected);
		
		Instance = this;
		final LeAndroidApplication application = LeAndroidApplication.Instance();
		// Records the status bar setting at creation so onStart can detect a change.
		myFullScreenFlag = 
			application.ShowStatusBarOption.getValue()
				? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
		
			
		ctrlMenu_layout = (LinearLayout) findViewById(R.id.ctrl_menu);
		ctrlSubMenu_layout = (LinearLayout) findViewById(R.id.ctrl_submenu);
		
		
		ctrl_backShelf = (ImageView) findViewById(R.id.ctrl_backShelf);
		ctrl_toc = (ImageView) findViewById(R.id.ctrl_toc);
		ctrl_style = (ImageView) findViewById(R.id.ctrl_style);
		ctrl_light = (ImageView) findViewById(R.id.ctrl_light);
		ctrl_bookmark = (ImageView) findViewById(R.id.ctrl_bookmark);
		style_layout =(RelativeLayout) findViewById(R.id.style_layout);
		font_decrease = (Button)findViewById(R.id.font_decrease);
		font_increase = (Button)findViewById(R.id.font_increase);
		font_change = (Button)findViewById(R.id.font_change);
		font_style = (Button)findViewById(R.id.font_style);
		
		// Must run before the title colour lines below, since it assigns mTextView_BookName.
		initPager();
		
		if(isDayStyle){
			mTextView_BookName.setTextColor(Color.BLACK);
		}else{
			mTextView_BookName.setTextColor(Color.WHITE);
		}
		if(isDayStyle){
			font_style.setText("夜晚模式");
		}else{
			font_style.setText("白天模式");
		}
		ctrl_backShelf.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				finish();
			}
		});
		ctrl_toc.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				startActivity(new Intent(LeReader.this,Toc_Bookmark_Activity.class));
			}
		});
		ctrl_style.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				handleDisplayObject(IS_STYLE);
			}
		});	
		ctrl_light.setOnClickListener(new View.OnClickListener(){
			public void  onClick(View v){
				handleDisplayObject(IS_LIGHT);
			}
		});
		// Closes any sub-panel, then toggles a bookmark on the current page: adds one if none
		// exists, otherwise deletes it, and switches the icon to match.
		ctrl_bookmark.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				handleDisplayObject(0);
				ZLTextView textView = (ZLTextView) ZLApplication.Instance()
						.getCurrentView();
				Bookmark cBM = Toc_Bookmark_Activity.hasBookmark(textView
						.computeCurrentPage());
				if (cBM == null) {
					if (Toc_Bookmark_Activity.addBookmark(textView.computeCurrentPage())) {
						ctrl_bookmark
								.setImageBitmap(ic_bookmark_selected);
						showToast("书签添加成功！", Toast.LENGTH_SHORT);
					} else {
						showToast("书签添加失败！", Toast.LENGTH_SHORT);
					}
				} else {
					ctrl_bookmark.setImageBitmap(ic_bookmark_normal);
					cBM.delete();
					
					showToast("书签删除成功！", Toast.LENGTH_SHORT);
				}
			}
		});
		font_decrease.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				isFirstIn = true;
				ZLApplication.Instance().doAction("decreaseFont");
				font_increase.setEnabled(true);
				// Font size is bounded by these button states: each step re-enables the opposite
				// button, and reaching 15 here (or 45 below) disables the button just pressed.
				if(15 == ZLTextStyleCollection.Instance().myBaseStyle.getFontSize()){
					font_decrease.setEnabled(false);
				}
			}
		});	
		font_increase.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				isFirstIn = true;
				ZLApplication.Instance().doAction("increaseFont");
				font_decrease.setEnabled(true);
				if(45 == ZLTextStyleCollection.Instance().myBaseStyle.getFontSize()){
					font_increase.setEnabled(false);
				}
			}
		});
		font_change.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				
			}
		});
		// Switches between the dark and light profiles, updating the title colour and the button
		// label, then flips isDayStyle and repaints with the new profile.
		font_style.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				isFirstIn = true;
				if(isDayStyle){
					
					myReader.setColorProfileName("defaultDark");
					mTextView_BookName.setTextColor(Color.WHITE);
					font_style.setText("白天模式");
					
				} else {
					
					myReader.setColorProfileName("defaultLight");
					mTextView_BookName.setTextColor(Color.BLACK);
					font_style.setText("夜晚模式");
				}
				isDayStyle = !isDayStyle;
				myReader.repaintView();
				
			}
		});
    }
    
  	public Bitmap image_book_background_day;
  	public Bitmap image_book_background_night;
    private int myFullScreenFlag;
    private boolean isDefaultFont = true;

    @Override
    public void onStart() {
        super.onStart();
        final LeAndroidApplication application = LeAndroidApplication.Instance();
        final int fullScreenFlag =
			application.ShowStatusBarOption.getValue()
				? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
        // Restarts the activity when the status bar option has changed since creation, so a fresh
        // onCreate picks up the new flag.
        if (fullScreenFlag != myFullScreenFlag) {
            finish();
            startActivity(new Intent(this, this.getClass()));
        }
    }
    private PowerManager.WakeLock myWakeLock;

    @Override
    public void onResume() {
        super.onResume();
        // A new screen-bright wake lock is taken on each resume while the option is on; onPause
        // releases it.
        if (LeAndroidApplication.Instance().DontTurnScreenOffOption.getValue()) {
            myWakeLock =
                ((PowerManager)getSystemService(POWER_SERVICE)).newWakeLock(
                    PowerManager.SCREEN_BRIGHT_WAKE_LOCK, TAG
                );
            myWakeLock.acquire();
        } else {
            myWakeLock = null;
        }
    }

    @Override
    public void onPause() {
        if (myWakeLock != null) {
            myWakeLock.release();
        }
        // Closes any open sub-panel so it is not left showing when the screen comes back.
        handleDisplayObject(0);
        super.onPause();
    }
    
    
    
    
    
    
    @Override
	public void onStop() {
		isFirstIn = true;
    	super.onStop();
	}
    @Override
    protected ZLApplication createApplication(String fileName) {
        // The new database becomes BooksDatabase.Instance().
        new SQLiteBooksDatabase();
        // A null file name yields an empty array, so FBReader starts without a file.
        String[] mFileName = fileName != null ? new String[]{fileName} : new String[0];
    	return new FBReader(mFileName);
    }

    @Override
    public boolean onSearchRequested() {
        // Returning true consumes the search key without opening a search UI.
        return true;
    }
    
    
    @Override
    protected void onDestroy() {
    	// Frees the decoded background bitmaps; the null checks cover the case where decoding
    	// returned null.
    	if(image_book_background_day != null){
    		image_book_background_day.recycle();
    	}
    	if (image_book_background_night != null){
    		image_book_background_night.recycle();
    	}
    	unregisterReceiver(ejectReciver);
    	super.onDestroy();
    }

    @Override
	public void navigate() {
	}

	@Override
	public final boolean canNavigate() {
		final FBReader fbreader = (FBReader)ZLApplication.Instance();
		final ZLView view = fbreader.getCurrentView();
		return
			view instanceof ZLTextView &&
			((ZLTextView)view).getModel() != null &&
			((ZLTextView)view).getModel().getParagraphsNumber() != 0 &&
			(fbreader.Model != null) && (fbreader.Model.Book != null);
	}

	/**
	 * Wires a page slider found in the given layout; slider progress is 0-based and pages are
	 * 1-based.
	 */
	private final void createNavigation(View layout) {
		final SeekBar slider = (SeekBar)layout.findViewById(R.id.book_position_slider);
		final TextView text = (TextView)layout.findViewById(R.id.book_position_text);
		slider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			private void gotoPage(int page) {
				final ZLView view = ZLApplication.Instance().getCurrentView();
				if (view instanceof ZLTextView) {
					final ZLTextView textView = (ZLTextView)view;
					if (page == 1) {
						textView.gotoHome();
					} else {
						textView.gotoPage(page);
					}
					ZLApplication.Instance().repaintView();
				}
			}

			public void onStopTrackingTouch(SeekBar seekBar) {}
			public void onStartTrackingTouch(SeekBar seekBar) {}
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (fromUser) {
					// Example: with max 99 and progress 0 this is page 1 of 100, which gotoPage
					// handles with gotoHome.
					final int page = progress + 1;
					final int pagesNumber = seekBar.getMax() + 1;
					text.setText(makeProgressText(page, pagesNumber));
					gotoPage(page);
				}
			}
		});
	}

	private static String makeProgressText(int page, int pagesNumber) {
		return page + " / " + pagesNumber;
	}
	
	
	/**
	 * Maps slider progress to window brightness. The unclamped fraction is kept for the slider,
	 * while the window gets at least 0.2. For example, progress 10 stores 0.1 in lastSeekProgress
	 * but applies and stores 0.2 in lastLightValue.
	 */
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
        WindowManager.LayoutParams mLayoutParams = getWindow().getAttributes();
        mLayoutParams.screenBrightness = progress/100.0f;
        lastSeekProgress = mLayoutParams.screenBrightness;
        if(mLayoutParams.screenBrightness < 0.2f){
        mLayoutParams.screenBrightness = 0.2f;
        }
        getWindow().setAttributes(mLayoutParams);
        lastLightValue = mLayoutParams.screenBrightness;
    }

	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	public void onStopTrackingTouch(SeekBar seekBar) {
		
	}
	
	private void initPager() {
		mPagerView = (LePubMySeekBar) findViewById(R.id.pager_frame_view);
		mPagerView.setBackgroundColor(Color.TRANSPARENT);
		mTextView_BookName = (TextView) findViewById(R.id.main_tv_book_name);
		mTmpView = (ImageView) findViewById(R.id.main_tmp_view);
	}
	/**
	 * Also closes the sub-panels and clears lastSelectedItem before hiding the menus.
	 */
	private static void hideAllControllPanel() {
		mPagerView.setVisibility(View.GONE);
		handleDisplayObject(0);
		ctrlMenu_layout.setVisibility(View.GONE);
		ctrlSubMenu_layout.setVisibility(View.GONE);
		mTextView_BookName.setVisibility(View.GONE);
	}
	private static void showAllControllPanel() {
		mPagerView.setVisibility(View.VISIBLE);
		ctrlMenu_layout.setVisibility(View.VISIBLE);
		ctrlSubMenu_layout.setVisibility(View.VISIBLE);
		mTextView_BookName.setVisibility(View.VISIBLE);
	}
	/**
	 * Reads the current and total page from the text view, pushes them into the pager bar, and
	 * refreshes the title and bookmark icon. Assumes the current view is a ZLTextView and that
	 * onCreate has already filled the static views.
	 */
	private static void refreshPagerStatus() {
		ZLTextView v = (ZLTextView) ZLApplication.Instance().getCurrentView();
		int cPage = v.computeCurrentPage();
		int tPage = v.computePageNumber();
		mPagerView.setCurrentPage(cPage);
		mPagerView.setTotalPage(tPage);
		mPagerView.calPosByPage(cPage);
		mPagerView.postInvalidate();
		String mTmp = getBookName();
		// Names longer than 8 characters are shortened to their first 7 plus "...", so a
		// 10-character name becomes 7 characters followed by the dots.
		if (mTmp.length() > 8) {
			mTmp = mTmp.substring(0, 7) + "...";
		}
		mTextView_BookName.setText(mTmp);
		// The title is hidden after each refresh; HANDLER_SHOW_TITLE brings it back.
		mTextView_BookName.setVisibility(View.GONE);
		Bookmark cBM = Toc_Bookmark_Activity.hasBookmark(cPage);
		// The icon reflects whether the page now shown has a bookmark.
		if (cBM!=null) {
			ctrl_bookmark.setImageBitmap(ic_bookmark_selected);
		} else {
			ctrl_bookmark.setImageBitmap(ic_bookmark_normal);
		}
	}
	/**
	 * The pager bar's visibility stands for the whole control overlay, because show and hide
	 * always change them together.
	 */
	public static boolean isControlBarShow() {
		return mPagerView.getVisibility() == View.VISIBLE;
	}
	public static String getBookName() {
		FBReader mFBReader = (FBReader) FBReader.Instance();
		return mFBReader.getBookName();
	}
	private void showToast (String mess,int length) {
		Toast.makeText(this, mess, length).show();
	}
	/**
	 * Eject and unmount show a dialog whose button ends the process; bad-removal broadcasts pass
	 * the filter but match neither check, so they show nothing.
	 */
	private final BroadcastReceiver ejectReciver = new BroadcastReceiver(){    
		public void onReceive(final Context context, Intent intent) {    
			if (intent.getAction().equals(Intent.ACTION_MEDIA_EJECT) || intent.getAction().equals(Intent.ACTION_MEDIA_UNMOUNTED)) {    
				new AlertDialog.Builder(context).setTitle("提示").setMessage("SD卡卸载，程序退出!")    
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {    
					public void onClick(DialogInterface dialog,    
							int whichButton) {    
						/** 程序安全退出 */    
						android.os.Process.killProcess(android.os.Process.myPid());    
						finish();    
					}    

				}).create().show();    
			}   
		}};
}
