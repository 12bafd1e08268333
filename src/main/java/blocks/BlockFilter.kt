/*
 * Re-exports util.BlockFilter under the blocks package name.
 */
package blocks

typealias BlockFilter = util.BlockFilter
