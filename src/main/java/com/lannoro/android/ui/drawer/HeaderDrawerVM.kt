/*
 * Keeps a bindable User in step with the account repository for the drawer header. onCreate
 * subscribes to the user stream: a logged-in emission fills the User, and any other emission
 * clears it. logout hands off to the repository, and signIn posts "login" as the next screen.
 */
package com.lannoro.android.ui.drawer

import android.app.Application
import com.lannoro.android.data.repository.AccountRepository
import com.lannoro.android.ui.base.BaseViewModel

class HeaderDrawerVM(app: Application,
                     private val accRepository: AccountRepository
): BaseViewModel(app) {

    val user = User()

    override fun onCreate() {
        val disposable = accRepository.observeUser()
            .subscribe(
                {
                    // Each emission replaces the whole User, so a logout emission resets the
                    // header.
                    if (it.isLogged) {
                        user.setData(it, getApplication())
                    } else{
                        user.clearData()
                    }
                },
                {
                    it.printStackTrace()
                }
            )

        addDisp(disposable)
    }

    fun logout() {
        accRepository.logout()
    }

    fun signIn() {
        nextScreenLiveData.value = "login"
    }

}
