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
    if (size < 2) {
        return true
    }
    val arrayList = ArrayList<Offset>()
    if (children.size != 0 && children.size != 1) {
        var semanticsNode = children[0]
        var i = 0
        while (i < children.lastIndex) {
            i++
            val semanticsNode2 = children[i]
            val rectBoundsInRoot = semanticsNode.boundsInRoot
            val rectBoundsInRoot2 = semanticsNode2.boundsInRoot
            arrayList.add(
                Offset(
                    abs(rectBoundsInRoot.center.x - rectBoundsInRoot2.center.x),
                    abs(rectBoundsInRoot.center.y - rectBoundsInRoot2.center.y)
                )
            )
            semanticsNode = semanticsNode2
        }
    }
    val total: Offset
    if (arrayList.size != 1) {
        if (arrayList.isEmpty()) {
            throw UnsupportedOperationException("Empty collection can't be reduced.")
        }
        var sum = arrayList[0]
        for (index in 1..arrayList.lastIndex) {
            sum += arrayList[index]
        }
        total = sum
    } else {
        total = arrayList[0]
    }
    val (deltaX, deltaY) = total
    return deltaY < deltaX
}

fun SemanticsNode.isCollection(): Boolean {
    return config.getOrNull(SemanticsProperties.CollectionInfo) != null ||
        config.getOrNull(SemanticsProperties.SelectableGroup) != null
}

private fun CollectionInfo.isUnspecifiedSize(): Boolean {
    return rowCount < 0 || columnCount < 0
}

fun setCollectionInfo(node: SemanticsNode, info: AccessibilityNodeInfoCompat) {
    val collectionInfoOrNull = node.config.getOrNull(SemanticsProperties.CollectionInfo)
    if (collectionInfoOrNull != null) {
        info.setCollectionInfo(collectionInfoOrNull.toCollectionInfoCompat())
        return
    }
    val arrayList = ArrayList<SemanticsNode>()
    if (node.config.getOrNull(SemanticsProperties.SelectableGroup) != null) {
        val children = node.children
        val size = children.size
        for (i in 0 until size) {
            val semanticsNode2 = children[i]
            if (semanticsNode2.config.contains(SemanticsProperties.Selected)) {
                arrayList.add(semanticsNode2)
            }
        }
    }
    if (arrayList.isNotEmpty()) {
        val isAlignedInLine = isAlignedInLine(arrayList)
        info.setCollectionInfo(
            AccessibilityNodeInfoCompat.CollectionInfoCompat.obtain(
                if (isAlignedInLine) 1 else arrayList.size,
                if (isAlignedInLine) arrayList.size else 1,
                false,
                0
            )
        )
    }
}

fun setCollectionItemInfo(node: SemanticsNode, info: AccessibilityNodeInfoCompat) {
    val collectionItemInfoOrNull = node.config.getOrNull(SemanticsProperties.CollectionItemInfo)
    if (collectionItemInfoOrNull != null) {
        info.setCollectionItemInfo(collectionItemInfoOrNull.toCollectionItemInfoCompat(node))
    }
    val parent = node.parent ?: return
    if (parent.config.getOrNull(SemanticsProperties.SelectableGroup) != null) {
        val collectionInfoOrNull = parent.config.getOrNull(SemanticsProperties.CollectionInfo)
        if (collectionInfoOrNull != null && collectionInfoOrNull.isUnspecifiedSize()) {
            return
        }
        if (!node.config.contains(SemanticsProperties.Selected)) {
            return
        }
        val arrayList = ArrayList<SemanticsNode>()
        val children = parent.children
        val size = children.size
        for (i in 0 until size) {
            val semanticsNode2 = children[i]
            if (semanticsNode2.config.contains(SemanticsProperties.Selected)) {
                arrayList.add(semanticsNode2)
            }
        }
        if (arrayList.isNotEmpty()) {
            val isAlignedInLine = isAlignedInLine(arrayList)
            val size2 = arrayList.size
            for (i2 in 0 until size2) {
                val semanticsNode3 = arrayList[i2]
                if (semanticsNode3.id == node.id) {
                    val collectionItemInfoCompat = AccessibilityNodeInfoCompat.CollectionItemInfoCompat.obtain(
                        if (isAlignedInLine) 0 else i2,
                        1,
                        if (isAlignedInLine) i2 else 0,
                        1,
                        false,
                        semanticsNode3.config.getOrElse(SemanticsProperties.Selected) { false }
                    )
                    if (collectionItemInfoCompat != null) {
                        info.setCollectionItemInfo(collectionItemInfoCompat)
                    }
                }
            }
        }
    }
}

fun CollectionInfo.toCollectionInfoCompat(): AccessibilityNodeInfoCompat.CollectionInfoCompat {
    return AccessibilityNodeInfoCompat.CollectionInfoCompat.obtain(rowCount, columnCount, false, 0)
}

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
