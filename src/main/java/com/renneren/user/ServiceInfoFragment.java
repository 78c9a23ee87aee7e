/*
 * Page of the waiting screen that shows the current service's details from
 * Configuration.currentValues: arrival time, driver name, taxi plate and verification code. It
 * offers two actions: moving TaxiWaitingActivity's pager to page 1, and asking for confirmation
 * before cancelling. The views are filled once in onCreateView, so they show the values as they
 * were at that moment.
 */
package com.renneren.user;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.renneren.comunication.settings.Configuration;

public class ServiceInfoFragment extends Fragment {

	/**
	 * Set in onAttach and used as the host of the cancel dialog, so cancelarAtras depends on the
	 * fragment having been attached.
	 */
	private Activity	parentActivity;
	private ImageButton btnShowMap;
	private ImageView	btnCancelar;
	private TextView	tvInfoService;
	private TextView	tvDriver;
	private TextView	tvPlate;
	private TextView	tvCode;

	public ServiceInfoFragment() {

	}

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
		View rootView = inflater.inflate( R.layout.fragment_service_info, container, false );
		btnShowMap = (ImageButton)rootView.findViewById(R.id.btnShowMap);
		btnShowMap.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick( View v ) {
				TaxiWaitingActivity.vPager.setCurrentItem(1);
			}
		});

		btnCancelar = (ImageView)rootView.findViewById(R.id.btnCancelar);
		btnCancelar.setOnClickListener(new View.OnClickListener() {
			

			@Override
			public void onClick(View v) {
				cancelarAtras();
			}
		});


		tvInfoService = (TextView)rootView.findViewById(R.id.tvInfoService);
		tvDriver = (TextView)rootView.findViewById(R.id.tvDriver);
		tvPlate = (TextView)rootView.findViewById(R.id.tvPlate);
		tvCode = (TextView)rootView.findViewById(R.id.tvCode);

		// Requires currentValues.service to be non-null when the view is built; an arrival time of
		// 5 gives a second line reading "llegará en 5 minutos."
		tvInfoService.setText("¡Su RenneRen viene en camino!\nllegará en "+Configuration.currentValues.service.getArrivalTime()+" minutos.");
		tvDriver.setText(Configuration.currentValues.driverName);
		tvPlate.setText(Configuration.currentValues.taxiPlate);
		// The code is turned into a String before setText, so it is shown as text.
		tvCode.setText(Configuration.currentValues.service.getVerificationCode()+"");

		return rootView;
	}

	@Override
	public void onAttach( Activity activity ) {
		super.onAttach( activity );
		parentActivity = activity;
	}

	/*
	 * Pide confirmación antes de cancelar el servicio
	 */
	private void cancelarAtras(){
		CancelDialog cancelDialog = new CancelDialog();
		cancelDialog.setTitle("¡Advertencia!");
		cancelDialog.setMessage("Se cancelará el servicio, ¿está seguro?");
		cancelDialog.show(parentActivity, 1);
	}

}
