package util

import tech.poool.commons.oak.data.BlockItem

/**
 * The children of a rejected block are still searched, so a hidden block's text child is kept.
 */
object BlockFilter {
    /**
     * Only word characters make a name, so "{first name}" is left as written.
     */
    private val placeholder = Regex("\\{(\\w+)\\}")

    /** Fills each `{name}` in [text] with that variable; unknown names stay as they are. */
    fun filter(text: String, variables: Map<String, Any?>): String =
        placeholder.replace(text) { variables[it.groupValues[1]]?.toString() ?: it.value }

    /** The blocks, at any depth, that [predicate] accepts. */
    fun filter(blocks: List<BlockItem>, predicate: (BlockItem) -> Boolean): List<BlockItem> =
        blocks.flatMap { block -> listOf(block).filter(predicate) + filter(block.content, predicate) }
}
