package com.velrobex.yunocalendar.activity

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import com.otaliastudios.zoom.ZoomImageView

/** Shows the image of the "imageUrl" extra on a black screen, zoomable; without a URL it closes at once. */
class FullScreenImageActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val imageUrl = intent.getStringExtra("imageUrl")
        if (TextUtils.isEmpty(imageUrl)) {
            finish()
            return
        }
        val imageView = ZoomImageView(this)
        imageView.setBackgroundColor(Color.BLACK)
        setContentView(imageView)
        Glide.with(this).load(imageUrl).into(imageView)
    }
}
