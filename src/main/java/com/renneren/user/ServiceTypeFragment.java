/*
 * Base page for picking a service type: each subclass inflates rootView and sets type, and this
 * class wires the send button. A tap reads the host MainActivity's current location and address,
 * then opens AddressConfirmation with them and the type, or shows a location-error alert.
 */
package com.renneren.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renneren.comunication.dialogs.AlertDialog;
import com.renneren.entities.Enums;
import com.renneren.user.location.Coordinate;

import java.util.Date;

public class ServiceTypeFragment extends Fragment implements View.OnClickListener {

	protected View					rootView;
	protected View					btSendService;
	protected MainActivity			mainActivity;
	protected Enums.RenneRenType	type;
	/**
	 * Time in milliseconds of the last press that opened AddressConfirmation; it starts at 0, so
	 * the first press is never held back.
	 */
	private	long	pressedButtonTime;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mainActivity = (MainActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// rootView must already be inflated, which is why each subclass assigns it before calling
		// this method.
		btSendService = rootView.findViewById( R.id.bt_send_service );
		btSendService.setOnClickListener( this );
		btSendService.setEnabled( true );
		btSendService.setOnClickListener( this );
		return rootView;
	}

	@Override
	public void onClick( View view ) {
		Log.e( "onClick", (view.getId() == R.id.bt_send_service) + "" );
		switch( view.getId() ) {
			case R.id.bt_send_service:
				Coordinate coordinate = mainActivity.location.getLocation();
				// A missing fix, or a press within 3000 ms of the last accepted one, shows the
				// alert. If a press is accepted at 10000, one at 12500 (gap 2500) is refused and
				// keeps the stored time, so one at 13001 passes.
				if(coordinate==null || (new Date().getTime() - pressedButtonTime <= 3000)){
					Intent i = new Intent( mainActivity, AlertDialog.class );
					i.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
					i.putExtra( "title", getString( R.string.location_error_title ) );
					i.putExtra( "message", getString( R.string.location_error_msg ) );
					startActivity( i );
				}else{
					pressedButtonTime = new Date().getTime();
					Intent i = new Intent( mainActivity, AddressConfirmation.class );
					i.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
					i.putExtra( "address", mainActivity.etAddress.getText().toString() );
					i.putExtra( "latitude", coordinate.getLatitude() );
					i.putExtra( "longitude", coordinate.getLongitude() );
					i.putExtra( "type", type );
					startActivity( i );
				}
				break;
		}
	}

}
