/*
 * Declares the module's string resources as lazily built StringResource values and registers them
 * by key into a caller's map. Each accessor is an extension on Res.string, so it reads as
 * Res.string.name. Its single ResourceItem points to a byte slice of one shared
 * strings.commonMain.cvr file. The string table in ActualResourceCollectors is filled by passing
 * its map to the collector here.
 */
package com.belmefen.shared.ui.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceContentHash
import org.jetbrains.compose.resources.ResourceItem
import org.jetbrains.compose.resources.StringResource

/**
 * This prefix matches the one Res prepends in readBytes and getUri, so paths built in both places
 * resolve into the same resource directory.
 */
private const val MD = "composeResources/com.belmefen.shared.ui.resources/"

@InternalResourceApi
internal fun _collectCommonMainString0Resources(map: MutableMap<String, StringResource>) {
  map.put("login_email", Res.string.login_email)
  map.put("login_first_name", Res.string.login_first_name)
  map.put("login_forgot_password", Res.string.login_forgot_password)
  map.put("login_hide_password", Res.string.login_hide_password)
  map.put("login_invite_only", Res.string.login_invite_only)
  map.put("login_last_name", Res.string.login_last_name)
  map.put("login_name_missing", Res.string.login_name_missing)
  map.put("login_name_taken", Res.string.login_name_taken)
  map.put("login_password", Res.string.login_password)
  map.put("login_remember_me", Res.string.login_remember_me)
  map.put("login_reset_sent", Res.string.login_reset_sent)
  map.put("login_save_name", Res.string.login_save_name)
  map.put("login_show_password", Res.string.login_show_password)
  map.put("login_sign_in", Res.string.login_sign_in)
  map.put("login_sign_out", Res.string.login_sign_out)
}

@delegate:ResourceContentHash(-1713180008)
internal val Res.string.login_email: StringResource by lazy {
  // The id joins a type prefix with the key. The ResourceItem takes an empty qualifier set, a file
  // path, a byte offset and a length. Here bytes 10 through 36 are read, since 10 plus 27 is 37,
  // and the next entry starts at 38.
  StringResource(
  id = "string:login_email",
  key = "login_email",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 10, 27),
  )
)
}

@delegate:ResourceContentHash(949382252)
internal val Res.string.login_first_name: StringResource by lazy {
  StringResource(
  id = "string:login_first_name",
  key = "login_first_name",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 38, 40),
  )
)
}

@delegate:ResourceContentHash(685289595)
internal val Res.string.login_forgot_password: StringResource by lazy {
  // Slices follow one another with a one-byte gap. The previous slice ended at 38 plus 40, which
  // is 78, so this one begins at 79 and spans 53 bytes.
  StringResource(
  id = "string:login_forgot_password",
  key = "login_forgot_password",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 79, 53),
  )
)
}

@delegate:ResourceContentHash(406147690)
internal val Res.string.login_hide_password: StringResource by lazy {
  StringResource(
  id = "string:login_hide_password",
  key = "login_hide_password",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 133, 35),
  )
)
}

@delegate:ResourceContentHash(-1459398781)
internal val Res.string.login_invite_only: StringResource by lazy {
  // This is the longest slice, 173 bytes from 169. The following entry at 343 again sits one byte
  // past its end at 342.
  StringResource(
  id = "string:login_invite_only",
  key = "login_invite_only",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 169, 173),
  )
)
}

@delegate:ResourceContentHash(667127948)
internal val Res.string.login_last_name: StringResource by lazy {
  StringResource(
  id = "string:login_last_name",
  key = "login_last_name",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 343, 35),
  )
)
}

@delegate:ResourceContentHash(1787790930)
internal val Res.string.login_name_missing: StringResource by lazy {
  StringResource(
  id = "string:login_name_missing",
  key = "login_name_missing",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 379, 126),
  )
)
}

@delegate:ResourceContentHash(2048024873)
internal val Res.string.login_name_taken: StringResource by lazy {
  StringResource(
  id = "string:login_name_taken",
  key = "login_name_taken",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 506, 136),
  )
)
}

@delegate:ResourceContentHash(-1252028226)
internal val Res.string.login_password: StringResource by lazy {
  StringResource(
  id = "string:login_password",
  key = "login_password",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 643, 34),
  )
)
}

@delegate:ResourceContentHash(851567716)
internal val Res.string.login_remember_me: StringResource by lazy {
  StringResource(
  id = "string:login_remember_me",
  key = "login_remember_me",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 678, 41),
  )
)
}

@delegate:ResourceContentHash(1296021231)
internal val Res.string.login_reset_sent: StringResource by lazy {
  StringResource(
  id = "string:login_reset_sent",
  key = "login_reset_sent",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 720, 68),
  )
)
}

@delegate:ResourceContentHash(-1438907004)
internal val Res.string.login_save_name: StringResource by lazy {
  StringResource(
  id = "string:login_save_name",
  key = "login_save_name",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 789, 35),
  )
)
}

@delegate:ResourceContentHash(-1964930498)
internal val Res.string.login_show_password: StringResource by lazy {
  StringResource(
  id = "string:login_show_password",
  key = "login_show_password",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 825, 35),
  )
)
}

@delegate:ResourceContentHash(1384936371)
internal val Res.string.login_sign_in: StringResource by lazy {
  StringResource(
  id = "string:login_sign_in",
  key = "login_sign_in",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 861, 33),
  )
)
}

@delegate:ResourceContentHash(1390523284)
internal val Res.string.login_sign_out: StringResource by lazy {
  // This slice runs from 895 for 34 bytes and ends at byte 928, the furthest of any item here. A
  // new string also needs a put in the collector above, or the key table will not list it.
  StringResource(
  id = "string:login_sign_out",
  key = "login_sign_out",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 895, 34),
  )
)
}
