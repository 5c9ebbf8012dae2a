// A small stand-in for SpacingItemDecoration (com.grzegorzojdana.spacingitemdecoration), which no
// registry serves: the gaps between items (horizontal, vertical), around the whole list (edges) and
// added to every item (item), in pixels.
package com.grzegorzojdana.spacingitemdecoration

import android.graphics.Rect

class Spacing @JvmOverloads constructor(
    var horizontal: Int = 0,
    var vertical: Int = 0,
    var edges: Rect = Rect(),
    var item: Rect = Rect(),
)
