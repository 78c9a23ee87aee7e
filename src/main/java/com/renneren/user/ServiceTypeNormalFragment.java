/*
 * Normal variant of the service-type page: it inflates its layout into rootView before calling the
 * base method, which needs it, then sets type to NORMAL for the send button.
 */
package com.renneren.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renneren.entities.Enums;

public class ServiceTypeNormalFragment extends ServiceTypeFragment {

	
	public ServiceTypeNormalFragment() {
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.service_type_normal, container, false);
		super.onCreateView(inflater, container, savedInstanceState);
		type = Enums.RenneRenType.NORMAL;
		return rootView;
	}

}
