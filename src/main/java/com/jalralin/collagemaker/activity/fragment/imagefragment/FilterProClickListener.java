/*
 * Opens the subscription screen from the pro layout of the filter list. Each click builds a Bundle
 * with PRO_FROM set to "Filter" and has FragmentFactory show SubscribeProFragment in the
 * activity's full-screen pro container; GlitchProClickListener does the same with "Glitch".
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.os.Bundle;
import android.view.View;

import com.jalralin.collagemaker.activity.fragment.commonfragment.SubscribeProFragment;
import com.jalralin.collagemaker.activity.fragment.utils.FragmentFactory;
import com.vintage.camera.glitchphoto.photo.editor.vhs.R;

final class FilterProClickListener implements View.OnClickListener {
	final BaseFilterFragment mFragment;

	FilterProClickListener(BaseFilterFragment fragment) {
		this.mFragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		Bundle bundle = new Bundle();
		bundle.putString("PRO_FROM", "Filter");
		FragmentFactory.showFragmentInContainer(this.mFragment.activity, SubscribeProFragment.class, bundle,
				R.id.full_screen_fragment_for_pro, true);
	}
}
