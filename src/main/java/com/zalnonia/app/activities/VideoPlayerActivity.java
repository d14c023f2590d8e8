/*
 * Plays an encrypted video whose location arrives in the path intent extra. onCreate builds a
 * Cipher in decrypt mode keyed by CryptoHelper.key and hands it to EncryptedMediaHelper. The URL
 * the helper returns goes to the ExoMedia VideoView, which starts playing once prepared. If
 * building the cipher or preparing the helper fails, a toast is shown and no media is set.
 */
package com.zalnonia.app.activities;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.abhyas.nta.com.R;
import com.devbrackets.android.exomedia.ui.widget.VideoView;

import crypto.CryptoHelper;

import com.zalnonia.apps.core.activities.BaseActivity;

import media.EncryptedMediaHelper;

import com.devbrackets.android.exomedia.listener.OnErrorListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class VideoPlayerActivity extends BaseActivity {
    /**
     * Set up in onCreate and handed to EncryptedMediaHelper before its prepare call.
     */
    private Cipher cipher;

    private IvParameterSpec ivSpec;

    private SecretKeySpec keySpec;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_player);
        final Toolbar toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        final ImageView back = toolbar.findViewById(R.id.imageBack);
        final TextView textView = toolbar.findViewById(R.id.textTitle);
        textView.setText(getString(R.string.app_title));
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        String path = getIntent().getStringExtra("path");


        final VideoView videoView = findViewById(R.id.videoView);

        // Runs before CryptoHelper.key is read by cipher.init further down.
        CryptoHelper.initialize();
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        ivSpec = new IvParameterSpec(iv);
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            byte[] digestValue = md.digest("KEY_PLACEHOLDER".getBytes());
            digestValue = Arrays.copyOf(digestValue, 32);
            keySpec = new SecretKeySpec(digestValue, "AES");
            cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, CryptoHelper.key, ivSpec);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Unable to play video", Toast.LENGTH_LONG).show();
            return;
        }

        try {
            EncryptedMediaHelper helper = new EncryptedMediaHelper();
            // The cipher is set before prepare, and getDecryptedUrl is called only after prepare
            // to produce the URI the view loads.
            helper.setCipher(cipher);
            helper.prepare();
            videoView.setMedia(Uri.parse(helper.getDecryptedUrl(path)));
            // Playback begins only once the view reports the media prepared.
            videoView.setOnPreparedListener(new OnPreparedListener() {
                @Override
                public void onPrepared() {
                    videoView.start();
                }
            });

            videoView.setOnErrorListener(new OnErrorListener() {
                @Override
                public boolean onError(Exception e) {
                    // Playback errors are only logged here.
                    e.printStackTrace();
                    return false;
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "Unable to play video", Toast.LENGTH_LONG).show();
        }
    }
}
