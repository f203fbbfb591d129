package com.velrobex.yunocalendar.activity

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import com.otaliastudios.zoom.ZoomImageView

/** Shows the image of the "imageUrl" extra, else of the "imageResId" drawable, on a black screen, zoomable; without either it closes at once. */
class FullScreenImageActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val imageUrl = intent.getStringExtra("imageUrl")
        val imageResId = intent.getIntExtra("imageResId", 0)
        if (TextUtils.isEmpty(imageUrl) && imageResId == 0) {
            finish()
            return
        }
        val imageView = ZoomImageView(this)
        imageView.setBackgroundColor(Color.BLACK)
        setContentView(imageView)
        Glide.with(this).load(if (TextUtils.isEmpty(imageUrl)) imageResId else imageUrl).into(imageView)
    }
}
