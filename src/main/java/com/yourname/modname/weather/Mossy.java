/*
 * Maps each plain cobblestone or stone brick block (full block, stairs, slab and wall) to its
 * mossy counterpart, pairing every shape with the same shape. The map is filled once, by the
 * static block below, when the class is first used.
 */
package com.yourname.modname.weather;

import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/**
 * Blocks are singletons, so identity lookup is enough for this map.
 */
public final class Mossy {
    /**
     * Keys are compared by reference. A block that is not a key, including any mossy block itself,
     * gets null from get, so a mossy block never maps any further.
     */
    public static final Map<Block, Block> BY_PLAIN = new IdentityHashMap<>();
    static {
        BY_PLAIN.put(Blocks.COBBLESTONE, Blocks.MOSSY_COBBLESTONE);
        BY_PLAIN.put(Blocks.COBBLESTONE_STAIRS, Blocks.MOSSY_COBBLESTONE_STAIRS);
        BY_PLAIN.put(Blocks.COBBLESTONE_SLAB, Blocks.MOSSY_COBBLESTONE_SLAB);
        BY_PLAIN.put(Blocks.COBBLESTONE_WALL, Blocks.MOSSY_COBBLESTONE_WALL);
        BY_PLAIN.put(Blocks.STONE_BRICKS, Blocks.MOSSY_STONE_BRICKS);
        BY_PLAIN.put(Blocks.STONE_BRICK_STAIRS, Blocks.MOSSY_STONE_BRICK_STAIRS);
        BY_PLAIN.put(Blocks.STONE_BRICK_SLAB, Blocks.MOSSY_STONE_BRICK_SLAB);
        BY_PLAIN.put(Blocks.STONE_BRICK_WALL, Blocks.MOSSY_STONE_BRICK_WALL);
    }

    private Mossy() {
    }
}
