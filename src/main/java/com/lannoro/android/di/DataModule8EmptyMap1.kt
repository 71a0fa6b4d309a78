package com.lannoro.android.di

// Empty parameter map passed to a Koin lookup
object DataModule8EmptyMap1 : Function0<Map<String, Any>> {
    /**
     * Read-only and empty, so the lookup resolves from bindings alone.
     */
    override fun invoke(): Map<String, Any> = emptyMap()
}
