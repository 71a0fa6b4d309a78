/*
 * Glide transformation that rounds bitmap corners using a radius given in dp, converted to pixels
 * with the context's display metrics at transform time. equals, hashCode and updateDiskCacheKey
 * depend only on the fixed ID and radiusInDp. Two instances with the same radius therefore share
 * cached results whatever their context.
 */
package com.lannoro.android.ui

import android.content.Context
import android.graphics.Bitmap
import android.util.TypedValue
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import com.bumptech.glide.util.Util
import java.nio.ByteBuffer
import java.security.MessageDigest

class RoundedBitmap(val ctx: Context, val radiusInDp: Int) : BitmapTransformation() {

    override fun equals(other: Any?): Boolean = other is RoundedBitmap && other.radiusInDp == radiusInDp

    /**
     * Cache identity comes from the fixed ID and the radius. Keep the disk key, hashCode and
     * equals consistent with each other.
     */
    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(ID_BYTES)
        // ByteBuffer writes the radius as 4 big-endian bytes, e.g. 8 dp becomes 00 00 00 08.
        messageDigest.update(ByteBuffer.allocate(4).putInt(radiusInDp).array())
    }

    override fun hashCode(): Int = Util.hashCode(ID.hashCode(), Util.hashCode(radiusInDp))

    override fun transform(
        pool: BitmapPool,
        toTransform: Bitmap,
        outWidth: Int,
        outHeight: Int
    ): Bitmap {
        // Example: 8 dp at a display density of 2.0 gives 16 px, and toInt drops any fraction.
        return TransformationUtils.roundedCorners(pool, toTransform,
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    radiusInDp.toFloat(), ctx.resources.displayMetrics
                ).toInt()
        )
    }

    companion object {
        private const val ID = "com.lannoro.android.ui.RoundedBitmap"
        private var ID_BYTES = ID.toByteArray()
    }
}
