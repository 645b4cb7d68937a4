/*
 * Shows a list of photo stream items in a swipeable pager, opened at a chosen photo. The caller
 * passes the list as a Serializable "imageList" and a 1-based "pos"; ImageSlideAdapter renders the
 * pages.
 */
package com.telverio.sportelos.gameon.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.adapter.ImageSlideAdapter;
import com.telverio.sportelos.gameon.model.match.PhotoStreamModel;

import java.util.List;

public class ImageSlideActivity extends AppCompatActivity {

    /**
     * The {@link ViewPager} that will host the section contents.
     */
    private ViewPager mViewPager;
    private int pos;
    private List<PhotoStreamModel> photoStreamModelList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_image_slide);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            //noinspection ResourceType
            setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // The enter transition is held back until supportStartPostponedEnterTransition is called
        // for this activity.
        supportPostponeEnterTransition();
        Intent intent = getIntent();
        // Unchecked cast: the caller must put a Serializable List, such as an ArrayList, of
        // PhotoStreamModel under "imageList".
        photoStreamModelList = (List<PhotoStreamModel>) intent.getSerializableExtra("imageList");
        pos = intent.getIntExtra("pos", 0);

        // Set up the ViewPager with the sections adapter.
        mViewPager = (ViewPager) findViewById(R.id.container);
        ImageSlideAdapter imagePagerAdapter = new ImageSlideAdapter(this, photoStreamModelList);
        mViewPager.setAdapter(imagePagerAdapter);
        // pos is 1-based, so pos 3 opens page index 2. The default 0 gives -1, which ViewPager
        // clamps to the first page.
        mViewPager.setCurrentItem(pos - 1);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Clearing the bundle drops the pager's saved page, so recreation opens at pos again.
        outState.clear();
    }

}
