/*
 * Shows the device's photos in a grid, with a slide-up album list, so the user can tick photos up
 * to a limit, preview them, take a new one with the camera and return the ticked set to the
 * caller. onCreate reads the limit, then iniLayout wires the views and asks PhotoSelectorDomain
 * for albums and recent photos, whose listeners fill the two adapters. The selected list is shared
 * by grid taps, reset, preview and ok, and btnStatChange keeps the title count and bottom buttons
 * in step with it. A camera shot is rotated upright, sent to the media scanner, and after one
 * second the album list is reloaded and its first entry shown.
 */
package com.evvimex.lib.activity;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.photoselector.domain.PhotoSelectorDomain;
import com.photoselector.model.AlbumModel;
import com.photoselector.model.PhotoModel;
import com.photoselector.ui.PhotoItem;
import com.photoselector.ui.PhotoSelectorActivity;
import com.photoselector.ui.PhotoSelectorAdapter;
import com.photoselector.util.AnimationUtil;
import com.photoselector.util.CommonUtils;
import com.tallebex.utils.BitmapUtils;
import com.tallebex.utils.ToastUtils;
import com.evvimex.lib.R;
import com.evvimex.lib.adapter.AlbumAdapter;
import com.evvimex.lib.utils.TitleUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 手机相册页
 */
public class AlbumActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        PhotoItem.onItemClickListener, View.OnClickListener {

    /** 最大图片数key */
    public static final String KEY_MAX = "key_max";
    private GridView gvPhotos;
    private ListView lvAblum;
    private TextView tvAlbum;
    private ImageView ivAlbum;
    private TextView tvPreview;
    private TextView tvCancel;
    private RelativeLayout layoutAlbum;
    private TextView tv_tip;
    private TextView rightView;
    private ImageView backimg;


    /**
     * Request code passed to startActivityForResult in catchPicture and matched in
     * onActivityResult.
     */
    private final static int REQUEST_CAMERA = 1;
    /**
     * Content uri of the MediaStore row made for the camera shot, or null until catchPicture runs.
     */
    private Uri uri;
    private PhotoSelectorDomain photoSelectorDomain;
    private PhotoSelectorAdapter photoAdapter;
    private AlbumAdapter albumAdapter;
    /**
     * Photos ticked so far, in tap order; it is what ok returns and priview shows.
     */
    private ArrayList<PhotoModel> selected;
    /** 最近的照片 */
    public static String RECCENT_PHOTO;
    private ProgressDialog dialog;
    private CountDownTimer countDownTimer;
    /**
     * Selection limit; 0 means no limit, because onItemClick checks MAX_IMAGE > 0 before
     * comparing.
     */
    private int MAX_IMAGE;

    /**
     * 相册回调
     */
    private PhotoSelectorActivity.OnLocalAlbumListener albumListener = new PhotoSelectorActivity.OnLocalAlbumListener() {

        @Override
        public void onAlbumLoaded(List<AlbumModel> albums) {
            // Fills the slide-up list; tapping an entry reaches setItemClick through onItemClick.
            albumAdapter.update(albums);
        }
    };
    /**
     * 最近照片回调
     */
    private PhotoSelectorActivity.OnLocalReccentListener reccentListener = new PhotoSelectorActivity.OnLocalReccentListener() {

        @Override
        public void onPhotoLoaded(List<PhotoModel> photos) {
            // 更新选中状态
            for (PhotoModel model : photos) {
                // Re-ticks photos already chosen when the grid is reloaded for another album;
                // contains matches through PhotoModel's equals.
                if (selected.contains(model))
                    model.setChecked(true);
            }

            photoAdapter.update(photos);
            // Each reload starts the grid back at its top.
            gvPhotos.smoothScrollToPosition(0);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_album);
        // setItemClick compares album names with this localized label to choose between getReccent
        // and getAlbum.
        RECCENT_PHOTO = getResources().getString(R.string.recent_photos);

        if (getIntent().getExtras() != null) {
            // This is 10 when extras exist without KEY_MAX, and stays 0 (no limit) when the intent
            // carries no extras at all.
            MAX_IMAGE = getIntent().getIntExtra(KEY_MAX, 10);
        }
        // The camera's output uri outlives a recreation of this screen while the camera is open.
        if (savedInstanceState != null)
            uri = savedInstanceState.getParcelable("uri");

        photoSelectorDomain = new PhotoSelectorDomain(getApplicationContext());
        selected = new ArrayList<>();
        iniLayout();
    }

