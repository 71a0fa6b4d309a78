// Stands in for the view accessors that the retired Kotlin Android Extensions plugin generated
// from res/layout/activity_login.xml: one property per view id LoginActivity reads.
package kotlinx.android.synthetic.main.activity_login

import android.app.Activity
import com.facebook.login.widget.LoginButton
import com.lannoro.android.R
import com.yqritc.scalablevideoview.ScalableVideoView

val Activity.buttonFBLogin: LoginButton get() = findViewById(R.id.buttonFBLogin)
val Activity.videoView: ScalableVideoView get() = findViewById(R.id.videoView)
