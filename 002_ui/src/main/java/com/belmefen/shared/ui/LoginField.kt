/*
 * Identifies the username and password fields when choosing per-field keyboard options.
 */
package com.belmefen.shared.ui

enum class LoginField { USERNAME, PASSWORD }
