/*
 * Runs an image-picking screen: a pager of gallery and web-search fragments with matching tabs, a
 * horizontal tray of chosen images, and a camera shortcut. Fragments feed picks through addImage
 * and removeImage. These keep two parallel lists, paths and from-camera flags, that must stay the
 * same length and order. setResultIntent turns both lists into result extras and finishes. It runs
 * from the done button, or right after the first pick when no image count was passed. Camera shots
 * go to a Uri chosen before the capture intent is launched and are added when the result comes
 * back.
 */
package com.jallafen;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class JallaFenGalleryActivity extends AppCompatActivity {

    AddImageAdapter addImageAdapter;
    TextView showcount;
    /**
     * Chosen paths in pick order; entry i pairs with idValue entry i.
     */
    ArrayList<String> addimageinfo;
    /**
     * -1 means single-pick mode: the first addImage returns the result at once. Any other value is
     * the number of images the caller wants.
     */
    int no_of_images = -1;
    ImageButton done;
    RelativeLayout addimageLayout;
    RecyclerView addRecyclerView;
    /**
     * True where the path at the same index came from the camera.
     */
    ArrayList<Boolean> idValue;
    ImageView hide;
    PagerAdapter pagerAdapter;
    ViewPager viewPager;
    int count = 0;

    /**
     * Request code matched in onActivityResult to recognise camera captures.
     */
    static final int TAKE_PHOTO_REQUEST_FRAG = 10;
    /**
     * Static, so the camera result handler reads the Uri chosen just before the capture intent was
     * launched. It is kept with the saved state too, so a shot accepted after the process was
     * killed still arrives.
     */
    static Uri tempUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jallafen_gallery_activity_view_pager);
        // Restores the capture Uri so a photo taken while the process was gone can still be added.
        if (savedInstanceState != null)
            tempUri = savedInstanceState.getParcelable("tempUri");

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        final TextView titleView = (TextView) findViewById(R.id.titlebar);

        final boolean showGoogleSearch = getIntent().getBooleanExtra("GoogleSearch",false);
        String titleText = getIntent().getStringExtra("title");

        if(titleText != null){
            titleView.setText(titleText);
            // After 4 seconds the title slides up and stays off screen. setFillAfter keeps the end
            // position.
            CountDownTimer time = new CountDownTimer(4000,1000) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    // Moves up by the view's height plus its top offset. For example, a 60 px
                    // title at y = 20 moves -80 px, which clears it fully.
                    TranslateAnimation translate = new TranslateAnimation(0,0,0,-titleView.getHeight()- titleView.getY());
                    translate.setDuration(700);
                    translate.setFillAfter(true);
                    titleView.startAnimation(translate);
                }
            };
            time.start();
        }
        else
            titleView.setVisibility(View.GONE);

        // Used both as the pager page and as the tab index. It must be below the tab count: 1
        // without GoogleSearch, 2 with it.
        int currentPage = getIntent().getIntExtra("CURRENT_ITEM", CGGallery.CGGalleryPage.LOCAL.ordinal());
        String galleryTitle = getIntent().getStringExtra("galleryTitle");
        if (galleryTitle == null)
            galleryTitle = "Local";
        if(!showGoogleSearch) {
            tabLayout.addTab(tabLayout.newTab().setText(galleryTitle));
            findViewById(R.id.headerlayout).setVisibility(View.GONE);
            tabLayout.setVisibility(View.GONE);
        }
        else {
            tabLayout.addTab(tabLayout.newTab().setText(galleryTitle));
            tabLayout.addTab(tabLayout.newTab().setText("Web Image Search"));
        }
        done = (ImageButton) findViewById(R.id.done);
        done.setOnClickListener(clicklistener);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        showcount = (TextView) findViewById(R.id.showcount);
        hide = (ImageView) findViewById(R.id.hide);
        idValue = new ArrayList<>();

        hide.setOnClickListener(clicklistener);
        no_of_images = getIntent().getIntExtra("no_of_images", -1);

        // Single-pick mode finishes on the first pick, so the done button's container is hidden.
        if (no_of_images == -1) {
            ((View) done.getParent()).setVisibility(View.GONE);
        }

        addimageLayout = (RelativeLayout) findViewById(R.id.addimageLayout);


        // The page count equals the tab count, so each tab has exactly one page.
        pagerAdapter = new MyPageAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(currentPage);
        tabLayout.getTabAt(currentPage).select();
        Log.d("JallaFenGalleryActivity", "current page " + currentPage);

        addimageinfo = new ArrayList<>();

        addImageAdapter = new AddImageAdapter(this, addimageinfo);
        addRecyclerView = (RecyclerView) findViewById(R.id.addrecyclerView);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        addRecyclerView.setLayoutManager(layoutManager);
        addRecyclerView.setAdapter(addImageAdapter);

        ImageView camera = (ImageView) findViewById(R.id.camera);
        camera.setOnClickListener(clicklistener);
        boolean showCamera = getIntent().getBooleanExtra("showCamera", true);
        if (showCamera)
            camera.setVisibility(View.VISIBLE);
        else
            ((View) camera.getParent()).setVisibility(View.GONE);

        findViewById(R.id.back).setOnClickListener(clicklistener);

        // Page swipes update the tab, and tab taps below move the pager, which keeps the two in
        // step both ways.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Maps pager positions to CGGalleryPage values and records each page's fragment tag in the
     * activity's fields, so getFragment can find the live fragment later.
     */
    public class MyPageAdapter extends FragmentPagerAdapter {
        int numTab = -1;
        public MyPageAdapter(FragmentManager fm, int tab) {
            super(fm);
            numTab = tab;
            mFragmentManager = fm;
            mFragmentTags = new HashMap<Integer, String>();
        }

        @Override
        public int getCount() {
            return numTab;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            // The position indexes the enum directly, so the enum order must match the tab order:
            // gallery first, then web search.
            switch (CGGallery.CGGalleryPage.values()[position]){
                case LOCAL:
                    fragment = GalleryFragment.newInstance("asdasd");
                    break;
                case WEB_SEARCH:
                    fragment = SearchFragment.newInstance("First Activity");
                    break;
                default:
                    fragment = GalleryFragment.newInstance("asdasd");
                    break;

            }
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The base class may reuse a fragment already held by the manager instead of calling
            // getItem. Recording the tag here covers both the new and the reused case.
            Object ret = super.instantiateItem(container, position);
            if (ret instanceof Fragment) {
                Fragment f = (Fragment) ret;
                String tag = f.getTag();
                mFragmentTags.put(position, tag);
            }
            return ret;
        }
    }

    private FragmentManager mFragmentManager;
    private Map<Integer, String> mFragmentTags;

    /**
     * Returns null until the adapter has instantiated that position.
     */
    public Fragment getFragment(int position) {
        String tag = mFragmentTags.get(position);
        if (tag == null)
            return null;
        return mFragmentManager.findFragmentByTag(tag);
    }


    @Override
    public void onBackPressed() {
        // Back goes to the visible gallery or search fragment when there is one. The activity's
        // own back handling runs only when neither is shown.
        Fragment f = getFragment(viewPager.getCurrentItem());
        if (SearchFragment.class.isInstance(f)){
            ((SearchFragment) f).onBackPressed();
        }
        else if (GalleryFragment.class.isInstance(f)) {
            ((GalleryFragment) f).onBackPressed();
        }
        else {
            super.onBackPressed();
        }
        Log.d("Tag", "fragment" + f);
    }

    View.OnClickListener clicklistener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.done) {
                setResultIntent();
            } else if (id == R.id.back) {
                onBackPressed();
            } else if (id == R.id.hide) {
                // Toggles the tray of chosen images.
                if (addimageLayout.getVisibility() == View.VISIBLE) {
                    addimageLayout.setVisibility(View.GONE);
                } else {
                    addimageLayout.setVisibility(View.VISIBLE);
                }
            } else if (id == R.id.camera) {
                pickImageFromCamera();
            }
        }
    };

    /**
     * Appends a pick to both parallel lists and refreshes the tray. With 5 requested and 2 chosen
     * the text reads "3 more Images". With 1 left it uses the singular, as it does for 0 or fewer.
     */
    public void addImage(String path, boolean isCamera) {
        Log.d("CheckPath", "addImage Path " + path);
        hide.setVisibility(View.VISIBLE);
        addimageLayout.setVisibility(View.VISIBLE);
        addimageinfo.add(path);
        idValue.add(isCamera);
        count++;
        addImageAdapter.notifyDataSetChanged();
        // Single-pick mode returns the one path at once and finishes.
        if (no_of_images == -1) {
            setResultIntent();
        }
        showcount.setVisibility(View.VISIBLE);
        if (no_of_images != -1) {
            if ((no_of_images - addimageinfo.size()) > 1) {
                showcount.setText("Please select " + (no_of_images - addimageinfo.size()) + " more Images");
            } else {
                showcount.setText("Please select " + (no_of_images - addimageinfo.size()) + " more Image");
            }
        }
    }


    /**
     * A null path removes by list position. Otherwise the first entry equal to the path is
     * removed, and a path not in the list changes nothing.
     */
    public void removeImage(int position,String path) {

        if(path == null) {
            addimageinfo.remove(position);
            idValue.remove(position);
        }
        else {
            // Look up the index before removing, so the matching flag is removed too
            int index = addimageinfo.indexOf(path);
            if (index >= 0) {
                addimageinfo.remove(index);
                // index is an int, so the remove(int) overload removes by position rather than a
                // matching Boolean value.
                idValue.remove(index);
            }
        }
        if (no_of_images - addimageinfo.size() > 1) {
            showcount.setText("Please select " + (no_of_images - addimageinfo.size()) + " more Images");
        } else {
            showcount.setText("Please select " + (no_of_images - addimageinfo.size()) + " more Image");
        }
        // An empty selection also hides the tray and its toggle.
        if (addimageinfo.size() == 0) {
            addimageLayout.setVisibility(View.GONE);
            hide.setVisibility(View.GONE);
        }
        addImageAdapter.notifyDataSetChanged();
    }

    /**
     * Copies both lists into same-length arrays, so "data"[i] and "idValue"[i] describe the same
     * image. It then returns RESULT_OK and finishes.
     */
    public void setResultIntent() {
        String dataSet[] = new String[addimageinfo.size()];
        boolean idSet[] = new boolean[addimageinfo.size()];
        for (int i = 0; i < addimageinfo.size(); i++) {
            dataSet[i] = addimageinfo.get(i);
            idSet[i] = idValue.get(i);

        }
        Intent i = new Intent();
        i.putExtra("idValue", idSet);
        i.putExtra("data", dataSet);
        setResult(RESULT_OK, i);
        finish();
    }

    /**
     * Reserves a unique file name, stores its Uri in tempUri for the result handler, and asks a
     * camera app to write the photo there. If the file cannot be created, the method logs and
     * returns without launching anything.
     */
    void pickImageFromCamera(){
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        File photoFile;
        try {
            photoFile = createTemporaryFile("picture", ".jpg");
            Log.d("Tag", "Try");
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("Tag", "catch:" + e.getMessage());
            return;
        }
        tempUri = Uri.fromFile(photoFile);
        // Only the unique name is kept; the empty file is removed so the camera app writes a fresh
        // one at that path.
        photoFile.delete();

        Log.d("Tag", "" + tempUri);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, tempUri);
        // A null result means no installed activity handles image capture, so a toast is shown
        // instead.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, TAKE_PHOTO_REQUEST_FRAG);
        } else
            Toast.makeText(this, "Your device doesn't support this action!!!", Toast.LENGTH_LONG).show();
    }

    /**
     * Creates a uniquely named file in a hidden ".temp" folder at the external storage root. If
     * the folder still does not exist after mkdir, createTempFile throws and the caller gives up.
     */
    private File createTemporaryFile(String part, String ext) throws Exception {
        File tempStorageFolder = Environment.getExternalStorageDirectory();
        File tempFolder = new File(tempStorageFolder.getAbsolutePath() + "/.temp/");
        if (!tempFolder.exists()) {
            tempFolder.mkdir();
        }
        return File.createTempFile(part, ext, tempFolder);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the capture Uri with the instance state, which onCreate reads back.
        outState.putParcelable("tempUri", tempUri);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {

            case TAKE_PHOTO_REQUEST_FRAG:
                // Only an accepted shot is added, flagged as from the camera. Cancelled captures
                // are ignored.
                if (resultCode == RESULT_OK) {
                    Log.d("GalleryFragment", "images camera: " + tempUri.toString());
                    addImage(tempUri.toString(), true);
                }

                break;
        }
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the current selection.
     */
    public boolean isImageFromCamera(int position) {
        return idValue.get(position);
    }
}
