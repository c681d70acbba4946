/*
 * Inflates one guide page and wires its go-home image. A tap on the image opens the home screen
 * through Redirect and then finishes the host activity, so pressing back does not return to the
 * guide.
 */
package com.wellebex.mobile.epc.guide;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.wellebex.mobile.epc.R;
import com.wellebex.mobile.epc.common.Redirect;

public class GuideFragment4 extends Fragment {
	
	private ImageView mGoHomeIv;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.epc_guide_fragment_4, container, false);
		mGoHomeIv = (ImageView)view.findViewById(R.id.iv_goHome);
		mGoHomeIv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Redirect.startHome(getActivity());
				// The home screen is started before finish, while getActivity still returns the
				// attached activity.
				getActivity().finish();
			}
		});

		
		
		return view;
	}
	
	
	
}
