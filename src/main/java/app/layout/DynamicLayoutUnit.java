/*
 * A plain mutable node of a layout tree that links a brick to its parent and child units. It holds
 * position, offset and size as public fields, with no logic of its own beyond toString.
 */
package app.layout;

import java.util.HashMap;
import java.util.List;

/**
 * Layout unit holding a brick, its position, size and child units.
 */
public final class DynamicLayoutUnit {
    public DynamicLayoutUnit parentBrickUnit;
    public Brick rootBrick;
    public List<DynamicLayoutUnit> childrenBrickUnits;
    public float x, y, offsetX, offsetY;
    public float width, height;

    public List<List<DynamicLayoutUnit>> childrenRows;
    public String id, text;

    public final HashMap attributes = new HashMap<>();
    public float remainWidth;


    @Override
    public String toString() {
        // Prints the children through their own toString, recursively. It does not print
        // parentBrickUnit, the offsets, text, childrenRows or attributes.
        return "DynamicLayoutUnit{" +
                "id='" + id + '\'' +
                ", x=" + x +
                ", y=" + y +
                ", width=" + width +
                ", height=" + height +
                ", remainWidth=" + remainWidth +
                ", rootBrick=" + rootBrick +
                ", childrenBrickUnits=" + childrenBrickUnits +
                '}';
    }


}
