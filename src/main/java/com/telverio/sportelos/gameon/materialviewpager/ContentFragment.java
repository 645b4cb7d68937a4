/*
 * Fragment that shows one image and a name taken from its arguments, and can capture its container
 * view into a bitmap. newInstance packs the arguments, onCreate reads them back, onCreateView
 * binds them to the views, and onViewCreated keeps the container. takeScreenShot then renders that
 * container on a worker thread into the bitmap field.
 */
package com.telverio.sportelos.gameon.materialviewpager;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telverio.android.lib.iconifiedsidemenu.interfaces.ScreenShotable;
import com.telverio.sportelos.gameon.R;

public class ContentFragment extends androidx.fragment.app.Fragment implements ScreenShotable {

    protected ImageView mImageView;
    /**
     * Drawable resource id read from the arguments in onCreate and shown by onCreateView.
     */
    protected int res;
    TextView tv_name;
    String name = "";
    private Bitmap bitmap;
    private View containerView;

    /**
     * Use this factory: onCreate calls getArguments() without a null check, so a fragment created
     * without these arguments fails there.
     */
    public static ContentFragment newInstance(int resId, String name, String description) {

        ContentFragment contentFragment = new ContentFragment();

        Bundle bundle = new Bundle();
        // Keys are type names; the name and description use the simple and full String type names.
        bundle.putInt(Integer.class.getName(), resId);
        bundle.putString(String.class.getSimpleName(), name);
        // Stored under its own key, so the name is kept alongside it.
        bundle.putString(String.class.getName(), description);
        contentFragment.setArguments(bundle);

        return contentFragment;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Stays null until this runs, and stays null if the layout has no container view;
        // takeScreenShot does nothing in either case.
        containerView = view.findViewById(R.id.container);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The image resource and name are read back; name falls back to an empty string.
        res = getArguments().getInt(Integer.class.getName());
        name = getArguments().getString(String.class.getSimpleName(), "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_main_draweranimation, container, false);

        mImageView = (ImageView) view.findViewById(R.id.image_content);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        mImageView.setClickable(true);
        mImageView.setFocusable(true);
        // The resource id and name come from the fields set in onCreate, which runs before
        // onCreateView.
        mImageView.setImageResource(res);

        tv_name.setClickable(true);
        tv_name.setFocusable(true);
        tv_name.setText(name);

        return view;
    }

    @Override
    public void takeScreenShot() {
        if (containerView != null) {
            Thread thread = new Thread() {
                @Override
                public void run() {
                    try {
                        // A container with zero width or height makes createBitmap throw, which
                        // the catch prints; the field then keeps its previous bitmap.
                        Bitmap bitmap = Bitmap.createBitmap(containerView.getWidth(), containerView
                                .getHeight(), Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(bitmap);
                        containerView.draw(canvas);
                        ContentFragment.this.bitmap = bitmap;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };

            thread.start();
        }
    }
}
