/*
 * Maps Compose collection semantics onto AccessibilityNodeInfoCompat collection and item info. An
 * explicit CollectionInfo or CollectionItemInfo on a node is converted directly through the two
 * to...Compat helpers at the end. Otherwise, for a SelectableGroup, the children carrying a
 * Selected property form the collection, laid out as one row or one column depending on
 * isAlignedInLine. setCollectionInfo fills the container's node and setCollectionItemInfo fills
 * each child's, and both repeat the same child scan so that a group and its items agree on the
 * row-or-column shape.
 */
@file:JvmName("CollectionSemanticsKt")

package accessibility

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.semantics.CollectionInfo
import androidx.compose.ui.semantics.CollectionItemInfo
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import kotlin.math.abs

/** Returns true when the summed distances between neighbouring children are larger horizontally than vertically. */
fun isAlignedInLine(children: List<SemanticsNode>): Boolean {
    val size = children.size
    // Zero or one child leaves no spacing to compare, so it counts as a single row.
    if (size < 2) {
        return true
    }
    // Holds one absolute centre-to-centre delta per neighbouring pair, in list order, so n
    // children give n - 1 entries.
    val distances = ArrayList<Offset>()
    if (children.size != 0 && children.size != 1) {
        var previous = children[0]
        var i = 0
        // i is incremented before use, so current runs from index 1 to lastIndex while previous
        // trails one behind.
        while (i < children.lastIndex) {
            i++
            val current = children[i]
            val previousBounds = previous.boundsInRoot
            val currentBounds = current.boundsInRoot
            distances.add(
                Offset(
                    abs(previousBounds.center.x - currentBounds.center.x),
                    abs(previousBounds.center.y - currentBounds.center.y)
                )
            )
            previous = current
        }
    }
    val total: Offset
    // Sums the deltas component-wise. Example: centres (0,0), (50,5) and (100,0) give the delta
    // (50,5) twice, a total of (100,10).
    if (distances.size != 1) {
        if (distances.isEmpty()) {
            throw UnsupportedOperationException("Empty collection can't be reduced.")
        }
        var sum = distances[0]
        for (index in 1..distances.lastIndex) {
            sum += distances[index]
        }
        total = sum
    } else {
        total = distances[0]
    }
    val (deltaX, deltaY) = total
    // With the total (100,10), 10 < 100, so the children read as a row; equal totals return false
    // and count as a column.
    return deltaY < deltaX
}

/**
 * A node counts as a collection if it declares either property, whatever the property's value.
 */
fun SemanticsNode.isCollection(): Boolean {
    return config.getOrNull(SemanticsProperties.CollectionInfo) != null ||
        config.getOrNull(SemanticsProperties.SelectableGroup) != null
}

/**
 * Negative counts mark a size left undetermined; setCollectionItemInfo then gives up on computing
 * positions.
 */
private fun CollectionInfo.isUnspecifiedSize(): Boolean {
    return rowCount < 0 || columnCount < 0
}

fun setCollectionInfo(node: SemanticsNode, info: AccessibilityNodeInfoCompat) {
    val collectionInfoOrNull = node.config.getOrNull(SemanticsProperties.CollectionInfo)
    // An explicit CollectionInfo wins, and the selectable-group fallback below is skipped.
    if (collectionInfoOrNull != null) {
        info.setCollectionInfo(collectionInfoOrNull.toCollectionInfoCompat())
        return
    }
    val selectedChildren = ArrayList<SemanticsNode>()
    if (node.config.getOrNull(SemanticsProperties.SelectableGroup) != null) {
        val children = node.children
        val size = children.size
        for (i in 0 until size) {
            val child = children[i]
            // Only the presence of Selected is checked, so selected and unselected selectable
            // children are both counted; children without the property are ignored.
            if (child.config.contains(SemanticsProperties.Selected)) {
                selectedChildren.add(child)
            }
        }
    }
    // Without a SelectableGroup, or with no selectable children, the node gets no collection info
    // at all.
    if (selectedChildren.isNotEmpty()) {
        val isAlignedInLine = isAlignedInLine(selectedChildren)
        // Example: three children side by side give 1 row by 3 columns, and stacked vertically
        // they give 3 rows by 1 column. The collection is non-hierarchical, with selection mode 0.
        info.setCollectionInfo(
            AccessibilityNodeInfoCompat.CollectionInfoCompat.obtain(
                if (isAlignedInLine) 1 else selectedChildren.size,
                if (isAlignedInLine) selectedChildren.size else 1,
                false,
                0
            )
        )
    }
}

