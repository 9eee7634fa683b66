/*
 * Immutable value holding an app's name, package name, Int drawable and description.
 */
package com.telvadex.fakecaller.models

data class App (val appName: String, val packageName: String, val drawable: Int, val description: String)
