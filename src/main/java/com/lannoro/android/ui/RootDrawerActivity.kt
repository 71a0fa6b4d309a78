package com.lannoro.android.ui

// marker interface
interface RootDrawerActivity
