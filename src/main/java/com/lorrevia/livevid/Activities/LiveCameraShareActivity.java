package com.lorrevia.livevid.Activities;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.lorrevia.livevid.R;

import java.io.File;
import java.net.URLConnection;

/**
 * Shows the photo, or a video's thumbnail, passed in the "path" extra and shares that file with
 * another app through the FileProvider.
 */
public class LiveCameraShareActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView shareimage;
    private Button share;
    private String path, mimetype;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);

        shareimage = findViewById(R.id.shareimage);
        share = findViewById(R.id.sharebutton);
        share.setOnClickListener(this);

        path = getIntent().getStringExtra("path");
        if (path == null) {
            return;
        }
        mimetype = URLConnection.guessContentTypeFromName(path);
        if (LiveCameraFilterActivity.isImageFile(path)) {
            shareimage.setImageBitmap(BitmapFactory.decodeFile(path));
        } else if (LiveCameraFilterActivity.isVideoFile(path)) {
            // Null when the video cannot be read, which leaves the view empty.
            shareimage.setImageBitmap(ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sharebutton:
                if (path == null) {
                    return;
                }
                // The receiving app gets a content:// uri with read access, never the raw path.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType(mimetype);
                intent.putExtra(Intent.EXTRA_STREAM,
                        FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(path)));
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(intent, getResources().getString(R.string.share)));
                break;
        }
    }
}
