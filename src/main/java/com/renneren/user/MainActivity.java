/*
 * Main map screen where the user picks a pickup address and asks for a service. onCreate first
 * checks the shared Configuration state and sends the user back to StartUpActivity if setup is
 * missing or a service already exists. Camera events and touch events from the map wrapper share
 * two static flags, so that only one reverse-address lookup runs per gesture. The lookup runs in
 * an AsyncTask that writes into etAddress, and the TextWatcher methods cap that field at 50
 * characters. The send flow goes from openServiceTypeChooser to sendService to
 * AddressConfirmation, using the camera target as the coordinate.
 */
package com.renneren.user;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renneren.StartUpActivity;
import com.renneren.chat.ui.ChatActivity;
import com.renneren.comunication.dialogs.AlertDialog;
import com.renneren.comunication.receiver.ReceivedInfoManager;
import com.renneren.comunication.settings.Configuration;
import com.renneren.entities.Enums;
import com.renneren.entities.PushNotification;
import com.renneren.user.custom.CustomActivity;
import com.renneren.user.custom.Feed;
import com.renneren.user.custom.LeftNavAdapter;
import com.renneren.user.location.Coordinate;
import com.renneren.user.location.Location;
import com.renneren.user.map.CustomMapFragment;
import com.renneren.user.map.MapWrapperLayout;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;

import java.util.ArrayList;
import java.util.Date;

/**
 * Listens to the map camera, to touches on the map wrapper, to the location button and to typing
 * in the address field.
 */
