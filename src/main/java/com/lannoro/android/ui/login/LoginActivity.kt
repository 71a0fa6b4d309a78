/*
 * Shows the login screen bound to LoginVM, connects the Facebook login button to the view model's
 * callback manager and callback, and plays a background video behind it. The video is the sorted
 * list of cached files from LoginVideoCache, played one after another, or the bundled raw video on
 * a loop when the cache returns nothing. The playback position is saved in onStop and restored in
 * onStart, and the player is released in onDestroy.
 */
package com.lannoro.android.ui.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.databinding.DataBindingUtil
import com.lannoro.android.R
import com.lannoro.android.data.LoginVideoCache
import com.lannoro.android.databinding.ActivityLoginBinding
import com.lannoro.android.ui.base.BaseActivity
import java.io.File
import java.io.IOException
import kotlinx.android.synthetic.main.activity_login.*
import org.koin.android.architecture.ext.viewModel
import org.koin.android.ext.android.inject

class LoginActivity : BaseActivity() {
    companion object {
        fun launchIntent(ctx: Context): Intent {
            return Intent(ctx, LoginActivity::class.java)
        }
    }

    private val vm by viewModel<LoginVM>()

    /**
     * Index into the sorted cached file list of the video now playing. The completion listener
     * advances it and wraps it back to 0.
     */
    private var mVideoPosition: Int = 0
    /**
     * Saved in onStop and sought to in onStart, so coming back resumes the video where it stopped.
     * It is 0 on the first start.
     */
    private var pauseCurrentPosition = 0

    private val fbPermissions = listOf("email", "public_profile")

    val loginVideoCache: LoginVideoCache by inject()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val binding = DataBindingUtil.setContentView<ActivityLoginBinding>(this, R.layout.activity_login)
        binding.vm = vm
        observeNextScreen(vm)

        buttonFBLogin.setReadPermissions(fbPermissions)
        // This is the same callback object that LoginVM registers with LoginManager, on the same
        // fbCallbackManager.
        buttonFBLogin.registerCallback(vm.fbCallbackManager, vm.facebookCallback)

        val videoFiles = loginVideoCache.getVideoFiles()

        if (videoFiles.isEmpty()) {
            playBackgroundVideo(R.raw.login_video_file)
        } else {
            // File compares by pathname, so the cached videos play in path order.
            playBackgroundVideo(videoFiles.sorted())
        }


    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passes the result to the callback manager, which delivers the Facebook login outcome to
        // vm.facebookCallback.
        if (vm.fbCallbackManager.onActivityResult(requestCode, resultCode, data)) {
        }
    }

    override fun onStart() {
        super.onStart()
        videoView.seekTo(pauseCurrentPosition)
        videoView.start()
    }

    override fun onStop() {
        super.onStop()
        // Reads the position before pausing so that onStart can seek back to it.
        pauseCurrentPosition = videoView.currentPosition
        videoView.pause()
    }

    override fun onDestroy() {
        videoView.release()
        super.onDestroy()
    }

    /**
     * A single resource loops inside the player itself, so no completion handling is needed.
     */
    fun playBackgroundVideo(res: Int) {
        try {
            videoView.setRawData(res)
            videoView.setLooping(true)
            videoView.prepare()
            videoView.start()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * Example with 3 files: indexes 0, 1 and 2 play in turn. After index 2 ends, mVideoPosition
     * becomes 3, which equals size, so it resets to 0. listFile must not be empty, and the caller
     * only calls this for a non-empty list.
     */
    fun playBackgroundVideo(listFile: List<File>) {
        try {
            videoView.setDataSource(listFile[mVideoPosition].path)
            // Play the cached videos one after another, starting over after the last one
            videoView.setOnCompletionListener { mp ->
                mVideoPosition++
                try {
                    if (mVideoPosition == listFile.size) {
                        mVideoPosition = 0
                    }
                    mp.reset()
                    mp.setDataSource(listFile[mVideoPosition].path)
                    mp.prepare()
                    mp.start()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            videoView.prepare()
            videoView.start()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    override val baseLayoutId: Int get() {
        return 0
    }
}
