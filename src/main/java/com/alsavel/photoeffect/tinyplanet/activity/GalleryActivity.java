/*
 * Shows the saved jpg files from App.photoDirectory in a three-column GridView, sorted with
 * FileSorter.BY_NAME. A tap outside edit mode opens ShareActivity for that photo. Edit mode,
 * entered by a long press or the edit icon, turns taps into toggles of each PhotoInfo.checked
 * flag, is copied into adapter.selectionMode, and swaps the edit icon for the done and delete
 * icons. onNavMenu handles the back, edit, done and delete icons; delete removes checked files
 * from disk and from photos, then leaves edit mode. The banner is hidden when remove-ads or
 * remove-all is purchased, and it is paused, resumed and destroyed along with the activity.
 */
package com.alsavel.photoeffect.tinyplanet.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.ads.AdView;
import com.alsavel.photoeffect.tinyplanet.App;
import com.alsavel.photoeffect.tinyplanet.R;

import app.ads.BannerAdManager;
import app.adapter.ImageGridAdapter;
import app.callback.FileSorter;
import app.model.PhotoInfo;
import app.prefs.ActivationManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class GalleryActivity extends Activity {
    @BindView(R.id.tv_title)
    public TextView mTvTitle;
    @BindView(R.id.tv_back)
    public TextView mTvBack;
    @BindView(R.id.imgv_edit)
    public ImageView mImgvEdit;
    @BindView(R.id.imgv_done)
    public ImageView mImgvDone;
    @BindView(R.id.imgv_delete)
    public ImageView mImgvDelete;

    public GridView gridView;
    public ImageGridAdapter adapter;
    public ArrayList<PhotoInfo> photos;
    public File photoDirectory;

    /**
     * Grid position of the last tap, set at the start of every item click.
     */
    public int selectedIndex;

    public AdView adView;
    public ActivationManager billingHelper;
    /**
     * True while taps toggle selection instead of opening a photo; each change is copied into
     * adapter.selectionMode.
     */
    public boolean editMode = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        // Butter Knife fills the @BindView fields here, so this must run before the typeface is
        // applied to mTvTitle and mTvBack.
        ButterKnife.bind(this);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/FunctionPro-Book.otf");
        mTvTitle.setTypeface(typeface);
        mTvBack.setTypeface(typeface);
        this.billingHelper = ActivationManager.getInstance();
        this.adView = BannerAdManager.getInstance().getBannerView(getApplicationContext());
        FrameLayout frameLayout = findViewById(R.id.forAds);
        // The shared banner is detached from any earlier parent before it is added, because a view
        // can have only one parent.
        if (this.billingHelper.isPurchased("tinyplanet_remove_ads", getApplicationContext()) || this.billingHelper.isPurchased("tinyplanet_remove_all", getApplicationContext())) {
            frameLayout.removeAllViews();
        } else {
            if (adView.getParent() != null) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            frameLayout.removeAllViews();
            frameLayout.addView(adView);
            adView.setVisibility(View.VISIBLE);
        }

        this.photoDirectory = App.photoDirectory;
        this.photos = new ArrayList<>();
        // If the folder is missing or is not a directory, the grid starts empty.
        if (this.photoDirectory.isDirectory()) {
            File[] files = this.photoDirectory.listFiles();
            // listFiles() returns null when the folder cannot be read
            if (files == null) {
                files = new File[0];
            }
            Arrays.sort(files, FileSorter.BY_NAME);
            int i = 0;
            while (i < files.length) {
                PhotoInfo photoInfo = new PhotoInfo();
                // This is a case-sensitive suffix test, so names ending in jpg are kept while .JPG
                // and .jpeg files are skipped.
                if (files[i].getAbsolutePath().endsWith("jpg")) {
                    photoInfo.path = files[i].getAbsolutePath();
                    this.photos.add(photoInfo);
                }
                i++;
            }
        }
        this.gridView = findViewById(R.id.gridview);
        Point point = new Point();
        getWindowManager().getDefaultDisplay().getSize(point);
        // The three columns share the screen width minus 2 px, using integer division; for
        // example, width 1080 gives 1078 / 3 = 359.
        int columnWidth = (point.x - 2) / 3;
        this.gridView.setColumnWidth(columnWidth);
        this.adapter = new ImageGridAdapter(this, this.photos, this, columnWidth);
        this.gridView.setAdapter(this.adapter);
        // Only a long press outside edit mode enters edit mode and checks the pressed item.
        // Returning true consumes the event, so no item click follows, and long presses during
        // edit mode do nothing else.
        this.gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long id) {
                if (!editMode) {
                    editMode = true;
                    mImgvEdit.setVisibility(View.GONE);
                    mImgvDone.setVisibility(View.VISIBLE);
                    mImgvDelete.setVisibility(View.VISIBLE);
                    adapter.selectionMode = editMode;
                    photos.get(i).checked = !photos.get(i).checked;
                    adapter.notifyDataSetInvalidated();
                }
                return true;
            }
        });
        this.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
                selectedIndex = i;
                if (editMode) {
                    // In edit mode a tap only flips that photo's checked flag and redraws the
                    // grid.
                    photos.get(i).checked = !photos.get(selectedIndex).checked;
                    adapter.notifyDataSetInvalidated();
                    return;
                }
                // Outside edit mode the tapped photo opens in ShareActivity, with parent_activity
                // "1" naming the gallery as the caller.
                Intent intent = new Intent(GalleryActivity.this, ShareActivity.class);
                intent.putExtra("share_path", photos.get(selectedIndex).path);
                intent.putExtra("parent_activity", "1");
                startActivity(intent);
            }
        });
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    public void onNavMenu(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                return;
            case R.id.imgv_delete:
                // After removing index i, the next item shifts into i, so i is stepped back. For
                // example, with items 2 and 3 checked, both are removed and the second is not
                // skipped.
                for (int i = 0; i < this.photos.size(); i++) {
                    if (this.photos.get(i).checked) {
                        File file = new File(this.photos.get(i).path);
                        file.delete();
                        // Each deleted file is passed to MainActivity.scanFile with the
                        // application context.
                        MainActivity.scanFile(file, getApplicationContext());
                        this.photos.remove(i);
                        i--;
                    }
                }
                // After deleting, the activity leaves edit mode, restores the edit icon and turns
                // off selection in the adapter.
                this.editMode = false;
                this.mImgvEdit.setVisibility(View.VISIBLE);
                this.mImgvDone.setVisibility(View.GONE);
                this.mImgvDelete.setVisibility(View.GONE);
                this.adapter.selectionMode = this.editMode;
                this.adapter.notifyDataSetInvalidated();
                return;
            case R.id.imgv_done:
                this.editMode = false;
                this.mImgvEdit.setVisibility(View.VISIBLE);
                this.mImgvDone.setVisibility(View.GONE);
                this.mImgvDelete.setVisibility(View.GONE);
                this.adapter.selectionMode = this.editMode;
                this.adapter.notifyDataSetInvalidated();
                return;
            case R.id.imgv_edit:
                // The edit icon enters selection mode without checking any item, unlike a long
                // press.
                this.editMode = true;
                this.mImgvEdit.setVisibility(View.GONE);
                this.mImgvDone.setVisibility(View.VISIBLE);
                this.mImgvDelete.setVisibility(View.VISIBLE);
                this.adapter.selectionMode = this.editMode;
                this.adapter.notifyDataSetInvalidated();
                return;
            default:
                return;
        }
    }

    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }
}
