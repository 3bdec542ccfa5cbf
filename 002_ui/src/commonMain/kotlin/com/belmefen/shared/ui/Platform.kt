package com.belmefen.shared.ui

import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/** The keyboard that suits a login [field]. */
expect fun loginKeyboardOptions(field: LoginField): KeyboardOptions

/**
 * Returns an action that lets the user pick a text file with one of [extensions] (any file when
 * empty) and hands its text to [onContent], or a read failure to [onError].
 */
@Composable
expect fun rememberTextFilePicker(
    extensions: List<String>,
    onContent: (String) -> Unit,
    onError: (Throwable) -> Unit,
): () -> Unit

/** Calls [onZoom] with the vertical delta of each mouse-wheel movement, where there is a wheel. */
expect fun Modifier.onScrollWheelZoom(onZoom: (Float) -> Unit): Modifier