public class MainActivity extends CustomActivity implements
				GoogleMap.OnCameraChangeListener, MapWrapperLayout.OnDragListener, View.OnClickListener, TextWatcher{	

	/** Main Objects **/
	public Location location;
	private DrawerLayout drawerLayout;
	private ListView drawerLeft;
	private ActionBarDrawerToggle drawerToggle;
	private ImageButton btLocation;
	public EditText etAddress;
	
	
	/** View from xml **/
	View serviceTypeChooserBackground;
	View serviceTypeChooser;

	/** Control Variables to do not worry about camera changes **/
	private static boolean cameraChanged = true;
	/**
	 * Both flags are static, so every instance of this activity shares them. ACTION_DOWN clears
	 * both. A camera change sets cameraChanged, and ACTION_UP sets touchReleased.
	 */
	private static boolean touchReleased = true;

	/** Flag to save the key board state **/
	private boolean isOpened;	

	/** AsyncTask to get a position name by the coordinates **/
	private AsyncTask<Void, Void, String> positionTask;

	/** Countroller variable to send just one request when the button is pressed **/
	private long pressedButtonTime;
	
	// Keep address to control EditText
	private String address = "";

	// ===========================================================
	// Overriders
	// ===========================================================
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		// The redirect fires if the saved-state checks ask for it, if any required part of
		// currentValues is null, or if a service is already set. The new, cleared task replaces
		// this screen, and the return skips the setup below.
		if(Configuration.getTaxiSavedValues(this) || Configuration.toRestart(this) 
				|| Configuration.currentValues == null || Configuration.currentValues.device == null
				|| Configuration.currentValues.user == null || Configuration.currentValues.service != null){
			Intent intent = new Intent(this, StartUpActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK); 
			startActivity(intent);
			finish();
			return;
		}
		setContentView(R.layout.activity_main);
		// Registers this screen in a static field of ReceivedInfoManager, replacing any earlier
		// activity held there.
		ReceivedInfoManager.currentActivity = this;
		
		
		
		// Each of these three screens is finished through its static reference. If a reference is
		// unset, the exception is printed and startup carries on.
		try {
			PresentationActivity.presentationActivity.finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			LoginActivity.loginActivity.finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			RegistrationActivity.registrationActivity.finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
		StartUpActivity.dismissProggressDialog();

		setupActionBar();
		setupDrawer();

		// The map comes from CustomMapFragment's static field and must already be set when the
		// layout is inflated, because the next lines call into it straight away.
		GoogleMap map = CustomMapFragment.map;

		map.setOnCameraChangeListener(this);
		CustomMapFragment.getmMapWrapperLayout().setOnDragListener(this);
		CustomMapFragment.map.setTrafficEnabled(true);

		etAddress = (EditText) findViewById(R.id.et_address);
		btLocation = (ImageButton) findViewById(R.id.bt_location);
		btLocation.setOnClickListener(this);
		etAddress.addTextChangedListener(this);


		// Location gets both the map and the address field, so it can move the camera and write
		// addresses itself.
		location = new Location(this, map, etAddress);
		// Zeroing the start time lets OnServiceActivity record a fresh start for the next service.
		Configuration.currentValues.serviceStartTime = 0;

		serviceTypeChooserBackground = findViewById(R.id.service_type_chooser_background);
		serviceTypeChooser = findViewById(R.id.service_type_chooser);
		

		//Destroying Chat messages conversations
		Configuration.saveConversation(this, new ArrayList<>(), "renneren_user");
		// The conversation is cleared and saved, and the chat and notification 0 are dropped
		// before the values are saved below.
		ChatActivity.destroyChat();
		PushNotification.cancelNotification(this, 0);
		Configuration.saveValues(this, "renneren_user");
		LoginActivity.automaticLog(this);
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onPostCreate(android.os.Bundle)
	 */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Runs after onCreate, once views and restored state exist. syncState makes the drawer
		// icon match the drawer's restored open or closed state.
		location.muestraPosicionActual();
		drawerToggle.syncState();
		setListenerToRootView();
	}

	/* (non-Javadoc)
	 * @see com.google.android.gms.maps.GoogleMap.OnCameraChangeListener#onCameraChange(com.google.android.gms.maps.model.CameraPosition)
	 */
	@Override
	public void onCameraChange(CameraPosition cameraPosition) {
		// The position is stored on every change. A lookup starts here only when no finger is down
		// and a location is known; during a drag, onDrag starts it on release.
		location.cameraPosition = cameraPosition;
		cameraChanged = true;
		if(location.cameraPosition != null && touchReleased && location.getLocation() != null){
			changePosition(location.cameraPosition);
		}
	}	
	
	/* (non-Javadoc)
	 * @see com.renneren.user.map.MapWrapperLayout.OnDragListener#onDrag(android.view.MotionEvent)
	 */
	@Override
	public void onDrag(MotionEvent motionEvent) {		
		// Example drag: DOWN clears both flags, camera changes during the drag set cameraChanged
		// but do no lookup, and UP then does exactly one lookup. A tap that does not move the map
		// leaves cameraChanged false, so no lookup is done.
		switch(motionEvent.getAction()){
		case MotionEvent.ACTION_DOWN:
			// When there is a map scroll
			cameraChanged = false;
			touchReleased = false;
			break;
		case MotionEvent.ACTION_UP:
			// When map scroll stops
			touchReleased = true;
			if(location.cameraPosition != null && cameraChanged && location.getLocation() != null){
				changePosition(location.cameraPosition);
			}
			break;
		}
	}
	
	// ===========================================================
	// Private methods
	// ===========================================================

	/**
	 * Converts the camera latitude and longitude to address using an AsyncTask
	 * and sending The result to the EditText
	 * @param cp, the new camera position to get the new position name
	 */	
	private void changePosition(final CameraPosition cp){
		// Cancelling the pending task means a cancelled task never reaches onPostExecute, so an
		// older address cannot overwrite a newer one.
		if(positionTask != null){
			positionTask.cancel(true);
			positionTask = null;
		}
		positionTask = new AsyncTask<Void, Void, String>() {

			/* (non-Javadoc)
			 * @see android.os.AsyncTask#doInBackground(Params[])
			 */
			@Override
			protected String doInBackground(Void... params) {
				// doInBackground runs off the UI thread, so the placeholder text has to be posted
				// to the UI thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						etAddress.setText("Calculando...");
					}
				});
				CameraPosition cameraPosition = new CameraPosition.Builder()
				.target(cp.target) // Sets the center of the map to
				.zoom(16) // Sets the zoom
				.build();

				// The blocking address lookup runs here on the background thread, for the target
				// coordinates only.
				return location.direccionPosicion(
						new Coordinate(cameraPosition.target.latitude, cameraPosition.target.longitude));
			}

			/* (non-Javadoc)
			 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
			 */
			@Override
			protected void onPostExecute(String result) {
				// Setting the text fires the TextWatcher. A result longer than 50 characters
				// raises the length alert and is cut to 50.
				etAddress.setText(result);
				etAddress.setSelection(etAddress.getText().length());
				positionTask = null;
				etAddress.setFocusable(true);
			}
		};
		positionTask.execute();
	}

	/**
	 * Initializes the actionbar and customize it
	 */
	protected void setupActionBar() {
		// Shows the title and logo, uses a drawable as the bar background, and enables the home
		// button that opens the drawer.
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		actionBar.setDisplayUseLogoEnabled(true);
		actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.barradigi));
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
	}

	/**
	 * Use the drawer_layout to initialize a drawerlayout and set the listeners
	 */
	private void setupDrawer(){		
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

		drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);

		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setHomeButtonEnabled(true);

		// The drawer icon and the two labels go into the toggle. Closing the drawer sets
		// menu_label as the title and opening it sets mapa_label, and each change rebuilds the
		// options menu.
		drawerToggle = new ActionBarDrawerToggle(this, drawerLayout,
				R.drawable.ic_drawer,
				R.string.mapa_label,                
				R.string.menu_label )                
		{            
			public void onDrawerClosed(View view)         
			{                
				getActionBar().setTitle(R.string.menu_label);                
				invalidateOptionsMenu();          
			}            

			public void onDrawerOpened(View drawerView)           
			{               
				getActionBar().setTitle(R.string.mapa_label);                
				invalidateOptionsMenu();            
			}        
		};

		drawerLayout.setDrawerListener(drawerToggle);        
		// The drawer always starts closed, and then the list inside it is filled.
		drawerLayout.closeDrawers(); 

		setupLeftNavDrawer();
	}

	/**
	 * Customize the drawer list with the feed adapter
	 */
	private void setupLeftNavDrawer() {
		drawerLeft = (ListView) findViewById(R.id.left_drawer);
		
		View header = getLayoutInflater().inflate(R.layout.left_nav_header, null);
		// The header takes list position 0, so the feed entries start at position 1.
		drawerLeft.addHeaderView(header);

		TextView textNombre = (TextView) findViewById(R.id.textNombre);
		TextView textCorreo = (TextView) findViewById(R.id.textCorreo);

		// The header shows the current user's name and email, so currentValues.user must be set,
		// which onCreate checks.
		textNombre.setText(Configuration.currentValues.user.getName());
		textCorreo.setText(Configuration.currentValues.user.getEmail());

		ArrayList<Feed> al = new ArrayList<Feed>();
		al.add(new Feed("Calculadora"));
		al.add(new Feed("Reciente"));
		al.add(new Feed("Favorito"));
		al.add(new Feed("Empresas afiliadas:"));
		al.add(new Feed("CityTaxi", null, R.drawable.logo_city_taxi));
		/**
		 * Aquí se agregan nuevos elemntos al drawer menu tipo feed
		 */

		LeftNavAdapter adp = new LeftNavAdapter(this,al);
		drawerLeft.setAdapter(adp);

		drawerLeft.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int posicion, long arg3) {
				// Positions map to entries as 1 Calculadora, 2 Reciente and 3 Favorito. The header
				// at 0 and the two later entries do nothing when clicked.
				if (posicion == 1) {
					Intent intentCalculator = new Intent(getApplicationContext(), CalculatorActivity.class);
					startActivity(intentCalculator);
				}
				if (posicion == 2) {
					Intent intentReciente = new Intent(getApplicationContext(),RecentActivity.class);
					startActivity(intentReciente);
				}
				if (posicion == 3) {
					Intent intentFavoritos = new Intent(getApplicationContext(),FavoritesActivity.class);
					startActivity(intentFavoritos);
				}
			}
		});
	}

	/**
	 * When the screen rotates, also rotates the drawer
	 */
	@Override
	public void onConfigurationChanged(android.content.res.Configuration newConfig)  {         
		super.onConfigurationChanged(newConfig);        
		drawerToggle.onConfigurationChanged(newConfig);    
	}

	/**
	 * Put a listener to the root view to detect when the soft keyboard is shown or hidden
	 */
	public void setListenerToRootView(){    
		// The listener compares the window's root view with the content view on every layout pass.
		final View activityRootView = getWindow().getDecorView().findViewById(android.R.id.content);    
		activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){          
			@Override        
			public void onGlobalLayout() {          
				// Example: root height 1920 and content height 1100 give 820, which is over 300,
				// so the keyboard counts as shown. isOpened makes each open or close run its
				// method only once.
				int heightDiff = activityRootView.getRootView().getHeight() - activityRootView.getHeight();          
				if (heightDiff > 300) { // if more than 300 pixels, its probably a keyboard...
					if(!isOpened){
						standOutEditText();
					}
					isOpened=true;         
				}
				else if(isOpened == true){ 
					dismissEditText();
					isOpened=false;
				}
			}    
		});
	}

	/**
	 * Make bigger the EditText
	 */
	private void standOutEditText(){
		// Darkens the screen behind the field, hides the chooser views, and centres the field with
		// inverted colours.
		findViewById(R.id.black_panel).setVisibility(View.VISIBLE);
		findViewById(R.id.service_type_chooser).setVisibility(View.INVISIBLE);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) etAddress.getLayoutParams();
		// The centring rule is toggled in place, and 0 clears it again in dismissEditText.
		// setLayoutParams is what makes the change take effect.
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		etAddress.setLayoutParams(layoutParams);
		etAddress.setBackgroundColor(getResources().getColor(R.color.white));
		etAddress.setTextColor(getResources().getColor(R.color.edittext));
		serviceTypeChooserBackground.setVisibility(View.GONE);
		serviceTypeChooser.setVisibility(View.GONE);
	}

	/**
	 * Restores the original EditText
	 */
	private void dismissEditText() {		
		findViewById(R.id.black_panel).setVisibility(View.INVISIBLE);
		findViewById(R.id.service_type_chooser).setVisibility(View.VISIBLE);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) etAddress.getLayoutParams();
		// Passing 0 removes the centring rule, so the field goes back to its place in the layout,
		// and the colours swap back.
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
		etAddress.setLayoutParams(layoutParams);
		etAddress.setBackgroundColor(getResources().getColor(R.color.edittext));
		etAddress.setTextColor(getResources().getColor(R.color.white));
		serviceTypeChooserBackground.setVisibility(View.GONE);
		serviceTypeChooser.setVisibility(View.GONE);
	}

	/**
	 * Lets the drawer toggle handle the home button, closing the drawer when it is open
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toggle handles the home button. Returning true keeps the superclass from handling it
		// too.
		if (drawerToggle.onOptionsItemSelected(item)) {
			if(drawerLayout.isDrawerOpen(drawerLeft))
				drawerLayout.closeDrawers();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.e("KEy", "YEs");
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {		
		// The location button calls the same Location method used in onPostCreate.
		switch (v.getId()) {
		case R.id.bt_location:
			location.muestraPosicionActual();
			break;
		default:
			break;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		// Nothing happens
	}

	/**
	 * Checks the length of the edit text
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Past 50 characters, the full text is stored before afterTextChanged cuts it, and an
		// alert activity is started. Starting from the application context needs the new-task
		// flag.
		if(etAddress.getText().length() > 50){
			address = etAddress.getText().toString();

			Intent i = new Intent(getApplicationContext(), AlertDialog.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.putExtra("title", getString(R.string.address_too_long_title));
			i.putExtra("message", getString(R.string.address_too_long_msg));
			startActivity(i);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		// The text is replaced by the first 50 characters of the kept text. Example: a 51st typed
		// character gives 51 characters, and 50 remain. The setText runs the watcher again, which
		// stops at exactly 50.
		if(etAddress.getText().length() > 50){
			etAddress.setText(address.substring(0, 50));
			// After the replacement, the cursor moves to the end of the shortened text.
			Selection.setSelection(etAddress.getText(), etAddress.getText().length());
		}
	}

	/**
	 * Has the click-handler signature and does nothing.
	 */
	public void noAction(View v){
		
	}
	
	public void hideKeyBoard(View v){
		// Hides the soft keyboard through the address field's window token, with no flags.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(etAddress.getWindowToken(), 0);
	}
	
	 @Override
	public void onBackPressed() {
		 // Back first closes the drawer, then the service chooser, and only after that uses the
		 // default behaviour.
		 if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
		        drawerLayout.closeDrawers();
		} else if(serviceTypeChooserBackground.getVisibility() == View.VISIBLE){
			closeServiceTypeChooser(null);
		} else {
		    super.onBackPressed();
		}
	}
	 
	 public void sendService(View view){
		 Enums.RenneRenType type;
		 Log.e("onClick", "" + (view.getId() == R.id.bt_send_service));
		 // Only the premium and plus buttons choose a special type. Any other view id, including
		 // bt_send_service, sends NORMAL.
		 switch (view.getId()) {
		 case R.id.bt_send_premium_service:
			 type = Enums.RenneRenType.PREMIUM;
			 break;
		 case R.id.bt_send_plus_service:
			 type = Enums.RenneRenType.PLUS;
			 break;
		 default:
			 type = Enums.RenneRenType.NORMAL;
			 break;
		 }

		 
		 // Clicks are ignored within 500 ms of the last accepted send. pressedButtonTime starts at
		 // 0, so the first click passes. Example: a send at t, then t+300 is ignored and t+600 is
		 // sent.
		 if(new Date().getTime() - pressedButtonTime > 500){
			 // The coordinate is the camera's centre, not the device location. cameraPosition must
			 // already be set by a camera change.
			 CameraPosition cameraPosition = new CameraPosition.Builder()
			 .target(location.cameraPosition.target) // Sets the center of the map to location user
			 .zoom(16) // Sets the zoom
			 .build();
			 Coordinate coordinate = new Coordinate(cameraPosition.target.latitude, cameraPosition.target.longitude);
			 System.out.println("send service coordinate : " + coordinate.getLatitude() + ", " + coordinate.getLongitude());

			 // The time is only updated on accepted sends, so ignored clicks do not extend the 500
			 // ms window.
			 pressedButtonTime = new Date().getTime();
			 Intent i = new Intent(this, AddressConfirmation.class);
			 i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			 i.putExtra("address", etAddress.getText().toString());
			 i.putExtra("latitude", coordinate.getLatitude());
			 i.putExtra("longitude", coordinate.getLongitude());
			 i.putExtra("type", type);
			 // AddressConfirmation gets this activity through its static field before it starts.
			 AddressConfirmation.mainActivity = this;
			 startActivity(i);
		 }
	 }
	 
	 public void doNothing(View view){
		 
	 }
	 
	 public void closeServiceTypeChooser(View view){
		 // The previous animation is cleared first. Both views stay visible while they animate out
		 // and are set to GONE only in onAnimationEnd. onBackPressed calls this with a null view,
		 // which is never read.
		 serviceTypeChooserBackground.clearAnimation();
		 Animation showAnimation1 = AnimationUtils.loadAnimation(this, R.anim.fade_out);
		 serviceTypeChooserBackground.startAnimation(showAnimation1);
		 Animation showAnimation2 = AnimationUtils.loadAnimation(this, R.anim.scale_down);
		 serviceTypeChooser.startAnimation(showAnimation2);
		 
		 // The listeners are attached on the UI thread right after startAnimation, before the next
		 // frame draws, so onAnimationEnd still reaches them.
		 showAnimation1.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				serviceTypeChooserBackground.clearAnimation();
				serviceTypeChooserBackground.setVisibility(View.GONE);
			}
		});
		 
		 showAnimation2.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				serviceTypeChooser.clearAnimation();
				serviceTypeChooser.setVisibility(View.GONE);
			}
		});
	 }
	 
	 public void openServiceTypeChooser(View view){
		 // The chooser opens only when a location is known and the address field is not empty.
		 // Otherwise one of two alert activities explains why.
		 Coordinate coordinate = location.getLocation();
		 if(coordinate != null){
			 if (etAddress.getText() == null || etAddress.getText().toString().isEmpty()){
				 Intent i = new Intent(this, AlertDialog.class);
				 i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				 i.putExtra("title", getString(R.string.wrong_address_label));
				 i.putExtra("message", getString(R.string.wrong_address_msg));
				 startActivity(i);
			 } else {
				 // Clearing any fade-out still running on the background keeps it from hiding the
				 // views again just after they are shown.
				 serviceTypeChooserBackground.clearAnimation();
				 serviceTypeChooserBackground.setVisibility(View.VISIBLE);
				 serviceTypeChooser.setVisibility(View.VISIBLE);
				 Animation showAnimation1 = AnimationUtils.loadAnimation(this, R.anim.fade_in);
				 serviceTypeChooserBackground.startAnimation(showAnimation1);
				 Animation showAnimation2 = AnimationUtils.loadAnimation(this, R.anim.scale_up);
				 serviceTypeChooser.startAnimation(showAnimation2);
			 }
		 } else {
			 Intent i = new Intent(this, AlertDialog.class);
			 i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			 i.putExtra("title", getString(R.string.location_error_title));
			 i.putExtra("message", getString(R.string.location_error_msg));
			 startActivity(i);
		 }
	 }
	 
}
