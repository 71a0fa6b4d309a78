/*
 * Holds the drawer header's user fields as observable values for data binding. setData fills them
 * from an AuthenticateResponse.User and sets isAuth to true. clearData blanks every field, resets
 * the account type to free and sets isAuth to false.
 */
package com.lannoro.android.ui.drawer

import android.content.Context
import androidx.databinding.ObservableField
import com.lannoro.android.R
import com.lannoro.android.data.api.pojoapi.AuthenticateResponse

class User {
    val name = ObservableField<String>()
    val email = ObservableField<String>()
    val avatar = ObservableField<String>()
    /**
     * Starts as an empty string, and isAuth starts as false, so bindings show a signed-out header
     * until setData runs.
     */
    val accTypeString = ObservableField<String>("")
    val isAuth = ObservableField<Boolean>(false)

    private var accType: Int = 0

    fun setData(userResp: AuthenticateResponse.User, context: Context) {
        // First name "A" and last name "B" give "A B"; a null part appears as the text null.
        name.set("${userResp.firstName} ${userResp.lastName}")
        email.set(userResp.email)
        avatar.set(userResp.avatar)
        accType = userResp.accountType
        // Type 2 picks the premium label; any value other than 1, 2 or 3, including 0, falls back
        // to the free label.
        accTypeString.set(context.getString(when(accType){
                ACCOUNT_TYPE_REGULAR -> R.string.acc_type_regular
                ACCOUNT_TYPE_PREMIUM -> R.string.acc_type_premium
                ACCOUNT_TYPE_PLATINUM -> R.string.acc_type_platinum
                else -> R.string.acc_type_free
            }))

        isAuth.set(true)
    }

    fun clearData() {
        name.set("")
        email.set("")
        avatar.set("")
        accTypeString.set("")
        accType = ACCOUNT_TYPE_FREE
        isAuth.set(false)
    }

    companion object {
        const val ACCOUNT_TYPE_FREE = 0
        const val ACCOUNT_TYPE_REGULAR = 1
        const val ACCOUNT_TYPE_PREMIUM = 2
        const val ACCOUNT_TYPE_PLATINUM = 3
    }
}