fun setCollectionItemInfo(node: SemanticsNode, info: AccessibilityNodeInfoCompat) {
    val collectionItemInfoOrNull = node.config.getOrNull(SemanticsProperties.CollectionItemInfo)
    // Execution continues afterwards, so for a child of a selectable group the info set here can
    // be replaced below.
    if (collectionItemInfoOrNull != null) {
        info.setCollectionItemInfo(collectionItemInfoOrNull.toCollectionItemInfoCompat(node))
    }
    // A root node has no parent group to be positioned in.
    val parent = node.parent ?: return
    if (parent.config.getOrNull(SemanticsProperties.SelectableGroup) != null) {
        val collectionInfoOrNull = parent.config.getOrNull(SemanticsProperties.CollectionInfo)
        // A parent that also declares an undetermined size leaves the item without group-derived
        // info.
        if (collectionInfoOrNull != null && collectionInfoOrNull.isUnspecifiedSize()) {
            return
        }
        // Children without a Selected property are not part of the collection that
        // setCollectionInfo reported for the parent.
        if (!node.config.contains(SemanticsProperties.Selected)) {
            return
        }
        val selectedChildren = ArrayList<SemanticsNode>()
        val children = parent.children
        val size = children.size
        // Repeats the scan in setCollectionInfo so that the index found here matches the position
        // implied by the parent's row and column counts.
        for (i in 0 until size) {
            val child = children[i]
            if (child.config.contains(SemanticsProperties.Selected)) {
                selectedChildren.add(child)
            }
        }
        if (selectedChildren.isNotEmpty()) {
            val isAlignedInLine = isAlignedInLine(selectedChildren)
            val selectedCount = selectedChildren.size
            for (index in 0 until selectedCount) {
                val selectedChild = selectedChildren[index]
                // Matches by semantics id to locate this node's position among its selectable
                // siblings.
                if (selectedChild.id == node.id) {
                    // Example: as the second of three horizontally aligned siblings, this node is
                    // row 0, column 1, each span 1; in a vertical group it would be row 1, column
                    // 0. The selected flag takes the property's value and defaults to false.
                    val collectionItemInfoCompat = AccessibilityNodeInfoCompat.CollectionItemInfoCompat.obtain(
                        if (isAlignedInLine) 0 else index,
                        1,
                        if (isAlignedInLine) index else 0,
                        1,
                        false,
                        selectedChild.config.getOrElse(SemanticsProperties.Selected) { false }
                    )
                    if (collectionItemInfoCompat != null) {
                        info.setCollectionItemInfo(collectionItemInfoCompat)
                    }
                }
            }
        }
    }
}

/**
 * Row and column counts pass through unchanged, negative ones included; the result is
 * non-hierarchical, with selection mode 0.
 */
fun CollectionInfo.toCollectionInfoCompat(): AccessibilityNodeInfoCompat.CollectionInfoCompat {
    return AccessibilityNodeInfoCompat.CollectionInfoCompat.obtain(rowCount, columnCount, false, 0)
}

/**
 * Takes the node separately because the selected flag comes from the node's own Selected property,
 * not from the item info; heading is always false.
 */
fun CollectionItemInfo.toCollectionItemInfoCompat(node: SemanticsNode): AccessibilityNodeInfoCompat.CollectionItemInfoCompat {
    return AccessibilityNodeInfoCompat.CollectionItemInfoCompat.obtain(
        rowIndex,
        rowSpan,
        columnIndex,
        columnSpan,
        false,
        node.config.getOrElse(SemanticsProperties.Selected) { false }
    )
}
