/*
 * Pages through a list of photos in a ViewPager, one inflated page per PhotoStreamModel. A
 * non-null image icon is loaded from the remote download path; otherwise the model's uri is loaded
 * according to its runtime type (File, String, Integer resource id or Uri). All sources use
 * Picasso with the same placeholder. Each page's root view is itself the key object, which
 * isViewFromObject and destroyItem rely on.
 */
package com.telverio.sportelos.gameon.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;

import com.telverio.sportelos.gameon.R;
import com.telverio.sportelos.gameon.custom.TouchImageView;
import com.telverio.sportelos.gameon.model.match.PhotoStreamModel;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.util.List;

public class ImageSlideAdapter extends PagerAdapter {
    /**
     * Read on every instantiateItem and getCount call, so changes to it need a
     * notifyDataSetChanged on the pager.
     */
    private List<PhotoStreamModel> photoStreamModelList;
    Context context;
    LayoutInflater layoutInflater;

    public ImageSlideAdapter(Context context, List<PhotoStreamModel> photoStreamModelList){
        this.context = context;
        this.photoStreamModelList = photoStreamModelList;
        layoutInflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return photoStreamModelList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Identity comparison works because instantiateItem returns the inflated view itself; the
        // cast requires the page layout's root to be a RelativeLayout.
        return view == (RelativeLayout) object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {

        View itemView = layoutInflater.inflate(R.layout.item_slider_image, container, false);
        TouchImageView imageView = itemView.findViewById(R.id.iv_slide_image);

        final TextView tv_comment=itemView.findViewById(R.id.tv_image_comments);

        // The remote icon wins over any local uri; when neither is set, or the uri has another
        // type, no load is started and the image view stays empty.
        if (photoStreamModelList.get(position).getImageIcon()!=null){

            String uri = "http://api.sportsapp.example/pub/download/"+
                    photoStreamModelList.get(position).getImageIcon();

            RequestCreator requestCreator = Picasso.with(context).load(uri);
            requestCreator.placeholder(R.drawable.progress_animation);
            requestCreator.into(imageView);

        }else if(photoStreamModelList.get(position).getUri()!=null &&
                photoStreamModelList.get(position).getUri() instanceof File){

            RequestCreator requestCreator = Picasso.with(context).load(
                    (File)photoStreamModelList.get(position).getUri());
            requestCreator.placeholder(R.drawable.progress_animation);
            requestCreator.into(imageView);

        }else if(photoStreamModelList.get(position).getUri()!=null &&
                photoStreamModelList.get(position).getUri() instanceof String){

            RequestCreator requestCreator = Picasso.with(context).load(
                    (String)photoStreamModelList.get(position).getUri());
            requestCreator.placeholder(R.drawable.progress_animation);
            requestCreator.into(imageView);

        } else if(photoStreamModelList.get(position).getUri()!=null &&
                photoStreamModelList.get(position).getUri() instanceof Integer){

            // An Integer uri is treated as a drawable resource id and unboxed for Picasso's
            // load(int).
            RequestCreator requestCreator = Picasso.with(context).load(
                    (int)photoStreamModelList.get(position).getUri());
            requestCreator.placeholder(R.drawable.progress_animation);
            requestCreator.into(imageView);

        }else if(photoStreamModelList.get(position).getUri()!=null &&
                photoStreamModelList.get(position).getUri() instanceof Uri){

            RequestCreator requestCreator = Picasso.with(context).load(
                    (Uri)photoStreamModelList.get(position).getUri());
            requestCreator.placeholder(R.drawable.progress_animation);
            requestCreator.into(imageView);

        }

        // The comment row is hidden only for a non-null empty string; a null comment keeps it
        // visible with no text.
        if (photoStreamModelList.get(position).getComment() != null &&
                photoStreamModelList.get(position).getComment().equalsIgnoreCase("")) {
            tv_comment.setVisibility(View.GONE);
        } else {
            tv_comment.setVisibility(View.VISIBLE);
            tv_comment.setText(photoStreamModelList.get(position).getComment());
        }

        // The page must be added to the container before returning it; afterwards the postponed
        // enter transition is resumed, which requires the context to be an AppCompatActivity.
        container.addView(itemView);

        ((AppCompatActivity)context).supportStartPostponedEnterTransition();
        return itemView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Removes the same view returned by instantiateItem; the cast again assumes a
        // RelativeLayout root.
        container.removeView((RelativeLayout) object);
    }
}
