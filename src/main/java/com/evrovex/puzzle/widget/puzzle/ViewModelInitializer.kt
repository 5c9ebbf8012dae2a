/*
 * Fetches the EditorViewModel scoped to the hosting activity; the context must be an
 * AppCompatActivity or the cast throws.
 */
package com.evrovex.puzzle.widget.puzzle

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import editor.EditorViewModel

class ViewModelInitializer(private val context: Context) : () -> EditorViewModel {
    override fun invoke(): EditorViewModel =
            ViewModelProvider(context as AppCompatActivity).get(EditorViewModel::class.java)
}
