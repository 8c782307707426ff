/*
 * Copies a picked picture into the app's private files and hands the file's address to a callback.
 */
package com.sylarex.smart.v2.tool.user

import android.content.Context
import android.net.Uri
import java.io.File

/**
 * Keeps the user's new profile picture: the cropped picture is stored with the app's files and
 * its address goes to onUploaded (to be saved in the profile).
 */
object UserImageUploadTool {
    fun upload(context: Context, uri: Uri, onUploaded: (String) -> Unit) {
        val dir = File(context.filesDir, "user_image").apply { mkdirs() }
        // The time in the name gives each upload a new file, and so a new address.
        val file = File(dir, "avatar_" + System.currentTimeMillis() + ".jpg")
        // If the picture cannot be opened, the method returns without calling onUploaded; errors
        // while copying are thrown to the caller.
        context.contentResolver.openInputStream(uri)?.use { input ->
            file.outputStream().use { input.copyTo(it) }
        } ?: return
        onUploaded(Uri.fromFile(file).toString())
    }
}
