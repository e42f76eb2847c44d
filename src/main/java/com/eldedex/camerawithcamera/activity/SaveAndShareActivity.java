/*
 * Decodes the photo file named by the "path" extra into the layout's image view, closes on back,
 * and on share sends the file through a chooser as a JPEG content URI.
 */
package com.eldedex.camerawithcamera.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.eldedex.camerawithcamera.R;

import java.io.File;

/**
 * Shows the saved photo at the extra "path" and hands it to Android's share sheet.
 */
public class SaveAndShareActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.save_share_layout);
        File photo = new File(getIntent().getStringExtra("path"));
        ((ImageView) findViewById(R.id.photo)).setImageBitmap(BitmapFactory.decodeFile(photo.getPath()));
        findViewById(R.id.back).setOnClickListener(v -> finish());
        findViewById(R.id.share).setOnClickListener(v -> {
            // The FileProvider authority is the package name plus ".fileprovider", and the
            // read-grant flag lets the chosen app open the content URI without storage access.
            Intent share = new Intent(Intent.ACTION_SEND)
                    .setType("image/jpeg")
                    .putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", photo))
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(share, "Share"));
        });
    }
}
