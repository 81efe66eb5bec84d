package net.raltatia.anti_autosleep.model

import android.graphics.drawable.Drawable

/** A launchable app of the list; [enable] tells whether the screen is kept on while it is in front. */
class App(val appName: String, val packageName: String, val icon: Drawable, var enable: Boolean)
