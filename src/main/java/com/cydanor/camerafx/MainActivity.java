/*
 * Runs a landscape, full-screen camera screen with a free-hand drawing layer over the live preview
 * and a row of six tool buttons along the top. The buttons set the brush size, clear the drawing,
 * pick a colour, take a picture, and choose the colour effect or white balance. When JPEG data
 * arrives, it is saved to a temporary file and shown with a snapshot of the drawing in an edit
 * panel. Retake or save then returns to the camera panel. Brush width and colour pass to the
 * drawing view through shared preferences, and the back key opens an exit dialog that can show two
 * catalog apps.
 */
package com.cydanor.camerafx;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Paint;
import android.hardware.Camera;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.startapp.android.publish.StartAppSDK;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class MainActivity extends Activity implements CameraCallback,ColorPickerDialog.ColorListener {
	MyDrawView drawSurface;
	CameraSurface cameraSurface = null;
	FrameLayout mainPanel;
	FrameLayout editPanel;
	FrameLayout savePanel;
	ImageView originalView;
	ImageView drawnView;
	File savedFile;
	Paint paint;
	/**
	 * Static so the retake and save handlers, set up later, can delete the temporary JPEG that
	 * onJpegPictureTaken wrote.
	 */
	public static File savedPhotoFile;
    /**
     * Display size in pixels, read once in onCreate; every toolbar cell and exit-dialog measure is
     * computed from these two values.
     */
    private int screenWidth;
    private int screenHeight;
    SharedPreferences prefs;
    ImageView retakeButton;
    ImageView saveButton;
    private Animation pulseAnimation;
	Activity activity;	
	private Dialog exitDialog;
	private NetworkChecker connectivity;
	/**
	 * Set once in onCreate from the connectivity check; it decides whether the catalog is fetched
	 * and whether the exit dialog sizes and wires its app icons.
	 */
	private Boolean online = false;	 
    /**
     * Static list that the exit dialog shuffles and reads; the dialog guards every use against
     * null and against having fewer than two entries.
     */
    public static List<AppItem> appList;  

    @Override
    protected void onCreate(Bundle savedInstanceState){
			super.onCreate(savedInstanceState);
		// Any exception in the setup below is caught and ignored, so the steps after the failing
		// one do not run.
		try{	
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			// The title feature has to be requested before setContentView adds content, so this
			// call stays ahead of it.
			requestWindowFeature(Window.FEATURE_NO_TITLE); 
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			StartAppSDK.init(this, "YOUR_DEVELOPER_ID", "YOUR_APP_ID", true);
			setContentView(R.layout.activity_main);
			activity = this;
			paint = new Paint();	
		    mainPanel = findViewById(R.id.pannel);
		    editPanel = findViewById(R.id.panneldf);
		 	// The edit and save panels start hidden and only appear once a picture has been
		 	// captured.
		 	editPanel.setVisibility(View.GONE);
		    savePanel = findViewById(R.id.pannelsave);
		 	savePanel.setVisibility(View.GONE);
			originalView = findViewById(R.id.imageView1);	
			drawnView = findViewById(R.id.imageView2);
			retakeButton = findViewById(R.id.button2);
			saveButton = findViewById(R.id.button1);
			
		    cameraSurface = new CameraSurface(this);
			// The preview is added before the drawing view, and the toolbar is added last, so each
			// later child draws on top of the earlier ones in the FrameLayout.
			mainPanel.addView(cameraSurface,new LayoutParams(
					LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT));
			// Registers this activity to receive the CameraCallback events, including the JPEG
			// data handled in onJpegPictureTaken.
			cameraSurface.setCallback(this);
			drawSurface = new MyDrawView(this);
			mainPanel.addView(drawSurface);				
		    DisplayMetrics displaymetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		    screenHeight = displaymetrics.heightPixels;
		    screenWidth = displaymetrics.widthPixels;
		    // Shrinks to 90% about the view's centre over 300 ms, then reverses, forever, so one
		    // full pulse takes 600 ms; the exit dialog's app icons share this animation.
		    pulseAnimation  =    new ScaleAnimation(1f, 0.9f,1f,0.9f,ScaleAnimation.RELATIVE_TO_SELF, 0.5f,ScaleAnimation.RELATIVE_TO_SELF,0.5f);
		    pulseAnimation.setDuration(300);
		    pulseAnimation.setInterpolator(new LinearInterpolator());
		    pulseAnimation.setRepeatCount(Animation.INFINITE);
		    pulseAnimation.setRepeatMode(Animation.REVERSE);
						
		    LinearLayout box = new LinearLayout(this);
			// The toolbar strip spans the full width and a quarter of the height; each of its six
			// cells is screenWidth/6 by screenHeight/5, so on a 1200x720 screen every cell is
			// 200x144.
			LinearLayout.LayoutParams boxParams = new LinearLayout.LayoutParams(screenWidth,screenHeight/4);
			box.setLayoutParams(boxParams);
			box.setOrientation(LinearLayout.HORIZONTAL);
					
			LinearLayout capturelayout = new LinearLayout(this);
			LinearLayout.LayoutParams capturelayout_Params = new LinearLayout.LayoutParams(screenWidth/6,screenHeight/5);
			capturelayout.setLayoutParams(capturelayout_Params);
			capturelayout.setOrientation(LinearLayout.VERTICAL);
			ImageView capture = new ImageView(this);
			// Each icon asks for the full screen width, so its size is limited by the
			// screenWidth/6 cell that holds it.
			LinearLayout.LayoutParams capture_Params = new LinearLayout.LayoutParams(screenWidth,screenHeight/5);
			capture_Params.gravity =  Gravity.CENTER;
			capture_Params.topMargin = 2;
			capture.setImageResource(R.drawable.capturecam);
			capture.setLayoutParams(capture_Params);
			
			LinearLayout colorlayout = new LinearLayout(this);
			LinearLayout.LayoutParams colorlayout_Params = new LinearLayout.LayoutParams(screenWidth/6,screenHeight/5);
			colorlayout.setLayoutParams(colorlayout_Params);
			colorlayout.setOrientation(LinearLayout.VERTICAL);
			ImageView color = new ImageView(this);
			LinearLayout.LayoutParams color_Params = new LinearLayout.LayoutParams(screenWidth,screenHeight/5);
			color_Params.gravity =  Gravity.CENTER;
			color_Params.topMargin = 2;
			color.setImageResource(R.drawable.colorpicker);
			color.setLayoutParams(color_Params);			
			
			LinearLayout clearlayout = new LinearLayout(this);
			LinearLayout.LayoutParams clearlayout_Params = new LinearLayout.LayoutParams(screenWidth/6,screenHeight/5);
			clearlayout.setLayoutParams(clearlayout_Params);
			clearlayout.setOrientation(LinearLayout.VERTICAL);
			ImageView clear = new ImageView(this);
			LinearLayout.LayoutParams clear_Params = new LinearLayout.LayoutParams(screenWidth,screenHeight/5);
			clear_Params.gravity =  Gravity.CENTER;
			clear_Params.topMargin = 2;
			clear.setImageResource(R.drawable.clear);
			clear.setLayoutParams(clear_Params);
			
			LinearLayout colorEfxlayout = new LinearLayout(this);
			LinearLayout.LayoutParams colorEfxlayout_Params = new LinearLayout.LayoutParams(screenWidth/6,screenHeight/5);
			colorEfxlayout.setLayoutParams(colorEfxlayout_Params);
			colorEfxlayout.setOrientation(LinearLayout.VERTICAL);
			ImageView colorEfx = new ImageView(this);
			LinearLayout.LayoutParams colorEfx_Params = new LinearLayout.LayoutParams(screenWidth,screenHeight/5);
			colorEfx_Params.gravity = Gravity.CENTER;
			colorEfx_Params.topMargin = 2;
			colorEfx.setImageResource(R.drawable.effects);
			colorEfx.setLayoutParams(colorEfx_Params);
			
			LinearLayout whiteBalancelayout = new LinearLayout(this);
			LinearLayout.LayoutParams whiteBalancelayout_Params = new LinearLayout.LayoutParams(screenWidth/6,screenHeight/5);
			whiteBalancelayout.setLayoutParams(whiteBalancelayout_Params);
			whiteBalancelayout.setOrientation(LinearLayout.VERTICAL);
			ImageView whiteBalance = new ImageView(this);
			LinearLayout.LayoutParams whiteBalance_Params = new LinearLayout.LayoutParams(screenWidth,screenHeight/5);
			whiteBalance_Params.gravity = Gravity.CENTER;
			whiteBalance_Params.topMargin = 2;
			whiteBalance.setImageResource(R.drawable.white);
			whiteBalance.setLayoutParams(whiteBalance_Params);
			
			LinearLayout sizelayout = new LinearLayout(this);
			LinearLayout.LayoutParams sizelayout_Params = new LinearLayout.LayoutParams(screenWidth/6,screenHeight/5);
			sizelayout.setLayoutParams(sizelayout_Params);
			sizelayout.setOrientation(LinearLayout.VERTICAL);
			ImageView sizeButton = new ImageView(this);		
			LinearLayout.LayoutParams size_Params = new LinearLayout.LayoutParams(screenWidth,screenHeight/5);
			size_Params.gravity = Gravity.CENTER;
			size_Params.topMargin = 2;
			sizeButton.setImageResource(R.drawable.resize);
			sizeButton.setLayoutParams(size_Params);			
			
			capturelayout.addView(capture);
			colorlayout.addView(color);
			clearlayout.addView(clear);
			colorEfxlayout.addView(colorEfx);
			whiteBalancelayout.addView(whiteBalance);
			sizelayout.addView(sizeButton);
			
			// Adding order fixes the left-to-right order: size, clear, colour, capture, effects,
			// white balance.
			box.addView(sizelayout);
			box.addView(clearlayout);
			box.addView(colorlayout);
			box.addView(capturelayout);
			box.addView(colorEfxlayout);
			box.addView(whiteBalancelayout);
			
			mainPanel.addView(box);
			// Buttons
			capturelayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {					
					cameraSurface.startTakePicture();					
				}					
			});			
			colorlayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// The dialog opens on the colour held by the shared paint; colorChanged
					// updates that paint after each pick.
					Dialog diag = new ColorPickerDialog(MainActivity.this, MainActivity.this, screenWidth, screenHeight, paint.getColor());
					diag.show();
						
				}					
			});				
			clearlayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					drawSurface.clear();
				}					
			});	 
			colorEfxlayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					AlertDialog.Builder builder =  new AlertDialog.Builder(MainActivity.this);
						builder.setTitle(getString(R.string.color_effect));
						// The list and its preselected index both come from the camera surface;
						// the index the user taps is passed straight back to setColorEffect.
						builder.setSingleChoiceItems(cameraSurface.getSupportedColorEffects(),
						cameraSurface.getCurrentColorEffect(),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int itemIndex)
							{
								cameraSurface.setColorEffect(itemIndex);
								dialog.dismiss();
							}
						});
						builder.show();
				}
			});
			
			whiteBalancelayout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					AlertDialog.Builder builder =  new AlertDialog.Builder(MainActivity.this);
					builder.setTitle(getString(R.string.white_balance));
					// Works like the colour-effect picker: the tapped index goes to
					// setWhiteBalance, and the dialog closes on the first tap.
					builder.setSingleChoiceItems(cameraSurface.getSupportedWhiteBalances(),
							cameraSurface.getCurrentWhiteBalance(), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int itemIndex)
							{
								cameraSurface.setWhiteBalance(itemIndex);
								dialog.dismiss();
							}
						});
						builder.show();
				}
			});
			
			sizelayout.setOnClickListener(new OnClickListener() {				
				@Override
				public void onClick(View arg0) {
					showBrushDialog();	
				}
			});
			connectivity = new NetworkChecker(getApplicationContext());                      
		   //  get Internet status
		    online = connectivity.isConnectingToInternet();		    
		    // The catalog is fetched in the background only when a connection was found at
		    // start-up.
		    if (online) {
		    	new LoadAppsTask().execute("");
		    }	      	        		
		}
		catch(Exception e){}	
	}		
	
    public void showBrushDialog(){		
    	 AlertDialog.Builder builder = new AlertDialog.Builder(this);  
	    SeekBar seek = new SeekBar(this);
	    // The range is 0 to 50, and the starting value is the stored width, or 9 if none is
	    // stored, which matches the default the drawing view reads.
	    seek.setMax(50);
	    SharedPreferences spref = getSharedPreferences("com.cydanor.Camerafx", MODE_PRIVATE);
	    seek.setProgress(spref.getInt("brushvalue", 9));
 
	    builder.setTitle("Brush Adjustment");  
	    builder.setView(seek);
	    seek.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {  	     
			@Override  
	        public void onStopTrackingTouch(SeekBar seekBar) {  
	              
	        }  

	        @Override  
	        public void onStartTrackingTouch(SeekBar seekBar) {  
	               
	        }  

	        @Override  
	        public void onProgressChanged(SeekBar seekBar, int progress,  
	                boolean fromUser) {  
	        	// Each change is committed at once, so the drawing view uses the new width on its
	        	// next redraw without the OK button being pressed.
	        	prefs =   getSharedPreferences("com.cydanor.Camerafx", MODE_PRIVATE);
				SharedPreferences.Editor editor = prefs.edit();
				editor.putInt("brushvalue", progress);
				editor.commit();
	              
	        }  

	    }); 
	    
	    builder.setPositiveButton("OK",  
		        new DialogInterface.OnClickListener() {  
		     public void onClick(DialogInterface dialog, int which) {
		     dialog.dismiss();                      
		 }  
		});  
		AlertDialog alert = builder.create();  
		alert.show(); 
    } 	
	
	@Override
	public void onBackPressed(){
		try{
	    exitDialog = new Dialog(this);
	    exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE); 
	    exitDialog.setContentView(R.layout.exit_layout);
	    // Not cancelable, so the back key and outside taps leave the dialog open; only the exit
	    // and cancel buttons close it.
	    exitDialog.setCancelable(false);
	    exitDialog.show();       
	    
        RelativeLayout frm = exitDialog.findViewById(R.id.rootLayout);        
        LinearLayout appbox = exitDialog.findViewById(R.id.appsbg);  
        ImageView ex_cancel = exitDialog.findViewById(R.id.cancel);        
        ImageView ex_ok = exitDialog.findViewById(R.id.exit);        
        ImageView ex_img1 = exitDialog.findViewById(R.id.app1);  
        ImageView ex_img2 =  exitDialog.findViewById(R.id.app2);
        TextView ex_txt1 = exitDialog.findViewById(R.id.app1name); 
        TextView ex_txt2 = exitDialog.findViewById(R.id.app2name); 
      
        // Shuffling changes which two catalog entries fill the slots each time the dialog opens;
        // it is skipped when there is nothing to reorder.
        if (appList !=null && appList.size()>1) { 
        	 Collections.shuffle(appList);
        }   
        
      if  (appList !=null && appList.size()>=2) {
	    	ex_txt1.setText(appList.get(0).getAppName());
	    	ex_txt2.setText(appList.get(1).getAppName());	    	 
        }
      
	   /////////////// scale Layout  & buttons       			   		 
        int final_width = screenWidth*450 / 480;
        int final_height = screenHeight*750 / 800;        
        // Sizes scale from a 480x800 reference, so on a 480x800 screen the dialog root is 450x750
        // and on 960x600 it is 900x562.
        FrameLayout.LayoutParams relParams = new  FrameLayout.LayoutParams(final_width,final_height);                
        frm.setLayoutParams(relParams);      

		final_width = screenWidth*300 / 480;
		final_height =  screenHeight*115/800;
		RelativeLayout.LayoutParams exitParams = new RelativeLayout.LayoutParams(final_width,final_height);
	    // The exit and cancel buttons share a size and a left margin and differ only in their top
	    // margins, 525/800 and 625/800 of the screen height, which stacks cancel below exit.
	    exitParams.setMargins(screenWidth*60 / 480, screenHeight*525 / 800, 0, 0);
	    ex_ok.setLayoutParams(exitParams);        
		final_width = screenWidth*300 / 480;
		final_height =  screenHeight*115/800;
		RelativeLayout.LayoutParams cancelParams = new RelativeLayout.LayoutParams(final_width,final_height);
		cancelParams.setMargins(screenWidth*60 / 480, screenHeight*625 / 800, 0, 0);
	    ex_cancel.setLayoutParams(cancelParams);                        
		final_width = screenWidth;
		// Height is the width divided by 1.1, so a 1100-pixel-wide screen gives a 1000-pixel-tall
		// app box.
		final_height =  (int) (screenWidth / 1.1);
		RelativeLayout.LayoutParams appBoxParams = new RelativeLayout.LayoutParams(final_width,final_height);
		appBoxParams.setMargins(screenWidth/50, 0, screenWidth/50, 0);
		appbox.setLayoutParams(appBoxParams);
		// Icon sizes are set only when online; each icon is a square of screenHeight/4.5, so a
		// height of 720 gives 160, placed at the left edge and at the middle of the width.
		if (online) {
			final_width = (int) (screenHeight /4.5);
			final_height = (int) (screenHeight /4.5);
			RelativeLayout.LayoutParams icon1Params = new RelativeLayout.LayoutParams(final_width,final_height);
			icon1Params.setMargins(screenWidth/20, screenWidth/9, 0, 0);
			ex_img1.setLayoutParams(icon1Params);
					
			final_width = (int) (screenHeight /4.5);
			final_height = (int) (screenHeight /4.5);
			RelativeLayout.LayoutParams icon2Params = new RelativeLayout.LayoutParams(final_width,final_height);
			icon2Params.setMargins(screenWidth/2+ screenWidth/20, screenWidth/9, 0, 0);
			ex_img2.setLayoutParams(icon2Params);		
		}
		final_width = screenWidth/3;
		final_height =  screenHeight/5;
		RelativeLayout.LayoutParams name1Params = new RelativeLayout.LayoutParams(final_width,final_height);
		// The top margin is the icon's top margin plus the icon's height, which puts each name
		// just below its icon; screenWidth/9 is an integer division before the double is added.
		name1Params.setMargins(0, (int)(screenWidth/9 + screenHeight/4.5), 0, 0);
		ex_txt1.setLayoutParams(name1Params);        
		
		final_width = screenWidth/3;
		final_height =  screenHeight/5;
		RelativeLayout.LayoutParams name2Params = new RelativeLayout.LayoutParams(final_width,final_height);
		name2Params.setMargins(screenWidth/2, (int)(screenWidth/9 + screenHeight/4.5), 0, 0);
		ex_txt2.setLayoutParams(name2Params);
		if  (appList !=null  && appList.size()>=2) {
			ex_img1.setImageBitmap(appList.get(0).getImage());
			ex_img2.setImageBitmap(appList.get(1).getImage());        	
		}
        // The pulse runs on both icons even when no catalog images were set.
        ex_img1.startAnimation(pulseAnimation);
        ex_img2.startAnimation(pulseAnimation);
       	// Links are attached only when online with at least two entries; each handler checks the
       	// list again before opening the entry's URL with ACTION_VIEW.
       	if (online && appList!= null && appList.size()>= 2) {
		    	ex_img1.setOnClickListener(new OnClickListener() {
		    		@Override
		    		public void onClick(View arg0) {
		    			if (online) {
		    				if (appList !=null && appList.size()>0)
		    				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appList.get(0).getAppUrl())));
		    			}
		    		}
		    	});
		    	
		    	ex_img2.setOnClickListener(new OnClickListener() {
		    		@Override
		    		public void onClick(View arg0) {
		    			if (online) {
		    				if (appList !=null && appList.size()>=2)
		    				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appList.get(1).getAppUrl())));
		    			}	   			
		    		}
		    	});
		    	
		    	ex_txt1.setOnClickListener(new OnClickListener() {
		    		@Override
		    		public void onClick(View arg0) {
		    			if (online) {
		    				if (appList !=null && appList.size()>0)
		    				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appList.get(0).getAppUrl())));
		    			}
		    		}
		    	});
		    	
		    	ex_txt2.setOnClickListener(new OnClickListener() {
		    		@Override
		    		public void onClick(View arg0) {
		    			if (online) {
		    				if (appList !=null && appList.size()>=2)
		    				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appList.get(1).getAppUrl())));
		    			}	   			
		    		}
		    	});      	
       }
		ex_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				exitDialog.dismiss();		
			}					
		});
		
		ex_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				exitDialog.dismiss();	 
				// Dismisses first so the dialog's window is removed before the activity finishes.
				finish();
			}					
		});
		} catch(Exception e) {}	
	}//end_back press	
	
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {	
	}

	@Override
	public void onShutter() {		
	}

	@Override
	public void onRawPictureTaken(byte[] data, Camera camera) {
	}

	@Override
	public void onJpegPictureTaken(byte[] data, Camera camera) {				
		// Every capture writes to the same fixed name in the external storage root and replaces
		// the previous temporary file.
		File path = Environment.getExternalStorageDirectory();
		File pictureFile = new File(path, "filename"+".jpg");
		// Recorded before writing, so the retake and save handlers below know which file to
		// delete.
		savedPhotoFile = pictureFile;
		
		try {
		    FileOutputStream fos = new FileOutputStream(pictureFile);
		    try {
		        fos.write(data);
		    } finally {
		        fos.close();
		    }
		    Options o = new BitmapFactory.Options();
		    // The JPEG is decoded back from the file at full 32-bit colour so it can be shown
		    // under the drawing.
		    o.inPreferredConfig = Bitmap.Config.ARGB_8888;
		    Bitmap bitmap = BitmapFactory.decodeFile(pictureFile.getAbsolutePath(),o);
		    // Copies the drawing view's current rendering, so the strokes stay in the edit panel
		    // even if the drawing view changes later.
		    Bitmap drawbit = drawSurface.getBitmap();		    	    
		    originalView.setImageBitmap(bitmap);
		    drawnView.setImageBitmap(drawbit);
		    
			    // The camera panel slides out while the edit and save panels slide in; the edit
			    // and save panels share one Animation instance.
			    Animation hideAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_in_up);
				mainPanel.startAnimation(hideAnimation);
				Animation showAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_in_up1);
				editPanel.startAnimation(showAnimation);	 
				savePanel.startAnimation(showAnimation);
				editPanel.setVisibility(View.VISIBLE);
				savePanel.setVisibility(View.VISIBLE);
				mainPanel.setVisibility(View.GONE);
			    // The preview is restarted now, while the camera panel is hidden, so it is already
			    // running when retake or save brings that panel back.
			    cameraSurface.startPreview();
			 // These listeners are set again on each capture; setOnClickListener replaces the old
			 // one, so only the latest capture's handlers stay.
			 retakeButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Animation hideAnimation = AnimationUtils.loadAnimation(activity, R.anim.slide_in_up);
						editPanel.startAnimation(hideAnimation);
						Animation showAnimation = AnimationUtils.loadAnimation(activity, R.anim.slide_in_up1);
						mainPanel.startAnimation(showAnimation);	 
						mainPanel.setVisibility(View.VISIBLE);
						editPanel.setVisibility(View.GONE);
						savePanel.setVisibility(View.GONE);
						// Retake discards the temporary JPEG and keeps nothing.
						savedPhotoFile.delete();
					}
								
			    });
			 
			 saveButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// The saved image is the edit panel's rendering, with the photo and the
						// drawing snapshot layered as they appear on screen, not the raw JPEG.
						editPanel.setDrawingCacheEnabled(true);
						Bitmap bitmap = editPanel.getDrawingCache();		
						   // With external storage not mounted, a failure toast is shown and
						   // nothing is written, and the temporary JPEG and the edit panel stay as
						   // they are.
						   if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
						         File mediaStorageDir = new File(
						                 Environment.getExternalStorageDirectory(),
						                 IMAGE_DIRECTORY_NAME);
						         // Create the storage directory if it does not exist
						         if (!mediaStorageDir.exists()) {
						             mediaStorageDir.mkdirs();
						         }
						         // Create a media file name
						         String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
						          // The name is IMG_ plus a yyyyMMdd_HHmmss time stamp, so two
						          // saves within the same second get the same path.
						          savedFile = new File(mediaStorageDir.getAbsolutePath() + File.separator + "IMG_" + timeStamp +".png");
						   } else {
						         Toast.makeText(activity, R.string.save_failed, Toast.LENGTH_LONG).show();
						         return;
						   }

						         try {
						             // Use the compress method on the Bitmap object to write image to the OutputStream

						             FileOutputStream fos = new FileOutputStream(savedFile);
						             // PNG is lossless, so the quality value of 10 does not lower
						             // the image quality.
						             bitmap.compress(Bitmap.CompressFormat.PNG, 10, fos);
							         try {		
										fos.close();
									} catch (IOException e) {
										e.printStackTrace();
									}
						         } catch (FileNotFoundException e) {
						             e.printStackTrace();   
						             Toast.makeText(activity, R.string.save_failed, Toast.LENGTH_LONG).show();
						             return;
						         }  
						Animation hideAnimation = AnimationUtils.loadAnimation(activity, R.anim.slide_in_up);
						editPanel.startAnimation(hideAnimation);
						Animation showAnimation = AnimationUtils.loadAnimation(activity, R.anim.slide_in_up1);
						mainPanel.startAnimation(showAnimation);	 
						mainPanel.setVisibility(View.VISIBLE);
						editPanel.setVisibility(View.GONE);
						savePanel.setVisibility(View.GONE);
						// After a successful save the temporary JPEG is deleted, since the PNG now
						// holds the combined image.
						savedPhotoFile.delete();
					}
								
			    });
		   
		} catch (FileNotFoundException e) {
			// Both failure paths show the same toast and restart the preview, so the user stays on
			// the camera panel and can capture again.
			Toast.makeText(this, R.string.capture_failed, Toast.LENGTH_LONG).show();
			cameraSurface.startPreview();
		} catch (IOException e) {
			Toast.makeText(this, R.string.capture_failed, Toast.LENGTH_LONG).show();
			cameraSurface.startPreview();
		}

	}
	/**
	 * Parses the catalog XML from a fixed address on a background thread, and returns false if the
	 * parser throws and true otherwise.
	 */
	final class LoadAppsTask extends AsyncTask<String, Void, Boolean> {	                    
	    @Override
	    protected Boolean doInBackground(String... urls){
			try{
				AppXmlParser parser = new AppXmlParser();
				   //Getting the xml from URL
				  String url = "http://catalog.example/app.xml";				  
				   parser.parseXmlData(url);	 
			}
			catch (Exception e) {
				return false;
			}
	    	return true;	    	
	    }	     
	 }

	@Override
	public void colorChanged(int color) {		
		// The colour is stored under the key the drawing view reads on each redraw, so the next
		// stroke uses it.
		prefs =   getSharedPreferences("com.cydanor.Camerafx", MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("colorvalue", color);
		editor.commit();		
		// The local paint is kept in step so the next colour picker opens on the last chosen
		// colour.
		paint.setColor(color);
	}	
	
	/**
	 * Folder under external storage where saved PNGs go; it is created on first save if missing.
	 */
	private static final String IMAGE_DIRECTORY_NAME = "CameraFx";
}
