/*
 * Shows the GIF named by extra "gif_Image" full-screen through Glide and closes on a tap on the
 * image.
 */
package com.vellafen.freela.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.vellafen.freela.R;

/**
 * GiftActivity 礼包动图预览：全屏播放选中的GIF，点一下关闭
 */
public class GiftActivity extends BaseActivity {

    private ImageView gift_img;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift);
        gift_img = $(R.id.gift_img);
        String gifUrl = getIntent().getStringExtra("gif_Image");
        // asGif decodes the source as an animated GIF, and DiskCacheStrategy.SOURCE keeps the
        // downloaded original on disk rather than a resized copy.
        Glide.with(this).load(gifUrl).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(gift_img);
        gift_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
