/*
 * Home screen of a photo app: it builds a photo grid and a slide-out album list from the device
 * media store, and sends picked or camera-captured images to CropActivity. onCreate binds the
 * views and shows or hides a banner based on purchases and a remote config flag. It also fetches a
 * key from native code and requests camera and storage permission. Album loading can start from
 * onCreate, the permission callback, loadWhenReady and onResume, and onResume skips it once
 * albumLoaded is set. The camera writes to photoFile, which is kept in instance state so
 * onActivityResult can still copy it into tmpFile after the activity is recreated.
 */
package com.alsavel.photoeffect.tinyplanet.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Base64;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.alsavel.photoeffect.tinyplanet.R;
import com.alsavel.photoeffect.tinyplanet.crop.CropImageView;

import app.listener.AlbumItemClickListener;
import app.listener.PhotoItemClickListener;
import app.adapter.PhonePhotoAdapter;
import app.ads.BannerAdManager;
import app.lib.shared.core.crop.CropOptions;
import app.model.LabeledItem;
import app.model.NamedCount;
import app.adapter.AlbumAdapter;
import app.util.StoragePermissionChecker;
import app.util.BannerRunnable;
import app.prefs.ActivationManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class MainActivity extends Activity {
    static {
        // The static initializer loads the native library once, when the class loads, so it is
        // present before any of the native methods below is called.
        System.loadLibrary("encrypt");
    }

    public native static String getPart0();

    public native static String getPart1();

    public native static String getPart2();

    public native static String getPart3();

    public native static String getPart4();

    public native static String getFM();

    public native static String getVT();

    /**
     * Takes the five values returned by the getPart methods; onCreate stores the result in
     * cryptoKey.
     */
    public native static String getCrypto(String part0, String part1, String part2, String part3, String part4);

    /**
     * onCreate requests all three together under request code 100, and onRequestPermissionsResult
     * only handles that code.
     */
    public String[] requiredPermissions = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };
    /**
     * The first back press sets this, and a runnable clears it 500 ms later.
     */
    public boolean doubleBackToExitPressedOnce = false;
    /**
     * loadAlbums fills both lists with the same photos after clearing them; only lstVisibleItem is
     * handed to the grid adapter.
     */
    public List<LabeledItem> lstPhotoItem = new ArrayList<>();
    public List<LabeledItem> lstVisibleItem = new ArrayList<>();
    public PhonePhotoAdapter photoAdapter;
    /**
     * Holds -1 or 1. addAnim uses it as the arrow's Y scale and as the sign of the list's
     * translation, then flips it. Starting at -1, the arrow flips and the list moves up by its
     * height; the next call uses 1, which restores the arrow and moves the list back.
     */
    public int state = -1;
    /**
     * Static, so it is shared across instances and readable without one; each onCreate overwrites
     * it.
     */
    public static String cryptoKey;
    /**
     * Assigned in onCreate only on the branch where no ad-removal purchase is found; onNavMenu
     * reads it for the tutorial id.
     */
    public FirebaseRemoteConfig remoteConfig;
    /**
     * tmp.png in the app files dir. It is deleted at startup and receives the copy of each camera
     * capture.
     */
    public File tmpFile;
    /**
     * The file the camera app is asked to write to. onSaveInstanceState saves it and onCreate
     * restores it.
     */
    public File photoFile;


    /**
     * ButterKnife.bind in onCreate fills these fields through MainActivity_ViewBinding, and init
     * later looks up four of them again with findViewById.
     */
    @BindView(R.id.fl_custom_ads)
    public FrameLayout mFlCustomAds;
    @BindView(R.id.tv_app_name)
    public TextView mTvAppName;
    @BindView(R.id.tv_camera)
    public TextView mTvCamera;
    @BindView(R.id.tv_collage)
    public TextView mTvCollage;
    @BindView(R.id.ll_guide)
    public LinearLayout mLlGuide;
    @BindView(R.id.ll_store)
    public LinearLayout mLlStore;


    @BindView(R.id.gv_photo)
    public GridView mGvPhoto;
    @BindView(R.id.imgv_arrow)
    public ImageView mImgvArrow;
    @BindView(R.id.lv_album_list)
    public ListView mLvAlbumList;
    @BindView(R.id.tv_album_name)
    public TextView mTvAlbumName;

    /**
     * Set to true only after loadAlbums gets a non-empty query result; until then onResume tries
     * again.
     */
    public boolean albumLoaded;
    public StoragePermissionChecker permissionChecker;
    public ActivationManager purchaseManager;

    /**
     * Two presses within 500 ms exit. A press at 0 ms shows the toast, and a press at 300 ms calls
     * super. A press at 700 ms finds the flag already cleared and shows the toast again.
     */
    @Override
    public void onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
        } else {
            this.doubleBackToExitPressedOnce = true;
            Toast.makeText(this, "Press back again to exit", Toast.LENGTH_SHORT).show();
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 500);
        }
    }

    /**
     * Runs at the end of onCreate, after any loadAlbums call made there, so its "ALBUM" label
     * replaces the title set by that call. Later loads from onResume or the timer set the title
     * again. Grid and list clicks have no listener until this runs.
     */
    void init() {

        mGvPhoto = findViewById(R.id.gv_photo);
        mLvAlbumList = findViewById(R.id.lv_album_list);
        mTvAlbumName = findViewById(R.id.tv_album_name);
        mTvAlbumName.setText("ALBUM");
        mImgvArrow = findViewById(R.id.imgv_arrow);

        this.mGvPhoto.setOnItemClickListener(new PhotoItemClickListener(this));
        this.mLvAlbumList.setOnItemClickListener(new AlbumItemClickListener(this));

        // The font is read from assets on each call and applied to all four text views.
        Typeface face = Typeface.createFromAsset(getAssets(), "fonts/FunctionPro-Book.otf");

        mTvAppName.setTypeface(face);
        mTvAlbumName.setTypeface(face);
        mTvCamera.setTypeface(face);
        mTvCollage.setTypeface(face);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);

        // finish() does not return, so the rest of onCreate still runs before the activity closes.
        if (!getApplication().getPackageName().equals("com.alsavel.photoeffect.tinyplanet"))
            finish();

        albumLoaded = false;
        permissionChecker = new StoragePermissionChecker(this);
        // Loads at once when the checker reports permission; otherwise the permission flow below
        // or onResume triggers the load later.
        if (permissionChecker.hasPermission()) {
            loadAlbums();
        }

        purchaseManager = ActivationManager.getInstance();
        // Either purchase hides the banner frame. Otherwise the remote config value
        // "show_native_ads" decides: "0" hides it and any other value shows it.
        if (purchaseManager.isPurchased("tinyplanet_remove_ads", getApplicationContext()) ||
                purchaseManager.isPurchased("tinyplanet_remove_all", getApplicationContext())) {
            mFlCustomAds.setVisibility(View.GONE);
        } else {
            if (remoteConfig == null) remoteConfig = FirebaseRemoteConfig.getInstance();
            if (remoteConfig.getString("show_native_ads").equals("0")) {
                mFlCustomAds.setVisibility(View.GONE);
            } else {
                mFlCustomAds.setVisibility(View.VISIBLE);
                BannerAdManager.getInstance().setupBanner(getApplicationContext());
                // post queues the runnable on the view's message queue, so it runs after onCreate
                // returns rather than inside it.
                mFlCustomAds.post(new BannerRunnable(mFlCustomAds));
            }
        }

        cryptoKey = getCrypto(getPart0(), getPart1(), getPart2(), getPart3(), getPart4());

        mLlGuide.setVisibility(View.GONE);


        // A tmp.png left over from an earlier run is deleted, and a media scan is requested for
        // its path.
        tmpFile = new File(getFilesDir(), "tmp.png");
        if (tmpFile.exists()) {
            tmpFile.delete();
            scanFile(tmpFile, getApplicationContext());
        }
        // A camera capture started before the activity was recreated still returns to its file.
        if (savedInstanceState != null) {
            photoFile = (File) savedInstanceState.getSerializable("photo_file");
        }


        // If any of the three permissions is missing, all three are requested on API 23 and up;
        // below 23 nothing is requested. When all are held, loadWhenReady runs in addition to the
        // loadAlbums call above. loadAlbums clears its lists first, so a second pass replaces the
        // first.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {

            if (Build.VERSION.SDK_INT >= 23) {
                requestPermissions(requiredPermissions, 100);
            }
        } else {
            loadWhenReady();
        }

        init();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 100: {
                // The flag is true only if the result array is non-empty and every entry is
                // granted. An empty array, as from a cancelled request, counts as a denial.
                boolean flag = grantResults.length > 0;
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        flag = false;
                        break;
                    }
                }
                // Runs whatever the outcome, because loadWhenReady checks storage permission
                // itself. The toast shows on any denial, including camera alone.
                loadWhenReady();
                if (!flag) {
                    Toast.makeText(this, "Unable to get Permission", Toast.LENGTH_LONG).show();
                }
                break;
            }
        }
    }

    public static void scanFile(File file, Context context) {
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(file);
        scanIntent.setData(contentUri);
        context.sendBroadcast(scanIntent);
    }

    /**
     * Queries external images, leaving out the GIF MIME type, newest DATE_TAKEN first. Entry 0 of
     * the album list counts every kept photo; the other entries are bucket names in first-seen
     * order. For example, rows in buckets A, B, A give [all 3, A 2, B 1]. Each row does a linear
     * search over the albums.
     */
    public void loadAlbums() {
        List<LabeledItem> photoList = new ArrayList<>();
        List<NamedCount> albumInfoList = new ArrayList<>();

        albumInfoList.add(new NamedCount(getString(R.string.album_list_all_photos), 0));
        String[] projection = new String[]{
                MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
                MediaStore.Images.ImageColumns.DATA,
                MediaStore.Images.ImageColumns._ID
        };
        final String[] selectionArgs = {
                MimeTypeMap.getSingleton().getMimeTypeFromExtension("gif")
        };
        Cursor cursor = this.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection,
                MediaStore.Images.Media.MIME_TYPE + "!=?",
                selectionArgs,
                MediaStore.Images.Media.DATE_TAKEN + " DESC");
        if ((cursor != null) && (cursor.getCount() > 0)) {
            if (cursor.moveToFirst()) {
                int bucketNameIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);
                int dataIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                int idIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID);

                do {
                    String albumName = cursor.getString(bucketNameIndex);
                    // Rows with no bucket name are skipped entirely and are not counted under
                    // entry 0.
                    if (albumName != null) {
                        String currentUri = cursor.getString(dataIndex);
                        String fileId = cursor.getString(idIndex);
                        LabeledItem photoItem = new LabeledItem();
                        photoItem.albumName = albumName;
                        photoItem.path = currentUri;
                        // The id is parsed but not stored
                        Integer.valueOf(fileId);

                        int position = -1;
                        for (int i = 0; i < albumInfoList.size(); i++) {
                            if (albumInfoList.get(i) != null &&
                                    albumInfoList.get(i).name != null &&
                                    albumInfoList.get(i).name.equals(albumName)) {
                                position = i;
                                break;
                            }
                        }
                        if (position < 0) {
                            albumInfoList.add(new NamedCount(albumName, 1));
                        } else albumInfoList.get(position).count++;

                        albumInfoList.get(0).count++;
                        photoList.add(photoItem);
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();

            Point size = new Point();
            this.getWindowManager().getDefaultDisplay().getSize(size);

            // Three pixels are taken off the screen width before dividing by four columns with
            // integer division; for example, 1080 gives 1077 / 4 = 269.
            int photoWidth = (size.x - 3) / 4;

            lstPhotoItem.clear();
            lstVisibleItem.clear();

            this.lstPhotoItem.addAll(photoList);
            this.lstVisibleItem.addAll(photoList);

            this.photoAdapter = new PhonePhotoAdapter(getApplicationContext(), R.layout.item_photo, this.lstVisibleItem, photoWidth);
            this.mGvPhoto.setColumnWidth(photoWidth);
            this.mGvPhoto.setAdapter(this.photoAdapter);

            // Entry 0 is the all-photos string, so the header starts on the all-photos view.
            mTvAlbumName.setText(albumInfoList.get(0).name);

            int height;
            // Fewer than seven entries gives entries × item height; for example, 3 entries with a
            // 48 px item height give 144. Seven or more use the fixed maximum height.
            if (albumInfoList.size() < 7) {
                height = albumInfoList.size() * (int) getResources().getDimension(R.dimen.album_info_item_height);
            } else {
                height = (int) getResources().getDimension(R.dimen.album_info_list_max_height);
            }
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mLvAlbumList.getLayoutParams();
            lp.height = height;
            // The bottom margin is the negative of the height, and addAnim moves the list by that
            // same height.
            lp.bottomMargin = -height;
            mLvAlbumList.setAdapter(new AlbumAdapter(this, R.layout.item_album_info_list, albumInfoList));
            albumLoaded = true;
        } else if (cursor != null) {
            cursor.close();
        }
    }

    public void addAnim(View view) {
        // Without storage permission only the dialog shows and state stays unchanged.
        if (!permissionChecker.hasPermission()) {
            showPermissionDialog();
        } else {
            mImgvArrow.animate().scaleY(state).start();
            // getHeight is read when the animation starts, so the list must already be laid out
            // for the distance to be non-zero.
            mLvAlbumList.animate().translationY(mLvAlbumList.getHeight() * state).withLayer();
            state *= -1;
        }
    }

    /**
     * CANCEL closes the activity. App Setting opens this app's details page in a new task, and
     * onResume retries loading when the user returns.
     */
    public void showPermissionDialog() {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle(null);
        alertDialog.setMessage("Go to App Setting to get permission for continuing");

        alertDialog.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });

        alertDialog.setPositiveButton("App Setting", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Context context = MainActivity.this;
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", context.getPackageName(), null));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });

        alertDialog.show();
    }

    /**
     * When the purchase manager is ready, albums load at once if permission is held. Otherwise a
     * single one-second wait runs, and albums load only if permission is held by then.
     */
    public void loadWhenReady() {
        if (purchaseManager.ready) {
            if (permissionChecker.hasPermission()) {
                loadAlbums();
            }
        } else {
            // Give the purchase state a moment before loading
            new CountDownTimer(1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    if (permissionChecker.hasPermission()) {
                        loadAlbums();
                    }
                }
            }.start();
        }
    }


    /**
     * Ask the crop screen for on-touch guides and a locked mode, and call validate on the options
     * before they are put into the intent.
     */
    public final void startCrop(Uri imageUri) {
        CropOptions options = new CropOptions();
        options.showMode = CropImageView.ShowMode.ON_TOUCH;
        options.locked = true;
        options.validate();

        Intent intent = new Intent();
        intent.setClass(MainActivity.this, CropActivity.class);
        intent.putExtra("CROP_IMAGE_EXTRA_OPTIONS", options);
        intent.putExtra("CROP_IMAGE_EXTRA_SOURCE", imageUri);
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                // No resultCode check is made here; a null data intent is skipped, and the
                // returned URI goes straight to the crop screen.
                if (data != null) {
                    Uri imageUri = data.getData();
                    startCrop(imageUri);
                }
                break;
            // Copies the camera output into tmpFile in the app files dir, then deletes the
            // original and crops the copy. Any failure closes both files, is swallowed and
            // nothing is cropped.
            case 2:
                if (resultCode == RESULT_OK) {
                    try (FileInputStream fileInputStream = new FileInputStream(photoFile);
                         FileOutputStream fileOutputStream = new FileOutputStream(tmpFile)) {
                        // Copies in 1 KB chunks until read returns -1.
                        byte[] buf = new byte[1024];
                        int len;
                        while ((len = fileInputStream.read(buf)) != -1) {
                            fileOutputStream.write(buf, 0, len);
                        }

                        // The original is deleted only after the whole copy has been written, so a
                        // failed copy leaves it in place.
                        photoFile.delete();

                        Uri imageUri = Uri.fromFile(tmpFile);
                        startCrop(imageUri);
                    } catch (Exception e) {
                    }
                }
                break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // photoFile may be null if no capture was started; putSerializable accepts that, and
        // onCreate then restores null.
        outState.putSerializable("photo_file", photoFile);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The store entry is only ever hidden here, never shown again, so a purchase made in
        // StoreActivity takes effect on return.
        if (purchaseManager.isPurchased("tinyplanet_remove_all", getApplicationContext())) {
            mLlStore.setVisibility(View.GONE);
        }
        // Covers a return from the settings screen with permission newly granted.
        if (!albumLoaded) {
            if (permissionChecker.hasPermission()) {
                loadAlbums();
            }
        }
    }

    public void openGallery(View view) {
        if (!permissionChecker.hasPermission()) {
            showPermissionDialog();
        } else {
            Intent intent = new Intent(getBaseContext(), GalleryActivity.class);
            startActivity(intent);
        }
    }


    /**
     * Writes to an app-named folder in external storage when it is mounted, else to the cache dir.
     * The fixed name captureImage.png means each capture overwrites the previous one.
     */
    public void openCamera(View view) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        final File root;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            root = new File(Environment.getExternalStorageDirectory(), getResources().getString(R.string.app_name));
        } else {
            root = getCacheDir();
        }
        if (!root.exists()) {
            root.mkdirs();
        }
        photoFile = new File(root, "captureImage" + ".png");
        // FileProvider resolves the file through the provider with this authority, which must be
        // declared for the app and cover the chosen folder.
        Uri uriForFile = FileProvider.getUriForFile(this, "com.alsavel.photoeffect.tinyplanet.provider", photoFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uriForFile);
        try {
            // If no camera app can handle the intent, the exception is swallowed and nothing
            // happens, though photoFile has already been replaced.
            startActivityForResult(intent, 2);
        } catch (Exception e) {

        }
    }

    /**
     * Dispatches on the clicked view's id; other ids do nothing.
     */
    public void onNavMenu(View view) {
        Uri uri;
        switch (view.getId()) {
            case R.id.ll_guide: {
                String tag = remoteConfig.getString("tutorial");
                // Tries the YouTube app URI first and falls back to the web watch URL on
                // ActivityNotFoundException.
                uri = Uri.parse("vnd.youtube:" + tag);
                Intent intentApp = new Intent(Intent.ACTION_VIEW, uri);
                Intent intentBrowser = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=" + tag));
                try {
                    startActivity(intentApp);
                } catch (ActivityNotFoundException ex) {
                    startActivity(intentBrowser);
                }
                break;
            }
            case R.id.ll_store: {
                Intent i = new Intent(this, StoreActivity.class);
                startActivity(i);
                break;
            }
        }
    }

    public void openMoreApp(View view) {
    }

    public void doNothingOnClick(View view) {

    }

    /**
     * The key's UTF-8 bytes make a DES key; DESKeySpec uses the first 8 bytes and throws
     * InvalidKeyException for fewer. The input is Base64-decoded and decrypted with the provider's
     * default DES mode and padding. The plaintext bytes become a String in the platform charset.
     * On any listed checked exception the stack trace is printed and the input comes back
     * unchanged. Base64 errors and a null key throw unchecked exceptions that are not caught here.
     */
    public static String decrypt(String str, String key) {
        try {
            DESKeySpec des_key_spec = new DESKeySpec(key.getBytes("UTF8"));
            SecretKey des_key = SecretKeyFactory.getInstance("DES").generateSecret(des_key_spec);
            byte[] decodedStr = Base64.decode(str, Base64.DEFAULT);
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, des_key);
            decodedStr = cipher.doFinal(decodedStr);
            return new String(decodedStr);
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (InvalidKeySpecException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        }
        return str;
    }
}
