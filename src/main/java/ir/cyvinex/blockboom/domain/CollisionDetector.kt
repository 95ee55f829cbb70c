/*
 * Circle-versus-rectangle tests with rectangles given by top-left corner, width and height. The
 * point tests clamp the circle center onto the rectangle and compare squared distances, so
 * touching counts as a hit. sweptBallHitsBlock also checks the path of a move, so a fast ball
 * whose end point jumps past a thin block still hits.
 */
package ir.cyvinex.blockboom.domain

import kotlin.math.abs
import kotlin.math.hypot
import kotlin.math.max
import kotlin.math.min

object CollisionDetector {
    fun ballHitsRect(
        bx: Float,
        by: Float,
        br: Float,
        rx: Float,
        ry: Float,
        rw: Float,
        rh: Float
    ): Boolean {
        // Clamping gives the rectangle point nearest the center, and a center inside gives
        // distance zero. Example: a ball at (5,5) with r 3 against rect (6,0,10,10) gives nearest
        // point (6,5) and dx -1, and since 1 ≤ 9 it hits.
        val nearestX = bx.coerceIn(rx, rx + rw)
        val nearestY = by.coerceIn(ry, ry + rh)
        val dx = bx - nearestX
        val dy = by - nearestY
        return dx * dx + dy * dy <= br * br
    }

    fun ballHitsBlock(bx: Float, by: Float, br: Float, block: Block): Boolean =
        ballHitsRect(bx, by, br, block.x, block.y, block.w, block.h)

    /**
     * Swept ball-vs-block: detect if a circle moving from (ax,ay) to (bx,by) hits the block.
     * Uses a conservative check: either the end-point intersects, or the path intersects
     * the inflated rectangle (block expanded by ball radius).
     */
    fun sweptBallHitsBlock(
        ax: Float,
        ay: Float,
        bx: Float,
        by: Float,
        br: Float,
        block: Block
    ): Boolean {
        // Quick end-point test first
        if (ballHitsBlock(bx, by, br, block)) return true
        // If positions are effectively the same, no extra work
        if (abs(bx - ax) < 0.0001f && abs(by - ay) < 0.0001f) return false
        // Inflate block by radius and test segment vs rect using slabs
        val minX = block.x - br
        // Growing every side by br also fills the corners, so near a corner this test can report a
        // hit that the exact rounded shape would not.
        val minY = block.y - br
        val maxX = block.x + block.w + br
        val maxY = block.y + block.h + br
        return segmentHitsRect(ax, ay, bx, by, minX, minY, maxX, maxY)
    }

    private fun segmentHitsRect(
        x0: Float, y0: Float, x1: Float, y1: Float,
        minX: Float, minY: Float, maxX: Float, maxY: Float
    ): Boolean {
        val dx = x1 - x0
        val dy = y1 - y0
        val eps = 1e-4f
        var tMin = 0f
        var tMax = 1f

        // X slab
        if (abs(dx) < eps) {
            if (x0 < minX || x0 > maxX) return false
        } else {
            // These are the segment parameters at the two x edges, and the swap orders them as
            // entry and exit. Example: x0 0, dx 10, minX 4 and maxX 6 give t 0.4 to 0.6.
            var tx1 = (minX - x0) / dx
            var tx2 = (maxX - x0) / dx
            if (tx1 > tx2) {
                val tmp = tx1; tx1 = tx2; tx2 = tmp
            }
            // The interval [tMin, tMax] starts as the whole segment [0,1] and shrinks to its
            // overlap with each slab; if it is empty, the segment does not cross.
            tMin = max(tMin, tx1)
            tMax = min(tMax, tx2)
            if (tMin > tMax) return false
        }
        // Y slab
        if (abs(dy) < eps) {
            if (y0 < minY || y0 > maxY) return false
        } else {
            var ty1 = (minY - y0) / dy
            var ty2 = (maxY - y0) / dy
            if (ty1 > ty2) {
                val tmp = ty1; ty1 = ty2; ty2 = tmp
            }
            tMin = max(tMin, ty1)
            tMax = min(tMax, ty2)
            if (tMin > tMax) return false
        }
        // Both slab ranges overlap inside [0,1], so part of the segment lies within the rectangle.
        return true
    }

    fun distance(ax: Float, ay: Float, bx: Float, by: Float): Float =
        hypot((bx - ax).toDouble(), (by - ay).toDouble()).toFloat()

    fun rectHitsCircle(cx: Float, cy: Float, cr: Float, block: Block): Boolean =
        rectHitsCircle(cx, cy, cr, block.x, block.y, block.w, block.h)

    fun rectHitsCircle(
        cx: Float,
        cy: Float,
        cr: Float,
        rx: Float,
        ry: Float,
        rw: Float,
        rh: Float
    ): Boolean {
        val nearestX = cx.coerceIn(rx, rx + rw)
        val nearestY = cy.coerceIn(ry, ry + rh)
        val dx = cx - nearestX
        val dy = cy - nearestY
        return dx * dx + dy * dy <= cr * cr
    }
}
