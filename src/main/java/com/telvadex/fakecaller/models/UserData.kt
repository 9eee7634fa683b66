/*
 * Contact result built by ContactUtils: a name, a phone number and an id that can be null.
 */
package com.telvadex.fakecaller.models

data class UserData(val name: String, val contactNumber: String, val contactId: String?)
