// Small replacement for the GraphView library's layered configuration, which is not served here.
package de.blox.graphview.layered

class SugiyamaConfiguration(builder: Builder) {
    val levelSeparation = builder.levelSeparation
    val nodeSeparation = builder.nodeSeparation

    class Builder {
        var levelSeparation = 0
        var nodeSeparation = 0

        fun setLevelSeparation(value: Int) = apply { levelSeparation = value }

        fun setNodeSeparation(value: Int) = apply { nodeSeparation = value }
    }
}
