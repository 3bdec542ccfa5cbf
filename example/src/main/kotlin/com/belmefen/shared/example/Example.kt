/*
 * Opens a desktop window that shows the shared controls together on one screen. Picking a person
 * in the filterable dropdown lists that person's family and friends from a fixed relationship
 * circle. A stepper counts guests and starts a celebration at the top of its range, and a button
 * opens a zoomable gallery of two pictures drawn in code. Three remembered state values drive the
 * screen: the chosen person, the guest count and whether the gallery is open. Each control writes
 * its own value back through a callback, which recomposes the parts that read it.
 */
package com.belmefen.shared.example

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Canvas
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Window
import androidx.compose.ui.window.application
import com.belmefen.shared.family.FamilyCircle
import com.belmefen.shared.family.FamilyPerson
import com.belmefen.shared.family.FamilyRelationship
import com.belmefen.shared.ui.Celebration
import com.belmefen.shared.ui.FilterableDropdownField
import com.belmefen.shared.ui.NumberStepper
import com.belmefen.shared.ui.ZoomableImageGalleryDialog
import com.belmefen.shared.ui.linkifyText

/**
 * The ids here are the ones the relationships in circle refer to, and names looks people up by
 * them.
 */
private val people = listOf(
    FamilyPerson(id = "ada", firstName = "Ada", lastName = "Lovelace"),
    FamilyPerson(id = "george", firstName = "George", lastName = "Byron", nickname = "Lord Byron"),
    FamilyPerson(id = "anne", firstName = "Anne Isabella", lastName = "Milbanke"),
    FamilyPerson(id = "william", firstName = "William", lastName = "King"),
    FamilyPerson(id = "charles", firstName = "Charles", lastName = "Babbage"),
)

/**
 * Each relationship links two of the ids in people; r3 and r4 list the same spouse pair once in
 * each direction.
 */
private val circle = FamilyCircle(
    listOf(
        FamilyRelationship("r1", "ada", "george", "PARENT"),
        FamilyRelationship("r2", "ada", "anne", "PARENT"),
        FamilyRelationship("r3", "ada", "william", "SPOUSE"),
        FamilyRelationship("r4", "william", "ada", "SPOUSE"),
        FamilyRelationship("r5", "george", "anne", "SPOUSE"),
        FamilyRelationship("r6", "ada", "charles", "FRIEND_OF"),
    )
)

private const val MAX_GUESTS = 5

/** A picture drawn in code: a coloured circle on a plain background. */
private fun picture(background: Color, circleColor: Color) = ImageBitmap(480, 320).also {
    // The rectangle covers the whole 480 by 320 bitmap, and the circle sits at its centre with
    // radius 110, so it keeps a 50 pixel margin above and below (160 - 110).
    Canvas(it).apply {
        drawRect(0f, 0f, 480f, 320f, Paint().apply { color = background })
        drawCircle(Offset(240f, 160f), 110f, Paint().apply { color = circleColor })
    }
}

/**
 * Names come out in the order of the people list, not of the set, and ids with no matching person
 * are dropped; an empty set gives an empty string, which callers replace with "none".
 */
private fun names(ids: Set<String>) = people.filter { it.id in ids }.joinToString { it.displayName }

@Composable
private fun ExampleScreen() {
    var chosen by remember { mutableStateOf<FamilyPerson?>(null) }
    var guests by remember { mutableStateOf(1) }
    var showGallery by remember { mutableStateOf(false) }
    // Remembered so the bitmaps are drawn only once; the gallery's LaunchedEffect is keyed on each
    // bitmap, so a new bitmap on every recomposition would report its size again each time.
    val pictures = remember { listOf(picture(Color(0xFF1E3A5F), Color(0xFFFFD700)), picture(Color(0xFF2E7D32), Color.White)) }

    Box(Modifier.fillMaxSize()) {
        Column(Modifier.padding(24.dp), verticalArrangement = Arrangement.spacedBy(16.dp)) {
            FilterableDropdownField(
                label = "Person",
                options = people,
                optionLabel = { it.displayName },
                onSelect = { chosen = it },
                modifier = Modifier.width(360.dp),
                selectedLabel = chosen?.displayName,
            )
            // Subtracting the person's own id keeps them out of their own family and friend lists,
            // whatever familyIds and friendIds return.
            chosen?.let { person ->
                Text("Family: ${names(circle.familyIds(person.id) - person.id).ifEmpty { "none" }}")
                Text("Friends: ${names(circle.friendIds(person.id) - person.id).ifEmpty { "none" }}")
            }
            NumberStepper("Guests", guests, 1..MAX_GUESTS, { guests = it }, "Fewer guests", "More guests")
            Text(
                linkifyText(
                    "Read about the Analytical Engine at https://en.wikipedia.org/wiki/Analytical_Engine " +
                        "or write to ada@family.example.",
                    TextLinkStyles(SpanStyle(color = Color(0xFF1565C0), textDecoration = TextDecoration.Underline)),
                )
            )
            Button(onClick = { showGallery = true }) { Text("Show pictures") }
        }
        // Placed after the Column inside the Box, so it draws over the controls; stepping down
        // from 5 to 4 takes it out of composition again.
        if (guests == MAX_GUESTS) Celebration(winnerColor = Color(0xFFE91E63))
    }

    // Composed outside the Box and only while showGallery is true; dismissing the dialog sets it
    // back to false, which removes it.
    if (showGallery) {
        ZoomableImageGalleryDialog(
            pageCount = pictures.size,
            onDismiss = { showGallery = false },
            closeContentDescription = "Close",
            previousContentDescription = "Previous picture",
            nextContentDescription = "Next picture",
        ) { page, modifier, onImageSize ->
            val bitmap = pictures[page]
            Image(bitmap, contentDescription = "Picture ${page + 1}", modifier = modifier)
            // Reports the bitmap's pixel size, 480 by 320 for both pictures here, once for each
            // page bitmap rather than on every recomposition.
            LaunchedEffect(bitmap) { onImageSize(Size(bitmap.width.toFloat(), bitmap.height.toFloat())) }
        }
    }
}

/**
 * Closing the window calls exitApplication, which ends the whole application rather than only this
 * window.
 */
fun main() = application {
    Window(onCloseRequest = ::exitApplication, title = "Shared controls example") {
        MaterialTheme { Surface { ExampleScreen() } }
    }
}