    private void iniLayout() {
        TitleUtils.IniTitle(this,"手机相册",null);
        rightView = TitleUtils.setRightShow(this, "确定(0)", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ok();
            }
        });
        backimg = (ImageView) findViewById(R.id.az_title_include_back_img);
        backimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setBack();
            }
        });
        gvPhotos = (GridView) findViewById(R.id.gv_photos_ar);
        lvAblum = (ListView) findViewById(R.id.lv_ablum_ar);

        tvAlbum = (TextView) findViewById(R.id.tv_album_ar);
        ivAlbum = (ImageView) findViewById(R.id.tv_album_img);
        tvPreview = (TextView) findViewById(R.id.tv_preview_ar);
        tvCancel = (TextView) findViewById(R.id.tv_cancel_ar);
        layoutAlbum = (RelativeLayout) findViewById(R.id.layout_album_ar);
        tv_tip = (TextView) findViewById(R.id.tv_tip);

        //设置监听
        tvAlbum.setOnClickListener(this);
        tvPreview.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        tv_tip.setOnClickListener(this);

        ivAlbum.setSelected(false);

        // The activity is passed as the item listener, so grid taps arrive at
        // onItemClick(PhotoItem, int).
        photoAdapter = new PhotoSelectorAdapter(getApplicationContext(),
                new ArrayList<PhotoModel>(), CommonUtils.getWidthPixels(this),
                this);
        gvPhotos.setAdapter(photoAdapter);

        albumAdapter = new AlbumAdapter(getApplicationContext(), new ArrayList<AlbumModel>());
        lvAblum.setAdapter(albumAdapter);
        lvAblum.setOnItemClickListener(this);

        // Albums feed the list and recent photos feed the grid, each through its listener.
        photoSelectorDomain.updateAlbum(albumListener);
        photoSelectorDomain.getReccent(reccentListener);
    }


    private void setBack() {
        // Back closes the album panel first when it is showing, and only finishes the screen when
        // it is already GONE.
        if (layoutAlbum.getVisibility() != View.GONE) {
            ivAlbum.setSelected(false);
            hideAlbum();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_album_ar) {
            album();
        } else if (v.getId() == R.id.tv_preview_ar) {
            priview();
        } else if (v.getId() == R.id.tv_cancel_ar) {
            reset();
        } else if (v.getId() == R.id.tv_tip) {
            hideAlbum();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                setBack();
                break;
            default:
                break;
        }
        // setBack does the back handling; super.onKeyDown is not called for any key.
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK) {

            // uri comes from catchPicture, or from the saved state when the screen was recreated
            // while the camera was open.
            String keypath = CommonUtils.getPathFromUri(this, uri);
            int degres = BitmapUtils.getBitmapDegree(keypath);

            // A degree of 0 means the photo is already upright, so the file is used as it is.
            if (degres!=0) {
                keypath = BitmapUtils.rotateBitmapByDegree(degres, keypath);
            }

            // Asks the media scanner to index the file, so the reloaded albums can list the new
            // photo.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + keypath)));

            dialog = new ProgressDialog(this);
            dialog.show();

            // A single one-second interval: onTick does nothing and onFinish runs once, one second
            // after start.
            countDownTimer = new CountDownTimer(1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    photoSelectorDomain.updateAlbum(albumListener);
                    // Position 0 of the list is marked checked, its photos are loaded into the
                    // grid, and the panel is closed.
                    setItemClick(lvAblum, 0);
                }
            };
            countDownTimer.start();
        } else if (requestCode == REQUEST_CAMERA && uri != null) {
            // No photo was taken: the empty image row made for the camera goes again.
            getContentResolver().delete(uri, null, null);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("uri", uri);
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops onFinish from touching the dialog and views after the activity has
        // gone.
        if (countDownTimer != null)
            countDownTimer.cancel();
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        setItemClick(parent, position);
    }

    /**
     * 设置ListView点击事件
     */
    private void setItemClick(AdapterView<?> parent, int position) {
        // Exactly one album ends up checked: the tapped one is set true and every other entry
        // false.
        AlbumModel model = (AlbumModel) parent.getItemAtPosition(position);
        for (int i = 0; i < parent.getCount(); i++) {
            AlbumModel m = (AlbumModel) parent.getItemAtPosition(i);
            if (i == position)
                m.setCheck(true);
            else
                m.setCheck(false);

        }
        albumAdapter.notifyDataSetChanged();
        hideAlbum();
        tvAlbum.setText(model.getName());
        ivAlbum.setSelected(false);

        // 更新
        if (model.getName().equals(RECCENT_PHOTO))
            photoSelectorDomain.getReccent(reccentListener);
        else
            photoSelectorDomain.getAlbum(model.getName(), reccentListener);
        this.photoAdapter.notifyDataSetChanged();
    }


    @Override
    public void onItemClick(PhotoItem v, int position) {
        // Grid position 0 opens the camera instead of toggling a photo.
        if (position == 0) {
            catchPicture();
        } else {
            boolean isChecked = v.isChecked() ? false : true;
            // Only adding is limited: with MAX_IMAGE 3 and three selected, ticking a fourth shows
            // a toast and changes nothing, while unticking still works.
            if (isChecked && MAX_IMAGE > 0 && selected.size() >= MAX_IMAGE) {
                ToastUtils.getToast(this, "最多选择" + MAX_IMAGE + "张照片");
                return;
            }
            v.setChecked(isChecked);

            if (isChecked) {
                // The contains check keeps a photo from being listed twice.
                if (!selected.contains(v.getPhotoModel()))
                    selected.add(v.getPhotoModel());
            } else
                selected.remove(v.getPhotoModel());

            btnStatChange();
        }
    }


    private void ok() {
        // With nothing ticked the result is RESULT_CANCELED with a toast; the screen finishes
        // either way.
        if (selected.isEmpty()) {
            setResult(RESULT_CANCELED);
            ToastUtils.getToast(this, "未选择任何照片");
        } else {
            Intent data = new Intent();
            Bundle bundle = new Bundle();
            // The caller reads the ticked list from the "photos" extra.
            bundle.putSerializable("photos", selected);
            data.putExtras(bundle);
            setResult(RESULT_OK, data);
        }
        finish();
    }

    private void catchPicture() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        ContentValues values = new ContentValues();
        // The display name comes from the current time in milliseconds, for example
        // 1700000000000.jpg.
        values.put(MediaStore.Images.Media.DISPLAY_NAME, System.currentTimeMillis() + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // The empty row is made before the camera starts; onActivityResult deletes it if no photo
        // comes back.
        uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        intent.putExtra(MediaStore.Images.Media.ORIENTATION, 0);
        // The camera writes its image into that row instead of returning a thumbnail.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, REQUEST_CAMERA);
    }


    private void priview() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("photos", selected);
        // ImgBrowserActivity gets the same list under the same "photos" key that ok uses.
        CommonUtils.launchActivity(this, ImgBrowserActivity.class,bundle);
    }

    private void album() {
        // Toggles the panel; ivAlbum's selected state mirrors whether the panel is open.
        if (layoutAlbum.getVisibility() == View.GONE) {
            ivAlbum.setSelected(true);
            popAlbum();
        } else {
            ivAlbum.setSelected(false);
            hideAlbum();
        }
    }

    private void popAlbum() {
        // The panel is made visible before the slide-up animation so that it can be seen moving.
        layoutAlbum.setVisibility(View.VISIBLE);
        AnimationUtil animationUtil = new AnimationUtil(getApplicationContext(), R.anim.translate_up_current);
        animationUtil.setLinearInterpolator();
        animationUtil.startAnimation(layoutAlbum);

    }

    private void hideAlbum() {
        AnimationUtil animationUtil = new AnimationUtil(getApplicationContext(), R.anim.translate_down);
        animationUtil.setLinearInterpolator();
        animationUtil.startAnimation(layoutAlbum);

        // setBack and album check for GONE to decide whether the panel is open.
        layoutAlbum.setVisibility(View.GONE);
    }

    private void reset() {
        // Unticks every model, so the grid cells redraw unchecked on notifyDataSetChanged.
        if (!selected.isEmpty()) {
            for (PhotoModel model : selected)
                model.setChecked(false);

            selected.clear();
            btnStatChange();
            photoAdapter.notifyDataSetChanged();
            gvPhotos.smoothScrollToPosition(0);
        }
    }

    private void btnStatChange() {
        // With nothing selected, preview and cancel are disabled and greyed, and the title reads
        // 确定(0).
        if (selected.isEmpty()) {
            this.rightView.setText("确定(0)");
            this.tvPreview.setEnabled(false);
            this.tvCancel.setEnabled(false);

            this.tvPreview.setTextColor(getResources().getColor(R.color.text_999));
            this.tvCancel.setTextColor(getResources().getColor(R.color.text_999));
        } else {
            // For example, two ticked photos show 确定(2) and enable preview and cancel in the main
            // green.
            this.rightView.setText("确定(" + selected.size() + ")");
            this.tvCancel.setEnabled(true);
            this.tvPreview.setEnabled(true);

            this.tvPreview.setTextColor(getResources().getColor(R.color.main_green));
            this.tvCancel.setTextColor(getResources().getColor(R.color.main_green));
        }
    }
}
