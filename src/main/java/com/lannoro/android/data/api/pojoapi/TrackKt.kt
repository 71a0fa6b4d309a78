@file:JvmName("TrackKt")

package com.lannoro.android.data.api.pojoapi

import kotlin.reflect.KMutableProperty1

/**
 * Collects one property from each element in order; an empty list gives an empty list.
 */
public fun <T, Y> List<T>.listOfField(property: KMutableProperty1<T, Y>): List<Y> = mutableListOf<Y>().also { values ->
    this.forEach {
        values.add(property.get(it))
    }
}
