package com.lannoro.mvp.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.lannoro.mvp.MvpView
import com.lannoro.mvp.Presenter

/**
 * Creates the presenter in onCreate, attaches the view to it and destroys it with the activity.
 */
abstract class MvpActivity<V : MvpView, P : Presenter<V>> : AppCompatActivity() {

    lateinit var presenter: P
        private set

    abstract fun createPresenter(): P

    abstract fun getMvpView(): V

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = createPresenter()
        presenter.attachView(getMvpView())
    }

    override fun onDestroy() {
        presenter.onDestroy()
        super.onDestroy()
    }
}
