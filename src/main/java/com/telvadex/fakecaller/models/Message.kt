/*
 * Immutable record of one chat message: its MessageConstants type code, a time string and its
 * text.
 */
package com.telvadex.fakecaller.models

data class Message (val messageType: Int, val messageTime: String, val message: String)
