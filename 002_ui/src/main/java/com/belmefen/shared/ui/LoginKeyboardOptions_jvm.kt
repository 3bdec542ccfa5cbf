/*
 * JVM actual giving the username field an email keyboard and the password field a password
 * keyboard type.
 */
package com.belmefen.shared.ui

import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.ui.text.input.KeyboardType

actual fun loginKeyboardOptions(field: LoginField): KeyboardOptions = KeyboardOptions(
    keyboardType = when (field) {
        LoginField.USERNAME -> KeyboardType.Email
        LoginField.PASSWORD -> KeyboardType.Password
    },
)
