/*
 * Hosts the sticker store as a tabbed pager. StorePagerAdapter is built with this fragment's
 * arguments and child fragment manager, so the pages live inside this fragment. The tab layout is
 * bound to the pager so the tabs follow its pages. The back button removes this fragment through
 * FragmentFactory without state loss.
 */
package com.jalralin.collagemaker.store;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalralin.collagemaker.activity.adapter.StorePagerAdapter;
import com.jalralin.collagemaker.activity.fragment.utils.FragmentFactory;
import com.jalralin.collagemaker.activity.widget.CustomTabLayout;
import com.vintage.camera.glitchphoto.photo.editor.vhs.R;

public class StickerStoreFragment extends Fragment {

    /**
     * Written to saved state under "mFrom"; it starts empty and nothing in this class changes it.
     */
    private String sourceTag = "";

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_store_sticker_layout, viewGroup, false);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);

        CustomTabLayout mTabLayout = view.findViewById(R.id.sticker_tablayout);
        ViewPager mViewPager = view.findViewById(R.id.sticker_viewpager);

        // Arguments pass straight through, so the pages receive whatever this fragment was created
        // with.
        StorePagerAdapter adapter = new StorePagerAdapter(getContext(), getChildFragmentManager(), getArguments());

        mViewPager.setAdapter(adapter);

        mTabLayout.setupWithViewPager(mViewPager);
        view.findViewById(R.id.btn_back)
                .setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public final void onClick(View v) {
                                FragmentFactory.removeFragmentNoStateLoss((AppCompatActivity) StickerStoreFragment.this.getActivity(), StickerStoreFragment.class);
                            }
                        });
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // The base class saves its own state first; the source tag is added only to a non-null
        // bundle.
        if (bundle != null) {
            bundle.putString("mFrom", sourceTag);
        }
    }
}
